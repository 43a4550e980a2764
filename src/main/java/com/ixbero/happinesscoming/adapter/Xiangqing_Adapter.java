/*
 * Drives an ExpandableListView where each group is a lesson from CurseDetailListBean.Data and its
 * children are that lesson's Video entries. A parallel List<List<Boolean>> set through setList
 * marks the selected video and is indexed with the same group and child positions, so it needs one
 * inner list per group, each as long as that group's Video list. Tapping a child makes it the only
 * true flag, redraws, and sends its ids, url and name to Config.handler in a Bundle.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.bean.CurseDetailListBean;

import java.util.ArrayList;
import java.util.List;

public class Xiangqing_Adapter extends BaseExpandableListAdapter {

    /**
     * Lesson groups; getGroupCount guards against null, but getChildrenCount and the view methods
     * index it directly.
     */
    List<CurseDetailListBean.Data> list = new ArrayList<>();
    /**
     * Selection flags: group_flag_list.get(g).get(c) true highlights child c of group g; the list
     * is held by reference, so the caller sees click changes too.
     */
    List<List<Boolean>> group_flag_list = new ArrayList<>();

    Context context;

    public Xiangqing_Adapter(Context context) {
        this.context = context;
    }

    public Xiangqing_Adapter(Context context, List<CurseDetailListBean.Data> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * Despite the parameter name this sets the flag lists, not the lessons; it must be called
     * before children are drawn, since getChildView reads these flags.
     */
    public void setList(List<List<Boolean>> list) {
        this.group_flag_list = list;

    }


    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes from the Video list, while getChildView picks the last-row layout from
        // the flag list size, so both lists must match in shape.
        return list.get(groupPosition).Video.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rootview;

        // Expanded and collapsed groups use different layouts, and the arrow points up when
        // expanded and down otherwise; a new view is inflated each time.
        if (!isExpanded) {

            rootview = LayoutInflater.from(context).inflate(R.layout.xiangqing_group_layout, null);
        } else {
            rootview = LayoutInflater.from(context).inflate(R.layout.xiangqing_group_layout_top, null);
        }

        TextView title = (TextView) rootview.findViewById(R.id.title);
        ImageView jiantou = (ImageView) rootview.findViewById(R.id.jiantou);
        if (isExpanded) {
            jiantou.setBackgroundResource(R.mipmap.jiantou_shang);
        } else {
            jiantou.setBackgroundResource(R.mipmap.jiantou_xia);

        }

            title.setText(list.get(groupPosition).Lesson.name);

        return rootview;


    }

    @Override
    public View getChildView(int group_position, int child_position, boolean isLastChild, View convertView, ViewGroup parent) {
        View rootview;
        // The last child of a group gets the bottom layout, e.g. with 3 flags in the group,
        // child_position 2 uses xiangqing_item_layout_bottom.
        if (child_position == group_flag_list.get(group_position).size() - 1) {


            rootview = LayoutInflater.from(context).inflate(R.layout.xiangqing_item_layout_bottom, null);


        } else {
            rootview = LayoutInflater.from(context).inflate(R.layout.xiangqing_item_layout, null);

        }
        TextView title = (TextView) rootview.findViewById(R.id.title);
        ImageView item_img = (ImageView) rootview.findViewById(R.id.item_img);
        ImageView item_left = (ImageView) rootview.findViewById(R.id.item_left);

        title.setText("[视频] " + list.get(group_position).Video.get(child_position).name);

        // The selected child gets the huangse video and dot icons, every other child the huise
        // ones.
        if (group_flag_list.get(group_position).get(child_position)) {

            item_img.setImageResource(R.mipmap.shipin_huangse);
            item_left.setImageResource(R.mipmap.yuan_xiao_huangse);

        } else {
            item_img.setImageResource(R.mipmap.shipin_huise);
            item_left.setImageResource(R.mipmap.yuan_xiao_huise);


        }

        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先将所有子项设置为false，再将点击项设置为true

                for (int i = 0; i < group_flag_list.size(); i++) {
                    for (int j = 0; j < group_flag_list.get(i).size(); j++) {
                        group_flag_list.get(i).set(j, false);
                    }
                }
                // notifyDataSetChanged reruns getChildView so the icons show the single new
                // selection.
                group_flag_list.get(group_position).set(child_position, true);
                notifyDataSetChanged();
                // The message is obtained from Config.handler so sendMessage delivers it there;
                // whoever handles it reads the keys vid, video_id, url, name and url_flag set
                // below.
                Message msg = Config.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("vid", list.get(group_position).Video.get(child_position).id);
                bundle.putString("video_id", list.get(group_position).Video.get(child_position).video_id);
                bundle.putString("url", list.get(group_position).Video.get(child_position).url);
                bundle.putString("name", list.get(group_position).Video.get(child_position).name);

                bundle.putBoolean("url_flag", true);
                msg.setData(bundle);
                Config.handler.sendMessage(msg);
            }
        });
        return rootview;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps are handled by the OnClickListener set on each
        // row in getChildView.
        return false;
    }
}
