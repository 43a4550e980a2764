/*
 * Shows the detail of one sign-up order: the course name, address and opening time, the order id,
 * a verification code and a QR code image. The order number comes in as the ono extra and is
 * posted together with the user id. The reply is parsed into OrerSignUpDetailBean and written into
 * the views, or its message is shown when result is false.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.OrerSignUpDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *                  订单--报名详情
 */

public class SignUpInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private TextView info_title
            , info_add
            , info_time
            , info_orderid
            , info_ordercode;
    private ImageView message;
    private ImageView info_img;
    private OrerSignUpDetailBean orerSignUpDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_info);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        info_title = (TextView) findViewById(R.id.info_title);
        info_add = (TextView) findViewById(R.id.info_add);
        info_time = (TextView) findViewById(R.id.info_time);
        info_orderid = (TextView) findViewById(R.id.info_orderid);
        info_ordercode = (TextView) findViewById(R.id.info_ordercode);
        message = (ImageView) findViewById(R.id.message);
        info_img = (ImageView) findViewById(R.id.info_img);
        tv_left.setOnClickListener(this);

        title.setText("详情");

    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Prefixing an empty string turns the uid into a String, whatever type getUid returns.
        params.put("uid",""+BastApplication.getUid());
        params.put("ono",getIntent().getStringExtra("ono"));
        fh.post(Urls.order_sing_up_detail,params, new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The reply can arrive after the user has left; returning here keeps it from
                // writing to views or starting a Glide load for a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                orerSignUpDetailBean = new Gson().fromJson(o.toString(),OrerSignUpDetailBean.class);
                if(orerSignUpDetailBean.result){
                    // Course, order and sign-up data all sit under data.detail; the order id and
                    // code get fixed labels in front of their values.
                    info_title.setText(orerSignUpDetailBean.data.detail.Course.name);
                    info_add.setText(orerSignUpDetailBean.data.detail.Course.address);
                    info_time.setText(orerSignUpDetailBean.data.detail.Course.open_time);
                    info_orderid.setText("订单号："+orerSignUpDetailBean.data.detail.Order.order_id);
                    info_ordercode.setText("验证码："+orerSignUpDetailBean.data.detail.SingUp.code);

                    // The QR code is loaded from the URL in the reply rather than drawn locally.
                    Glide.with(SignUpInfoActivity.this).load(orerSignUpDetailBean.data.detail.SingUp.qrcode).into(info_img);
                }else{
                    ShowMessage(orerSignUpDetailBean.message);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
