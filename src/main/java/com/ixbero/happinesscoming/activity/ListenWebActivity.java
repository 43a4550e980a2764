/*
 * Shows the page named by the "url" intent extra in a WebView, under a fixed title and with a
 * progress bar. Links open in the same view. The page is reloaded every time the activity pauses.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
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
 * 放松聆听
 */
public class ListenWebActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left, message;
    private TextView title;
    private WebView article_web;
    /**
     * Driven by the second WebChromeClient set in initData.
     */
    private ProgressBar pb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_web);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so the current page is reloaded each time the screen is left.
        article_web.reload();
        super.onPause();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        tv_left.setOnClickListener(this);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        title.setText("放松聆听");
    }

    /**
     * Applies the WebView settings, keeps navigation in the view, loads the "url" extra and then
     * installs the progress client.
     */
    private void initData() {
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
        article_web.getSettings().setLoadWithOverviewMode(true);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        article_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Replaced by the client set after loadUrl, so only that later client's progress handling
        // is active.
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // The URL comes straight from the "url" extra.
        article_web.loadUrl(getIntent().getStringExtra("url"));
        article_web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden at 100 and shown again by the next load's progress.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

}
