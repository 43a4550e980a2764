// Stand-in for HeaderViewPager: a vertical LinearLayout whose first child is a header and whose
// other children fill the height left below the top offset. A vertical drag first scrolls the
// header away (up to its height minus the top offset) and back; beyond that the drag goes to the
// children, so the current scrollable container's view scrolls.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper scrollHelper = new HeaderScrollHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private int topOffset;
    private int maxY;
    private float downY, lastY;
    private boolean dragging, selfScrolling;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        scrollHelper.setCurrentScrollableContainer(container);
    }

    /** Pixels of the header that stay visible when it is scrolled away. */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        scrollTo(0, getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        int old = getScrollY();
        super.scrollTo(0, clamped);
        if (clamped != old && onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = selfScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                int dy = Math.round(lastY - y);
                lastY = y;
                if (!dragging) {
                    break;
                }
                boolean self = dy > 0 ? getScrollY() < maxY : dy < 0 && getScrollY() > 0 && scrollHelper.isTop();
                if (self) {
                    if (!selfScrolling) {
                        selfScrolling = true;
                        resend(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollBy(0, dy);
                    return true;
                }
                if (selfScrolling) {
                    selfScrolling = false;
                    resend(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the header stays where the drag left it, because this stub keeps no
                // velocity and never flings; the library's HeaderViewPager flings the header on
                // with the release speed.
                if (selfScrolling) {
                    selfScrolling = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Passes a copy of ev with another action to the children. */
    private void resend(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
