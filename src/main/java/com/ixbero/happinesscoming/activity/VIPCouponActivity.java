/*
 * Lets the user pick a coupon for a VIP order, or none, and returns the choice to the caller with
 * result code 111 and the extras "name", "price" and "cid". The list reads its coupons from the
 * shared Config.orerVIPDetailBean, which must already hold the order details when this screen
 * opens. Tapping a row posts the order number from the "ono" extra together with the coupon id.
 * The coupon is returned only when the server accepts it, and the returned price is the server's.
 * The footer row returns "no coupon" without any request.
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

public class VIPCouponActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private View footview;
    private ListView coupon_list;
    private TextView un_use;
    private CouponBean couponBean;
    private SelectCouponBean selectCouponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vipcoupon);
        initView();

        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message=(ImageView)findViewById(R.id.message);
        coupon_list=(ListView)findViewById(R.id.coupon_list);

        // The footer is inflated once here. initData adds it to the list after the adapter.
        footview=getLayoutInflater().inflate(R.layout.coupon_foot_layout,null);
        un_use=(TextView) footview.findViewById(R.id.un_use);

        un_use.setOnClickListener(this);
        tv_left.setOnClickListener(this);

        title.setText("优惠券");

    }
    private void initData() {
        coupon_list.setAdapter(new Adapter());
        coupon_list.addFooterView(footview);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_left:
                finish();
                break;
            case R.id.un_use:
                Intent intent=new Intent();
                // Uses the same result code as a coupon pick, so the caller can only tell the two
                // apart by the extras. Price "0" and an empty cid stand for no coupon.
                intent.putExtra("name", "未使用优惠券");
                intent.putExtra("price", "0");
                intent.putExtra("cid", "");
                setResult(111, intent);
                finish();
                break;
        }
    }


    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Config.orerVIPDetailBean and its coupon list must be set before the list draws,
            // because both the count and each row read them.
            return Config.orerVIPDetailBean.data.coupon.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View rootview=getLayoutInflater().inflate(R.layout.coupon_item_layout,null);
            TextView item_title=(TextView)rootview.findViewById(R.id.item_title);
            item_title.setText(Config.orerVIPDetailBean.data.coupon.get(i).name);
            // The click handler captures the row index i and looks the coupon up again by that
            // index when the reply arrives.
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FinalHttp fh=new FinalHttp();
                    AjaxParams params=new AjaxParams();
                    params.put("uid",BastApplication.getUid());
                    // The order to apply the coupon to comes from the "ono" extra of the launching
                    // intent.
                    params.put("ono",getIntent().getStringExtra("ono"));
                    params.put("cid",Config.orerVIPDetailBean.data.coupon.get(i).cid);
                    fh.post(Urls.order_select_coupon, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);

                            selectCouponBean=new Gson().fromJson(o.toString(),SelectCouponBean.class);
                            if (selectCouponBean.result){
                                Intent intent=new Intent();
                                intent.putExtra("name",Config.orerVIPDetailBean.data.coupon.get(i).name);
                                // The price returned is pay_price from the server after this
                                // coupon is applied, not a value computed here.
                                intent.putExtra("price",selectCouponBean.data.pay_price);
                                intent.putExtra("cid",Config.orerVIPDetailBean.data.coupon.get(i).cid);
                                setResult(111,intent);
                                // The screen closes only on an accepted coupon. When result is
                                // false, nothing happens and the list stays open.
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
