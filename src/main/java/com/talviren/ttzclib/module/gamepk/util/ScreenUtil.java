/*
 * Converts dp to pixels by display density, rounding to the nearest pixel: 3 dp at density 1.5
 * gives 5.
 */
package com.talviren.ttzclib.module.gamepk.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public final class ScreenUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
