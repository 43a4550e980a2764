/*
 * Shows hot-list entries in a RecyclerView, each with a title, a viewer count and a rounded image,
 * and opens BestInfoActivity for the tapped entry. Callers fill it through addAllData, which
 * appends to the held list and redraws, while clearData empties that list. onCreateViewHolder
 * inflates hot_item_layout for each new row and the ViewHolder keeps its views, so
 * onBindViewHolder only sets the text, the image and the click handler for one position.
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
import com.ixbero.happinesscoming.activity.BestInfoActivity;
import com.ixbero.happinesscoming.bean.FrontHotListBean;

import java.util.ArrayList;
import java.util.List;

public class Best_Adapter extends RecyclerView.Adapter<Best_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty and belongs to the adapter: addAllData copies the incoming references into it,
     * so later changes to the caller's list do not show here.
     */
    private List<FrontHotListBean.Data> dataList = new ArrayList<>();
    private RequestManager glideRequest;
    public Best_Adapter(Context context) {
        mContext=context;
    }
    public void addAllData(List<FrontHotListBean.Data> dataList){
        // Appends rather than replaces, so successive pages pile up; clearData has to run first to
        // show a fresh set.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
    public void clearData(){
        dataList.clear();

    }
    @Override
    public Best_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item_layout, parent, false);
        return new Best_Adapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final Best_Adapter.ViewHolder holder, final int position) {
        holder.title.setText(dataList.get(position).name);
        // The count is followed by a fixed label, so a read_num of 120 becomes "120人观看".
        holder.item_read.setText(dataList.get(position).read_num+"人观看");

        // Gets a request manager on each bind; the field only ever holds the most recent one.
        glideRequest= Glide.with(mContext);
        glideRequest.load(dataList.get(position).image)
                .transform(new GlideRoundTransform(mContext,5)).into(holder.item_img);

        // The listener captures the position from this bind and reads the entry only when tapped,
        // sending its name and its id turned into a String by concatenation.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, BestInfoActivity.class);
                intent.putExtra("name",dataList.get(position).name);
                intent.putExtra("id",dataList.get(position).id+"");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    /**
     * Its view ids belong to hot_item_layout, which onCreateViewHolder inflates.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //声明控件
        public TextView title;
        public TextView item_read;
        public ImageView item_img;
        public LinearLayout lin_item;

        public ViewHolder(View itemView) {
            super(itemView);
            //获取控件
            title= (TextView) itemView.findViewById(R.id.item_title);
            item_read= (TextView) itemView.findViewById(R.id.item_read);
            item_img= (ImageView) itemView.findViewById(R.id.item_img);
            lin_item= (LinearLayout) itemView.findViewById(R.id.lin_item);

        }
    }
}
