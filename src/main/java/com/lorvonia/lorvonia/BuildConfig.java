package com.lorvonia.lorvonia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorvonia.lorvonia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "4.0.4";
  // Fields from build type: release
  public static final boolean ENABLE_LOGGING = false;
  public static final boolean ENABLE_PROD_URBAN_AIRSHIP = true;
}
