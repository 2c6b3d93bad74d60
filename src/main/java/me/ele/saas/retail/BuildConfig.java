package me.ele.saas.retail;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.ele.saas.retail";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.99.0";
  public static final int VERSION_CODE = 19900;
  public static final String GIT_COMMIT_ID = "9923e94";
  public static final String CHANNEL_ID = "36311934297086";
  public static final boolean REACT_NATIVE_DEBUG = false;
  public static final boolean mtlBuild = true;
  public static final int environmentType = 2;
}
