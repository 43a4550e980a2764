/*
 * Draws a caller-supplied list of articles for an AdapterView, each with a rounded image, a name
 * and a viewer count from life_hot_item_layout, and opens FindArticleActivity with the article's
 * name and id when a row is tapped. getView reuses a passed-in view with its tagged ViewHolder and
 * inflates only when none is given.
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
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.bean.CourseHomeBean;

import java.util.List;

public class Class_Find_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Only the two-argument constructor assigns this, and it keeps the caller's list instead of a
     * copy.
     */
    private List <CourseHomeBean.Data.Article> list;
    private RequestManager glideRequest;

    public Class_Find_Adapter(Context mcontext, List<CourseHomeBean.Data.Article> list) {
        this.list=list;
        context=mcontext;
    }

    public Class_Find_Adapter(Context mcontext) {
        context=mcontext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the article.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            view=LayoutInflater.from(context).inflate(R.layout.life_hot_item_layout,null);
            holder=new ViewHolder();
            holder.item_title_img= (ImageView) view.findViewById(R.id.item_title_img);
            holder.item_title= (TextView) view.findViewById(R.id.item_title);
            holder.item_readnum= (TextView) view.findViewById(R.id.item_readnum);
            holder.lin_item= (LinearLayout) view.findViewById(R.id.lin_item);
            // Tagging the holder lets later calls with this view skip the lookups.
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        // Gets a request manager on each getView call; the field only keeps the last one.
        glideRequest=Glide.with(context);
        glideRequest.load(list.get(i).image)
                .transform(new GlideRoundTransform(context,5)).into(holder.item_title_img);

        holder.item_title.setText(list.get(i).name);
        // A read_num of 7 shows as "7人观看".
        holder.item_readnum.setText(list.get(i).read_num+"人观看");
        // Replaced on every getView call, so the handler reads the article at the i of the latest
        // bind.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FindArticleActivity.class);
                intent.putExtra("name",list.get(i).name);
                // The id goes out with its own field type, while Find_Class_Adapter turns it into
                // a String.
                intent.putExtra("id",list.get(i).id);
                context.startActivity(intent);
            }
        });

        return view;
    }
    class ViewHolder{
        ImageView item_title_img;
        TextView item_title;
        TextView item_readnum;
        LinearLayout lin_item;

    }


}
