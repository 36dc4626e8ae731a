package com.dallatia.rxcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ecdmobile.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ecdmobile";
  public static final int VERSION_CODE = 300;
  public static final String VERSION_NAME = "1.1.1";
}
