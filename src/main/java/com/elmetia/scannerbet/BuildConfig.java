package com.elmetia.scannerbet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.scannerbetapp.bettingtips";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.0";
  // The stand-in server on this machine (stubs/server).
  public static final String API_URL = "http://localhost:18089";
}
