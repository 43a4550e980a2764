/*
 * Lists the coupons of the current order from the shared Config.orderProductDetailBean and returns
 * the chosen one to the caller with result code 111. Tapping a coupon first posts the uid, the
 * order number from the launching intent's ono extra, and the coupon id to the server. Only when
 * the server answers true does the screen return the coupon's name and id together with the
 * server's pay_price. The footer choice returns no coupon, with price "0" and an empty id, without
 * any request.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.CouponBean;
import com.ixbero.happinesscoming.bean.SelectCouponBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProductCouponActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left, message;
    private TextView title;
    private TextView un_use;
    private ListView coupon_list;
    private View footview;

    private CouponBean couponBean;
    /**
     * Latest coupon-selection response, read only for its result flag and pay_price.
     */
    private SelectCouponBean selectCouponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_coupon);
        initView();

    }

    /**
     * The adapter is rebuilt on every resume, so the list reflects the shared order data as it is
     * at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        coupon_list = (ListView) findViewById(R.id.coupon_list);

        // The footer is added in initView, before onResume sets any adapter, which ListView
        // requires on releases before API 19.
        footview = getLayoutInflater().inflate(R.layout.coupon_foot_layout, null);
        un_use = (TextView) footview.findViewById(R.id.un_use);

        un_use.setOnClickListener(this);
        coupon_list.addFooterView(footview);

        tv_left.setOnClickListener(this);
        title.setText("优惠券");
    }

    private void initData() {

        coupon_list.setAdapter(new Adapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.un_use:
                Intent intent = new Intent();
                intent.putExtra("name", "未使用优惠券");
                intent.putExtra("price", "0");
                intent.putExtra("cid", "");
                setResult(111, intent);
                finish();
                break;
        }
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from the shared order bean, which must be populated
            // before this screen shows.
            return Config.orderProductDetailBean.data.coupon.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read by index from the shared list, so getItem just returns the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            // Each row is inflated fresh, ignoring the recycled view passed in.
            View rootview = getLayoutInflater().inflate(R.layout.coupon_item_layout, null);
            TextView item_title = (TextView) rootview.findViewById(R.id.item_title);

            item_title.setText(Config.orderProductDetailBean.data.coupon.get(i).name);

            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FinalHttp fh = new FinalHttp();
                    AjaxParams ajaxParams = new AjaxParams();
                    ajaxParams.put("uid", BastApplication.getUid());
                    ajaxParams.put("ono", getIntent().getStringExtra("ono"));
                    ajaxParams.put("cid", Config.orderProductDetailBean.data.coupon.get(i).cid);
                    // A false result or a failed request leaves the screen open without any
                    // message.
                    fh.post(Urls.order_select_coupon, ajaxParams, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            selectCouponBean = new Gson().fromJson(o.toString(), SelectCouponBean.class);
                            if (selectCouponBean.result) {
                                Intent intent = new Intent();
                                intent.putExtra("name", Config.orderProductDetailBean.data.coupon.get(i).name);
                                intent.putExtra("price", selectCouponBean.data.pay_price);
                                intent.putExtra("cid", Config.orderProductDetailBean.data.coupon.get(i).cid);
                                setResult(111, intent);
                                finish();
                            }
                        }
                    });

                }
            });

            return rootview;
        }
    }
}
