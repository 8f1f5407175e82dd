/*
 * Adapts TimeLimiter calls to java.time.Duration. Each method converts its timeout to a saturating
 * nanosecond count and forwards it with TimeUnit.NANOSECONDS. The call, proxy and run forms are
 * kept apart from their uninterruptible counterparts, which omit InterruptedException from their
 * throws clause.
 */
package com.google.common.util.concurrent;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** {@link Duration} overloads to the methods in {@link TimeLimiter}. */
public final class m {

  @CanIgnoreReturnValue
  public static <T> T b(
      TimeLimiter limiter, Callable<T> callable, Duration timeout)
      throws InterruptedException, ExecutionException, TimeoutException {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    // The interruptible form declares InterruptedException, so a waiting caller's interrupt can
    // end the wait.
    return limiter.callWithTimeout(callable, timeoutNanos, TimeUnit.NANOSECONDS);
  }

  public static <T> T c(
      TimeLimiter limiter, T target, Class<T> interfaceType, Duration timeout) {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    // Builds a proxy of interfaceType around target that applies the same timeout to each call on
    // it.
    return limiter.newProxy(target, interfaceType, timeoutNanos, TimeUnit.NANOSECONDS);
  }

  public static void e(TimeLimiter limiter, Runnable runnable, Duration timeout)
      throws InterruptedException, TimeoutException {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    limiter.runWithTimeout(runnable, timeoutNanos, TimeUnit.NANOSECONDS);
  }

  @CanIgnoreReturnValue
  public static <T> T a(
      TimeLimiter limiter, Callable<T> callable, Duration timeout)
      throws ExecutionException, TimeoutException {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    // The uninterruptible form declares no InterruptedException; only ExecutionException or
    // TimeoutException end the call early.
    return limiter.callUninterruptiblyWithTimeout(callable, timeoutNanos, TimeUnit.NANOSECONDS);
  }

  public static void d(
      TimeLimiter limiter, Runnable runnable, Duration timeout) throws TimeoutException {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    limiter.runUninterruptiblyWithTimeout(runnable, timeoutNanos, TimeUnit.NANOSECONDS);
  }
}
