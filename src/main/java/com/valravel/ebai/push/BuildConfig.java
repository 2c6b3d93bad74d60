package com.valravel.ebai.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.valravel.ebai.push";
  public static final String BUILD_TYPE = "debug";
  @Deprecated
  public static final String APPLICATION_ID = "com.valravel.ebai.push";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
}
