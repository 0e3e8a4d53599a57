package com.soltelor.milemex.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean LOG_DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.soltelor.milemex.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent";
  public static final int VERSION_CODE = 422;
  public static final String VERSION_NAME = "4.2.2";
}
