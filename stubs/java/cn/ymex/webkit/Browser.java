/*
 * Plain stand-in for the cn.ymex.webkit browser kernel (an outside web engine, not served). Its
 * init prepares the engine for the app's WebViews; the system WebView that the app uses here
 * needs no preparation, so init does nothing.
 */
package cn.ymex.webkit;

import android.content.Context;

public class Browser {

    public static void init(Context context) {
    }
}
