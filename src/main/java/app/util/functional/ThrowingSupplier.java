/*
 * Supplier that may throw FileNotFoundException, as taken by Failure's orElseTry.
 */
package app.util.functional;

import java.io.FileNotFoundException;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws FileNotFoundException;
}
