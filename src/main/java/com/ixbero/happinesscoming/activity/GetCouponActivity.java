/*
 * Shows the user's point balance and a list of coupons fetched from the server, and redeems a
 * coupon when its row is tapped. onCreate binds the views and then initData posts the uid. On a
 * result-true response, the parsed GetCouponBean is stored in a field and the adapter is attached,
 * so the adapter only reads a bean that is already loaded. Tapping a row posts the uid and that
 * coupon's id, shows the server's message, and closes the screen when redemption succeeds.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.GetCouponBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GetCouponActivity extends BaseActivity implements View.OnClickListener {
private ImageView tv_left;
    private TextView title;
    private TextView message;
    private  ListView getcoupon_lv;
    private TextView tv_point;
    /**
     * Holds the last parsed coupon response. The adapter reads every row from it, so it has to be
     * set before the adapter is attached, which onSuccess does in that order.
     */
    private GetCouponBean getCouponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        tv_point= (TextView) findViewById(R.id.tv_point);
        getcoupon_lv= (ListView) findViewById(R.id.getcoupon_lv);
        tv_left.setOnClickListener(this);
        title.setText("优惠券兑换");
    }

    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.customer_system_coupon, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                getCouponBean=new Gson().fromJson(o.toString(),GetCouponBean.class);
                // The balance and the list are filled only when result is true; otherwise the
                // views stay empty and no message is shown.
                if (getCouponBean.result){
                    tv_point.setText(getCouponBean.data.points);
                    getcoupon_lv.setAdapter(new GetCouponAdapter());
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
        }
    }
    class GetCouponAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count equals the coupon list size. It is safe to read because this adapter is
            // created only after a result-true response has been stored.
            return getCouponBean.data.coupons.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the coupon; anything needing the coupon
            // reads getCouponBean.data.coupons by index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call rather than reusing the recycled view passed in, so
            // each row rebuilds its labels and image.
            View rootview=getLayoutInflater().inflate(R.layout.getcoupon_item_layout,null);
            TextView item_title=(TextView) rootview.findViewById(R.id.item_title);
            TextView item_memo=(TextView) rootview.findViewById(R.id.item_memo);
            TextView item_num=(TextView) rootview.findViewById(R.id.item_num);
            ImageView item_img=(ImageView) rootview.findViewById(R.id.item_img);
            item_title.setText(getCouponBean.data.coupons.get(i).name);
            item_memo.setText(getCouponBean.data.coupons.get(i).descirbe);
            item_num.setText(getCouponBean.data.coupons.get(i).point);
            Glide.with(GetCouponActivity.this).load(getCouponBean.data.coupons.get(i).image).into(item_img);
            // i is final so this handler redeems the coupon at the row's own position.
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinalHttp fh=new FinalHttp();
                    AjaxParams params=new AjaxParams();
                    params.put("uid",BastApplication.getUid()+"");
                    params.put("cid",getCouponBean.data.coupons.get(i).id);
                    fh.post(Urls.customer_use_coupon, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Basebean basebean=new Gson().fromJson(o.toString(),Basebean.class);
                            ShowMessage(basebean.message);
                            // The server message is shown for both outcomes, but the screen closes
                            // only on success, so after a failure the list stays open for another
                            // try.
                            if (basebean.result){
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
