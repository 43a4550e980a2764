/*
 * Draws courses for an AdapterView from a list handed to the two-argument constructor, showing the
 * small image, the name, the learner count and the same cate_id and is_vip badge rules as the
 * RecyclerView course list. getView inflates best_item_layout only when no recycled view is passed
 * in, and stores the found views in a ViewHolder tag for reuse. For a logged-in user, tapping the
 * badge of a course whose cate_id is not "1" opens SignUpActivity with that course's details, and
 * tapping the row opens ClassActivity. With an empty uid, either tap opens LoginActivity.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.SignUpActivity;
import com.ixbero.happinesscoming.bean.CourseHomeBean;

import java.util.List;

public class Class_Best_Adapter extends BaseAdapter{
    private Context context;
    /**
     * Only the two-argument constructor assigns this; the reference is kept, so the caller's list
     * is the one that is drawn.
     */
    private List<CourseHomeBean.Data.Course> list;

    public Class_Best_Adapter(Context mcontext, List<CourseHomeBean.Data.Course> list) {
        this.list=list;
        context=mcontext;
    }

    public Class_Best_Adapter(Context mcontext) {
        context=mcontext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the course; to get the entry, index list
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so row 3 has id 3.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            view=LayoutInflater.from(context).inflate(R.layout.best_item_layout,null);
            holder=new ViewHolder();
            holder.img_item= (ImageView) view.findViewById(R.id.img_item);
            holder.title_item= (TextView) view.findViewById(R.id.title_item);
            holder.num_item= (TextView) view.findViewById(R.id.num_item);
            holder.free_item= (TextView) view.findViewById(R.id.free_item);
            holder.item_lin= (LinearLayout) view.findViewById(R.id.item_lin);
            // Keeping the holder on the view lets a recycled view skip the findViewById calls
            // through the else branch.
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        // Uses small_image here, while the sign-up screen is sent the full image field.
        Glide.with(context).load(list.get(i).small_image).into(holder.img_item);
        holder.title_item.setText(list.get(i).name);
        holder.num_item.setText(list.get(i).read_num+"人已学习");
        if(list.get(i).cate_id.equals("1")){
            if(list.get(i).is_vip.equals("2")){
                //为vip课程
                holder.free_item.setTextColor(Color.parseColor("#E63212"));
                holder.free_item.setText("VIP");
                holder.free_item.setBackgroundResource(0);

            }else{
                // 为免费课程

                holder.free_item.setText("免费");
                holder.free_item.setTextColor(Color.parseColor("#8FC31F"));
                holder.free_item.setBackgroundResource(0);

            }
        }
        else {
            //为付费课程
            holder.free_item.setText("报名");
            holder.free_item.setTextColor(Color.parseColor("#ffffff"));
            holder.free_item.setBackgroundResource(R.mipmap.baoming_btn);
        }
        // A new listener is set on every getView call, replacing the one left over from whatever
        // row this view showed before.
        holder.free_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                }else{
                    // A badge tap on a category "1" course does nothing for a logged-in user; only
                    // other categories open sign-up.
                    if(!list.get(i).cate_id.equals("1")){
                        //为付费课程
                        Intent intent=new Intent(context, SignUpActivity.class);
                        // read_num goes out with a label appended, so 58 becomes "58人已观看",
                        // followed by id, name, price and the full image under the keys cid,
                        // title, price and img_url.
                        intent.putExtra("read_num",list.get(i).read_num+"人已观看");
                        intent.putExtra("cid",list.get(i).id);
                        intent.putExtra("title",list.get(i).name);
                        intent.putExtra("price",list.get(i).price);
                        intent.putExtra("img_url",list.get(i).image);
                        context.startActivity(intent);
                    }
                }

            }
        });
        // Uses the same login check as the badge but always opens ClassActivity with the course
        // id, whatever the category.
        holder.item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent=new Intent(context, ClassActivity.class);
                    intent.putExtra("id",list.get(i).id);
                    context.startActivity(intent);
                }

            }
        });

        return view;
    }
    /**
     * Holds the five views found once for each inflated row.
     */
    class ViewHolder{
        ImageView img_item;
        TextView title_item;
        TextView num_item;
        TextView free_item;
        LinearLayout item_lin;

    }


}
