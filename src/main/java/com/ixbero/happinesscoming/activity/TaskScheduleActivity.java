/*
 * Lists the tasks of one level, lets the user tick them, then submits the ticked set. initData
 * posts uid and the "lid" extra and, on a true result, attaches Adapter to the parsed
 * gameStartBean. Each task's status string holds its state: "0" is unticked, "1" is done and
 * locked, and "2" is ticked on this screen. Row and button taps only change that status and
 * redraw. Tapping tv_finish sends the ids of every task whose status is not "0". A true reply is
 * stored in Config.gameSubmitBean before TaskFinishActivity opens and reads it.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.GameStartBean;
import com.ixbero.happinesscoming.bean.GameSubmitBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TaskScheduleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView tv_finish;
    private ImageView message;
    private ListView lv_task;
    /**
     * Set from the start request's response; Adapter is attached only when its result is true, and
     * both Adapter and the tv_finish handler read its data list.
     */
    private GameStartBean gameStartBean;
    /**
     * Ids of submitted tasks. Each tap of tv_finish collects them afresh.
     */
    private List<String> arr = new ArrayList<String>();
    /**
     * Kept here and also copied to Config.gameSubmitBean for the next screen.
     */
    private GameSubmitBean gameSubmitBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_schedule);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        message = (ImageView) findViewById(R.id.message);
        lv_task = (ListView) findViewById(R.id.lv_task);
        tv_left.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        title.setText("任务进度");
    }

    private void initData() {

        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid() + "");
        params.put("lid", getIntent().getStringExtra("lid"));
        fh.post(Urls.game_start, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                gameStartBean = new Gson().fromJson(o.toString(), GameStartBean.class);
                if (gameStartBean.result) {
                    lv_task.setAdapter(new Adapter());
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
            case R.id.tv_finish:
                // Nothing is submitted until the tasks have loaded. Every status other than "0" is
                // collected: "1" (locked as done) and "2" (ticked here).
                if (gameStartBean == null || gameStartBean.data == null) {
                    break;
                }
                arr.clear();
                for (int i = 0; i < gameStartBean.data.size(); i++) {
                    if (!gameStartBean.data.get(i).getStatus().equals("0")) {
                        arr.add(gameStartBean.data.get(i).getId());
                    }
                }

                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("uid", BastApplication.getUid() + "");
                // String.valueOf on the list gives for example "[12, 15]"; stripping the brackets
                // sends "12, 15", ids joined by a comma and a space.
                params.put("arr", String.valueOf(arr).replaceAll("\\[", "").replaceAll("\\]", ""));
                fh.post(Urls.game_submit, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);

                        gameSubmitBean = new Gson().fromJson(o.toString(), GameSubmitBean.class);
                        if (gameSubmitBean.result) {
                            // Config.gameSubmitBean must be set before TaskFinishActivity starts,
                            // since its initView reads it at once. This screen then finishes, so
                            // going back from the next screen skips it.
                            Config.gameSubmitBean = gameSubmitBean;
                            Intent intent = new Intent(TaskScheduleActivity.this, TaskFinishActivity.class);
                            // The level id is passed on because TaskFinishActivity sends it again
                            // when the level is completed.
                            intent.putExtra("lid",getIntent().getStringExtra("lid"));
                            startActivity(intent);
                            finish();
                        }
                    }
                });



                break;
        }
    }

    /**
     * Each row is built fresh from the status of its task. So each tap updates the status and
     * calls notifyDataSetChanged to redraw the list, rather than changing the views directly.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gameStartBean.data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rootview = getLayoutInflater().inflate(R.layout.task_item_layout, null);
            TextView tv = (TextView) rootview.findViewById(R.id.tv);
            tv.setText(gameStartBean.data.get(position).getName());
            final RadioButton rb_state = (RadioButton) rootview.findViewById(R.id.cb);

            boolean res;

            // Status "1" disables the row and the button so they take no taps. Statuses "2" and
            // "0" stay tappable and differ only in whether the button starts checked.
            if (gameStartBean.data.get(position).getStatus().equals("1")) {
                rb_state.setEnabled(false);
                rootview.setEnabled(false);
                res = true;
            } else if (gameStartBean.data.get(position).getStatus().equals("2")) {
                rb_state.setEnabled(true);
                rootview.setEnabled(true);
                res = true;
            } else {
                rb_state.setEnabled(true);
                rootview.setEnabled(true);
                res = false;
            }
            rb_state.setChecked(res);

            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's checked state matches the status drawn on the last redraw, so a
                    // checked row goes to "0" and an unchecked one to "2". A "1" row never reaches
                    // this because it is disabled.
                    if (rb_state.isChecked()) {
                        gameStartBean.data.get(position).setStatus("0");
                    } else {
                        gameStartBean.data.get(position).setStatus("2");
                    }
                    notifyDataSetChanged();
                }
            });

            // The button has checked itself before this runs, so the status tells the old state.
            rb_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles on the stored status rather than on isChecked, so "2" becomes "0"
                    // and "0" becomes "2"; the redraw then sets the button to match.
                    if (gameStartBean.data.get(position).getStatus().equals("2")) {
                        gameStartBean.data.get(position).setStatus("0");
                    } else {
                        gameStartBean.data.get(position).setStatus("2");
                    }
                    notifyDataSetChanged();
                }
            });

            return rootview;
        }
    }
}
