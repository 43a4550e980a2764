/*
 * Rows are bare ImageViews. getView reuses a recycled row when it gets one and builds a new one
 * otherwise, then always hands the row to Glide with the URL at that position. Because of this, a
 * recycled row's earlier load is replaced rather than shown under the new position.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One full-width picture per URL, each as tall as its aspect ratio needs (a product's
 * description images).
 */
public class ImgsAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;

    public ImgsAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The cast holds because every row this adapter hands out is an ImageView it built itself.
        ImageView img = (ImageView) view;
        if (img == null) {
            img = new ImageView(context);
            img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            // With WRAP_CONTENT height, adjustViewBounds lets the height follow the picture's
            // ratio: an 800×400 picture shown 1080 px wide gets 540 px tall.
            img.setAdjustViewBounds(true);
        }
        Glide.with(context).load(list.get(i)).into(img);
        return img;
    }
}
