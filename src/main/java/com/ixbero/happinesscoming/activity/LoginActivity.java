/*
 * Signs a user in with phone and password, or through QQ or WeChat authorization from the Umeng
 * share SDK, posting the credentials to the server with FinalHttp. On a successful login it stores
 * the returned customer id, Rongyun token and head image in BastApplication, registers the uid as
 * the JPush alias, opens MainActivity and finishes. A third-party login that the server reports as
 * not yet bound opens BundActivity with the platform identifiers instead. onActivityResult passes
 * results on to UMShareAPI so the authorization callback can fire, and onDestroy releases it.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.LoginBean;

import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  先判断是否登录了，登录了跳过此界面，未登录执行登录。微信 QQ 第三方登录操作，未绑定时跳到绑定界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login, tv_quickLongin, forget_pw, tv_register;
    private EditText et_tel, et_password;

    private ImageView QQ_img, WX_img, img_close;

    /**
     * Holds the parsed response of the latest password login and is replaced on each attempt; the
     * third-party path parses into a local variable instead.
     */
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        // An empty uid means nobody is logged in, and any other value skips this screen. initView
        // has already run by this point, so the layout is built even when the activity finishes at
        // once.
        if (!BastApplication.getUid().equals("")) {// 如果登录过
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();
        }
    }

    private void initView() {
        tv_login = (TextView) this.findViewById(R.id.tv_login);
        tv_quickLongin = (TextView) this.findViewById(R.id.tv_quickLongin);
        forget_pw = (TextView) this.findViewById(R.id.forget_pw);
        tv_register = (TextView) this.findViewById(R.id.tv_register);
        et_tel = (EditText) this.findViewById(R.id.et_tel);
        et_password = (EditText) this.findViewById(R.id.et_password);

        QQ_img = (ImageView) findViewById(R.id.QQ_img);
        WX_img = (ImageView) findViewById(R.id.WX_img);
        img_close = (ImageView) findViewById(R.id.img_close);

        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_quickLongin.setOnClickListener(this);
        QQ_img.setOnClickListener(this);
        WX_img.setOnClickListener(this);
        img_close.setOnClickListener(this);
        forget_pw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The checks run in order: empty phone, phone format via Utils.checkphone, then
                // empty password. Only the first failing check shows a message, and the request is
                // sent only when all three pass.
                if (et_tel.getText().toString().equals("")) {
                    ShowMessage("请输入手机号");
                } else if (!Utils.checkphone(et_tel.getText().toString())) {
                    ShowMessage("请输入正确的手机号");
                } else if (et_password.getText().toString().equals("")) {
                    ShowMessage("请输入密码");
                } else {
                    login();
                }
                break;
            // Opens the main screen without any credentials, leaving the stored uid as it is.
            case R.id.tv_quickLongin://跳转主页面
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                finish();
                break;
            case R.id.QQ_img:
                // getPlatformInfo starts the platform authorization; the outcome arrives in
                // authListener.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.WX_img:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.img_close://关闭按钮
                finish();
                break;
            case R.id.forget_pw://忘记密码
                Intent intent = new Intent(this, ForgetPWActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                Intent intents = new Intent(this, RegisterActivity.class);
                intents.putExtra("flag","login");
                startActivity(intents);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("phone", et_tel.getText().toString() + "");
        params.put("password", et_password.getText().toString() + "");

        // Only onSuccess is overridden, so a request that fails leaves the screen as it is, with
        // no message.
        fh.post(Urls.login, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                loginBean = new Gson().fromJson(o.toString(), LoginBean.class);
                // A false result shows the server's message text and keeps the user on this
                // screen.
                if (loginBean.result) {
                    Intent in = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(in);
                    // The customer id must be stored before the alias call below, because that
                    // call reads it back through getUid.
                    BastApplication.Login(loginBean.data.customer.id);
                    BastApplication.Save_rongyun_token(loginBean.data.customer.rongyun_token);
                    BastApplication.saveheadImage(loginBean.data.customer.image);

                    // The alias is the uid and the tags are null; the result callback ignores what
                    // it is given.
                    JPushInterface.setAliasAndTags(LoginActivity.this, BastApplication.getUid(), null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                        }
                    });
                    // Finishing takes the login screen off the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                } else {
                    ShowMessage(loginBean.message);
                }
            }
        });
    }


    /**
     * Shared by the QQ and WeChat buttons; the platform argument tells the two apart.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int i, final Map<String, String> data) {
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            // String.valueOf on the enum gives its name, so "WEIXIN" sends union_id and wx_openid.
            // Any other platform, which can only be QQ from this screen, sends its openid as
            // qq_account.
            if (String.valueOf(platform).equals("WEIXIN")) {
                params.put("union_id", data.get("unionid"));
                params.put("wx_openid", data.get("openid"));
            } else {
                params.put("qq_account", data.get("openid"));
            }
            fh.post(Urls.customer_slogin, params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    try {
                        /**如果已经绑定*/
                        if (new JSONObject(o.toString()).getBoolean("result")) {
                            LoginBean loginBean = new Gson().fromJson(o.toString(), LoginBean.class);
                            Intent in = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(in);

                            BastApplication.Login(loginBean.data.customer.id);
                            BastApplication.Save_rongyun_token(loginBean.data.customer.rongyun_token);
                            BastApplication.saveheadImage(loginBean.data.customer.image);

                            JPushInterface.setAliasAndTags(LoginActivity.this, BastApplication.getUid(), null, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                }
                            });
                            finish();
                        } else { /**如果没有绑定跳往绑定界面*/
                            // For an unbound account, BundActivity always gets all three id
                            // extras, with empty strings for the other platform's ids. The avatar
                            // key differs by platform: profile_image_url for WeChat, iconurl for
                            // QQ. This screen is not finished, so leaving the bind screen returns
                            // here.
                            Intent intent = new Intent(LoginActivity.this, BundActivity.class);
                            if (String.valueOf(platform).equals("WEIXIN")) {
                                intent.putExtra("flag", "WEIXIN");
                                // Concatenating with "" turns a missing openid into the text
                                // "null" rather than a null extra.
                                intent.putExtra("wx_openid", "" + data.get("openid"));
                                intent.putExtra("union_id", data.get("unionid"));
                                intent.putExtra("qq_account", "");
                                intent.putExtra("name", data.get("name"));
                                intent.putExtra("image", data.get("profile_image_url"));
                            } else {
                                intent.putExtra("flag", "QQ");
                                intent.putExtra("wx_openid", "");
                                intent.putExtra("union_id", "");
                                intent.putExtra("qq_account", "" + data.get("openid"));
                                intent.putExtra("name", data.get("name"));
                                intent.putExtra("image", data.get("iconurl"));
                            }
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Shows the SDK's throwable message after a "失败：" prefix.
            Toast.makeText(LoginActivity.this, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    //umeng授权回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to UMShareAPI lets the SDK finish the QQ or WeChat authorization and
        // call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

}
