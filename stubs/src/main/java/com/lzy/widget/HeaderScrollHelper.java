// Stand-in for HeaderScrollHelper: keeps the container whose view scrolls below a HeaderViewPager's
// header and tells whether that view is scrolled to its top.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    /** A page (usually a fragment) whose scrolling view sits below the header. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no scrollable view or it cannot scroll further up. */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
