/*
 * Shows the user's wallet balance and links to the recharge, transaction history and, when
 * enabled, cash withdrawal screens. initView wires the views once in onCreate. initData runs on
 * every onResume: it posts the user id to the amount-list endpoint and writes the parsed total
 * into the price view. Because the refresh happens in onResume, the balance is reloaded whenever
 * the user comes back from one of the linked screens, such as recharge.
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
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.AmountListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView wallet_history_tv;
    private TextView tv_price;
    /**
     * Holds the last parsed balance response and is replaced on each request that returns.
     */
    private AmountListBean amountListBean;
    private TextView btn_recharge,wallet_tixian_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        wallet_history_tv = (TextView) findViewById(R.id.wallet_history_tv);
        btn_recharge = (TextView) findViewById(R.id.btn_recharge);
        wallet_tixian_tv = (TextView) findViewById(R.id.wallet_tixian_tv);
        wallet_history_tv.setText("历史记录");
        wallet_history_tv.setVisibility(View.VISIBLE);
        wallet_history_tv.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        wallet_tixian_tv.setOnClickListener(this);

        title.setText("钱包");
        // Config.cash_flag is read only here, so a change made after creation shows only when this
        // screen is created again.
        if(Config.cash_flag){
            wallet_tixian_tv.setVisibility(View.VISIBLE);
        }else{
            wallet_tixian_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The uid is concatenated onto an empty string so that a string value is posted.
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.customer_amountList, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                amountListBean = new Gson().fromJson(o.toString(), AmountListBean.class);
                // When result is false the price view is not touched, so a failed refresh leaves
                // the previous total or the layout default on screen.
                if (amountListBean.result) {
                    // The total follows a fullwidth currency sign and a space; for example, a
                    // total of 12.5 displays as the sign followed by " 12.5".
                    tv_price.setText("\uffe5 " + amountListBean.data.total);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tap starts the matching screen without finishing the wallet, so returning triggers
        // onResume and a fresh balance request.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_recharge:
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet_history_tv:
                Intent inten = new Intent(this, TransactionRecordActivity.class);
                startActivity(inten);
                break;
            case R.id.wallet_tixian_tv:
                Intent intens = new Intent(this, CashActivity.class);
                startActivity(intens);
                break;
        }
    }
}
