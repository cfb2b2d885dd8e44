/*
 * Registration matches OptionalProvider's, but there is no set method; provider and handler are
 * public fields written from outside.
 */
package registry;

import app.storage.ConsumerTask;

import results.ListenableResult;
import results.ResultSources;

/**
 * Stand-in for Firebase components' OptionalProvider: a result that may arrive later. Handlers
 * registered before it arrives are chained and told when app.ui.menu.DispatchTask provides it.
 */
public class ProviderRef<T> implements ListenableResult<T> {
    public static final ResultSources.ResultCallback<Object> DEFAULT_CALLBACK = result -> { };
    public static final ListenableResult<Object> EMPTY = () -> null;

    public ResultSources.ResultCallback handler;
    public volatile ListenableResult provider;

    public ProviderRef() {
        this.handler = DEFAULT_CALLBACK;
        this.provider = EMPTY;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) provider.get();
    }

    @SuppressWarnings("unchecked")
    public void whenAvailable(ResultSources.ResultCallback<T> callback) {
        ListenableResult current = provider;
        if (current != EMPTY) {
            callback.dispatch(current);
            return;
        }
        synchronized (this) {
            current = provider;
            if (current == EMPTY) {
                handler = new ConsumerTask(handler, callback);
                return;
            }
        }
        callback.dispatch(current);
    }
}
