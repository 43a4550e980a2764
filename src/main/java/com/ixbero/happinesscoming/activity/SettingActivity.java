/*
 * Settings screen that shows and clears the cache, opens the feedback and about pages, confirms
 * logout in a popup and checks the server for a newer app version. Logout dims the window through
 * backgroundAlpha while the popup is up. Confirming clears the stored login data in
 * BastApplication, sets the HomeFragment.logout flag, starts the login screen and finishes both
 * the main screen and this one. The version check compares the server's code with the installed
 * versionCode and, when the server's is higher, hands VersionParams to UpService to run the
 * update.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenliu.versionchecklib.HttpRequestMethod;
import com.allenliu.versionchecklib.VersionParams;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.DataClearManager;
import com.ixbero.happinesscoming.Utils.UpService;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.UpdataBean;
import com.ixbero.happinesscoming.fragment.HomeFragment;
import com.ixbero.happinesscoming.views.UpdataDialogActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout fankui_lin;
    private LinearLayout updata_lin;
    private LinearLayout lin_about_us;
    private LinearLayout lin_cleancache;
    private TextView tv_logout;
    private TextView tv_cache;
    private ImageView message;
    private ImageView tv_left;
    private TextView title;
    /**
     * Holds the view inflated for the most recent logout popup; it is replaced each time the popup
     * opens.
     */
    private View showPopwindow;
    //更新
    VersionParams versionParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        lin_cleancache = (LinearLayout) findViewById(R.id.lin_cleancache);
        fankui_lin = (LinearLayout) findViewById(R.id.fankui_lin);
        updata_lin = (LinearLayout) findViewById(R.id.updata_lin);
        lin_about_us = (LinearLayout) findViewById(R.id.lin_about_us);
        lin_cleancache.setOnClickListener(this);
        fankui_lin.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        updata_lin.setOnClickListener(this);
        lin_about_us.setOnClickListener(this);
        message = (ImageView) findViewById(R.id.message);
        title.setText("设置");
        try {
            // The size lookup may throw; catching it lets the screen open with the view's default
            // text.
            tv_cache.setText(DataClearManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.fankui_lin:
                Intent intent = new Intent(this, FankuiActivity.class);
                startActivity(intent);
                break;
            case R.id.updata_lin:
                //版本更新
                updataDialog();
                break;
            case R.id.lin_about_us:
                //关于我们
                Intent inte = new Intent(this, AboutUsActivity.class);
                startActivity(inte);
                break;
            case R.id.tv_logout:
                //退出登录
                showPopwindow();
                break;
            case R.id.lin_cleancache:
                // After clearing, the label is set to zero directly rather than measuring the
                // cache again.
                DataClearManager.clearAllCache(getApplicationContext());
                tv_cache.setText("0K");
                break;
        }
    }

    //退出登录
    private void showPopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showPopwindow = inflater.inflate(R.layout.pop_layout, null);
        // Full screen width and only as tall as its content.
        final PopupWindow window = new PopupWindow(showPopwindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置可获得焦点
        window.setFocusable(true);

        // 设置弹窗的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable, here a fully transparent one, together with focusable lets the
        // back key and touches outside close the popup.
        window.setBackgroundDrawable(dw);
        // 设置弹窗出现和消失的动画
        window.setAnimationStyle(R.style.popuwindow_style);

        // Dims this activity to half opacity while the popup shows; the dismiss listener restores
        // full opacity when the popup closes.
        backgroundAlpha(this, 0.5f);//0.0-1.0

        TextView textView3 = (TextView) showPopwindow.findViewById(R.id.textView3);
        TextView textView5 = (TextView) showPopwindow.findViewById(R.id.textView5);
        TextView back = (TextView) showPopwindow.findViewById(R.id.back);
        textView3.setText("幸福君，真的要退出登录吗");
        textView5.setText("退出");
        back.setText("取消");
        // 相对于父控件的位置
        window.showAtLocation((View) findViewById(R.id.activity_setting), Gravity.CENTER, 0, 0);

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A public static flag on HomeFragment, raised before the login screen starts.
                HomeFragment.logout = true;//退出登录了

                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                // Stored session data is cleared only after the login screen has been started.
                BastApplication.Clean_rongyun_token();//清空融云token值
                BastApplication.Logout();//清除登录状态
                BastApplication.ClearheadImage();//清除头像
                BastApplication.ClearCity();//清除城市
                BastApplication.ClearLoginPassword();
                //关闭主界面
                MainActivity.mainActivity.finish();
                window.dismiss();
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                backgroundAlpha(SettingActivity.this, 1f);
            }
        });
        // Runs on every dismissal, including the back key and outside taps, so the dim never
        // outlives the popup.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(SettingActivity.this, 1f);
            }
        });
    }

    /**
     * Sets the whole window's alpha: 0.5f fades this activity and 1f restores it. The attributes
     * are read, changed and written back with setAttributes, which is what makes the new alpha
     * take effect.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    //版本更新
    private void updataDialog() {
        FinalHttp fh = new FinalHttp();
        // Asynchronous GET of the latest version; only onSuccess is handled, and nothing happens
        // unless the reply's result is true.
        fh.get(Urls.front_version, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                UpdataBean updata = new Gson().fromJson(o.toString(), UpdataBean.class);
                if (updata.result) {
                    if (SettingActivity.this == null) {
                        return;
                    }
                    // The download address and name go into static Config fields, outside this
                    // activity's own state.
                    Config.apk_url = updata.data.url;
                    Config.apk_memo = updata.data.name;
                    // 获取packagemanager的实例
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packInfo = null;
                    try {
                        packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        // The server's code string is parsed as an integer and compared with the
                        // installed versionCode. A server code of 12 against installed 11 starts
                        // the update service, while 11 against 11 only shows the up-to-date
                        // message.
                        if (Integer.valueOf(updata.data.code) > packInfo.versionCode) {
                            versionParams = new VersionParams()
                                    // 请求url地址
                                    .setRequestUrl(Urls.front_version)
                                    // 设置请求方式
                                    .setRequestMethod(HttpRequestMethod.GET)
                                    // 设置自定义的下载 Activity
                                    .setCustomDownloadActivityClass(UpdataDialogActivity.class);
                            Intent intent = new Intent(SettingActivity.this, UpService.class);
                            // UpService receives the parameters under the "VERSION_PARAMS_KEY"
                            // extra. The request URL is the same version endpoint, and
                            // UpdataDialogActivity serves as the download screen.
                            intent.putExtra("VERSION_PARAMS_KEY", versionParams);
                            startService(intent);
                        } else {
                            ShowMessage("当前为最新版本，无需下载！");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
