/*
 * Feeds a list view with best items from LifeHomeBean. Each row shows a rounded image, a name and
 * a read count, and opens BestInfoActivity when tapped. The list comes only from the two-argument
 * constructor. With the context-only constructor it stays null, and getCount reports 0. Rows are
 * reused through convertView, with a ViewHolder stored in the view's tag.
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
import com.ixbero.happinesscoming.activity.BestInfoActivity;
import com.ixbero.happinesscoming.bean.LifeHomeBean;

import java.util.List;

public class Life_Hot_Adapter extends BaseAdapter {
    private List<LifeHomeBean.Data.Best> list;
    private Context context;
    private RequestManager glideRequest;
    public Life_Hot_Adapter(Context context, List<LifeHomeBean.Data.Best> list) {
        this.list=list;
        this.context=context;
    }
    public Life_Hot_Adapter(Context context) {
      this.context=context;
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, boxed as an Integer, not the list element.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position as well.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means a new row: it is inflated and its child views are cached in a
        // ViewHolder tag. A reused row reads that tag back instead of calling findViewById again.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.life_hot_item_layout,null);
            holder=new ViewHolder();
            holder.item_title_img= (ImageView) convertView.findViewById(R.id.item_title_img);
            holder.item_title= (TextView) convertView.findViewById(R.id.item_title);
            holder.item_readnum= (TextView) convertView.findViewById(R.id.item_readnum);
            holder.lin_item= (LinearLayout) convertView.findViewById(R.id.lin_item);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // The client is fetched again on every getView, and the image goes through
        // GlideRoundTransform with the value 5.
        glideRequest = Glide.with(context);
        glideRequest
                .load(list.get(i).image)
                .transform(new GlideRoundTransform(context, 5))
                .into(holder.item_title_img);
        holder.item_title.setText(list.get(i).name);
        holder.item_readnum.setText(list.get(i).read_num+"人观看");
        // A new listener is set on every getView, so a reused row opens the item at its current
        // index i.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, BestInfoActivity.class);
                intent.putExtra("name",list.get(i).name);
                // The id is concatenated into a String before it is put in the intent.
                intent.putExtra("id",""+list.get(i).id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds one row's child views and lives in that row's tag.
     */
    class ViewHolder{
        ImageView item_title_img;
        TextView item_title,item_readnum;
        LinearLayout lin_item;
    }
}
