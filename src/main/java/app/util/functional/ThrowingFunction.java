/*
 * Function that may throw FileNotFoundException, as taken by Failure's map and recover.
 */
package app.util.functional;

import java.io.FileNotFoundException;

@FunctionalInterface
public interface ThrowingFunction<T, R> {
    R apply(T t) throws FileNotFoundException;
}
