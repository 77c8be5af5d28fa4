package pt.lanretra.rentcomps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "pt.lanretra.rentcomps";
    public static final String BUILD_TYPE = "debug";
}
