/*
 * Lists hot topics through a BaseAdapter: each row shows a rounded cover, the name and the view
 * count, and a tap opens HotInfoActivity with that item's name and id. Row views are reused
 * through a holder kept in the view tag. With the context-only constructor the list stays null and
 * getCount reports 0, so getView is not asked for rows.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.GlideRoundTransform;
import com.ixbero.happinesscoming.activity.HotInfoActivity;
import com.ixbero.happinesscoming.bean.PasswordHomeBean;

import java.util.List;

/**
 * 热点追踪
 */
public class PassWord_Hot_Adapter extends BaseAdapter {
    private Context context;
    private List<PasswordHomeBean.Data.hot> list;
    /**
     * Reassigned from the adapter's context on every getView and used only there.
     */
    private RequestManager glideRequest;

    public PassWord_Hot_Adapter(Context context, List<PasswordHomeBean.Data.hot> list) {
        this.list = list;
        this.context = context;
    }

    public PassWord_Hot_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the topic at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflates and caches a holder only when no view is offered for reuse; otherwise the tag's
        // holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.life_hot_item_layout, null);
            holder = new ViewHolder();
            holder.item_title_img = (ImageView) view.findViewById(R.id.item_title_img);
            holder.item_title = (TextView) view.findViewById(R.id.item_title);
            holder.item_readnum = (TextView) view.findViewById(R.id.item_readnum);
            holder.lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        glideRequest = Glide.with(context);

        //使用Glide框架加载图片
        glideRequest
                .load(list.get(i).image)
                .transform(new GlideRoundTransform(context, 5))
                .into(holder.item_title_img);

        holder.item_title.setText(list.get(i).name);
        holder.item_readnum.setText(list.get(i).read_num + "人观看");
        // Replaced on each bind, so the captured i matches the topic the row shows now.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotInfoActivity.class);
                intent.putExtra("name", list.get(i).name);
                intent.putExtra("id", list.get(i).id);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView item_title_img;
        TextView item_title;
        TextView item_readnum;
        LinearLayout lin_item;
    }
}
