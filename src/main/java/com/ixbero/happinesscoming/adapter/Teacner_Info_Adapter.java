/*
 * Feeds an AdapterView with a teacher's courses, taking a TeacherInfoBean.Data.course list at
 * construction and keeping it by reference. Each getView call inflates best_item_layout, fills
 * image, name and read count, and chooses a badge from cate_id and is_vip. Tapping a row starts
 * ClassActivity with the course id as the "id" extra.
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
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.bean.TeacherInfoBean;

import java.util.ArrayList;
import java.util.List;

public class Teacner_Info_Adapter extends BaseAdapter {

    private Context context;
    /**
     * The empty initializer is replaced by the constructor argument; a null argument makes
     * getCount throw.
     */
    private List<TeacherInfoBean.Data.course> dataList = new ArrayList<>();


    public Teacner_Info_Adapter(Context context, List<TeacherInfoBean.Data.course> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the course, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View rootview;

        // A new row is inflated on every call and the passed-in view is not reused; with a null
        // parent the item root's layout params are not applied.
        rootview = LayoutInflater.from(context).inflate(R.layout.best_item_layout, null);

        ImageView img_item = (ImageView) rootview.findViewById(R.id.img_item);
        TextView title_item = (TextView) rootview.findViewById(R.id.title_item);
        TextView num_item = (TextView) rootview.findViewById(R.id.num_item);
        TextView free_item = (TextView) rootview.findViewById(R.id.free_item);
        LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);

        Glide.with(context).load(dataList.get(position).small_image).into(img_item);
        title_item.setText(dataList.get(position).name);
        num_item.setText(dataList.get(position).read_num + "人已学习");
        // Badge choice: cate_id "1" with is_vip "2" shows VIP with no background, cate_id "1"
        // otherwise shows the free label, and any other cate_id shows the sign-up label in white
        // over baoming_btn. equals is called on the fields, so a null cate_id or is_vip throws.
        if (dataList.get(position).cate_id.equals("1")) {
            if (dataList.get(position).is_vip.equals("2")) {
                free_item.setTextColor(Color.parseColor("#E63212"));
                free_item.setText("VIP");
                // Resource 0 clears any background, so these badges show text only.
                free_item.setBackgroundResource(0);

            } else {
                free_item.setText("免费");
                free_item.setTextColor(Color.parseColor("#8FC31F"));
                free_item.setBackgroundResource(0);
            }
        } else {
            free_item.setText("报名");
            free_item.setTextColor(Color.parseColor("#ffffff"));
            free_item.setBackgroundResource(R.mipmap.baoming_btn);

        }
        // The click uses the position of this getView call and passes the id unchanged as "id".
        item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassActivity.class);
                intent.putExtra("id", dataList.get(position).id);
                context.startActivity(intent);
            }
        });
        return rootview;
    }
}
