/*
 * Lists the current user's coupons and links to a screen for redeeming new ones. initData posts
 * the uid to Urls.customer_coupon_list and parses the reply into couponBean. It attaches Adapter
 * only when result is true. The title bar's message view becomes a visible "兑换" button that starts
 * GetCouponActivity.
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
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.CouponBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 优惠券
 */

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private TextView message;
    private ListView coupon_list;
    /**
     * Set by the request callback before Adapter is attached; Adapter reads data.coupons for both
     * the count and the names.
     */
    private CouponBean couponBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
        initData();
    }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        coupon_list = (ListView) findViewById(R.id.coupon_list);
        tv_left.setOnClickListener(this);
        title.setText("优惠券");
        // Made visible here because this screen reuses the message view as the redeem button.
        message.setVisibility(View.VISIBLE);
        message.setText("兑换");
        message.setOnClickListener(this);
    }

    private void initData()
    {
        FinalHttp fh  = new FinalHttp();
        AjaxParams params  = new AjaxParams();
        // The uid is sent as text.
        params.put("uid", BastApplication.getUid()+"");
        fh.post(Urls.customer_coupon_list, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                couponBean= new Gson().fromJson(o.toString(), CouponBean.class);
                // When result is false no adapter is set, so the list stays empty.
                if (couponBean.result)
                {
                    coupon_list.setAdapter(new Adapter());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // The message view carries the redeem action wired up in initView.
            case R.id.message:
                Intent intent = new Intent(this , GetCouponActivity.class);
                startActivity(intent);
                break;
        }
    }



    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per entry in data.coupons; for example, two coupons give two rows.
            return couponBean.data.coupons.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and only the coupon name is filled in.
            View rootview = getLayoutInflater().inflate(R.layout.coupon_item_layout , null);
            TextView item_title = (TextView) rootview.findViewById(R.id.item_title);
            item_title.setText(couponBean.data.coupons.get(i).name);
            return rootview;
        }
    }
}
