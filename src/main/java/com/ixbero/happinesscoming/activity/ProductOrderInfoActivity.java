/*
 * Shows one order's details, fetched by order number. initView binds the views and sets the title;
 * initData then posts the user id and the "ono" extra to the order detail endpoint. A response
 * with result true fills the address, product and money fields from the Order and OrderProduct
 * parts of detail. When result is false the fields keep their layout defaults. The back button
 * closes the screen.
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
import com.ixbero.happinesscoming.bean.ProductDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProductOrderInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView title,add_name,add_tel,add,order_title,order_guige,order_num,order_price,order_id,creat_time,pay_time,pay_price,youhui_price;
    private ImageView tv_left,message,order_image;

    /**
     * Holds the last parsed response; each run of initData's callback replaces it.
     */
    public ProductDetailBean productDetailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_order_info);
        // initView must run first, because the response callback writes to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        add_name = (TextView) findViewById(R.id.add_name);
        add_tel = (TextView) findViewById(R.id.add_tel);
        add = (TextView) findViewById(R.id.add);
        order_title = (TextView) findViewById(R.id.order_title);
        order_guige = (TextView) findViewById(R.id.order_guige);
        order_num = (TextView) findViewById(R.id.order_num);
        order_price = (TextView) findViewById(R.id.order_price);
        order_id = (TextView) findViewById(R.id.order_id);
        creat_time = (TextView) findViewById(R.id.creat_time);
        pay_time = (TextView) findViewById(R.id.pay_time);
        pay_price = (TextView) findViewById(R.id.pay_price);
        youhui_price = (TextView) findViewById(R.id.youhui_price);
        message = (ImageView) findViewById(R.id.message);
        order_image = (ImageView) findViewById(R.id.order_image);

        tv_left.setOnClickListener(this);
        title.setText("订单详情");
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", ""+BastApplication.getUid());
        params.put("ono", getIntent().getStringExtra("ono"));
        fh.post(Urls.order_product_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Gson parses the raw response text, and the fields are filled only when result is
                // true.
                productDetailBean = new Gson().fromJson(o.toString(),ProductDetailBean.class);
                if (productDetailBean.result){
                    add_name.setText(productDetailBean.data.detail.Order.shipping_name);
                    add_tel.setText(productDetailBean.data.detail.Order.shipping_telephone);
                    // The address is joined without separators in the order province, city, zone
                    // and detail.
                    add.setText(productDetailBean.data.detail.Order.shipping_province + productDetailBean.data.detail.Order.shipping_city+productDetailBean.data.detail.Order.shipping_zone+productDetailBean.data.detail.Order.shipping_detail);
                    // Glide loads the product image URL into order_image.
                    Glide.with(ProductOrderInfoActivity.this).load(productDetailBean.data.detail.OrderProduct.product_image).into(order_image);
                    order_title.setText(productDetailBean.data.detail.OrderProduct.product_name);
                    order_guige.setText("规格："+productDetailBean.data.detail.OrderProduct.product_name);
                    order_num.setText("数量："+productDetailBean.data.detail.OrderProduct.product_quantity);
                    // Order price, paid price and reduced price are each shown after a yen sign.
                    order_price.setText("￥"+productDetailBean.data.detail.Order.price);
                    order_id.setText("订单标号："+productDetailBean.data.detail.Order.order_id);
                    creat_time.setText("创建时间："+productDetailBean.data.detail.Order.created);
                    // The payment time line shows the order's modified field.
                    pay_time.setText("付款时间："+productDetailBean.data.detail.Order.modified);
                    pay_price.setText("￥"+productDetailBean.data.detail.Order.pay_price);
                    youhui_price.setText("￥"+productDetailBean.data.detail.Order.reduced_price);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the back button has this listener, so this is the only case handled.
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
