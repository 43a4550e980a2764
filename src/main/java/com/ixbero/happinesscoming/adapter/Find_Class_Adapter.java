/*
 * Lists articles in a RecyclerView using the same hot_item_layout and rounded-image binding as
 * Best_Adapter, but a tapped row opens FindArticleActivity. Items pile up through addAllData,
 * which appends and calls notifyDataSetChanged, and clearData empties the list. onCreateViewHolder
 * inflates a row, and its ViewHolder keeps the title, count, image and container views that
 * onBindViewHolder fills for each position.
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
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.bean.ArticleListBean;

import java.util.ArrayList;
import java.util.List;

public class Find_Class_Adapter extends RecyclerView.Adapter<Find_Class_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty and belongs to the adapter, so getItemCount is 0 until addAllData runs.
     */
    private List<ArticleListBean.Data> dataList = new ArrayList<>();
    private RequestManager glideRequest;

    public Find_Class_Adapter(Context mcontext) {
        mContext=mcontext;
    }
    @Override
    public Find_Class_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item_layout, parent, false);
        Find_Class_Adapter.ViewHolder vh = new Find_Class_Adapter.ViewHolder(v);
        return vh;
    }
    public void addAllData(List<ArticleListBean.Data> dataList){
        // Appends, so two calls with 10 entries each leave 20 rows.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
    public void clearData(){
        dataList.clear();

    }

    @Override
    public void onBindViewHolder(final Find_Class_Adapter.ViewHolder holder, final int position) {
        holder.title.setText(dataList.get(position).name);
        // A read_num of 42 shows as "42人观看".
        holder.item_read.setText(dataList.get(position).read_num+"人观看");

        // Gets a request manager on each bind; the field only holds the most recent one.
        glideRequest= Glide.with(mContext);
        glideRequest.load(dataList.get(position).image)
                .transform(new GlideRoundTransform(mContext,5)).into(holder.item_img);

        // The position is captured when the row is bound, and dataList is read at that index when
        // the row is tapped.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, FindArticleActivity.class);
                intent.putExtra("name",dataList.get(position).name);
                // Concatenation turns the id into a String, so the target activity receives a
                // String extra under "id".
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
     * Looks up the same ids as Best_Adapter's holder, since both inflate hot_item_layout.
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
