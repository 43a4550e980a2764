package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.OrerSignUpDetailBean;
import com.ixbero.happinesscoming.bean.PayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 报名支付: pays the sign-up order "ono" with a coupon (SignUpCouponActivity, result 111) and one
 * of the order's pay methods, then shows SignUpResultActivity.
 */
public class SignUpPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title, tv_name, tv_price, tv_coupon, tv_total, tv_pay;
    private RadioGroup pay_group;
    /** The chosen coupon's cid; "" is none. */
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        pay_group = (RadioGroup) findViewById(R.id.pay_group);
        tv_left.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        title.setText("报名支付");
        initData();
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", getIntent().getStringExtra("ono"));
        fh.post(Urls.order_sing_up_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Config.orerSignUpDetailBean = new Gson().fromJson(o.toString(), OrerSignUpDetailBean.class);
                if (Config.orerSignUpDetailBean.result) {
                    tv_name.setText(Config.orerSignUpDetailBean.data.detail.Course.name);
                    tv_price.setText("￥ " + Config.orerSignUpDetailBean.data.detail.Order.price);
                    tv_total.setText("实付：￥ " + Config.orerSignUpDetailBean.data.detail.Order.price);
                    for (OrerSignUpDetailBean.Data.pay_list pay : Config.orerSignUpDetailBean.data.pay_list) {
                        RadioButton rb = new RadioButton(SignUpPayActivity.this);
                        rb.setText(pay.name);
                        rb.setTag(pay.payment_pfn);
                        rb.setId(View.generateViewId()); // the group records a checked button by its id
                        rb.setChecked(pay_group.getChildCount() == 0);
                        pay_group.addView(rb);
                    }
                } else {
                    ShowMessage(Config.orerSignUpDetailBean.message);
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
            case R.id.tv_coupon:
                if (Config.orerSignUpDetailBean != null && Config.orerSignUpDetailBean.result) {
                    Intent intent = new Intent(this, SignUpCouponActivity.class);
                    intent.putExtra("ono", getIntent().getStringExtra("ono"));
                    startActivityForResult(intent, 111);
                }
                break;
            case R.id.tv_pay:
                if (pay_group.getCheckedRadioButtonId() == -1) {
                    ShowMessage("请选择支付方式");
                } else {
                    pay();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 111 && data != null) {
            cid = data.getStringExtra("cid");
            tv_coupon.setText(data.getStringExtra("name"));
            // "未使用优惠券" comes back with cid "" and price "0": the order's own price applies.
            tv_total.setText("实付：￥ " + (cid.equals("") ? Config.orerSignUpDetailBean.data.detail.Order.price : data.getStringExtra("price")));
        }
    }

    private void pay() {
        tv_pay.setEnabled(false);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", getIntent().getStringExtra("ono"));
        params.put("cid", cid);
        params.put("payment_pfn", (String) pay_group.findViewById(pay_group.getCheckedRadioButtonId()).getTag());
        fh.post(Urls.order_pay, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                tv_pay.setEnabled(true);
                PayBean payBean = new Gson().fromJson(o.toString(), PayBean.class);
                if (payBean.result && payBean.data != null && payBean.data.prepayid != null) {
                    weChatPay(payBean.data);
                } else {
                    showResult(payBean.result, payBean.message);
                }
            }
        });
    }

    /** WeChat Pay: WXPayEntryActivity reports a success to wxpaysignupHandler. */
    private void weChatPay(PayBean.Data d) {
        Config.WeChatPay_mode = "signup";
        Config.wxpaysignupHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showResult(msg.getData().getBoolean("flag"), "");
            }
        };
        IWXAPI api = WXAPIFactory.createWXAPI(this, d.appid);
        api.registerApp(d.appid);
        PayReq req = new PayReq();
        req.appId = d.appid;
        req.partnerId = d.partnerid;
        req.prepayId = d.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = d.noncestr;
        req.timeStamp = d.timestamp;
        req.sign = d.sign;
        if (!api.sendReq(req)) {
            ShowMessage("无法打开微信支付");
        }
    }

    private void showResult(boolean flag, String message) {
        Intent intent = new Intent(this, SignUpResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("message", message);
        // A failed payment is retried from the result screen ("去支付" opens this screen again).
        intent.putExtra("btn_right", flag ? "查看订单" : "去支付");
        intent.putExtra("ono", getIntent().getStringExtra("ono"));
        startActivity(intent);
        finish();
    }
}
