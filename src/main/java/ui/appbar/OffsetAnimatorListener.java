package ui.appbar;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.AppBarLayout;

import v4.HeaderOffsetController;

/**
 * Forwards each animation frame to target. The animated value must be a Float, or the cast throws.
 */
public class OffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final HeaderOffsetController target;

    public OffsetAnimatorListener(AppBarLayout layout, HeaderOffsetController target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.applyAnimatedValue((float) animation.getAnimatedValue());
    }
}
