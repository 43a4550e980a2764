/*
 * Handles password reset by phone: the user requests a verification code, then submits the phone
 * number, the code and the new password twice. Requesting a code starts a once-per-second Timer
 * whose ticks go through a Handler to the main thread. There the countdown field drives the code
 * button's label and keeps the button unclickable until the count runs out. The timer field is
 * shared by startTimer, resume, stopTimer and onDestroy, and is nulled after each cancel so that a
 * later request builds a fresh Timer. A successful reset response closes the screen.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.StringCallBack;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private TextView tv_getcode;
    private TextView tv_regist;
    private EditText et_tel;
    private EditText et_telcode;
    private EditText et_password;
    private EditText et_passwordagain;
    private Timer timer;
    /**
     * Seconds left before the code button is re-enabled; it starts at 120, and resume restores it
     * to 120.
     */
    private  int countdown=2*60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that no ticks are queued for this screen after it is destroyed.
        stopTimer();
    }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_telcode = (EditText) findViewById(R.id.et_telcode);
        et_password = (EditText) findViewById(R.id.et_password);
        et_passwordagain = (EditText) findViewById(R.id.et_passwordagain);
        tv_left.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        title.setText("忘记密码");
    }

    /**
     * The countdown starts before the request is sent, so the button stays locked for the full
     * count whether or not the request succeeds.
     */
    private void getCode(){
        startTimer();
        OkHttpUtils.post()
                .url(Urls.getidentifying)
                .addParams("phone",et_tel.getText().toString())
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                Basebean bean = gson.fromJson(response, Basebean.class);
                // The server's message is shown only when result is false; on success the running
                // countdown is the only feedback.
                if (!bean.result){
                    ShowMessage(bean.message);
                }
            }
        });
    }

    private void startTimer() {
        tv_getcode.setClickable(false);
        if (timer == null) {
            // A daemon Timer, so its thread does not keep the process alive. A cancelled Timer
            // cannot schedule again, which is why stopTimer nulls the field and a new Timer is
            // made here.
            timer = new Timer(true);
        }
        // Fires at once and then every 1000 ms on the Timer's own thread. The task only posts
        // message 1, because views must be changed on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }
    /**
     * The Handler is created during construction on the main thread, so each tick runs there. The
     * label shows the value before it is decremented: from 120 the texts go 120秒, 119秒 and on down
     * to 0秒, which takes 121 ticks. At 0, resume resets the button.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tv_getcode.setText(countdown+"秒");
            if (countdown==0){
                resume();
                stopTimer();
            }else {
                countdown--;
            }
        }
    };
    private void resume(){
        stopTimer();
        countdown=2*60;
        tv_getcode.setClickable(true);
        tv_getcode.setText("重新获取");
    }
    /**
     * Does nothing when no timer exists, so the call after resume has no further effect.
     */
    private void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Sends the phone number, the new password, its confirmation and the code; the two passwords
     * are not compared here. The server's message is always shown, and the screen closes only when
     * result is true.
     */
    private void regist() {
        OkHttpUtils.post()
                .url(Urls.forget)
                .addParams("telephone",et_tel.getText().toString())
                .addParams("password",et_password.getText().toString())
                .addParams("confirm",et_passwordagain.getText().toString())
                .addParams("code",et_telcode.getText().toString())
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                Basebean bean = gson.fromJson(response, Basebean.class);
                ShowMessage(bean.message);
                if (bean.result){
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_getcode:
                getCode();
                break;
            case R.id.tv_regist:
                // Fields are checked in this order and only the first empty one is reported;
                // regist runs only when all four have text.
                if (et_password.getText().toString().equals("")){
                    ShowMessage("请输入密码");
                }else if (et_passwordagain.getText().toString().equals("")){
                    ShowMessage("请再次输入密码");
                }else if (et_tel.getText().toString().equals("")){
                    ShowMessage("请输入手机号");
                }else if (et_telcode.getText().toString().equals("")){
                    ShowMessage("请输入验证码");
                }else {
                    regist();
                }
                break;
        }
    }

}
