package results;

/** Stand-in for Firebase components' Provider: hands out a value when asked. */
public interface ListenableResult<T> {
    T get();
}
