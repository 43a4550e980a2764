/*
 * Backs a RecyclerView of product rows from a list of FrontHotListBean.Data that callers extend
 * through addAllData. Each row is inflated from shenghuo_item_layout and bound with sales count,
 * name, price and an image loaded by Glide. Tapping a row opens ProductInfoActivity with that
 * row's id passed as a String extra named "id".
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.bean.FrontHotListBean;

import java.util.ArrayList;
import java.util.List;

public class Product_Adapter extends RecyclerView.Adapter<Product_Adapter.ViewHolder> {

    /**
     * Owned backing list; it starts empty, so getItemCount is 0 until the first addAllData.
     */
    private List<FrontHotListBean.Data> dataList = new ArrayList<>();

    /**
     * Used both for Glide loads in onBindViewHolder and for starting ProductInfoActivity from the
     * row click.
     */
    private Context mContext;

    public Product_Adapter(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Appends rather than replaces, so successive pages accumulate, then redraws every row.
     */
    public void addAllData(List<FrontHotListBean.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The list is emptied here, but the RecyclerView only sees it on the next
     * notifyDataSetChanged, such as the one in addAllData, so clear followed by add shows only the
     * new items.
     */
    public void clearData() {
        dataList.clear();

    }


    @Override

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the parent's layout params apply while RecyclerView attaches
        // the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shenghuo_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // String concatenation turns sales_num into text, e.g. 12 becomes "12" followed by the
        // purchase label.
        holder.item_read.setText(dataList.get(position).sales_num + "人已购买");
        holder.item_read.setGravity(Gravity.LEFT);

        holder.title.setText(dataList.get(position).name);
        // The price is shown as given behind a currency sign, e.g. 9.9 becomes "￥9.9"; visibility
        // is set on every bind because holders are reused.
        holder.item_price.setText("￥" + dataList.get(position).price);
        holder.item_price.setVisibility(View.VISIBLE);

        Glide.with(mContext).load(dataList.get(position).image).into(holder.item_img);


        // The listener keeps the position from this bind, and + "" turns the id into a String
        // extra.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductInfoActivity.class);
                intent.putExtra("id", dataList.get(position).id + "");
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Looks up the five child views once per inflated row so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView item_read;
        public TextView item_price;
        public ImageView item_img;
        public LinearLayout lin_item;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            item_read = (TextView) itemView.findViewById(R.id.item_read);
            item_price = (TextView) itemView.findViewById(R.id.item_price);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);

        }
    }
}
