package synchronization;

/**
 * Stand-in for datatransport's SynchronizationGuard: runs a critical section under the guard's
 * lock (for the event store, inside one database transaction).
 */
public interface Guard {
    <T> T runCriticalSection(CriticalSection<T> section);

    interface CriticalSection<T> {
        T execute();
    }
}
