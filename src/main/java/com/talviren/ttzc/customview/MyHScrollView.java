/*
 * A horizontal scroll view that records where a touch started and, while the finger moves, tells
 * its parent whether it may intercept the gesture. This lets it scroll sideways inside a parent
 * that also scrolls; the scrolling itself is still done by HorizontalScrollView.
 */
package com.talviren.ttzc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHScrollView extends HorizontalScrollView {
    // 定义最后的x坐标
    private float lastX = 0;
    // 定义按下的x,y坐标
    private float downX = 0;
    private float downY = 0;
    // 定义最后的y坐标
    private float lastY = 0;

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {

            // The down position is the reference point that every later move is compared against.
            case MotionEvent.ACTION_DOWN: {
                // 按下的时候.记录按下的坐标
                downX = ev.getX();
                downY = ev.getY();

                lastX = downX;

                break;
            }

            // 当在滑动子控件的时候响应
            case MotionEvent.ACTION_MOVE: {

                // 禁止父ScrollView拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);

                float currentX = ev.getX();
                float currentY = ev.getY();
                // 纵向有移动时继续禁止父控件拦截
                if (currentY - downY != 0) {
                    // Any vertical offset from the down point, even a fraction of a pixel, keeps
                    // the parent blocked; for example downY 100 and currentY 100.5 still block it.
                    // Only a move at exactly the starting y lets the parent intercept again.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = currentX;
                break;
            }

            default:
                break;

        }
        // Every event still reaches the superclass, so the normal horizontal scrolling and its
        // return value are unchanged.
        return super.onTouchEvent(ev);
    }

}
