/*
 * Registers a new account: the user enters a name, phone number, two password fields and an SMS
 * code, picks an age range, and the form is posted to the registration endpoint. The age ranges
 * are fetched once in onCreate and later turned into an action sheet, and the chosen entry's id is
 * kept in age_id for the request. Requesting a code starts a one-second Timer whose ticks pass
 * through handler to the UI thread. The handler counts the button text down from 120 and then
 * re-enables the button. A "flag" extra equal to "three" prefills the name and adds further
 * identity extras to the registration request.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.StringCallBack;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.ArgListBean;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.dialog.ActionSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView tv_age;
    private TextView tv_regist;
    private ImageView message;
    private EditText et_tel;
    private EditText et_username;
    private EditText et_password;
    private EditText et_passwordagain;
    private EditText et_telcode;
    private LinearLayout lin_age;
    /**
     * Parsed age-range list from initData; its entries supply both the sheet labels and the ids
     * looked up by name.
     */
    private ArgListBean argListBean;
    //计时器
    private TextView tv_getcode;
    /**
     * Recreated for each countdown because stopTimer cancels and discards it, and a cancelled
     * Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Seconds left on the code button; each tick shows the value before decrementing it, and
     * resume puts it back to 120.
     */
    private int countdown = 120;
    /**
     * Empty until a sheet item is picked; sent as the "age" parameter.
     */
    private String age_id = "";
    /**
     * Created on the main thread, so messages posted from the Timer's background thread are
     * handled there, where the button text may be changed. Tracing a run: the first tick shows 120
     * and leaves 119. After 121 ticks the text shows 0, then resume stops the timer, resets
     * countdown and replaces the text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_getcode.setText(countdown + "秒");
            if (countdown == 0) {
                resume();
                // resume has already stopped and cleared the timer, so this call finds it null and
                // does nothing.
                stopTimer();
            } else {
                countdown--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no ticks arrive after the screen is gone.
        stopTimer();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        message = (ImageView) findViewById(R.id.message);
        lin_age = (LinearLayout) findViewById(R.id.lin_age);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_passwordagain = (EditText) findViewById(R.id.et_passwordagain);
        et_telcode = (EditText) findViewById(R.id.et_telcode);
        title.setText("用户注册");

        tv_left.setOnClickListener(this);
        lin_age.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);

        // When "flag" equals "three", the "name" extra prefills the user name, which the user can
        // still edit.
        if (getIntent().getStringExtra("flag").equals("three")) {
            et_username.setText(getIntent().getStringExtra("name"));
        }
    }

    //注册
    private void regist() {
        // Both branches post the same form fields. The "three" case adds the WeChat openid and
        // union id, the QQ account and the avatar, taken straight from the intent extras.
        if (getIntent().getStringExtra("flag").equals("three")) {
                OkHttpUtils
                        .post()
                        .url(Urls.regist)
                        .addParams("name", et_username.getText().toString()) //用户名
                        .addParams("telephone", et_tel.getText().toString())//电话
                        .addParams("password", et_password.getText().toString()) //密码
                        .addParams("password_confirm", et_passwordagain.getText().toString()) //确认密码
                        .addParams("code", et_telcode.getText().toString()) //验证码
                        .addParams("age", age_id) //年龄段
                        .addParams("wx_openid", getIntent().getStringExtra("wx_openid")) //微信openid
                        .addParams("union_id", getIntent().getStringExtra("union_id")) //微信union_id
                        .addParams("qq_account", getIntent().getStringExtra("qq_account")) //qqid
                        .addParams("image", getIntent().getStringExtra("image")) //用户头像
                        .build()
                        .execute(new StringCallBack() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // Network failures are only printed; the user sees no message and
                                // stays on the form.
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                // The reply is parsed into Basebean; its message is always shown,
                                // and only a true result closes the screen.
                                Basebean bean = gson.fromJson(response, Basebean.class);
                                ShowMessage(bean.message);
                                if (bean.result) {
                                    finish();
                                }
                            }
                        });
        } else {
                OkHttpUtils
                        .post()
                        .url(Urls.regist)
                        .addParams("name", et_username.getText().toString()) //用户名
                        .addParams("telephone", et_tel.getText().toString())//电话
                        .addParams("password", et_password.getText().toString()) //密码
                        .addParams("password_confirm", et_passwordagain.getText().toString()) //确认密码
                        .addParams("code", et_telcode.getText().toString()) //验证码
                        .addParams("age", age_id) //年龄段
                        .build()
                        .execute(new StringCallBack() {
                            @Override
                            public void onError(Call call, Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                Basebean bean = gson.fromJson(response, Basebean.class);
                                ShowMessage(bean.message);
                                if (bean.result) {
                                    finish();
                                }
                            }
                        });
        }
    }

    //获取手机验证码
    private void getCode() {
        // The countdown starts before the request is sent and keeps running whatever the reply, so
        // the button stays disabled for the full period.
        startTimer();
        OkHttpUtils
                .post()
                .url(Urls.getidentifying)
                .addParams("phone", et_tel.getText().toString()) //电话
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Basebean bean = gson.fromJson(response, Basebean.class);
                        // Only a failed reply is reported to the user; a success is silent.
                        if (!bean.result) {
                            ShowMessage(bean.message);
                        }
                    }
                });
    }

    //开始计时
    private void startTimer() {
        // Disabled for the duration so a new code cannot be requested mid-countdown.
        tv_getcode.setClickable(false);
        if (timer == null) {
            timer = new Timer(true);
        }
        // The first tick fires immediately, then every 1000 ms, and each tick just posts an empty
        // message for handler to process.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }


    /**
     * Returns the code button to its initial state: timer gone, 120 seconds ready, clickable, with
     * a prompt to fetch again.
     */
    private void resume() {
        stopTimer();
        countdown = 120;
        tv_getcode.setClickable(true);
        tv_getcode.setText("重新获取");
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Nulling the reference also makes repeated calls harmless, as the null check skips
            // them.
            timer = null;
        }
    }

    /**
     * 年龄段
     */
    private void initData() {
        FinalHttp fh = new FinalHttp();
        // Asynchronous GET of the age ranges; only onSuccess is handled, so on failure argListBean
        // simply stays null.
        fh.get(Urls.customer_age_list, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                argListBean = new Gson().fromJson(o.toString(), ArgListBean.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.lin_age:
                // No sheet until the age-list request has answered.
                if (argListBean == null) {
                    break;
                }
                //弹窗选择年龄段
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder()
                        .setTitle("年龄段\n\n选择您的年龄段")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                // One sheet item per age entry, in list order; each listener captures its own
                // entry's name.
                for (int i = 0; i < argListBean.data.size(); i++) {
                    final String name = argListBean.data.get(i).name;
                    actionSheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_age.setText(name);
                            // Maps the shown name back to its id by scanning the whole list; if
                            // two entries share a name, the last match wins. For example, picking
                            // the second entry when the fifth has the same name sets age_id to the
                            // fifth entry's id.
                            for (int i = 0; i < argListBean.data.size(); i++) {
                                if (argListBean.data.get(i).name.equals(tv_age.getText())) {
                                    age_id = argListBean.data.get(i).id;
                                }
                            }
                        }
                    });
                }
                actionSheetDialog.show();
                break;
            case R.id.tv_regist:
                // Checks run in this order and stop at the first empty field, so only one prompt
                // is shown per tap.
                if (et_username.getText().toString().equals("")) {
                    ShowMessage("请输入用户名");
                    return;
                }
                if (et_password.getText().toString().equals("")) {
                    ShowMessage("请输入密码");
                    return;
                }
                if (et_passwordagain.getText().toString().equals("")) {
                    ShowMessage("请再次输入密码");
                    return;
                }
                if (et_tel.getText().toString().equals("")) {
                    ShowMessage("请输入手机号");
                    return;
                }
                if (et_telcode.getText().toString().equals("")) {
                    ShowMessage("请输入验证码");
                    return;
                }
                // tv_age keeps its prompt text until a sheet item replaces it, so matching that
                // text means no age range was chosen.
                if (tv_age.getText().toString().equals("选择您的年龄段")) {
                    ShowMessage("请选择您的年龄段");
                    return;
                }
                regist();
                break;
            case R.id.tv_getcode:
                // The code request and countdown start only when Utils.checkphone accepts the
                // number.
                if (Utils.checkphone(et_tel.getText().toString())) {
                    getCode();
                } else {
                    ShowMessage("请输入正确的手机号码");
                    return;
                }
                break;

        }
    }
}
