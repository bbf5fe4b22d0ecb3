/*
 * Computes a motion profile of up to three phases, in each of which velocity changes linearly.
 * configure picks the phase count, velocities, phase durations and boundary positions from a start
 * velocity, distance, acceleration and limits; getInterpolation maps a time to offset plus or
 * minus the position and records that time. getVelocity and isAtRest read the recorded time, so
 * they reflect only the last getInterpolation call.
 */
package unnamed;

public final class TwoPhaseMotion implements Interpolator {
	public float startVel;
	public float peakVel;
	public float endVel;
	public int phaseCount;
	/**
	 * accelEnd, cruiseEnd and decelEnd are durations of phases 1, 2 and 3, not end times; a later
	 * phase's local time comes from subtracting the earlier durations.
	 */
	public float accelEnd;
	public float cruiseEnd;
	public float decelEnd;
	/**
	 * phaseStart and phaseEnd are the positions at the end of phases 1 and 2; posEnd is returned
	 * once phase 3 is over.
	 */
	public float phaseStart;
	public float phaseEnd;
	public float posEnd;
	public boolean inverse;
	public float offset;
	public float t;

	@Override
	public float getVelocity() {
		if (inverse) {
			return -velocityAt(t);
		}

		return velocityAt(t);
	}

	@Override
	public boolean isAtRest() {
		// Rest needs the velocity under 1e-5 and the recorded time within 1e-5 of posEnd.
		return getVelocity() < 1e-5f && Math.abs(posEnd - t) < 1e-5f;
	}

	public float velocityAt(float t) {
		float duration = accelEnd;

		float v1, v2;

		// Velocity runs linearly through each phase: startVel to peakVel, then peakVel to endVel,
		// then endVel to 0.
		if (t <= duration) {
			v1 = startVel;
			v2 = peakVel;
		} else {
			int phaseCount = this.phaseCount;

			if (phaseCount == 1) {
				return 0;
			}

			t -= duration;

			duration = cruiseEnd;

			if (t < duration) {
				v1 = peakVel;
				v2 = endVel;
			} else if (phaseCount == 2) {
				return 0;
			} else {
				t -= duration;

				float phase3End = decelEnd;

				if (t < phase3End) {
					return endVel - t * endVel / phase3End;
				} else {
					return 0;
				}
			}
		}

		return v1 + (v2 - v1) * t / duration;
	}

