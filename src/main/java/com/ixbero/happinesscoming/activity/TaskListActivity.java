/*
 * Loads the levels and tasks of one game from the server and shows them as an expandable list,
 * with levels as groups and their tasks as children. initData posts uid and the "gid" extra. When
 * the response has result true, the parsed taskListBean is kept in a field, and MyAdapter reads it
 * for every count, label and click. Levels with lock "1" cannot be expanded. Tapping a task opens
 * HeanthchecjpointsinfoActivity with that task's id and name.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.TaskListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TaskListActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView lv_task;
    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    /**
     * Null until the request succeeds; the adapter is created only after it is set, so the adapter
     * and the group-click listener run only once it holds a response.
     */
    private TaskListBean taskListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        lv_task = (ExpandableListView) findViewById(R.id.lv_task);

        tv_left.setOnClickListener(this);
        lv_task.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true marks the click as handled, so ExpandableListView does not expand
                // a group whose lock is "1"; other lock values expand normally.
                return taskListBean.data.get(i).level.lock.equals("1");
            }
        });

        title.setText("任务列表");
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("gid", getIntent().getStringExtra("gid"));
        fh.post(Urls.game_task_list, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                // Gson maps the response text onto TaskListBean; with result false no adapter is
                // set and the list stays empty.
                taskListBean = new Gson().fromJson(o.toString(), TaskListBean.class);
                if (taskListBean.result) {
                    lv_task.setAdapter(new MyAdapter());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Each group is one entry of taskListBean.data and its children are that entry's task list, so
     * both counts come straight from the parsed response. getGroup and getChild return only
     * positions, and the ids are positions too, which is why hasStableIds is false.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return taskListBean.data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return taskListBean.data.get(groupPosition).task.size();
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
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Each call inflates a new row from task_list_group_item and fills it from the level
            // at groupPosition.
            View rootview = LayoutInflater.from(TaskListActivity.this).inflate(R.layout.task_list_group_item, null);
            ImageView jiantou = (ImageView) rootview.findViewById(R.id.jiantou);
            TextView tv_title = (TextView) rootview.findViewById(R.id.tv_title);
            TextView tv_memo = (TextView) rootview.findViewById(R.id.tv_memo);
            // For example, a name of "2" and a persent of "40" give a title built around 2 and a
            // completion line ending in 40%.
            tv_title.setText("第" + taskListBean.data.get(groupPosition).level.name + "关");
            tv_memo.setText("完成度:" + taskListBean.data.get(groupPosition).level.persent + "%");
            // Unlocked levels ("0") get a red tone on the completion text, and every other lock
            // value gets grey.
            if (taskListBean.data.get(groupPosition).level.lock.equals("0")) {
                tv_memo.setTextColor(Color.parseColor("#FD4A2E"));
            } else {
                tv_memo.setTextColor(Color.parseColor("#8F8F8F"));
            }
            // The arrow image follows the expanded state that the list passes in on each redraw.
            if (isExpanded) {
                jiantou.setBackgroundResource(R.mipmap.jiantou_shang);
            } else {
                jiantou.setBackgroundResource(R.mipmap.jiantou_xia);
            }
            return rootview;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View rootview = LayoutInflater.from(TaskListActivity.this).inflate(R.layout.task_list_child_item, null);
            TextView tv = (TextView) rootview.findViewById(R.id.tv);
            tv.setText(taskListBean.data.get(groupPosition).task.get(childPosition).name);
            // Because isChildSelectable returns false, task taps are caught by this listener on
            // the row view itself. groupPosition and childPosition are final so the listener reads
            // the task at the same place when it is tapped.
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TaskListActivity.this,HeanthchecjpointsinfoActivity.class);
                    intent.putExtra("tid",taskListBean.data.get(groupPosition).task.get(childPosition).id);
                    intent.putExtra("title",taskListBean.data.get(groupPosition).task.get(childPosition).name);
                    startActivity(intent);
                }
            });
            return rootview;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
