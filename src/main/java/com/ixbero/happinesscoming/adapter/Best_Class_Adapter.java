/*
 * Lists courses in a RecyclerView with a title, a learner count, an image and a badge whose text,
 * colour and background depend on the course's cate_id and is_vip. Data arrives through
 * addAllData, which appends and redraws, and clearData empties the list. Tapping a row checks the
 * user id from BastApplication: an empty id opens LoginActivity, otherwise ClassActivity receives
 * the course id. Rows are inflated from best_item_layout and their views are kept in ViewHolder.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.bean.CourseListBean;

import java.util.ArrayList;
import java.util.List;

public class Best_Class_Adapter extends RecyclerView.Adapter<Best_Class_Adapter.ViewHolder> {
    private Context context;
    /**
     * addAllData appends to it, onBindViewHolder indexes it by position, and getItemCount reports
     * its size.
     */
    private List<CourseListBean.Data.Course> dataList=new ArrayList<>();

    public Best_Class_Adapter(Context mcontext) {
        context=mcontext;
    }

    @Override
    public Best_Class_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_item_layout, parent, false);
        Best_Class_Adapter.ViewHolder vh = new Best_Class_Adapter.ViewHolder(v);
        return vh;
    }
    public void addAllData(List<CourseListBean.Data.Course> dataList){
        // Adds to the entries already shown, so earlier pages stay unless clearData runs first.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
    public void clearData(){
        dataList.clear();

    }

    @Override
    public void onBindViewHolder(Best_Class_Adapter.ViewHolder holder, final int position) {

        holder.title_item.setText(dataList.get(position).name);
        holder.num_item.setText(dataList.get(position).read_num+"人已学习");
        // Only cate_id "1" gets the VIP or free badge, and any other value gets the sign-up badge;
        // equals is called on both fields, so every course must carry cate_id and, in category
        // "1", is_vip.
        if(dataList.get(position).cate_id.equals("1")){
            if(dataList.get(position).is_vip.equals("2")){
                //为vip课程
                holder.free_item.setTextColor(Color.parseColor("#E63212"));
                holder.free_item.setText("VIP");
                // Clearing the background matters because rows are recycled: a holder that last
                // showed a sign-up course would otherwise keep the button image.
                holder.free_item.setBackgroundResource(0);

            }else{
                //为免费课程
                holder.free_item.setText("免费");
                holder.free_item.setTextColor(Color.parseColor("#8FC31F"));
                holder.free_item.setBackgroundResource(0);

            }
        }
        else {
            //为付费课程
            holder.free_item.setText("报名");
            holder.free_item.setTextColor(Color.parseColor("#ffffff"));
            // Each branch sets text, colour and background together, so a reused row never mixes
            // values from the course it showed before.
            holder.free_item.setBackgroundResource(R.mipmap.baoming_btn);
        }
        Glide.with(context).load(dataList.get(position).image).into(holder.img_item);
        holder.item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty uid counts as not logged in, so the tap leads to login instead of the
                // course page.
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent=new Intent(context, ClassActivity.class);
                    // The id is read from the entry at the position captured by this bind when the
                    // tap happens.
                    intent.putExtra("id",dataList.get(position).id);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        //声明控件
        public TextView title_item;
        public TextView num_item;
        public TextView free_item;
        public ImageView img_item;
        public LinearLayout item_lin;

        public ViewHolder(View itemView) {
            super(itemView);
            //获取控件
            title_item= (TextView) itemView.findViewById(R.id.title_item);
            num_item= (TextView) itemView.findViewById(R.id.num_item);
            free_item= (TextView) itemView.findViewById(R.id.free_item);
            img_item= (ImageView) itemView.findViewById(R.id.img_item);
            item_lin= (LinearLayout) itemView.findViewById(R.id.item_lin);

        }
    }
}
