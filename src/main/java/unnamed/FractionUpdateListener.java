/*
 * Passes each animation frame's interpolated fraction, together with the two views fixed at
 * construction, to the owner's applyFraction.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final AnimationHelper owner;
	public final View fromView;
	public final View toView;

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		owner.applyFraction(fromView, toView, animator.getAnimatedFraction());
	}

	public FractionUpdateListener(AnimationHelper owner, View fromView, View toView) {
		this.owner = owner;
		this.fromView = fromView;
		this.toView = toView;
	}
}
