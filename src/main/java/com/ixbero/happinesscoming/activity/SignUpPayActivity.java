/*
 * Pays a course sign-up order through OrderPayActivity. onCreate loads the order named by the ono
 * extra from order_sing_up_detail and keeps the reply in Config.orerSignUpDetailBean, which
 * price() reads. It then shows the course name, the price and the pay methods. The payment outcome
 * opens SignUpResultActivity, and this screen closes after both success and failure.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.OrerSignUpDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 报名支付: pays the sign-up order "ono" with a coupon (SignUpCouponActivity, result 111) and one
 * of the order's pay methods, then shows SignUpResultActivity.
 */
public class SignUpPayActivity extends OrderPayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("报名支付");
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", getIntent().getStringExtra("ono"));
        new FinalHttp().post(Urls.order_sing_up_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Stored in Config so price() can read it again when the base class applies a
                // coupon.
                Config.orerSignUpDetailBean = new Gson().fromJson(o.toString(), OrerSignUpDetailBean.class);
                if (Config.orerSignUpDetailBean.result) {
                    // ono is set only after a successful load, so the coupon and pay taps in the
                    // base class stay inert until then.
                    ono = getIntent().getStringExtra("ono");
                    tv_name.setText(Config.orerSignUpDetailBean.data.detail.Course.name);
                    // The list price and the amount to pay start out equal; only a coupon changes
                    // the latter.
                    tv_price.setText("￥ " + price());
                    tv_total.setText("实付：￥ " + price());
                    for (OrerSignUpDetailBean.Data.pay_list pay : Config.orerSignUpDetailBean.data.pay_list) {
                        addPayMethod(pay_group, pay.name, pay.payment_pfn);
                    }
                } else {
                    ShowMessage(Config.orerSignUpDetailBean.message);
                }
            }
        });
    }

    @Override
    protected Class<? extends Activity> couponScreen() {
        return SignUpCouponActivity.class;
    }

    @Override
    protected String price() {
        // Used unchanged as a string; nothing is calculated as it is for products.
        return Config.orerSignUpDetailBean.data.detail.Order.price;
    }

    @Override
    protected String payMode(Handler handler) {
        // WXPayEntryActivity reports to wxpaysignupHandler when the mode is "signup".
        Config.wxpaysignupHandler = handler;
        return "signup";
    }

    @Override
    protected void showResult(boolean flag, String message) {
        Intent intent = new Intent(this, SignUpResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("message", message);
        // A failed payment is retried from the result screen ("去支付" opens this screen again).
        intent.putExtra("btn_right", flag ? "查看订单" : "去支付");
        intent.putExtra("ono", ono);
        startActivity(intent);
        // This screen closes even after a failure, because retrying happens from the result
        // screen.
        finish();
    }
}
