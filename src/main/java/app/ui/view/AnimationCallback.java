package app.ui.view;

import android.view.View;

/**
 * Told with the animated view when a ViewAnimatorBuilder animation starts, ends or is cancelled.
 */
public interface AnimationCallback {
    void onStart(View view);

    void onEnd(View view);

    void onCancel(View view);
}
