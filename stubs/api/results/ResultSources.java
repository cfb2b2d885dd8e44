package results;

/** Stand-in for Firebase components' Deferred: where deferred results are handed on. */
public final class ResultSources {
    private ResultSources() {
    }

    /** Stand-in for Deferred.DeferredHandler: told once the result is available. */
    public interface ResultCallback<T> {
        void dispatch(ListenableResult<T> result);
    }
}
