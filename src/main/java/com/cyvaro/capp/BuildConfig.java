package com.cyvaro.capp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app.c41353";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c41353";
  public static final int VERSION_CODE = 41613;
  public static final String VERSION_NAME = "4.16.13";
}
