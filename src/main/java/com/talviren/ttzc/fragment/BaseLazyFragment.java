/*
 * Defers a subclass's data loading until the fragment has both had its activity created and been
 * first marked visible, then turns later visibility changes into onShow, onHide and onFirstHide
 * callbacks. tryLoad is called from onActivityCreated and from the first visible hint. Its first
 * call only sets a flag, and every later call runs onLazyLoad. Visibility hints and resume/pause
 * both feed the show and hide callbacks.
 */
package com.talviren.ttzc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * 此Fragment只有当显示时才回调初始化的Lazy load
 */
public abstract class BaseLazyFragment extends Fragment {
    private boolean initialized;

    /**
     * 当activity和view创建之后调用
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //尝试调用初始化方法
        tryLoad();
    }

    /**
     * 检查首次resume跳过处理
     */
    private boolean skipResume = true;

    /**
     * 如果上次最后都显示，则当前切回showing来临才执行
     */
    @Override
    public void onResume() {
        super.onResume();
        if(skipResume) {
            skipResume = false;
        } else if(getUserVisibleHint()) {
            onShow();
        }
    }

    /**
     * 如果是前台手动退出时，则激发回调
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment whose visible hint is set reports onHide, so pausing an off-screen page
        // sends nothing.
        if(getUserVisibleHint()) {
            onHide();
        }
    }

    private boolean firstShow = true;
    private boolean firstHide = true;

    /**
     * 检测是否第一次显示，如果第一次则进行初始化，否则直接回调showing
     * 如果第一次hide，则回调第一次hide来临
     * 在ViewPager中此函数直接调用
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(firstShow) {
                firstShow = false;
                tryLoad();
            } else {
                onShow();
            }
        } else {
            if(firstHide) {
                firstHide = false;
                onFirstHide();
            } else {
                onHide();
            }
        }
    }

    /**
     * 调用初始化方法
     */
    public synchronized void tryLoad() {
        //如果初始化过了则直接调用
        if(initialized) {
            onLazyLoad();
        } else {
            // The first call only arms the flag, so onLazyLoad waits for a second call, typically
            // from whichever of onActivityCreated and the first visible hint comes later.
            initialized = true;
        }
    }

    /**
     * 子类需要初始化则复写此方法
     */
    public void onLazyLoad() {

    }

    /**
     * 子类自己重写的onFirstHide
     */
    public void onFirstHide() {

    }

    /**
     * 子类自己重写的onHide
     */
    public void onHide() {

    }

    /**
     * 子类自己重写的onShow
     */
    public void onShow() {

    }
}
