package com.talviren.commonlib.base;

/**
 * 应用的基本信息，启动时交给AppConfig
 */
public class AppInfo {
    public String appName;
    public String appKey;
    public String applicationId;
    public String serverUrl;
}
