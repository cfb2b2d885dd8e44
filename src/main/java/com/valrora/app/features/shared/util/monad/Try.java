package com.valrora.app.features.shared.util.monad;

import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;
import app.util.functional.Failure;

import java.util.function.Predicate;

/**
 * Container for the result of code that may throw: either a successful value or a
 * {@code Failure} holding the thrown {@link Throwable}.
 *
 * @param <T> type of the contained value
 */
public abstract class Try<T> {

    public abstract <U> Try<U> map(ThrowingFunction<? super T, ? extends U> mapper);

    public abstract <U> Try<U> flatMap(ThrowingFunction<? super T, Try<U>> mapper);

    public abstract Try<T> orElseTry(ThrowingSupplier<T> s);

    public abstract T orElse(T defaultValue);

    public abstract Try<T> peek(ThrowingConsumer<? super T> consumer);

    public abstract Try<T> filter(Predicate<T> filterCondition);

    public abstract T recover(ThrowingFunction<? super Throwable, T> resultSupplier);

    /**
     * Hands a failure's cause to the handler and returns this; a success skips the handler.
     */
    public abstract Try<T> onFailure(ThrowingConsumer<? super Throwable> handler);


    public abstract T get();

    /**
     * Placed inside a Failure when filter's predicate rejects the value. It carries no message.
     */
    public static class FilterFailedException extends RuntimeException {
    }

    public static <U> Try<U> attempt(ThrowingSupplier<U> supplier) {
        try {
            return new Success<>(supplier.get());
        } catch (Throwable e) {
            // Catches every Throwable, Errors included, so nothing the supplier throws escapes
            // attempt.
            return new Failure<>(e);
        }
    }

}
