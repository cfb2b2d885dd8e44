package tasks;

/**
 * The producer side of an ApiTask: the call that runs completes task through it.
 */
public final class ApiTaskSource<T> {
    public final ApiTask<T> task = new ApiTask<>();

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
