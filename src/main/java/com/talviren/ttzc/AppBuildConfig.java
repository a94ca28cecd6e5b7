package com.talviren.ttzc;

/**
 * Build constants of the sports app.
 */
public final class AppBuildConfig {
    /**
     * A compile-time constant, so Java copies it into callers, which must be recompiled when it
     * changes.
     */
    public static final String APPLICATION_ID = "com.talviren.ttzc";
}
