/*
 * Shows the web page whose URL arrives in the "url" extra, with a back button and a progress bar.
 * initView binds the header. initData then configures the WebView, installs its clients and loads
 * the page. onKeyDown and onClick both use the view that initData assigns, so that order in
 * onCreate matters. Links asking for login or VIP are not loaded but open native screens, and back
 * presses step through the page history before the activity closes.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

/**
 * 数字人生结果页
 */
public class NumWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView article_web;
    private ImageView tv_left;//返回键
    private TextView title;//标题
    private ImageView message;
    private ProgressBar pb_progress;// 进度条
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_web);
        initView();
        initData();
    }

    private void initView() {
        tv_left= (ImageView) findViewById(R.id.tv_left);
        title= (TextView) findViewById(R.id.title);
        message= (ImageView) findViewById(R.id.message);
        pb_progress= (ProgressBar) findViewById(R.id.pb_progress);

        tv_left.setOnClickListener(this);
        title.setText("数字能量");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks back through visited pages. Only when no history is left
        // does the default behaviour finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && article_web.canGoBack()) {
            article_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 显示内容
     */
    private void initData() {
        article_web = (WebView) findViewById(R.id.article_web);
        WebSettings mWebSettings = article_web.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        article_web.getSettings().setJavaScriptEnabled(true);
        article_web.getSettings().setSupportZoom(true);
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // A wide viewport with overview mode scales the page to the screen width, and the single
        // column layout fits text to that column.
        article_web.getSettings().setUseWideViewPort(true);
        article_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        article_web.getSettings().setLoadWithOverviewMode(true);
        article_web.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean isOverrideUrl = false;
                // The login marker is checked first, so a URL containing both it and vip opens
                // login. Returning true keeps the WebView from loading the intercepted URL.
                if(url.contains("number_result/login")){
                    Intent intent = new Intent(NumWebActivity.this,LoginActivity.class);
                    startActivity(intent);
                    ShowMessage("该功能需要登录");
                    isOverrideUrl = true;
                }else if(url.contains("vip")){
                    Intent intent = new Intent(NumWebActivity.this,VIPActivity.class);
                    startActivity(intent);
                    ShowMessage("该功能需要办理VIP");
                    isOverrideUrl = true;
                }else{
                    // Any other link loads in this same WebView rather than in an outside browser.
                    view.loadUrl(url);
                }
                return isOverrideUrl;
            }
        });
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // The URL comes from the launching intent; NumLifeActivity builds it from its form.
        article_web.loadUrl(getIntent().getStringExtra("url"));

        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that it shows the page's load percentage.
                if (newProgress == 100) {
                    pb_progress.setVisibility(View.INVISIBLE);
                } else {
                    pb_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                // Follows the same rule as the hardware back key.
                if (article_web.canGoBack()) {
                    article_web.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
