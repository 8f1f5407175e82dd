package com.google.common.util.concurrent;

import java.util.function.LongBinaryOperator;

/**
 * A binary operator that just sums its arguments.
 */
public final class d_2 implements LongBinaryOperator {
  /**
   * Stateless, so one shared instance serves every caller.
   */
  public static final d_2 a = new d_2();

  private d_2() {}

  @Override
  public final long applyAsLong(long a, long b) {
    // Overflow wraps silently, as Java long addition does.
    return a + b;
  }
}
