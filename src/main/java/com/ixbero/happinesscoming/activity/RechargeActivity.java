/*
 * Tops up the wallet. initData loads the recharge pay methods into pay_group through
 * OrderPayActivity's helpers. recharge() posts the amount and the chosen method's payment_pfn to
 * customer_recharge. A reply with a prepayid hands the payment to WeChat Pay, and
 * WXPayEntryActivity reports the outcome through Config.wxpayrechargeHandler. Any other reply
 * shows its message and closes the screen when the reply reports success.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.PayBean;
import com.ixbero.happinesscoming.bean.RechargeSelectBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 充值: tops up the wallet by the amount entered, with one of the recharge pay methods.
 * WalletActivity shows the new balance when it resumes.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title, tv_pay;
    private EditText et_price;
    private RadioGroup pay_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        et_price = (EditText) findViewById(R.id.et_price);
        pay_group = (RadioGroup) findViewById(R.id.pay_group);
        tv_left.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        title.setText("充值");
        initData();
    }

    /**
     * With no methods loaded (a failed reply), the pay check in onClick keeps prompting for a
     * method.
     */
    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.customer_recharge_select, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                RechargeSelectBean rechargeSelectBean = new Gson().fromJson(o.toString(), RechargeSelectBean.class);
                if (rechargeSelectBean.result) {
                    for (RechargeSelectBean.Data.recharge pay : rechargeSelectBean.data.recharge) {
                        OrderPayActivity.addPayMethod(pay_group, pay.name, pay.payment_pfn);
                    }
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
            case R.id.tv_pay:
                // The amount is checked before the method; only a blank amount is rejected, and
                // the trimmed text is sent unparsed.
                if (et_price.getText().toString().trim().equals("")) {
                    ShowMessage("请输入充值金额");
                } else if (pay_group.getCheckedRadioButtonId() == -1) {
                    ShowMessage("请选择支付方式");
                } else {
                    recharge();
                }
                break;
        }
    }

    private void recharge() {
        // The button comes back on when the reply is handled, which blocks a double tap from
        // sending two recharges.
        tv_pay.setEnabled(false);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("price", et_price.getText().toString().trim());
        // The checked radio button's tag holds its payment_pfn, set by addPayMethod.
        params.put("payment_pfn", OrderPayActivity.payMethod(pay_group));
        fh.post(Urls.customer_recharge, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                tv_pay.setEnabled(true);
                PayBean payBean = new Gson().fromJson(o.toString(), PayBean.class);
                // A prepayid is what marks a WeChat payment; without one the server has finished
                // the recharge (or refused it) by itself.
                if (payBean.result && payBean.data != null && payBean.data.prepayid != null) {
                    weChatPay(payBean.data);
                } else {
                    ShowMessage(payBean.message);
                    if (payBean.result) {
                        finish();
                    }
                }
            }
        });
    }

    /** WeChat Pay: WXPayEntryActivity reports a success to wxpayrechargeHandler. */
    private void weChatPay(PayBean.Data d) {
        // The mode must be set before WeChat opens, since WXPayEntryActivity reads it on return to
        // pick this handler over the product or sign-up ones.
        Config.WeChatPay_mode = "recharge";
        Config.wxpayrechargeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A failed or cancelled WeChat payment leaves the screen open with the amount
                // still entered.
                if (msg.getData().getBoolean("flag")) {
                    ShowMessage("充值成功");
                    finish();
                }
            }
        };
        if (!OrderPayActivity.weChatPay(this, d)) {
            ShowMessage("无法打开微信支付");
        }
    }
}
