/*
 * Shows hot items as rows with a rounded image, a name and a view count, and each row opens
 * HotInfoActivity when tapped. The adapter owns dataList. addAllData appends a page and clearData
 * empties the list, and each is followed by notifyDataSetChanged so the RecyclerView rebinds.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.GlideRoundTransform;
import com.ixbero.happinesscoming.activity.HotInfoActivity;
import com.ixbero.happinesscoming.bean.FrontHotListBean;

import java.util.ArrayList;
import java.util.List;

public class Hot_Adapter extends RecyclerView.Adapter<Hot_Adapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until addAllData is called.
     */
    private List<FrontHotListBean.Data> dataList = new ArrayList<>();
    private Context mContext;
    private RequestManager glideRequest;
    public Hot_Adapter(Context context) {
        mContext=context;
    }

    /**
     * Appends rather than replaces, so call clearData first to reload from scratch. A null list
     * throws from ArrayList.addAll.
     */
    public void addAllData(List<FrontHotListBean.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Hot_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item_layout,parent,false);
        return new Hot_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Hot_Adapter.ViewHolder holder, final int position) {
        holder.title.setText(dataList.get(position).name);
        holder.item_read.setText(dataList.get(position).read_num+"人观看");
        // glideRequest is replaced on every bind. The image goes through GlideRoundTransform with
        // the value 5 before it is shown.
        glideRequest = Glide.with(mContext);
        glideRequest
                .load(dataList.get(position).image)
                .transform(new GlideRoundTransform(mContext, 5))
                .into(holder.item_img);
        // The listener reads dataList at tap time, using the position captured when the row was
        // bound.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, HotInfoActivity.class);
                intent.putExtra("name",dataList.get(position).name);
                // The id is concatenated into a String, so HotInfoActivity receives it as a String
                // extra whatever the field's type is.
                intent.putExtra("id",""+dataList.get(position).id);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    /**
     * Finds the row's child views once per inflated item, so each bind only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,item_read;
        public ImageView item_img;
        public LinearLayout lin_item;

        public ViewHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.item_title);
            item_read= (TextView) itemView.findViewById(R.id.item_read);
            item_img= (ImageView) itemView.findViewById(R.id.item_img);
            lin_item= (LinearLayout) itemView.findViewById(R.id.lin_item);
        }

    }
}
