/*
 * Looks up the cover image and the two text views of one item once, so MyAdapter2.onBindViewHolder
 * can fill them directly.
 */
package com.ixbero.happinesscoming.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

/**
 * 社群信息列表
 */
class MyViewHolder2 extends RecyclerView.ViewHolder {
	ImageView item_abs_img;
	TextView item_title;
	TextView item_memo;
	
	
	public MyViewHolder2(View itemView) {
		super(itemView);
		item_abs_img=(ImageView) itemView.findViewById(R.id.item_abs_img);
		item_title=(TextView) itemView.findViewById(R.id.item_title);
		item_memo=(TextView) itemView.findViewById(R.id.item_memo);
		
	}
	
}
