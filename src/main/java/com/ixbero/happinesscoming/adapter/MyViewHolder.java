/*
 * Holds the views of one community list row. Each view is looked up once by id in the constructor,
 * so binding code can reach it through a package-private field. It also keeps the row view in item
 * and the FamiliarRecyclerView nested inside the row.
 */
package com.ixbero.happinesscoming.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.ixbero.happinesscoming.R;

/**
 * 社群列表
 * 
 */
class MyViewHolder extends RecyclerView.ViewHolder {
	FamiliarRecyclerView mHorFamiliarRecyclerView;
	private View item;
	TextView tv_com;
	TextView time;
	TextView tv_per_talk;
	ImageView heam_img;
	
	
	public View getItem() {
		return item;
	}

	public void setItem(View item) {
		this.item = item;
	}

	public MyViewHolder(View itemView) {
		super(itemView);
		item = itemView;
		tv_com=(TextView) itemView.findViewById(R.id.tv_com);
		time=(TextView) itemView.findViewById(R.id.time);
		tv_per_talk=(TextView) itemView.findViewById(R.id.tv_per_talk);
		heam_img=(ImageView) itemView.findViewById(R.id.heam_img);
		
		
        // Null if the row layout has no view with this id, like every findViewById result here.
        mHorFamiliarRecyclerView = (FamiliarRecyclerView) itemView.findViewById(R.id.mHorRecyclerView);
	}
	
}
