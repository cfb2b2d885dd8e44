package app.ui.view;

import android.view.View;

/**
 * Told with the animated view on every frame of a ViewAnimatorBuilder animation.
 */
public interface AnimationUpdateCallback {
    void onAnimationUpdate(View view);
}
