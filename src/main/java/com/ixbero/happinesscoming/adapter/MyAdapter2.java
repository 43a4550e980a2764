/*
 * Binds one row of ads taken from the shared Config.list. The constructor's position picks an
 * entry of that list, and each item shows the cover, name and tip of that entry's ad at index i.
 * Both getItemCount and onBindViewHolder read Config.list each time they run, so an entry must
 * exist at position before the RecyclerView lays out.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.bean.TalkMoreBean;

import java.util.List;

/**
 * 社群信息列表
 *
 */
class MyAdapter2 extends RecyclerView.Adapter<MyViewHolder2> {
	/**
	 * Index into Config.list; the context-only constructor leaves it at 0, so that adapter shows
	 * the first entry's ads.
	 */
	private int position;
	private Context context;
	private List<String> data;
	
	
	public MyAdapter2(int position, Context context) {
		super();
		this.position = position;
		this.context = context;
	}

	public MyAdapter2(Context context) {
		super();
		this.context = context;
	}

	@Override
	public MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the layout params on the item layout's root are not
		// applied.
		return new MyViewHolder2(LayoutInflater.from(context).inflate(R.layout.home_item_items_img_layout, null));
	}

	@Override
	public void onBindViewHolder(MyViewHolder2 holder, int i) {
		//加载图片
		Glide.with(context).load(Config.list.get(position).getAds().get(i).cover).into(holder.item_abs_img);
		holder.item_title.setText(Config.list.get(position).getAds().get(i).name);
		holder.item_memo.setText(Config.list.get(position).getAds().get(i).tip);
	}

	@Override
	public int getItemCount() {
		return Config.list.get(position).getAds().size();
	}
	
}