	public void configure(float velocity, float distance, float accel, float maxVel, float maxTime) {
		if (velocity == 0) {
			// Zero is nudged to 0.0001 because later steps divide by velocity.
			velocity = 0.0001f;
		}

		startVel = velocity;

		// Braking time and distance at accel; velocity 4 and accel 4 give time 1 and distance 2.
		float decelTime = velocity / accel;
		float decelDistance = decelTime * velocity / 2;

		// A negative velocity first speeds up: if the computed peak stays under maxVel the profile
		// speeds up then brakes in two phases, otherwise it reaches maxVel, cruises and brakes in
		// three.
		if (velocity < 0) {
			float peakVel = (float) Math.sqrt((distance + decelDistance) * accel);

			if (peakVel < maxVel) {
				phaseCount = 2;
				startVel = velocity;
				this.peakVel = peakVel;
				endVel = 0;
				accelEnd = (peakVel - velocity) / accel;
				cruiseEnd = peakVel / accel;

				float accelDistance = (velocity + peakVel) * accelEnd / 2;

				phaseStart = accelDistance;
				phaseEnd = distance;
				posEnd = distance;
			} else {
				phaseCount = 3;
				startVel = velocity;
				this.peakVel = maxVel;
				endVel = maxVel;

				accelEnd = (maxVel - velocity) / accel;
				decelEnd = maxVel / accel;

				float accelDistance = (velocity + maxVel) * accelEnd / 2;
				decelDistance = decelEnd * maxVel / 2;
				cruiseEnd = (distance - accelDistance - decelDistance) / maxVel;

				phaseStart = accelDistance;
				phaseEnd = distance - decelDistance;
				posEnd = distance;
			}
		} else {
			// If braking alone covers distance, one phase suffices: velocity falls to 0 over
			// 2*distance/velocity; velocity 4, distance 2, accel 4 gives duration 1 and final
			// position 2.
			if (decelDistance >= distance) {
				phaseCount = 1;
				startVel = velocity;
				peakVel = 0;

				phaseStart = distance;

				accelEnd = 2 * distance / velocity;
			} else {
				float cruiseDistance = distance - decelDistance;
				float cruiseTime = cruiseDistance / velocity;

				// If cruising then braking fits within maxTime, phase 1 keeps velocity constant
				// (peakVel equals startVel) and phase 2 brakes to 0.
				if (cruiseTime + decelTime < maxTime) {
					phaseCount = 2;
					startVel = velocity;
					peakVel = velocity;
					endVel = 0;
					phaseStart = cruiseDistance;
					phaseEnd = distance;
					accelEnd = cruiseTime;
					cruiseEnd = decelTime;
				} else {
					// Otherwise the motion speeds up to a peak first, capped at maxVel with a
					// cruise phase as in the negative branch.
					float peakVel = (float) Math.sqrt(velocity * velocity / 2 + accel * distance);

					float accelTime = (peakVel - velocity) / accel;

					float stopTime = peakVel / accel;

					accelEnd = accelTime;
					cruiseEnd = stopTime;

					if (peakVel < maxVel) {
						phaseCount = 2;
						startVel = velocity;
						this.peakVel = peakVel;
						endVel = 0;
						phaseStart = (velocity + peakVel) * accelTime / 2;
						phaseEnd = distance;
					} else {
						phaseCount = 3;
						startVel = velocity;
						this.peakVel = maxVel;
						endVel = maxVel;

						accelEnd = (maxVel - velocity) / accel;

						decelEnd = maxVel / accel;

						float accelDistance = (velocity + maxVel) * accelEnd / 2;

						decelDistance = decelEnd * maxVel / 2;

						cruiseEnd = (distance - accelDistance - decelDistance) / maxVel;

						phaseStart = accelDistance;
						phaseEnd = distance - decelDistance;
						posEnd = distance;
					}
				}
			}
		}
	}

	@Override
	public float getInterpolation(final float t) {
		float p;

		float phase1End = accelEnd;

		if (t <= phase1End) {
			float v1 = startVel;

			// Position is the integral of the linear velocity: v1*t plus the velocity change times
			// t squared over twice the phase duration.
			p = v1 * t + (peakVel - v1) * t * t / (phase1End * 2);
		} else {
			int phaseCount = this.phaseCount;

			if (phaseCount == 1) {
				// A one-phase profile holds at phaseStart, which equals distance, after braking.
				p = phaseStart;
			} else {
				float phase2T = t - phase1End;

				float phase2End = cruiseEnd;

				if (phase2T < phase2End) {
					float phaseStart = this.phaseStart;

					float v1 = peakVel;

					p = phaseStart + v1 * phase2T + (endVel - v1) * phase2T * phase2T / (phase2End * 2);
				} else {
					// A two-phase profile then holds at phaseEnd; a three-phase one brakes from
					// endVel over decelEnd and then holds at posEnd.
					if (phaseCount == 2) {
						p = phaseEnd;
					} else {
						float phase3T = phase2T - phase2End;

						float phase3End = decelEnd;

						if (phase3T <= phase3End) {
							float v2 = endVel;

							p = phaseEnd + v2 * phase3T - v2 * phase3T * phase3T / (phase3End * 2);
						} else {
							p = posEnd;
						}
					}
				}
			}
		}

		this.t = t;

		// inverse mirrors the motion about offset.
		if (inverse) {
			return offset - p;
		} else {
			return offset + p;
		}
	}
}
