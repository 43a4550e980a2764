/*
 * Collects a sign-up form for a course, submits it, and then opens the payment screen with the new
 * order number. The course title, read count, price, image URL and cid arrive as intent extras.
 * onCreate wires the views first and then starts an asynchronous fetch of the age brackets, which
 * fills argListBean when it succeeds. Sex and age can be chosen only through action sheets, which
 * write into the text views that onClick validates before sign_up builds the POST. The screen
 * finishes after any successful reply, whether the sign-up was accepted or not.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.ArgListBean;
import com.ixbero.happinesscoming.bean.SignUpBean;
import com.ixbero.happinesscoming.dialog.ActionSheetDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left, img_title;
    private EditText et_realname, et_tell;
    private TextView et_age;
    private TextView tv_sex;
    private TextView tv_readnum, price, tv_signup;
    /**
     * Holds the last parsed sign-up reply; only its result, message and order number are read.
     */
    private SignUpBean signUpBean;
    private TextView title;
    private ImageView message;
    private TextView tv_infotitle;
    /**
     * Null until the age-list request succeeds; the age picker checks it before building its
     * sheet.
     */
    private ArgListBean argListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        img_title = (ImageView) findViewById(R.id.img_title);
        tv_left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tv_infotitle = (TextView) findViewById(R.id.tv_infotitle);
        tv_signup = (TextView) findViewById(R.id.tv_signup);
        tv_readnum = (TextView) findViewById(R.id.tv_readnum);
        price = (TextView) findViewById(R.id.price);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        message = (ImageView) findViewById(R.id.message);
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_age = (TextView) findViewById(R.id.et_age);
        et_tell = (EditText) findViewById(R.id.et_tell);
        tv_signup.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        et_age.setOnClickListener(this);

        // The display fields are filled straight from the intent extras supplied by the screen
        // that opened this one.
        tv_infotitle.setText(getIntent().getStringExtra("title"));
        tv_readnum.setText(getIntent().getStringExtra("read_num"));
        price.setText(getIntent().getStringExtra("price"));
        // The price text doubles as a flag: the exact label 免费 turns it green, and any other value
        // turns it red.
        if (getIntent().getStringExtra("price").equals("免费")) {
            price.setTextColor(Color.parseColor("#8FC31F"));
        } else {
            price.setTextColor(Color.parseColor("#E63212"));
        }
        Glide.with(this).load(getIntent().getStringExtra("img_url")).into(img_title);

        title.setText("报名");

    }

    /**
     * Fetches the age brackets with a GET and parses the JSON reply into argListBean; until that
     * succeeds, taps on the age field are ignored.
     */
    private void initData() {
        FinalHttp fh = new FinalHttp();

        fh.get(Urls.customer_age_list, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                argListBean = new Gson().fromJson(o.toString(), ArgListBean.class);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_sex:
                // Both sheet options just write their own label into tv_sex; cancelling by back
                // press or by an outside touch is turned off.
                ActionSheetDialog setsex = new ActionSheetDialog(this)
                        .builder()
                        .setTitle("性别" + "\n\n" + "选择您的性别")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                setsex.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("男");
                            }
                        });
                setsex.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("女");
                            }
                        });
                setsex.show();
                break;
            case R.id.tv_signup:
                // Checks run in form order and stop at the first failure, so only one message
                // shows per tap; the phone number goes through Utils.checkphone rather than a
                // plain empty test.
                if (et_realname.getText().toString().equals("")) {
                    ShowMessage("请填写您的姓名");
                    return;
                }
                if (et_age.getText().toString().equals("")) {
                    ShowMessage("请选择您的年龄段");
                    return;
                }
                if (!Utils.checkphone(et_tell.getText().toString())) {
                    ShowMessage("请填写正确的手机号");
                    return;
                }
                // Sex counts as chosen only once a sheet choice has replaced the prompt text,
                // which is compared exactly.
                if (tv_sex.getText().equals("选择您的性别")) {
                    ShowMessage("请选择您的性别");
                    return;
                }
                sign_up();
                break;
            case R.id.et_age:
                // age list not loaded yet
                if (argListBean == null) {
                    break;
                }
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
                        .builder()
                        .setTitle("年龄段" + "\n\n" + "选择您的年龄段")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                // Each iteration captures its own final name, so with brackets ["18-25", "26-35"],
                // tapping the second writes "26-35" into the age field.
                for (int i = 0; i < argListBean.data.size(); i++) {
                    final String name = argListBean.data.get(i).name;
                    actionSheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    et_age.setText(name);
                                }
                            });
                }
                actionSheetDialog.show();
                break;
        }
    }

    /**
     * Posts the form to the course sign-up endpoint, with the user id from the application and the
     * course id from the intent.
     */
    private void sign_up() {
        // Disabling the button blocks a second submission while the request is in flight. Its
        // reply, or its failure, re-enables it.
        tv_signup.setEnabled(false);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("cid", getIntent().getStringExtra("cid"));
        params.put("true_name", et_realname.getText().toString());
        params.put("age", et_age.getText().toString());
        // Sex is sent as a code: 男 gives 1 and 女 gives 2; any other text leaves the parameter out.
        if (tv_sex.getText().toString().equals("男")) {
            params.put("sex", "1");
        } else if (tv_sex.getText().toString().equals("女")) {
            params.put("sex", "2");
        }
        params.put("telephone", et_tell.getText().toString());
        fh.post(Urls.course_sing_up, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                tv_signup.setEnabled(true);
                signUpBean = new Gson().fromJson(o.toString(), SignUpBean.class);
                // On acceptance, the returned order number is passed as the ono extra to the
                // payment screen; otherwise the server's message is shown.
                if (signUpBean.result) {
                    Intent intent = new Intent(SignUpActivity.this, SignUpPayActivity.class);
                    intent.putExtra("ono", signUpBean.data.order_no);
                    startActivity(intent);
                } else {
                    ShowMessage(signUpBean.message);
                }
                // Runs on both branches, so a rejected sign-up also closes the form once its
                // message is shown.
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                tv_signup.setEnabled(true);
            }
        });
    }
}
