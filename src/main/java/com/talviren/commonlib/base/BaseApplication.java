package com.talviren.commonlib.base;

import android.app.Application;

/**
 * 所有应用的Application基类：保存全局Context
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.INSTANCE.setContext(this);
    }
}
