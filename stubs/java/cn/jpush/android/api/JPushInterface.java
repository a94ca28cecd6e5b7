/*
 * Plain stand-in for the JPush push SDK (a push service, not served): init does nothing, and no
 * device is ever registered for push.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    /**
     * The push registration id; empty, as nothing registers here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
