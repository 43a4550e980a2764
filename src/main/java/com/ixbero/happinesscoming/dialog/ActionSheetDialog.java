/*
 * builder() builds the whole view tree in code: a grey vertical root holding a hidden title, a
 * scrolling column for items and a cancel row. It then wraps that tree in a title-less Dialog
 * pinned to the bottom at full width. Every other method uses dialog, txt_title or
 * lLayout_content, so builder() must run first or those fields are still null. Each addSheetItem
 * appends a row whose number is fixed when it is added, and show() displays the dialog.
 */
package com.ixbero.happinesscoming.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Bottom action sheet: an optional title, one row per added item and a cancel row. Tapping an
 * item closes the sheet and reports the item's 1-based position.
 * Use: new ActionSheetDialog(context).builder(), then setTitle / addSheetItem ..., then show().
 */
public class ActionSheetDialog {

    /**
     * Only one colour exists; its hex string is parsed with Color.parseColor each time an item
     * uses it.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * The row height in pixels, set by builder(); the title padding and the cancel row's gap are
     * fractions of it.
     */
    private int rowHeight;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Creates the sheet's dialog and views; call before the other methods. */
    public ActionSheetDialog builder() {
        // 48 dp converted to pixels and truncated by the cast: density 3.0 gives 144 px, and
        // density 1.5 gives 72 px.
        rowHeight = (int) (context.getResources().getDisplayMetrics().density * 48);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EFEFF4"));
        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        // The padding is a third of a row, so 48 px on all sides when a row is 144 px.
        txt_title.setPadding(rowHeight / 3, rowHeight / 3, rowHeight / 3, rowHeight / 3);
        txt_title.setTextColor(Color.GRAY);
        txt_title.setBackgroundColor(Color.WHITE);
        // Hidden until setTitle, so a sheet without a title shows no empty band.
        txt_title.setVisibility(View.GONE);
        root.addView(txt_title);
        // Items go inside a ScrollView so a list taller than the screen can scroll.
        ScrollView scrollView = new ScrollView(context);
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lLayout_content);
        root.addView(scrollView);
        TextView cancel = row("取消", Color.BLACK);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = rowHeight / 6;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses and reports no position to any listener.
                dialog.dismiss();
            }
        });
        root.addView(cancel);

        // The dialog is created after the views, which is fine because the listeners read the
        // dialog field at click time, not when they are built.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the rows' white and the root's grey visible,
        // without the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // This comes after setContentView: the width fills the screen and the height follows the
        // content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Also makes the title row visible, since builder() left it hidden.
     */
    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The position is counted before the row is added, so the first item reports 1 and the
        // third reports 3. It is fixed per item and does not change if the column changes later.
        final int which = lLayout_content.getChildCount() + 1;
        TextView item = row(strItem, Color.parseColor(color.color));
        ((LinearLayout.LayoutParams) item.getLayoutParams()).topMargin = 1;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the sheet closes.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        lLayout_content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /** A white full-width row with centred text. */
    private TextView row(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        // Every row is exactly rowHeight tall, whatever its text.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        return row;
    }
}
