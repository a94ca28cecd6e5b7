/*
 * Delays a fragment's first load until its activity has been created and it has been reported
 * visible to the user, then turns later visibility changes into onVisible and onHidden calls. The
 * first call to tryLazyLoad only records that one of these two conditions is met. The second call,
 * from whichever of onActivityCreated or setUserVisibleHint(true) comes later, runs onLazyLoad.
 * onResume and onPause report visibility only while the user visible hint is set, and the first
 * resume reports nothing, which leaves the first showing to the lazy load path.
 */
package com.talviren.commonlib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A fragment that supports lazy loading
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean firstResume = true;
    private boolean firstVisible = true;
    private boolean firstHide = true;
    private boolean loaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                tryLazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (firstHide) {
                firstHide = false;
                onFirstHidden();
            } else {
                onHidden();
            }
        }
    }

    /**
     * 第一次调用只做标记，之后的调用才触发onLazyLoad
     */
    public synchronized void tryLazyLoad() {
        // loaded stays true after the first call, so every later call also runs onLazyLoad, such
        // as one from onActivityCreated when the view is created again.
        if (loaded) {
            onLazyLoad();
            return;
        }
        loaded = true;
    }

    /**
     * Fragment第一次可见的时候实现懒加载，此时View已经Inflate完毕
     */
    public void onLazyLoad() {
    }

    /**
     * Fragment可见的时候调用
     */
    public void onVisible() {
    }

    /**
     * Fragment第一次不可见的时候调用
     */
    public void onFirstHidden() {
    }

    /**
     * Fragment不可见的时候调用
     */
    public void onHidden() {

    }
}
