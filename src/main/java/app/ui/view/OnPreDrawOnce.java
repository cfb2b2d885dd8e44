package app.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

/**
 * A pre-draw listener that removes itself and runs its action once, before the next frame of the
 * view is drawn. It also listens for attach and detach so it can follow the view's current
 * observer.
 */
public final class OnPreDrawOnce implements
        ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    /**
     * This is replaced on every attach. An observer taken earlier can stop being alive, so removal
     * falls back to the view's current observer.
     */
    public ViewTreeObserver observer;
    public final View view;
    public final Runnable action;

    public OnPreDrawOnce(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    /**
     * Install the on pre draw once listener on the specified
     * {@link View} to execute the specified runnable.
     * @param view the view to watch.
     * @param action the action to execute.
     * @return the action listener.
     */
    public static OnPreDrawOnce install(View view, Runnable action) {
        // Check parameter.
        Objects.requireNonNull(view, "view == null");
        // Create the view listener instance.
        OnPreDrawOnce result = new OnPreDrawOnce(view, action);
        // Install the view listener.
        view.getViewTreeObserver().addOnPreDrawListener(result);
        // Install the attach state listener (to update observer).
        view.addOnAttachStateChangeListener(result);
        // Return the action listener.
        return result;
    }

    /**
     * Remove this on pre draw once listener from views.
     */
    public void removeListeners() {
        // Check if observer is alive.
        if (observer.isAlive()) {
            // Remove the action listener.
            observer.removeOnPreDrawListener(this);
        } else {
            // Retrieve the current observer of the view.
            ViewTreeObserver observer = view.getViewTreeObserver();
            // Remove action listener.
            observer.removeOnPreDrawListener(this);
        }
        // Remove the attach state listener.
        view.removeOnAttachStateChangeListener(this);
    }

    /**
     * Both listeners are removed before the action runs, so the action fires at most once per
     * install. Returning true lets this frame draw.
     */
    @Override
    public boolean onPreDraw() {
        // Remove listeners on this pre draw once.
        removeListeners();
        // Run the specified runnable before first draw.
        action.run();
        // Continue with the frame drawing.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // If the view detaches before its first draw, the action never runs.
        removeListeners();
    }

}
