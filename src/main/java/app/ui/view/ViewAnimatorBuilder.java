package app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Every setter works on view.animate() through a weak reference. Once the view is collected, each
 * call does nothing but still returns this, so a chain of calls keeps working.
 */
public final class ViewAnimatorBuilder {

    /**
     * Held weakly so that a kept builder does not keep the view alive.
     */
    public WeakReference<View> viewRef;

    public ViewAnimatorBuilder(View view) {
        // Update the view reference.
        viewRef = new WeakReference<>(view);
    }

    /**
     * Specifies the alpha value towards which the view should be
     * animated as part of this animation, if this value was not
     * set then the alpha of the animation is not modified.
     * @param value the desired alpha.
     * @return this view animator builder.
     */
    public ViewAnimatorBuilder alpha(float value) {
        // Retrieve the current referenced view.
        View view = viewRef.get();
        // Check if the view was retrieved.
        if (view != null) {
            // Add the alpha animation.
            view.animate().alpha(value);
        }
        // Return this view animator builder.
        return this;
    }

    /**
     * Cancels the running animation of the referenced view.
     */
    public void cancel() {
        // Retrieve the current referenced view.
        View view = viewRef.get();
        // Check if the view was retrieved.
        if (view != null) {
            // Cancel the animation.
            view.animate().cancel();
        }
    }

    /**
     * Sets the duration of the animation.
     * @param value the desired duration.
     * @return this view animator builder.
     */
    public ViewAnimatorBuilder setDuration(long value) {
        // Retrieve the current referenced view.
        View view = viewRef.get();
        // Check if the view was retrieved.
        if (view != null) {
            // Set the animation duration.
            view.animate().setDuration(value);
        }
        // Return this view animator builder.
        return this;
    }

    /**
     * Sets the listener to be called when this animation starts,
     * ends or is canceled.
     * @param listener the listener to be notified on begin, end or canceled.
     * @return this view animator builder.
     */
    public ViewAnimatorBuilder setListener(AnimationCallback listener) {
        // Retrieve the first view from the reference.
        View view = viewRef.get();
        // Check if first view was retrieved.
        if (view != null) {
            // Apply the specified animation listener.
            applyListener(view, listener);
        }
        // Return this view animator builder.
        return this;
    }

    /**
     * Apply the specified animation listener to specified view.
     * @param view the view.
     * @param listener the listener.
     */
    public final void applyListener(View view, AnimationCallback listener) {
        // Check the specified animation listener.
        if (listener != null) {
            // The adapter holds the view strongly. Each callback receives that view, not the
            // animator.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onStart(view);
                }
            });
        } else {
            // A null listener clears the one set before. Otherwise it stays on the view's animator
            // for later animations.
            view.animate().setListener(null);
        }
    }

    /**
     * Sets a listener for the update events of the animation.
     * @param listener the listener.
     * @return this view animator builder.
     */
    public ViewAnimatorBuilder setUpdateListener(AnimationUpdateCallback listener) {
        // Get the current view from the referenced view.
        View view = viewRef.get();
        // Check if referenced view was found.
        if (view != null) {
            // Check the specified animation update listener.
            ValueAnimator.AnimatorUpdateListener updateListener =
                    listener != null ? new ValueAnimator.AnimatorUpdateListener() {
                        // Each frame hands the view to the listener. A null listener clears the
                        // update listener.
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            listener.onAnimationUpdate(view);
                        }
                    } : null;
            // Set animation update listener if there is one.
            view.animate().setUpdateListener(updateListener);
        }
        // Return this view animator builder.
        return this;
    }

    /**
     * Specifies the translationY property value towards which
     * the view should be animated as part of this animation, if
     * this value was not set then the translationY property of the
     * animation is not modified.
     * @param value the desired translationY.
     * @return this view animator builder.
     */
    public ViewAnimatorBuilder translationY(float value) {
        // Retrieve the current referenced view.
        View view = viewRef.get();
        // Check if the view was retrieved.
        if (view != null) {
            // Add the translation animation.
            view.animate().translationY(value);
        }
        // Return this view animator builder.
        return this;
    }

}
