/*
 * Stand-in for DragView2 (a draggable floating-button library, not served): its content follows
 * the finger, and a touch that does not move is a tap, reported to the listener. setMStartX and
 * setMStartY give the content's starting position on screen.
 */
package com.library.asus.ademo.dragableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragView2 extends FrameLayout {

    public interface Listener {
        void onClick();
    }

    private Listener listener;
    private int startX;
    private int startY;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public DragView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMStartX(int startX) {
        this.startX = startX;
    }

    public void setMStartY(int startY) {
        this.startY = startY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    scrollTo(-(startX + (int) dx), -(startY + (int) dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    startX = -getScrollX();
                    startY = -getScrollY();
                } else if (listener != null) {
                    listener.onClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
