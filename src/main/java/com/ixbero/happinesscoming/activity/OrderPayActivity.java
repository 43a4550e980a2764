package com.ixbero.happinesscoming.activity;

import android.app.Activity;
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
import com.ixbero.happinesscoming.bean.PayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * What the order pay screens share: the order "ono" with a coupon (result 111) and one of the
 * order's pay methods, paid through order_pay; WeChat Pay reports back through WXPayEntryActivity.
 */
public abstract class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView tv_left;
    protected TextView title, tv_name, tv_price, tv_coupon, tv_total, tv_pay;
    protected RadioGroup pay_group;
    /** The order number once the order is loaded; the chosen coupon's cid, "" for none. */
    protected String ono, cid = "";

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
    }

    /** The coupon screen of this kind of order. */
    protected abstract Class<? extends Activity> couponScreen();

    /** The order's price before any coupon. */
    protected abstract String price();

    /** Config.WeChatPay_mode for WXPayEntryActivity, which reports a success to the handler set here. */
    protected abstract String payMode(Handler handler);

    protected abstract void showResult(boolean flag, String message);

    /** Whether the order may be paid now; says why not. */
    protected boolean canPay() {
        return true;
    }

    /** More pay parameters. */
    protected void putPayParams(AjaxParams params) {
    }

    /** Adds one of the pay methods; the first is chosen. */
    static void addPayMethod(RadioGroup group, String name, String payment_pfn) {
        RadioButton rb = new RadioButton(group.getContext());
        rb.setText(name);
        rb.setTag(payment_pfn);
        rb.setId(View.generateViewId()); // the group records a checked button by its id
        rb.setChecked(group.getChildCount() == 0);
        group.addView(rb);
    }

    /** The chosen pay method's payment_pfn. */
    static String payMethod(RadioGroup group) {
        return (String) group.findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    /** Hands the order to WeChat Pay; false when WeChat can't be opened. */
    static boolean weChatPay(Activity activity, PayBean.Data d) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, d.appid);
        api.registerApp(d.appid);
        PayReq req = new PayReq();
        req.appId = d.appid;
        req.partnerId = d.partnerid;
        req.prepayId = d.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = d.noncestr;
        req.timeStamp = d.timestamp;
        req.sign = d.sign;
        return api.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_coupon:
                if (ono != null) {
                    Intent intent = new Intent(this, couponScreen());
                    intent.putExtra("ono", ono);
                    startActivityForResult(intent, 111);
                }
                break;
            case R.id.tv_pay:
                if (ono == null || !canPay()) {
                    return;
                }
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
            tv_total.setText("实付：￥ " + (cid.equals("") ? price() : data.getStringExtra("price")));
        }
    }

    private void pay() {
        tv_pay.setEnabled(false);
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", ono);
        params.put("cid", cid);
        params.put("payment_pfn", payMethod(pay_group));
        putPayParams(params);
        new FinalHttp().post(Urls.order_pay, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                tv_pay.setEnabled(true);
                PayBean payBean = new Gson().fromJson(o.toString(), PayBean.class);
                if (payBean.result && payBean.data != null && payBean.data.prepayid != null) {
                    Config.WeChatPay_mode = payMode(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            showResult(msg.getData().getBoolean("flag"), "");
                        }
                    });
                    if (!weChatPay(OrderPayActivity.this, payBean.data)) {
                        ShowMessage("无法打开微信支付");
                    }
                } else {
                    showResult(payBean.result, payBean.message);
                }
            }
        });
    }
}
