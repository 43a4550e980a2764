/*
 * onTouchEvent records where the finger went down. On release, if a listener is set, it reports a
 * tap when the finger moved less than the system touch slop on both axes. Every event then still
 * goes to ViewPager, so paging and swiping keep working.
 */
package com.ixbero.happinesscoming.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that also reports single taps (a touch that ends where it began, without a swipe).
 */
public class MyViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private OnSingleTouchListener onSingleTouchListener;
    private float downX;
    private float downY;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && onSingleTouchListener != null) {
            // The slop is in pixels scaled for the screen. If it is 24 px, a release 10 px right
            // and 5 px down counts as a tap, while one 30 px right does not.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                onSingleTouchListener.onSingleTouch();
            }
        }
        return super.onTouchEvent(ev);
    }
}
