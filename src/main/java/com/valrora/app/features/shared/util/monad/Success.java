/*
 * Holds the successful outcome of a Try and applies further steps to its value, turning any
 * Throwable those steps throw into a Failure; fallback and failure-handling calls ignore their
 * argument and keep the value.
 */
package com.valrora.app.features.shared.util.monad;

import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;
import app.util.functional.Failure;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * Implementation of 'Success' for the 'Try' type.
 *
 * @see Try
 * @param <T> type of the contained value
 */
public class Success<T> extends Try<T> {

  public final T value;

  public Success(T obj) {
    this.value = obj;
  }

  public T get() {
    return this.value;
  }

  public Try<T> peek(ThrowingConsumer<? super T> consumer) {
    try {
      consumer.accept(this.value);
      // A consumer that throws yields a Failure instead; otherwise a fresh Success with the same
      // value is returned.
      return new Success<>(this.value);
    } catch (Throwable e) {
      return new Failure<>(e);
    }
  }

  public Try<T> filter(Predicate<T> predicate) {
    try {
      // A false test gives a Failure carrying FilterFailedException, while a predicate that throws
      // gives a Failure with that exception.
      return predicate.test(this.value)
          ? this
          : new Failure<>(new Try.FilterFailedException());
    } catch (Throwable e) {
      return new Failure<>(e);
    }
  }

  @Override
  public <U> Try<U> flatMap(ThrowingFunction<? super T, Try<U>> mapper) {
    Objects.requireNonNull(mapper);
    try {
      // The mapper's Try is returned as is, so no second Success wrapper is added around it.
      return mapper.apply(this.value);
    } catch (Throwable e) {
      return new Failure<>(e);
    }
  }

  @Override
  public <U> Try<U> map(ThrowingFunction<? super T, ? extends U> mapper) {
    Objects.requireNonNull(mapper);
    try {
      return new Success<>(mapper.apply(this.value));
    } catch (Throwable e) {
      return new Failure<>(e);
    }
  }

  public T recover(ThrowingFunction<? super Throwable, T> resultSupplier) {
    return this.value;
  }

  @Override
  public Try<T> onFailure(ThrowingConsumer<? super Throwable> handler) {
    return this;
  }

  @Override
  public T orElse(T defaultValue) {
    return this.value;
  }

  @Override
  public Try<T> orElseTry(ThrowingSupplier<T> s) {
    return this;
  }
}
