/*
 * Stand-in for youth Banner 1.4 (not served): told which image of a Banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
