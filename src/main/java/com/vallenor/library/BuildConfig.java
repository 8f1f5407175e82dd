package com.vallenor.library;

/**
 * The build constants a Gradle build generates for this package; this Maven build has no
 * generator, so they are written here, for a release build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vallenor.library";
  public static final String BUILD_TYPE = "release";
}
