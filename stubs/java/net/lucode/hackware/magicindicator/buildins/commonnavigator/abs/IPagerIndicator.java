/*
 * Stand-in for MagicIndicator (not served): the mark under a CommonNavigator's selected title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * The library's interface takes page scroll, selection and position-data callbacks instead.
 */
public interface IPagerIndicator {
    /** Moves the mark under the given title view. */
    void onTitleSelected(View title);
}
