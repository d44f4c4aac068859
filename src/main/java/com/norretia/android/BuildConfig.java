package com.norretia.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.norretia.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wadiProduction";
  public static final int VERSION_CODE = 141;
  public static final String VERSION_NAME = "2.1.7";
}
