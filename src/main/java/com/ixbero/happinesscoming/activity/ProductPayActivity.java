/*
 * Confirms and pays a product order, building on OrderPayActivity. initData either creates a new
 * order for the product and quantity (pid given) or loads an existing order (ono given). The reply
 * is stored in Config.orderProductDetailBean, which price() later reads. The reply also sets ono,
 * which the base class needs before it allows a coupon or a payment. Paying also requires an
 * address from AddListActivity, whose id goes out as aid. The outcome opens
 * ProductPayResultActivity, and this screen closes only after a success.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.OrderProductDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商品支付: extras pid and num order a product anew, ono and num pay an existing order. The
 * address comes from AddListActivity (pay_flag, result 36), the coupon from ProductCouponActivity
 * (result 111); the outcome shows in ProductPayResultActivity.
 */
public class ProductPayActivity extends OrderPayActivity {

    private ImageView img_product;
    private TextView tv_add, tv_num;
    /**
     * The chosen address id; "" means none, which canPay rejects.
     */
    private String aid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_product = (ImageView) findViewById(R.id.img_product);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_add.setOnClickListener(this);
        tv_add.setVisibility(View.VISIBLE);
        img_product.setVisibility(View.VISIBLE);
        title.setText("确认订单");
        initData();
    }

    private void initData() {
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("num", getIntent().getStringExtra("num"));
        String url;
        // A pid extra means a new order; without one the ono extra names an order that already
        // exists. The quantity is sent in both cases.
        if (getIntent().getStringExtra("pid") != null) {//新订单
            params.put("pid", getIntent().getStringExtra("pid"));
            url = Urls.product_buy;
        } else {
            params.put("ono", getIntent().getStringExtra("ono"));
            url = Urls.order_product_detail;
        }
        new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Kept in Config because price() reads it again when a coupon comes back, not just
                // here.
                Config.orderProductDetailBean = new Gson().fromJson(o.toString(), OrderProductDetailBean.class);
                if (Config.orderProductDetailBean.result) {
                    OrderProductDetailBean.Data data = Config.orderProductDetailBean.data;
                    // Until this is set, the base class ignores taps on coupon and pay.
                    ono = data.order_id;
                    Glide.with(ProductPayActivity.this).load(data.product.image).into(img_product);
                    tv_name.setText(data.product.name);
                    tv_num.setText("数量：" + getIntent().getStringExtra("num"));
                    tv_price.setText("￥ " + data.product.price);
                    tv_total.setText("实付：￥ " + price());
                    // The first method added becomes the checked one, so a pay method is chosen by
                    // default.
                    for (OrderProductDetailBean.Data.pay_list pay : data.pay_list) {
                        addPayMethod(pay_group, pay.name, pay.payment_pfn);
                    }
                } else {
                    ShowMessage(Config.orderProductDetailBean.message);
                }
            }
        });
    }

    /** Price times quantity plus the delivery fee, before any coupon. */
    @Override
    protected String price() {
        // For example, price "12.50", num "3" and delivery_fee "5" give 12.5 × 3 + 5 = 42.5, shown
        // as "42.50". A num that isn't an integer makes Integer.valueOf throw.
        OrderProductDetailBean.Data.product product = Config.orderProductDetailBean.data.product;
        return String.format("%.2f", Double.valueOf(product.price) * Integer.valueOf(getIntent().getStringExtra("num"))
                + Double.valueOf(product.delivery_fee));
    }

    @Override
    protected Class<? extends Activity> couponScreen() {
        return ProductCouponActivity.class;
    }

    @Override
    public void onClick(View v) {
        // The address list gets pay_flag so that it returns a pick with result code 36 instead of
        // acting as a plain list.
        if (v.getId() == R.id.tv_add) {
            Intent add = new Intent(this, AddListActivity.class);
            add.putExtra("pay_flag", true);
            startActivityForResult(add, 36);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected boolean canPay() {
        // Runs after the base class's ono check and before the pay-method check, so a missing
        // address is reported first.
        if (aid.equals("")) {
            ShowMessage("请选择收货地址");
            return false;
        }
        return true;
    }

    @Override
    protected void putPayParams(AjaxParams params) {
        params.put("aid", aid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result extras id, name, tel and add become aid and the two-line address label.
        if (resultCode == 36 && data != null) {
            aid = data.getStringExtra("id");
            tv_add.setText(data.getStringExtra("name") + "  " + data.getStringExtra("tel") + "\n" + data.getStringExtra("add"));
        }
    }

    @Override
    protected String payMode(Handler handler) {
        // The handler goes into Config so WXPayEntryActivity can reach it; "product" selects which
        // handler that screen reports to.
        Config.wxpayproducHandler = handler;
        return "product";
    }

    @Override
    protected void showResult(boolean flag, String message) {
        Intent intent = new Intent(this, ProductPayResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("message", message);
        // After a failure "重新支付" closes the result and returns here.
        intent.putExtra("btn_right", flag ? "查看订单" : "重新支付");
        intent.putExtra("ono", ono);
        startActivity(intent);
        // After a failure this screen stays under the result screen, so the user can pay again
        // with the same address and coupon.
        if (flag) {
            finish();
        }
    }
}
