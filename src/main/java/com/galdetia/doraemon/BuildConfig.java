package com.galdetia.doraemon;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.example.fitness.samplegym";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "samplegym";
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "1.15.8";
    public static final String API_BRAND_ID = "YOUR_API_BRAND_ID";
    public static final String API_SERVER_URL = "https://api.fitness.vendor.example/";
    public static final String APP_TYPE = "";
}
