/*
 * Hosts a web page from the "url" extra with a progress bar, a share button and navigation checks.
 * Before a link opens, the WebViewClient sends login URLs to LoginActivity and any URL containing
 * "vip" to VIPActivity; other links open in the same view. The back key and the header back icon
 * both step through the WebView history first and leave the activity only when it is empty. The
 * WebView state is saved in onSaveInstanceState and restored in initData. onDestroy stops the
 * WebView and destroys it.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixbero.happinesscoming.R;

/**
 * 六爻排盘
 */
public class LiuyaoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left, message;
    private TextView title;
    private WebView article_web;
    private ProgressBar pb_progress;
    /**
     * A vertical layout built on the application context; onDestroy empties it and drops it
     * together with the WebView.
     */
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthchecjpointsinf_web);
        initView();
        // On recreation the WebView's history and page are restored from the saved bundle instead
        // of loading the "url" extra; initData applies the settings and clients either way.
        initData(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so initData can bring it back with restoreState.
        article_web.saveState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 释放WebView
        ll.removeAllViews();
        article_web.stopLoading();
        article_web.removeAllViews();
        article_web.destroy();
        article_web = null;
        ll = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {

        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        tv_left.setOnClickListener(this);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        // ll is never added to the screen here; it is only built and configured.
        ll = new LinearLayout(getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        title.setText("六爻排盘");
        message.setImageResource(R.mipmap.share);
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
    }

    /**
     * Configures the WebView, installs the navigation checks, then either restores the saved state
     * or loads the extra. A bundle from onSaveInstanceState takes precedence over the "url" extra.
     */
    private void initData(Bundle savedInstanceState) {
        article_web = (WebView) findViewById(R.id.article_web);
        WebSettings webSettings = article_web.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JS
        article_web.getSettings().setJavaScriptEnabled(true);
        //是否允许缩放
        article_web.getSettings().setSupportZoom(true);
        //字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        article_web.getSettings().setUseWideViewPort(true);
        article_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The cache is not used, so every page, including one reached after login or VIP, is
        // fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        article_web.getSettings().setLoadWithOverviewMode(true);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        article_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //需要登录或VIP时跳转到对应页面
                if (url.contains("number_result/login")) {
                    Intent intent = new Intent(LiuyaoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ShowMessage("该功能需要登录");
                    return true;
                } else if (url.contains("vip")) {
                    Intent intent = new Intent(LiuyaoActivity.this, VIPActivity.class);
                    startActivity(intent);
                    ShowMessage("该功能需要办理VIP");
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }
        });
        // Overwritten by the client set at the end of this method, so it has no lasting effect.
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        if (savedInstanceState != null) {
            article_web.restoreState(savedInstanceState);
        } else {
            article_web.loadUrl(getIntent().getStringExtra("url"));
        }
        // This client replaces the earlier one. It drives pb_progress, hiding it at 100 and
        // showing the current value otherwise.
        article_web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    pb_progress.setVisibility(View.INVISIBLE);//加载完成时隐藏进度条
                } else {
                    pb_progress.setVisibility(View.VISIBLE);
                    pb_progress.setProgress(progress);//设置加载进度
                }

                super.onProgressChanged(view, progress);
            }
        });
    }

    /**
     * Walks back through the page history first, so the activity closes only when the WebView has
     * nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        if (article_web.canGoBack()) {
            article_web.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // The header back icon follows the same rule as the system back key.
                if (article_web.canGoBack()) {
                    article_web.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.message:
                // Shares the URL the WebView is currently showing, which may differ from the "url"
                // extra after navigation.
                UMWeb web = new UMWeb(article_web.getUrl());
                UMImage thumb = new UMImage(this, R.mipmap.new_icon);
                web.setThumb(thumb);
                web.setTitle("六爻排盘");
                web.setDescription("幸福coming");
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener).open();
                break;
        }
    }


    /**
     * Turns share start, success, failure and cancel callbacks into toasts; start shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(LiuyaoActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LiuyaoActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LiuyaoActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

}
