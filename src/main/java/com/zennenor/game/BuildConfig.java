package com.zennenor.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    // Fields from the variant
    public static final boolean DEBUG   = true;
    public static final String  BUILD_TYPE = "debug";
    // Library fields
    public static final String LIBRARY_PACKAGE_NAME = "com.zennenor.game";

}
