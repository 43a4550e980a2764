/*
 * Fills in the shared pay screen of OrderPayActivity for a VIP order. onCreate posts the uid and
 * the intent's "ono" to the VIP order detail endpoint and parses the reply into the static
 * Config.orerVIPDetailBean. On success it fills the name, price and total and adds one pay row per
 * pay_list entry; on failure it shows the server's message. price() reads that same static bean,
 * so it returns whichever reply was parsed into it last. payMode parks the handler in
 * Config.wxpayVIPHandler before naming the mode.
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
import com.ixbero.happinesscoming.bean.OrerVIPDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * VIP支付: pays the VIP order "ono" with a coupon (VIPCouponActivity, result 111) and one of the
 * order's pay methods, then shows VIPPayResultActivity.
 */
public class VIPPayActivity extends OrderPayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("VIP支付");
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", getIntent().getStringExtra("ono"));
        new FinalHttp().post(Urls.order_vip_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The reply goes into a static field rather than a local, because price() and the
                // labels below read it from there.
                Config.orerVIPDetailBean = new Gson().fromJson(o.toString(), OrerVIPDetailBean.class);
                if (Config.orerVIPDetailBean.result) {
                    // ono is copied from the intent only once the reply says result is true, so
                    // showResult forwards whatever ono held before that point.
                    ono = getIntent().getStringExtra("ono");
                    tv_name.setText(Config.orerVIPDetailBean.data.detail.Vip.name);
                    // Both labels use price(), which reads the bean stored just above; for a price
                    // of "98.00" they show "￥ 98.00" and "实付：￥ 98.00".
                    tv_price.setText("￥ " + price());
                    tv_total.setText("实付：￥ " + price());
                    for (OrerVIPDetailBean.Data.pay_list pay : Config.orerVIPDetailBean.data.pay_list) {
                        // One row per entry, in the reply's order, passing the entry's name and
                        // its payment_pfn.
                        addPayMethod(pay_group, pay.name, pay.payment_pfn);
                    }
                } else {
                    // With result false no rows are added, so there is nothing to pay with on this
                    // screen.
                    ShowMessage(Config.orerVIPDetailBean.message);
                }
            }
        });
    }

    @Override
    protected Class<? extends Activity> couponScreen() {
        return VIPCouponActivity.class;
    }

    @Override
    protected String price() {
        return Config.orerVIPDetailBean.data.detail.Order.price;
    }

    @Override
    protected String payMode(Handler handler) {
        // Stores the handler in the static Config.wxpayVIPHandler, where code outside this class
        // can reach it, then names the mode "vip".
        Config.wxpayVIPHandler = handler;
        return "vip";
    }

    @Override
    protected void showResult(boolean flag, String message) {
        Intent intent = new Intent(this, VIPPayResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("message", message);
        // After a failure "重新充值" closes the result and returns here.
        intent.putExtra("btn_right", flag ? "查看VIP" : "重新充值");
        // The result screen gets the same order number, whether the payment succeeded or failed.
        intent.putExtra("ono", ono);
        startActivity(intent);
        // Only a success closes this screen, so going back from a successful result does not land
        // on a paid order's pay form.
        if (flag) {
            finish();
        }
    }
}
