/*
 * Shows the result of a task submission from Config.gameSubmitBean, a shared static that
 * TaskScheduleActivity fills before it starts this screen, so the screen must not be opened before
 * that is set. The complate field picks the headline and summary. The days field picks the hint
 * text and the label and action of tv_back. When days is "0", tapping tv_back posts uid and the
 * "lid" extra to the completion endpoint. On a true result it replaces this screen with
 * TaskLastActivity and passes along the earned star count.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.GameLastBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TaskFinishActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView tv_success;
    private TextView tv_doing;
    private TextView tv_back;
    private TextView tv_top;
    private ImageView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_finish);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_doing = (TextView) findViewById(R.id.tv_doing);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_top = (TextView) findViewById(R.id.tv_top);
        message = (ImageView) findViewById(R.id.message);
        tv_left.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        title.setText("");

        // A complate of "0" puts comp_cnts into the summary, e.g. "3" gives a count of 3; any
        // other value shows the all-done text.
        if (Config.gameSubmitBean.data.complate.equals("0")){
            tv_top.setText("恭喜你");
            tv_success.setText("哇塞，幸福君\n你果然好腻害啊\n这么轻而易举就完成"+Config.gameSubmitBean.data.comp_cnts+"个任务");
        } else {
            tv_top.setText("关卡完成");
            tv_success.setText("幸福君，你果然好腻害！\n\n这么轻而易举完成了所有任务");
            // The days check below sets tv_doing in both of its branches, so the text shown always
            // comes from there.
            tv_doing.setText("加油闯关，获取更多星星\n会有更多惊喜哦！");
        }

        // days must parse as an integer, or Integer.valueOf throws NumberFormatException. For
        // example, days "5" shows the hint built around 5 days and labels tv_back for returning to
        // the tasks, while "0" shows the finished label.
        if (Integer.valueOf(Config.gameSubmitBean.data.days) <= 0){
            tv_doing.setText("加油闯关，获取更多星星\n会有更多惊喜哦！");
            tv_back.setText("任务完成");
        } else {
            tv_doing.setText("健康需要坚持，任务才刚刚开始，连续坚持"+Config.gameSubmitBean.data.days+"天,可以获得星星哦！");
            tv_back.setText("返回任务");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_back:
                // Only the exact string "0" goes to the server; any other value just closes the
                // screen.
                if (Config.gameSubmitBean.data.days.equals("0")){
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", BastApplication.getUid() + "");
                    params.put("lid", getIntent().getStringExtra("lid"));
                    fh.post(Urls.game_complate, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            // Gson maps the reply text onto GameLastBean, whose level.get_star
                            // becomes the star count on the next screen.
                            GameLastBean gameLastBean = new Gson().fromJson(o.toString(), GameLastBean.class);
                            // If result is false nothing happens and this screen stays open.
                            if (gameLastBean.result) {
                                Intent intent = new Intent(TaskFinishActivity.this, TaskLastActivity.class);
                                intent.putExtra("get_star", gameLastBean.data.level.get_star);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
                break;
        }
    }
}
