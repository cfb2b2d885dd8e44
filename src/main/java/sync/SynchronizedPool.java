package sync;

import androidx.core.util.Pools;

/**
 * Pool whose acquire and release are guarded by a common lock.
 */
public class SynchronizedPool<T> extends Pools.SimplePool {
    /**
     * Both acquire and release hold this one lock, so concurrent calls never interleave inside the
     * pool.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return (T) super.acquire();
        }
    }

    @Override
    public boolean release(Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
