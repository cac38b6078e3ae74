package com.smaato.sdk.ng;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.smaato.sdk.ng";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_WRAPPER_PACKAGE = "com.smaato.sdk.ng";
  public static final String SDK_WRAPPER_VERSION = "23.2.1";
  public static final Boolean IS_WRAPPED = Boolean.parseBoolean("true");
  public static final String SDK_VERSION = "23.2.1";
  public static final String HVER = "3.9.1";
  public static final String BASE_URL = "https://api.nextgen.verve.net/";
  public static final String BASE_RTB_URL = "https://dsp.nextgen.verve.net/";
  public static final String OMIDPN = "Smaato";
  public static final String OMIDPV = "1.5.5";
  public static final String DISPLAY_MANAGER_NAME = "Smaato";
}
