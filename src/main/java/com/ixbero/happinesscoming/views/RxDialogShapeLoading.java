/*
 * Builds its content in code, removing the title bar first. The content is a centred vertical
 * LinearLayout with 20 dp padding that holds a ProgressBar and the label.
 */
package com.ixbero.happinesscoming.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinning progress indicator with "加载中...".
 */
public class RxDialogShapeLoading extends Dialog {

    public RxDialogShapeLoading(Context context) {
        super(context);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, truncated: 60 px at density 3.0.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout);
    }
}
