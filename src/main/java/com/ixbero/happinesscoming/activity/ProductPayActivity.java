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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.OrderProductDetailBean;
import com.ixbero.happinesscoming.bean.PayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商品支付: extras pid and num order a product anew, ono and num pay an existing order. The
 * address comes from AddListActivity (pay_flag, result 36), the coupon from ProductCouponActivity
 * (result 111); the outcome shows in ProductPayResultActivity.
 */
public class ProductPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left, img_product;
    private TextView title, tv_add, tv_name, tv_num, tv_price, tv_coupon, tv_total, tv_pay;
    private RadioGroup pay_group;
    private String ono, aid = "", cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        img_product = (ImageView) findViewById(R.id.img_product);
        title = (TextView) findViewById(R.id.title);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        pay_group = (RadioGroup) findViewById(R.id.pay_group);
        tv_left.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_add.setVisibility(View.VISIBLE);
        img_product.setVisibility(View.VISIBLE);
        title.setText("确认订单");
        initData();
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("num", getIntent().getStringExtra("num"));
        String url;
        if (getIntent().getStringExtra("pid") != null) {//新订单
            params.put("pid", getIntent().getStringExtra("pid"));
            url = Urls.product_buy;
        } else {
            params.put("ono", getIntent().getStringExtra("ono"));
            url = Urls.order_product_detail;
        }
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Config.orderProductDetailBean = new Gson().fromJson(o.toString(), OrderProductDetailBean.class);
                if (Config.orderProductDetailBean.result) {
                    OrderProductDetailBean.Data data = Config.orderProductDetailBean.data;
                    ono = data.order_id;
                    Glide.with(ProductPayActivity.this).load(data.product.image).into(img_product);
                    tv_name.setText(data.product.name);
                    tv_num.setText("数量：" + getIntent().getStringExtra("num"));
                    tv_price.setText("￥ " + data.product.price);
                    tv_total.setText("实付：￥ " + total());
                    for (OrderProductDetailBean.Data.pay_list pay : data.pay_list) {
                        RadioButton rb = new RadioButton(ProductPayActivity.this);
                        rb.setText(pay.name);
                        rb.setTag(pay.payment_pfn);
                        rb.setId(View.generateViewId()); // the group records a checked button by its id
                        rb.setChecked(pay_group.getChildCount() == 0);
                        pay_group.addView(rb);
                    }
                } else {
                    ShowMessage(Config.orderProductDetailBean.message);
                }
            }
        });
    }

    /** Price times quantity plus the delivery fee, before any coupon. */
    private String total() {
        OrderProductDetailBean.Data.product product = Config.orderProductDetailBean.data.product;
        return String.format("%.2f", Double.valueOf(product.price) * Integer.valueOf(getIntent().getStringExtra("num"))
                + Double.valueOf(product.delivery_fee));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_add:
                Intent add = new Intent(this, AddListActivity.class);
                add.putExtra("pay_flag", true);
                startActivityForResult(add, 36);
                break;
            case R.id.tv_coupon:
                if (ono != null) {
                    Intent intent = new Intent(this, ProductCouponActivity.class);
                    intent.putExtra("ono", ono);
                    startActivityForResult(intent, 111);
                }
                break;
            case R.id.tv_pay:
                if (ono == null) {
                    return;
                }
                if (aid.equals("")) {
                    ShowMessage("请选择收货地址");
                } else if (pay_group.getCheckedRadioButtonId() == -1) {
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
        if (resultCode == 36 && data != null) {
            aid = data.getStringExtra("id");
            tv_add.setText(data.getStringExtra("name") + "  " + data.getStringExtra("tel") + "\n" + data.getStringExtra("add"));
        } else if (resultCode == 111 && data != null) {
            cid = data.getStringExtra("cid");
            tv_coupon.setText(data.getStringExtra("name"));
            // "未使用优惠券" comes back with cid "" and price "0": the order's own price applies.
            tv_total.setText("实付：￥ " + (cid.equals("") ? total() : data.getStringExtra("price")));
        }
    }

    private void pay() {
        tv_pay.setEnabled(false);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("ono", ono);
        params.put("cid", cid);
        params.put("aid", aid);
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

    /** WeChat Pay: WXPayEntryActivity reports a success to wxpayproducHandler. */
    private void weChatPay(PayBean.Data d) {
        Config.WeChatPay_mode = "product";
        Config.wxpayproducHandler = new Handler() {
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
        Intent intent = new Intent(this, ProductPayResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("message", message);
        // After a failure "重新支付" closes the result and returns here.
        intent.putExtra("btn_right", flag ? "查看订单" : "重新支付");
        intent.putExtra("ono", ono);
        startActivity(intent);
        if (flag) {
            finish();
        }
    }
}
