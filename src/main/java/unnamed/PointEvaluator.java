/*
 * Interpolates linearly between two three-component points for an animator.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class PointEvaluator implements TypeEvaluator<PointData> {
	public final PointData cachedPoint = new PointData();
	public static final PointEvaluator INSTANCE = new PointEvaluator();

	@Override
	public PointData evaluate(float fraction, PointData startValue, PointData endValue) {
		// Each component is start*(1-fraction)+end*fraction; x from 0 to 8 at fraction 0.25 gives
		// 2.
		cachedPoint.x = startValue.x * (1.0f - fraction) + endValue.x * fraction;
		cachedPoint.y = startValue.y * (1.0f - fraction) + endValue.y * fraction;
		cachedPoint.z = startValue.z * (1.0f - fraction) + endValue.z * fraction;

		// The same cached object is returned every time and shared through INSTANCE, so a caller
		// must copy it before the next evaluate call.
		return cachedPoint;
	}
}
