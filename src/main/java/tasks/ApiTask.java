/*
 * Holds the one-time outcome of an asynchronous call. complete stores either a result or an
 * exception under the object's lock, then runs the listeners that addOnCompleteListener queued. A
 * listener added after completion runs at once on the caller's thread.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The outcome of an asynchronous API call. Its ApiTaskSource completes it once, with a result or an
 * exception; listeners added later run at once.
 */
public final class ApiTask<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Consumer<ApiTask<T>>> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        // A stored exception is rethrown wrapped in IllegalStateException; before completion this
        // returns null instead of blocking.
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void addOnCompleteListener(Consumer<ApiTask<T>> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.accept(this);
    }

    void complete(T result, Exception exception) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
        }
        // Listeners run outside the lock, so one of them may call back into the task. The list is
        // read without the lock because, once complete is set, addOnCompleteListener no longer
        // adds to it.
        for (Consumer<ApiTask<T>> listener : listeners) {
            listener.accept(this);
        }
    }
}
