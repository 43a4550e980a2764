/*
 * Shows the user's VIP status and the VIP description, and starts a VIP purchase. initData sends
 * two independent requests. The user-page reply sets the expiry line and labels to_pay as renew or
 * buy. The content reply puts its "data" string into vip_mome. Tapping to_pay runs getVIP, which
 * creates an order and, on success, opens VIPPayActivity with the order number.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.BuyVIPBean;
import com.ixbero.happinesscoming.bean.MyPageBean;
import com.ixbero.happinesscoming.bean.OrerVIPDetailBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPActivity extends BaseActivity implements View.OnClickListener {
    private TextView vip_mome;
    private ImageView tv_left;
    private TextView title;
    private TextView to_pay;
    private MyPageBean myPageBean;
    private TextView time;
    private ImageView message;
    private BuyVIPBean buyVIPBean;
    private OrerVIPDetailBean orerVIPDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);
        initView();

        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        to_pay = (TextView) findViewById(R.id.to_pay);
        time = (TextView) findViewById(R.id.time);
        message = (ImageView) findViewById(R.id.message);
        vip_mome = (TextView) findViewById(R.id.vip_mome);

        tv_left.setOnClickListener(this);
        to_pay.setOnClickListener(this);

        title.setText("VIP");

    }
    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        fh.post(Urls.customer_mypage, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                myPageBean=new Gson().fromJson(o.toString(),MyPageBean.class);
                if (myPageBean.result){


                    // An empty vip_limit clears the expiry line; otherwise the line reads "期限："
                    // followed by the value.
                    if (myPageBean.data.user.vip_limit.equals("")){
                        time.setText("");
                    }else {
                        time.setText("期限："+myPageBean.data.user.vip_limit);
                    }

                    // "1" marks a current VIP, so the button offers renewal ("续费"). Any other
                    // value offers purchase ("购买").
                    if (myPageBean.data.user.vip.equals("1")){
                        to_pay.setText("续费");
                    }else {
                        to_pay.setText("购买");
                    }
                    // Enables the button once the user's status is known.
                    to_pay.setEnabled(true);
                }
            }
        });

        FinalHttp ff=new FinalHttp();
        // Fetched by GET with no parameters. If the reply is not JSON or has no "data" key, the
        // exception is only printed and vip_mome keeps its text.
        ff.get(Urls.front_vip_content, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject json=new JSONObject(o.toString());
                    vip_mome.setText(json.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.to_pay:
                getVIP();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void getVIP() {
        // Disabled while the request runs, so repeated taps cannot create a second order. It is
        // enabled again when the request ends, whatever its result.
        to_pay.setEnabled(false);
        FinalHttp  fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        fh.post(Urls.course_buy_vip, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                to_pay.setEnabled(true);
                // Parsed after the button is re-enabled, so a reply with result false still leaves
                // the user able to retry.
                buyVIPBean=new Gson().fromJson(o.toString(),BuyVIPBean.class);
                if (buyVIPBean.result){
                    Intent intent=new Intent(VIPActivity.this,VIPPayActivity.class);
                    // Concatenating with "" makes the "ono" extra a String, whatever type order_no
                    // has.
                    intent.putExtra("ono",""+buyVIPBean.data.order_no);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                to_pay.setEnabled(true);
            }
        });
    }
}
