package com.alsadex.qrvox;

/**
 * Automatic generated class. Do not modify.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alsadex.qrvox2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "3.0";

  // Fields from build type: release
  public static final String BASE_URL = "https://backend.example/";
}
