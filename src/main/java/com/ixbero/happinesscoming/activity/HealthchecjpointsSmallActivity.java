/*
 * Loads one level of a game and lists its tasks in a grid. The gid and lid extras are posted with
 * the current uid to the open-level endpoint once, in onCreate. A reply whose result is true is
 * parsed with Gson into openLevelBean, which then fills the intro text, the title and the grid
 * adapter. Tapping a task, or the read button for the first task, opens
 * HeanthchecjpointsinfoActivity with that task's tid and name; the study button opens
 * TaskScheduleActivity with the level's lid.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.OpenLevelBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthchecjpointsSmallActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private ImageView message;

    private TextView tv_msg;//关卡简介
    private TextView tv_start_study,tv_start_read;
    private GridView gv_health;

    /**
     * Stays null until a successful reply is parsed; only onSuccess is overridden, so after a
     * failed request it stays null and the start buttons do nothing.
     */
    private OpenLevelBean openLevelBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthchecjpoints_small);
        initView();

        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_start_study = (TextView) findViewById(R.id.tv_start_study);
        tv_start_read = (TextView) findViewById(R.id.tv_start_read);
        message = (ImageView) findViewById(R.id.message);
        gv_health = (GridView) findViewById(R.id.gv_health);
        tv_left.setOnClickListener(this);
        tv_start_study.setOnClickListener(this);
        tv_start_read.setOnClickListener(this);
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        params.put("gid",getIntent().getStringExtra("gid"));
        params.put("lid",getIntent().getStringExtra("lid"));
        fh.post(Urls.game_open_level,params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject jsonObject =new JSONObject(o.toString());
                    // getBoolean throws JSONException when the reply has no boolean result field;
                    // the catch below only logs it, leaving the screen empty.
                    if (jsonObject.getBoolean("result")){
                        Gson gson =new Gson();
                        // The same text is parsed twice: once as a JSONObject for the check above,
                        // and once by Gson into the bean the adapter reads.
                        openLevelBean=gson.fromJson(o.toString(),OpenLevelBean.class);
                        if (openLevelBean.result){
                            tv_msg.setText(openLevelBean.data.msg);
                            // The adapter is created only after openLevelBean is set, because
                            // getCount and getView read its task list directly.
                            gv_health.setAdapter(new Adapter());
                            title.setText(openLevelBean.data.level_name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            // One cell per task, so an empty task list shows an empty grid.
            return openLevelBean.data.tasks.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the task; code that needs the task reads
            // openLevelBean.data.tasks.get(i).
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the view argument is not reused, so each
            // cell is built from scratch.
            View rootview = getLayoutInflater().inflate(R.layout.health_item_layout,null);
            TextView tv_item_name =(TextView)rootview.findViewById(R.id.tv_item_name);
            tv_item_name.setText(openLevelBean.data.tasks.get(i).name);
            // Because i is final, this listener opens the task at the position the cell was built
            // for.
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent_we =new Intent(HealthchecjpointsSmallActivity.this,HeanthchecjpointsinfoActivity.class);
                    intent_we.putExtra("tid",openLevelBean.data.tasks.get(i).id);
                    intent_we.putExtra("title",openLevelBean.data.tasks.get(i).name);
                    startActivity(intent_we);

                }
            });
            return rootview;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // Opens the first task, once the level has loaded with at least one task; before that
            // openLevelBean is null.
            case R.id.tv_start_read:
                if (openLevelBean == null || openLevelBean.data.tasks.isEmpty()) {
                    break;
                }
                Intent intents  =new Intent(HealthchecjpointsSmallActivity.this,HeanthchecjpointsinfoActivity.class);
                intents.putExtra("tid",openLevelBean.data.tasks.get(0).id);
                intents.putExtra("title",openLevelBean.data.tasks.get(0).name);
                startActivity(intents);
                break;
            case R.id.tv_start_study:
                // Unlike the read button, this needs only the loaded level, not any task.
                if (openLevelBean == null) {
                    break;
                }
                Intent intent  =new Intent(HealthchecjpointsSmallActivity.this,TaskScheduleActivity.class);
                intent.putExtra("lid",openLevelBean.data.lid);
                startActivity(intent);
                break;
        }
    }
}
