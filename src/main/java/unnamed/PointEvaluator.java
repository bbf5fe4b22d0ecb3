package unnamed;

import android.animation.TypeEvaluator;

public final class PointEvaluator implements TypeEvaluator<PointData> {
	public final PointData cachedPoint = new PointData();
	public static final PointEvaluator INSTANCE = new PointEvaluator();

	@Override
	public PointData evaluate(float fraction, PointData startValue, PointData endValue) {
		float startX = startValue.x;

		float endX = endValue.x;

		float startY = startValue.y;

		float endY = endValue.y;

		float startZ = startValue.z;

		float endZ = endValue.z;

		final PointData point = cachedPoint;

		point.x = startX * (1.0f - fraction) + endX * fraction;
		point.y = startY * (1.0f - fraction) + endY * fraction;
		point.z = startZ * (1.0f - fraction) + endZ * fraction;

		return point;
	}
}
