package tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for Play services' TaskCompletionSource: receives a task's result or failure once and
 * lets a caller wait for it.
 */
public class ResultSink<T> {
    public final CountDownLatch done = new CountDownLatch(1);
    public T result;
    public Exception error;

    public synchronized void succeed(T value) {
        if (done.getCount() == 0) {
            throw new IllegalStateException("Task is already complete");
        }
        result = value;
        done.countDown();
    }

    public synchronized void fail(Exception e) {
        if (done.getCount() == 0) {
            throw new IllegalStateException("Task is already complete");
        }
        error = e;
        done.countDown();
    }
}
