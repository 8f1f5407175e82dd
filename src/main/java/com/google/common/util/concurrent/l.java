package com.google.common.util.concurrent;

import java.time.Duration;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** {@link Duration} overloads to the methods in {@link Service}. See {@link Service} for docs. */
public final class l {

  /**
   * Nanoseconds are the finest TimeUnit, so no precision is lost. Durations out of long range
   * clamp rather than throw.
   */
  public static void a(Service service, Duration timeout) throws TimeoutException {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    service.awaitRunning(timeoutNanos, TimeUnit.NANOSECONDS);
  }

  public static void b(Service service, Duration timeout) throws TimeoutException {
    long timeoutNanos = Internal.toNanosSaturated(timeout);
    service.awaitTerminated(timeoutNanos, TimeUnit.NANOSECONDS);
  }
}
