/*
 * Lists courses through a BaseAdapter and reuses row views through a holder stored in each view's
 * tag. Each row shows the cover, title and learner count, plus a tag whose text, color and
 * background come from cate_id and is_vip. Every tap first checks BastApplication.getUid(): an
 * empty uid opens LoginActivity. Otherwise a row tap opens ClassActivity with the course id, and a
 * tag tap opens SignUpActivity only when cate_id is not "1".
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
import com.ixbero.happinesscoming.bean.PasswordHomeBean;

import java.util.List;

/**
 * 求知线上精品课
 */
public class PassWord_Best_Adapter extends BaseAdapter {
    private Context context;
    private List<PasswordHomeBean.Data.course> list;

    public PassWord_Best_Adapter(Context context, List<PasswordHomeBean.Data.course> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Leaves list unset, so getCount gives 0.
     */
    public PassWord_Best_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the position, not the course; callers that need the course must index the list
     * themselves.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means nothing can be recycled, so the row is inflated and its holder cached
        // in the tag; otherwise the cached holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.best_item_layout, null);
            holder = new ViewHolder();
            holder.img_item = (ImageView) view.findViewById(R.id.img_item);
            holder.title_item = (TextView) view.findViewById(R.id.title_item);
            holder.num_item = (TextView) view.findViewById(R.id.num_item);
            holder.free_item = (TextView) view.findViewById(R.id.free_item);
            holder.item_lin = (LinearLayout) view.findViewById(R.id.item_lin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //使用Glide框架加载图片
        Glide.with(context).load(list.get(i).image).into(holder.img_item);

        holder.title_item.setText(list.get(i).name);
        holder.num_item.setText(list.get(i).read_num + "人已学习");

        // Every branch sets text, color and background, so a recycled row never keeps the previous
        // course's tag. Resource 0 clears the button image the paid branch sets. Example: cate_id
        // "1" with is_vip "2" gives a red "VIP"; cate_id "1" with any other is_vip gives a green
        // "免费"; any other cate_id gives a white "报名" on the button image.
        if (list.get(i).cate_id.equals("1")) {//免费课程
            if (list.get(i).is_vip.equals("2")) {//VIP
                holder.free_item.setTextColor(Color.parseColor("#E63212"));
                holder.free_item.setText("VIP");
                holder.free_item.setBackgroundResource(0);
            } else {
                holder.free_item.setText("免费");
                holder.free_item.setTextColor(Color.parseColor("#8FC31F"));//绿色字体
                holder.free_item.setBackgroundResource(0);
            }
        } else {//付费课程
            holder.free_item.setText("报名");
            holder.free_item.setTextColor(Color.parseColor("#ffffff"));//白色字体
            holder.free_item.setBackgroundResource(R.mipmap.baoming_btn);
        }

        //报名按钮
        holder.free_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BastApplication.getUid().equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // For a logged-in user, a tap on the tag of a cate_id "1" course starts
                    // nothing.
                    if (!list.get(i).cate_id.equals("1")) {
                        Intent intent = new Intent(context, SignUpActivity.class);
                        // The sign-up screen gets the read count with a different suffix than the
                        // row shows, along with the course id, name, price and image.
                        intent.putExtra("read_num", list.get(i).read_num + "人已观看");
                        intent.putExtra("cid", list.get(i).id);
                        intent.putExtra("title", list.get(i).name);
                        intent.putExtra("price", list.get(i).price);
                        intent.putExtra("img_url", list.get(i).image);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Set again on every getView, so the captured i always matches the course the row
        // currently shows.
        holder.item_lin.setOnClickListener(new View.OnClickListener() {//课程
            @Override
            public void onClick(View v) {
                if (BastApplication.getUid().equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ClassActivity.class);
                    intent.putExtra("id", list.get(i).id);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView img_item;//课程封面
        TextView title_item;//课程标题
        TextView num_item;//阅读人数
        TextView free_item;//免费、vip、报名
        LinearLayout item_lin;//布局
    }
}
