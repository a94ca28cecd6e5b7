/*
 * Plain stand-in for Tencent Bugly (crash reporting and upgrade service). The served
 * crashreport_upgrade 1.4.5 classes have no stack-map frames, so the JVM 17 verifier rejects them
 * under Robolectric (VerifyError in Bugly.init); here init reports nothing anywhere.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
