/*
 * A LinearLayout that claims every touch event for itself and replays each one to all of its
 * children in order. As a result, one gesture reaches every child at once, not only the child
 * under the finger.
 */
package com.talviren.ttzc.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MyLinearView extends LinearLayout {
    public MyLinearView(final Context context) {//在java代码里面new的时候用代码来设置默认值
        super(context);
        initView();
    }

    public MyLinearView(final Context context, @Nullable final AttributeSet attrs) {//布局文件使用时调用
        super(context, attrs);
        initView();
    }

    public MyLinearView(final Context context, @Nullable final AttributeSet attrs,
                        final int defStyleAttr) {//有style的时候调用此构造方法
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    //此方法用于拦截所有事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//Activity -->ViewGroup-->View
        // Returning true for every event, ACTION_DOWN included, means children never get events
        // through normal dispatch; onTouchEvent below is their only source.
        return true;
    }

    //把触摸事件传递给所有子view
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {//根据子view集合的个数，给每一个子view重复同样的事件
            View childView = this.getChildAt(i);
            try {
                // The same event object is passed to each child without offsetting its coordinates
                // to the child's position. A child that throws is logged, and the remaining
                // children still receive the event.
                childView.dispatchTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //把事件消费掉
        return true;
    }

}
