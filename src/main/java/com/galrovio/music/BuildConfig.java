package com.galrovio.music;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrovio.music";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app";
  public static final int VERSION_CODE = 2019012101;
  public static final String VERSION_NAME = "1.13";
  public static final String PLUGIN_NAMES = "ImagBaiduMTJ,ImagDownloader,ImagMusicPlayer,ImagNotification,ImagShareSDK,";
}
