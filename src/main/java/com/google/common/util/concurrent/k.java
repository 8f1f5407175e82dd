/*
 * Adapts ListeningScheduledExecutorService scheduling to java.time.Duration. Each Duration variant
 * turns its arguments into a saturating nanosecond count and passes them on with
 * TimeUnit.NANOSECONDS. Each long-and-TimeUnit variant forwards unchanged and returns the result
 * typed as a plain ScheduledFuture. All methods are static and keep no state.
 */
package com.google.common.util.concurrent;

import java.time.Duration;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** {@link Duration} overloads to the methods in {@link ListeningScheduledExecutorService}. */
public final class k {

  public static ListenableScheduledFuture<?> a(
      ListeningScheduledExecutorService executor, Runnable command, Duration delay) {
    // Duration.ofSeconds(2) becomes 2,000,000,000 ns; a Duration beyond the long nanosecond range
    // becomes the largest or smallest long instead of wrapping around.
    return executor.schedule(command, Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
  }

  public static <V> ListenableScheduledFuture<V> b(
      ListeningScheduledExecutorService executor, Callable<V> callable, Duration delay) {
    return executor.schedule(callable, Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
  }

  public static ScheduledFuture<?> c(
      ListeningScheduledExecutorService executor,
      Runnable command,
      long delay,
      TimeUnit timeUnit) {
    // Arguments pass straight through; only the declared return type narrows to ScheduledFuture.
    return executor.schedule(command, delay, timeUnit);
  }

  public static <V> ScheduledFuture<V> d(
      ListeningScheduledExecutorService executor,
      Callable<V> callable,
      long delay,
      TimeUnit timeUnit) {
    return executor.schedule(callable, delay, timeUnit);
  }

  public static ListenableScheduledFuture<?> e(
      ListeningScheduledExecutorService executor,
      Runnable command,
      Duration initialDelay,
      Duration period) {
    // At fixed rate, runs start one period apart measured from the initial delay, however long
    // each run takes.
    return executor.scheduleAtFixedRate(
        command, Internal.toNanosSaturated(initialDelay), Internal.toNanosSaturated(period), TimeUnit.NANOSECONDS);
  }

  public static ScheduledFuture<?> f(
      ListeningScheduledExecutorService executor,
      Runnable command,
      long initialDelay,
      long period,
      TimeUnit timeUnit) {
    return executor.scheduleAtFixedRate(command, initialDelay, period, timeUnit);
  }

  public static ListenableScheduledFuture<?> g(
      ListeningScheduledExecutorService executor,
      Runnable command,
      Duration initialDelay,
      Duration delay) {
    // With fixed delay, the delay is counted from the end of one run to the start of the next, so
    // slow runs push later ones back.
    return executor.scheduleWithFixedDelay(
        command, Internal.toNanosSaturated(initialDelay), Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
  }

  public static ScheduledFuture<?> h(
      ListeningScheduledExecutorService executor,
      Runnable command,
      long initialDelay,
      long delay,
      TimeUnit timeUnit) {
    return executor.scheduleWithFixedDelay(command, initialDelay, delay, timeUnit);
  }
}
