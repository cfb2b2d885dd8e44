package registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import results.ListenableResult;

/**
 * Stand-in for Firebase components' LazySet: results added are resolved to their values the first
 * time the set is read; later ones are resolved as they come (by app.ui.menu.DispatchTask).
 */
public class ResultCollector<T> implements ListenableResult<Set<T>> {
    public volatile Set<T> values;
    public final Set<ListenableResult<T>> pending = new HashSet<>();

    @SuppressWarnings("unchecked")
    @Override
    public Set<T> get() {
        if (values == null) {
            synchronized (this) {
                if (values == null) {
                    values = Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());
                    for (ListenableResult<T> result : pending) {
                        values.add(result.get());
                    }
                    pending.clear();
                }
            }
        }
        return Collections.unmodifiableSet(values);
    }
}
