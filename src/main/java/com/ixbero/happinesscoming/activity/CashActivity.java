/*
 * Withdraws part of the wallet balance to a bank card the user picks. On creation it posts the uid
 * to customer_amountList and shows the withdrawable total. Tapping tv_bank opens
 * ChooseBankActivity; a reply with result code 100 fills bank_id and shows the card name. Tapping
 * tv_cash checks that a card and an amount are given, then cash() posts them to customer_cash,
 * shows the server's message and closes the screen when the reply reports success.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.AmountListBean;
import com.ixbero.happinesscoming.bean.Basebean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 提现: withdraws an amount of the wallet balance to a bank card picked in ChooseBankActivity
 * (result code 100 with bank_id and bank_name).
 */
public class CashActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title, tv_bank, tv_total, tv_cash;
    private EditText et_price;
    /**
     * Empty until a card comes back from ChooseBankActivity; onClick treats "" as "no card
     * chosen".
     */
    private String bank_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_left.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
        tv_cash.setOnClickListener(this);
        title.setText("提现");
        initData();
    }

    /** 可提现余额 */
    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        // The balance label keeps its layout text until this reply arrives, and is left unchanged
        // when result is false.
        fh.post(Urls.customer_amountList, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                AmountListBean amountListBean = new Gson().fromJson(o.toString(), AmountListBean.class);
                if (amountListBean.result) {
                    tv_total.setText("可提现余额：￥ " + amountListBean.data.total);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_bank:
                // Request code 100 is sent, but onActivityResult tests only the result code, which
                // must also be 100.
                startActivityForResult(new Intent(this, ChooseBankActivity.class), 100);
                break;
            case R.id.tv_cash:
                // The card is checked before the amount, so with neither given only the card
                // prompt shows. The amount is only tested for being blank after trimming; any
                // other text is posted as it is.
                if (bank_id.equals("")) {
                    ShowMessage("请选择银行卡");
                } else if (et_price.getText().toString().trim().equals("")) {
                    ShowMessage("请输入提现金额");
                } else {
                    cash();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data null check skips a back press out of the bank list, which keeps the earlier
        // card.
        if (resultCode == 100 && data != null) {
            bank_id = data.getStringExtra("bank_id");
            tv_bank.setText(data.getStringExtra("bank_name"));
        }
    }

    private void cash() {
        // The button stays disabled until the reply is handled, so a second tap can't send the
        // same withdrawal twice.
        tv_cash.setEnabled(false);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("bank_id", bank_id);
        params.put("price", et_price.getText().toString().trim());
        fh.post(Urls.customer_cash, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                tv_cash.setEnabled(true);
                Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                ShowMessage(basebean.message);
                // On failure the screen stays open with the server's message, so the user can
                // change the amount and try again.
                if (basebean.result) {
                    finish();
                }
            }
        });
    }
}
