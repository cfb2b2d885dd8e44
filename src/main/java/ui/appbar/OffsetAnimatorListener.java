/*
 * Copies each animated value of a ValueAnimator into the elevation of the given shape drawable;
 * the animator must produce Float values or the cast fails.
 */
package ui.appbar;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.AppBarLayout;

import com.google.android.material.shape.MaterialShapeDrawable;

public class OffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final MaterialShapeDrawable target;

    public OffsetAnimatorListener(AppBarLayout layout, MaterialShapeDrawable target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.setElevation((float) animation.getAnimatedValue());
    }
}
