package com.example.am;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.example.am";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tengxun";
  public static final int VERSION_CODE = 66;
  public static final String VERSION_NAME = "2.2.9";
  public static final String APP_TYPE = "yintu";
  public static final String APP_ID = "amstore.android.2017";
  public static final String FILE_PROVIDER_AUTHORITY = "com.chc.photo.amfileprovider";
  public static final String HOST = "https://api.appserver.example:8866";
  public static final String UPLOAD_HOST = "https://upload.appserver.example:8866";
  public static final String WEB_HOST = "https://web.portal.example";
}
