/*
 * Lists the coupons available for a sign-up order and returns the user's choice to the caller with
 * result code 111. Rows come from the coupon list in the shared static
 * Config.orerSignUpDetailBean, which must already hold the order detail before this screen opens;
 * the order number arrives as the ono extra. Tapping a row asks the server to apply that coupon
 * and, if it is accepted, returns its name, its cid and the server's new pay price. The footer
 * instead returns a no-coupon choice with price 0 and an empty cid.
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

/**
 * 优惠卷
 */
public class SignUpCouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title
            ,  un_use;
    private ImageView message;
    private ListView coupon_list;
    private CouponBean couponBean;
    private View footview;
    /**
     * Last reply from the coupon-selection request; its pay_price becomes the price sent back.
     */
    private SelectCouponBean selectCouponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_coupon);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        coupon_list = (ListView) findViewById(R.id.coupon_list);
        // The footer is inflated without a parent and kept, so its button can be wired before it
        // joins the list.
        footview = getLayoutInflater().inflate(R.layout.coupon_foot_layout,null);
        un_use = (TextView) footview.findViewById(R.id.un_use);
        un_use.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        title.setText("优惠券");

    }

    private void initData() {
        coupon_list.setAdapter(new Adapter());
        // Added as a footer, the no-coupon option always sits after the last coupon row.
        coupon_list.addFooterView(footview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.un_use:
                // Uses the same extras and result code as a coupon choice, so the caller reads
                // both cases the same way.
                Intent intent = new Intent();
                intent.putExtra("name","未使用优惠券");
                intent.putExtra("price","0");
                intent.putExtra("cid","");
                setResult(111, intent);
                finish();
                break;
        }
    }

    class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The row count follows the shared coupon list directly, so any change made to that
            // list elsewhere changes what this list shows.
            return Config.orerSignUpDetailBean.data.coupon.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; rows are read from the shared list by index instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and attaches a click listener bound to this
            // position i.
            View rootview = getLayoutInflater().inflate(R.layout.coupon_item_layout,null);
            TextView item_title = (TextView) rootview.findViewById(R.id.item_title);
            item_title.setText(Config.orerSignUpDetailBean.data.coupon.get(i).name);
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", BastApplication.getUid());
                    params.put("ono", getIntent().getStringExtra("ono"));
                    params.put("cid",Config.orerSignUpDetailBean.data.coupon.get(i).cid);
                    // Nothing is returned until the server accepts the coupon; a rejected or
                    // failed request leaves the screen open with no message.
                    fh.post(Urls.order_select_coupon, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            selectCouponBean = new Gson().fromJson(o.toString(), SelectCouponBean.class);

                            if (selectCouponBean.result) {
                                Intent intent = new Intent();
                                intent.putExtra("name",Config.orerSignUpDetailBean.data.coupon.get(i).name);
                                // The price sent back is the server's recomputed pay_price, not a
                                // value held in the coupon entry.
                                intent.putExtra("price",selectCouponBean.data.pay_price);
                                intent.putExtra("cid",Config.orerSignUpDetailBean.data.coupon.get(i).cid);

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
