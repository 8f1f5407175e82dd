/*
 * Holds two fixed integer constants, _all equal to zero and isSmallSize one.
 */
package com.vallenor.library;

public class BR {
  public static final int _all = 0;

  public static final int isSmallSize = 1;
}
