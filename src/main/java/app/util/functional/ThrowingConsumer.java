/*
 * Consumer whose accept may throw IOException or ClassNotFoundException.
 */
package app.util.functional;

import java.io.IOException;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T t) throws IOException, ClassNotFoundException;
}
