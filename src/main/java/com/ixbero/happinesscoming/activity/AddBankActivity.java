/*
 * Collects a bank card number and an account holder name, checks them locally and posts them to
 * the server to bind the card to the current user. The submit handler runs its checks in order:
 * the number format through checkcard, then a non-empty name, then the bank name looked up from
 * the card digits. The request is sent only when every check passes. The screen closes when the
 * server reports success and stays open otherwise.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.BankInfo;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//添加银行卡
public class AddBankActivity extends BaseActivity {
    private TextView btn_ok, title_right, title_tv;
    private EditText bank_num, bank_name;
    private ImageView back_img;
    /**
     * Holds the last parsed server reply; only its result flag is read.
     */
    private Basebean basemodle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        back_img = (ImageView) findViewById(R.id.tv_left);
        title_tv = (TextView) findViewById(R.id.title);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("添加银行卡");
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        bank_num = (EditText) findViewById(R.id.bank_num);
        bank_name = (EditText) findViewById(R.id.bank_name);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkcard(bank_num.getText().toString().trim())) {
                    if (bank_name.getText().toString().trim().equals("")) {
                        ShowMessage("请填写开户姓名");
                    } else {
                        // The bank comes from the card digits themselves, not from anything the
                        // user types.
                        String card_name = BankInfo.getNameOfBank(bank_num.getText().toString().toCharArray(), 0);
                        // Only the part before the first "." is compared with the unsupported-card
                        // text below, while the full looked-up string is what gets posted as
                        // bank_name.
                        String card_name_r = card_name.substring(0, card_name.indexOf("."));
                        FinalHttp fh = new FinalHttp();
                        AjaxParams params = new AjaxParams();
                        params.put("uid", BastApplication.getUid());
                        params.put("card_no", bank_num.getText().toString().trim());
                        params.put("customer_name", bank_name.getText().toString().trim());
                        params.put("bank_name", card_name);
                        if (!card_name_r.equals("暂不支持该卡")) {
                            fh.post(Urls.customer_add_bank, params, new AjaxCallBack<Object>() {
                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    // A network failure only shows a toast; the entered values
                                    // stay in place so the user can submit again.
                                    super.onFailure(t, errorNo, strMsg);
                                    Toast.makeText(AddBankActivity.this,
                                            "网络连接失败，请检查网络连接...", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    super.onSuccess(o);
                                    Gson gson = new Gson();
                                    basemodle = gson.fromJson(o.toString(),
                                            Basebean.class);
                                    // A false result leaves the screen open and shows no message.
                                    if (basemodle.result) {
                                        finish();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(AddBankActivity.this, "暂不支持该银行卡", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(AddBankActivity.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The anchored pattern means nothing may surround the digits: a 16-digit number passes, while
     * 17 digits or a 16-digit number with a space inside fails. The caller trims first, so only
     * leading and trailing spaces are forgiven. The pattern is compiled again on every call.
     */
    public boolean checkcard(String string) {

        Pattern p = Pattern.compile("^(\\d{16}|\\d{19})$");//判定只能是纯数字，且长度是16或19
        Matcher m = p.matcher(string);
        return m.matches();
    }
}
