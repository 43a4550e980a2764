/*
 * Binds a QQ or WeChat login to a phone account: onCreate titles the screen from the flag extra,
 * the bind button checks phone and password, then bund posts them with the third-party ids and on
 * success logs in and opens MainActivity. The register button instead forwards the third-party
 * extras to RegisterActivity with flag "three" and closes this screen. The extras are read from
 * the starting intent each time they are needed.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.LoginBean;

import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 绑定账号: a QQ/WeChat login that no account knows yet is bound to an existing phone account
 * (then logged in), or registered as a new account through RegisterActivity (flag "three").
 * Extras from LoginActivity: flag ("WEIXIN"/"QQ"), wx_openid, union_id, qq_account, name, image.
 */
public class BundActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title, tv_bund, tv_register;
    private EditText et_tel, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bund);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_bund = (TextView) findViewById(R.id.tv_bund);
        tv_register = (TextView) findViewById(R.id.tv_register);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_left.setOnClickListener(this);
        tv_bund.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        // The flag extra must be present; any value other than "WEIXIN" titles the screen for QQ.
        title.setText(getIntent().getStringExtra("flag").equals("WEIXIN") ? "绑定微信" : "绑定QQ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_bund:
                // The phone is checked first, so a wrong number is reported even when the password
                // is also empty.
                if (!Utils.checkphone(et_tel.getText().toString())) {
                    ShowMessage("请输入正确的手机号");
                } else if (et_password.getText().toString().equals("")) {
                    ShowMessage("请输入密码");
                } else {
                    bund();
                }
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("flag", "three");
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("wx_openid", getIntent().getStringExtra("wx_openid"));
                intent.putExtra("union_id", getIntent().getStringExtra("union_id"));
                intent.putExtra("qq_account", getIntent().getStringExtra("qq_account"));
                intent.putExtra("image", getIntent().getStringExtra("image"));
                startActivity(intent);
                // Finishing here means going back from registration does not return to this bind
                // form.
                finish();
                break;
        }
    }

    /**
     * Binds the third-party ids to the account of phone and password; the reply is the login one.
     */
    private void bund() {
        // Disabled so a second tap can't post again while the request is pending; onSuccess
        // enables it again.
        tv_bund.setEnabled(false);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("phone", et_tel.getText().toString());
        params.put("password", et_password.getText().toString());
        // All three ids are sent whatever the flag, so whichever the login screen filled is the
        // one bound.
        params.put("wx_openid", getIntent().getStringExtra("wx_openid"));
        params.put("union_id", getIntent().getStringExtra("union_id"));
        params.put("qq_account", getIntent().getStringExtra("qq_account"));
        fh.post(Urls.customer_bund, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                tv_bund.setEnabled(true);
                LoginBean loginBean = new Gson().fromJson(o.toString(), LoginBean.class);
                // A false result keeps the user on this form and shows the server's message.
                if (loginBean.result) {
                    startActivity(new Intent(BundActivity.this, MainActivity.class));
                    // Login must run before setAliasAndTags below, because the push alias is read
                    // back through getUid.
                    BastApplication.Login(loginBean.data.customer.id);
                    // The chat token and head image from the reply are stored for later screens.
                    BastApplication.Save_rongyun_token(loginBean.data.customer.rongyun_token);
                    BastApplication.saveheadImage(loginBean.data.customer.image);
                    // Registers the uid as the JPush alias with no tags; the result callback
                    // ignores the outcome.
                    JPushInterface.setAliasAndTags(BundActivity.this, BastApplication.getUid(), null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                        }
                    });
                    // MainActivity was started above, so finishing leaves it as the screen on top.
                    finish();
                } else {
                    ShowMessage(loginBean.message);
                }
            }
        });
    }
}
