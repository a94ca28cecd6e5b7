/*
 * Sets up the process-wide application state. Multidex is enabled first, before anything else
 * loads. onCreate then starts push, crash reporting, the shared HTTP client and the AppConfig app
 * info. getResources resets the configuration to defaults on every call, so text size does not
 * follow the system font setting, and onConfigurationChanged calls it again when the font scale
 * changes.
 */
package com.talviren.ttzc.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.Bugly;
import com.talviren.commonlib.base.BaseApplication;
import com.talviren.commonlib.base.AppConfig;
import com.talviren.commonlib.base.AppInfo;
import com.talviren.commonlib.base.HttpConfig;
import com.talviren.commonlib.utils.HttpUtils;
import com.talviren.ttzc.AppBuildConfig;

public class AppApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //多dex加载
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化JPush极光推送
        JPushInterface.init(this);

        //腾讯Bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        HttpConfig.INSTANCE.init(HttpUtils.Companion.createClient(this));

        //初始化AppConfig的基本配置信息
        AppInfo appInfo = new AppInfo();
        // These fields are the app info handed to AppConfig; applicationId comes from the build
        // configuration rather than being typed in.
        appInfo.appName = "示例应用"; //app的名称
        appInfo.appKey = "";
        appInfo.applicationId = AppBuildConfig.APPLICATION_ID;
        appInfo.serverUrl = "http://server.example/api/forward/"; //服务器地址
        AppConfig.INSTANCE.init(appInfo);

    }


    /*******************字体不随系统的变化*******************/
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults resets the configuration's values, fontScale included, to their defaults
        // (fontScale becomes 1), so updateConfiguration overrides whatever font size the user
        // picked; this happens on every getResources call.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Only a non-default font scale triggers the reset; the result of getResources is
        // discarded because only its updateConfiguration side effect matters.
        if (configuration.fontScale != 1) {//非默认值
            this.getResources();
        }
        super.onConfigurationChanged(configuration);
    }
}
