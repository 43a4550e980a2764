// Stand-in for XBanner's page-switch effects: the names a banner's setPageTransformer accepts.
package com.stx.xhb.xbanner.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public enum Transformer {
    /** Plain slide: every page keeps its own position, full opacity and size. */
    Default;

    public ViewPager.PageTransformer create() {
        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(0);
                page.setAlpha(1);
                page.setScaleX(1);
                page.setScaleY(1);
            }
        };
    }
}
