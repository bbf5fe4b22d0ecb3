package unnamed;

public final class TwoPhaseMotion implements Interpolator {
	public float startVel;
	public float peakVel;
	public float endVel;
	public int phaseCount;
	public float accelEnd;
	public float cruiseEnd;
	public float decelEnd;
	public float phaseStart;
	public float phaseEnd;
	public float posEnd;
	public boolean inverse;
	public float offset;
	public float t;

	@Override
	public float getVelocity() {
		if (inverse) {
			return -positionAt(t);
		}

		return positionAt(t);
	}

	@Override
	public boolean isAtRest() {
		return getVelocity() < 1e-5f && Math.abs(posEnd - t) < 1e-5f;
	}

	public float positionAt(float t) {
		float duration = accelEnd;

		float v1, v2;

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

	public void configure(float dx, float consumedX, float accel, float maxVel, float velX) {
		if (dx == 0) {
			dx = 0.0001f;
		}

		startVel = dx;

		float decelTime = dx / accel;
		float decelDistance = decelTime * dx / 2;

		if (dx < 0) {
			float peakVel = (float) Math.sqrt((consumedX + decelDistance) * accel);

			if (peakVel < maxVel) {
				phaseCount = 2;
				startVel = dx;
				this.peakVel = peakVel;
				endVel = 0;
				accelEnd = (peakVel - dx) / accel;
				cruiseEnd = peakVel / accel;

				float accelDistance = (dx + peakVel) * accelEnd / 2;

				phaseStart = accelDistance;
				phaseEnd = consumedX;
				posEnd = consumedX;
			} else {
				phaseCount = 3;
				startVel = dx;
				this.peakVel = maxVel;
				endVel = maxVel;

				accelEnd = (maxVel - dx) / accel;
				decelEnd = maxVel / accel;

				float accelDistance = (dx + maxVel) * accelEnd / 2;
				decelDistance = decelEnd * maxVel / 2;
				cruiseEnd = (consumedX - accelDistance - decelDistance) / maxVel;

				phaseStart = accelDistance;
				phaseEnd = consumedX - decelDistance;
				posEnd = consumedX;
			}
		} else {
			if (decelDistance >= consumedX) {
				phaseCount = 1;
				startVel = dx;
				peakVel = 0;

				phaseStart = consumedX;

				accelEnd = 2 * consumedX / dx;
			} else {
				float cruiseDistance = consumedX - decelDistance;
				float cruiseTime = cruiseDistance / dx;

				if (cruiseTime + decelTime < velX) {
					phaseCount = 2;
					startVel = dx;
					peakVel = dx;
					endVel = 0;
					phaseStart = cruiseDistance;
					phaseEnd = consumedX;
					accelEnd = cruiseTime;
					cruiseEnd = decelTime;
				} else {
					float peakVel = (float) Math.sqrt(dx * dx / 2 + accel * consumedX);

					float accelTime = (peakVel - dx) / accel;

					float stopTime = peakVel / accel;

					accelEnd = accelTime;
					cruiseEnd = stopTime;

					if (peakVel < maxVel) {
						phaseCount = 2;
						startVel = dx;
						this.peakVel = peakVel;
						endVel = 0;
						phaseStart = (dx + peakVel) * accelTime / 2;
						phaseEnd = consumedX;
					} else {
						phaseCount = 3;
						startVel = dx;
						this.peakVel = maxVel;
						endVel = maxVel;

						accelEnd = (maxVel - dx) / accel;

						decelEnd = maxVel / accel;

						float accelDistance = (dx + maxVel) * accelEnd / 2;

						decelDistance = decelEnd * maxVel / 2;

						cruiseEnd = (consumedX - accelDistance - decelDistance) / maxVel;

						phaseStart = accelDistance;
						phaseEnd = consumedX - decelDistance;
						posEnd = consumedX;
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

			p = v1 * t + (peakVel - v1) * t * t / (phase1End * 2);
		} else {
			int phaseCount = this.phaseCount;

			if (phaseCount == 1) {
				p = phaseStart;
			} else {
				float phase2T = t - phase1End;

				float phase2End = cruiseEnd;

				if (phase2T < phase2End) {
					float phaseStart = this.phaseStart;

					float v1 = peakVel;

					p = phaseStart + v1 * phase2T + (endVel - v1) * phase2T * phase2T / (phase2End * 2);
				} else {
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

		if (inverse) {
			return offset - p;
		} else {
			return offset + p;
		}
	}
}
