/*
 * Shows one VIP order as read-only details. initData posts the uid and the ono extra to
 * order_vip_detail. A successful reply fills the VIP's name, its term from start_date to
 * limit_date, the order number and the paid price, and loads the VIP image with Glide. A failed
 * reply shows the server's message and leaves the labels with their layout text.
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
import com.ixbero.happinesscoming.bean.OrerVIPDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单--VIP详情: the VIP order "ono": the VIP, its term, the order number and the price paid.
 */
public class VIPInfoActivity extends BaseActivity {

    private TextView info_title, info_time, info_orderid, info_price;
    private ImageView info_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        ((TextView) findViewById(R.id.title)).setText("VIP详情");
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        info_title = (TextView) findViewById(R.id.info_title);
        info_time = (TextView) findViewById(R.id.info_time);
        info_orderid = (TextView) findViewById(R.id.info_orderid);
        info_price = (TextView) findViewById(R.id.info_price);
        info_img = (ImageView) findViewById(R.id.info_img);
        initData();
    }

    /**
     * Called once from onCreate after all views are looked up, because the reply writes to them.
     */
    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", getIntent().getStringExtra("ono"));
        fh.post(Urls.order_vip_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                OrerVIPDetailBean bean = new Gson().fromJson(o.toString(), OrerVIPDetailBean.class);
                // Only result is tested; a successful reply is expected to carry data.detail with
                // both Vip and Order.
                if (bean.result) {
                    info_title.setText(bean.data.detail.Vip.name);
                    // The dates are shown as the server sends them, without parsing.
                    info_time.setText("有效期：" + bean.data.detail.Vip.start_date + " 至 " + bean.data.detail.Vip.limit_date);
                    info_orderid.setText("订单号：" + bean.data.detail.Order.order_id);
                    // pay_price is the amount actually paid, which can differ from the list price
                    // when a coupon was used.
                    info_price.setText("实付：￥ " + bean.data.detail.Order.pay_price);
                    // VIPInfoActivity.this is passed because inside the callback "this" is the
                    // AjaxCallBack, not a Context.
                    Glide.with(VIPInfoActivity.this).load(bean.data.detail.Vip.image).into(info_img);
                } else {
                    ShowMessage(bean.message);
                }
            }
        });
    }
}
