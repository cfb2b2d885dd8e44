/*
 * Failed branch of a Try, holding the thrown cause. Operations on a value (peek, map, flatMap,
 * filter) skip it and carry the same cause on. get rethrows the cause, orElse returns the
 * fallback, and recover, onFailure and orElseTry act on the failure.
 */
package app.util.functional;

import com.valrora.app.features.shared.util.monad.Try;

import java.util.Objects;
import java.util.function.Predicate;

public class Failure<T> extends Try<T> {

    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public T get() {
        // A RuntimeException cause is rethrown unchanged; a checked exception or an Error is
        // wrapped in a new RuntimeException.
        if (cause instanceof RuntimeException)  {
            throw ((RuntimeException)cause);
        } else {
            throw new RuntimeException(cause);
        }
    }

    @Override
    public T orElse(T other) {
        return other;
    }

    @Override
    public T recover(ThrowingFunction<? super Throwable, T> recovery)  {
        try {
            return recovery.apply(cause);
        } catch (Throwable e) {
            // Anything the recovery throws leaves as an unchecked exception, wrapped only if it is
            // not already a RuntimeException.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }

    }

    @Override
    public Try<T> onFailure(ThrowingConsumer<? super Throwable> handler) {
        // A throw from the handler becomes the failure the chain carries on with.
        try {
            handler.accept(cause);
            return this;
        } catch (Throwable e) {
            return new Failure<>(e);
        }
    }

    @Override
    public Try<T> peek(ThrowingConsumer<? super T> peeker) {
        return this;
    }

    @Override
    public <U> Try<U> map(ThrowingFunction<? super T, ? extends U> mapper) {
        // The mapper is never called, but it must still be non-null.
        Objects.requireNonNull(mapper);
        return new Failure<>(cause);
    }

    @Override
    public <U> Try<U> flatMap(ThrowingFunction<? super T, Try<U>> mapper) {
        Objects.requireNonNull(mapper);
        return new Failure<>(cause);
    }

    @Override
    public Try<T> filter(Predicate<T> predicate) {
        return this;
    }

    @Override
    public Try<T> orElseTry(ThrowingSupplier<T> other){
        return Try.attempt(other);
    }

}
