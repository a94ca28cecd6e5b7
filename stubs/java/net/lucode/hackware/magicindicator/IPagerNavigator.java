/*
 * Stand-in for MagicIndicator (not served): what a MagicIndicator hands its pager's events to.
 */
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
