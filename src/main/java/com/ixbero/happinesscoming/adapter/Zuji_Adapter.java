/*
 * Lists ZujiBean.Data records in a RecyclerView, each shown with a name, a time, a type label and
 * an image. Callers append pages with addAllData and reset with clearData, both of which redraw.
 * Tapping a row picks a detail activity from the record's type string and starts it with the
 * record's id and, for some types, its name. Every row uses the single zuji_item_layout.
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
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.HotInfoActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.bean.ZujiBean;

import java.util.ArrayList;
import java.util.List;

public class Zuji_Adapter extends RecyclerView.Adapter<Zuji_Adapter.ViewHolder> {
    /**
     * getItemViewType returns VIEW_TYPE_1 for every position, so all rows share one view type.
     */
    private static final int VIEW_TYPE_1 = 0x65;

    private static final int VIEW_TYPE_2 = 0x66;
    private static final int VIEW_TYPE_3 = 0x67;
    private static final int VIEW_TYPE_4 = 0x68;
    private static final int VIEW_TYPE_5 = 0x69;

    /**
     * Owned backing list; it starts empty.
     */
    private List<ZujiBean.Data> dataList = new ArrayList<>();

    private Context context;

    public Zuji_Adapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Appends rather than replaces, so loaded pages accumulate, then redraws all rows.
     */
    public void addAllData(List<ZujiBean.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and tells the view, so it holds no rows that are gone.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted because there is one layout; attachToRoot is false so
        // RecyclerView attaches the row.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.zuji_item_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.title_item.setText(dataList.get(position).name);
        // The time field is shown as given, with no formatting.
        holder.num_item.setText(dataList.get(position).time);
        holder.free_item.setText(dataList.get(position).type_name);
        // The text color is set on every bind because holders are reused.
        holder.free_item.setTextColor(Color.parseColor("#A0A0A0"));

        Glide.with(context).load(dataList.get(position).image).into(holder.img_item);
        // INVISIBLE hides the icon but keeps its space in the row layout.
        holder.imageView.setVisibility(View.INVISIBLE);

        holder.item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing by type: "Article" opens FindArticleActivity with name and id, "Course"
                // opens ClassActivity with id, "Product" opens ProductInfoActivity with a String
                // id, and "Hot" opens HotInfoActivity with name and a String id. Matching is case
                // sensitive, any other type does nothing, and a null type throws.
                if (dataList.get(position).type.equals("Article")) {
                    Intent intent = new Intent(context, FindArticleActivity.class);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("id", dataList.get(position).id);
                    context.startActivity(intent);

                } else if (dataList.get(position).type.equals("Course")) {
                    Intent intent = new Intent(context, ClassActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    context.startActivity(intent);

                } else if (dataList.get(position).type.equals("Product")) {
                    Intent intent = new Intent(context, ProductInfoActivity.class);
                    // + "" makes the extra a String, the same form Product_Adapter sends to this
                    // activity.
                    intent.putExtra("id", dataList.get(position).id + "");
                    context.startActivity(intent);

                } else if (dataList.get(position).type.equals("Hot")) {
                    Intent intent = new Intent(context, HotInfoActivity.class);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("id", dataList.get(position).id + "");
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_1;
    }

    /**
     * Looks up the row's six child views once per inflated row so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title_item;
        public TextView num_item;
        public TextView free_item;
        public ImageView img_item;
        public ImageView imageView;
        public LinearLayout item_lin;

        public ViewHolder(View itemView) {
            super(itemView);

            title_item = (TextView) itemView.findViewById(R.id.title_item);
            num_item = (TextView) itemView.findViewById(R.id.num_item);
            free_item = (TextView) itemView.findViewById(R.id.free_item);
            img_item = (ImageView) itemView.findViewById(R.id.img_item);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            item_lin = (LinearLayout) itemView.findViewById(R.id.item_lin);

        }
    }
}
