/*
 * Shows a fixed web page inside a WebView under a title bar. onCreate inflates the layout and
 * calls initView, which wires the back icon and title. It then calls initData, which looks up the
 * WebView that onKeyDown relies on. Page load progress drives the progress bar until it reaches
 * 100. The hardware back key walks the page history before it closes the screen.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initData, not initView; onKeyDown reads it, so initData must run before any key
     * event arrives.
     */
    private WebView article_web;

    private ImageView tv_left, message;
    private TextView title;

    private ProgressBar pb_progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_web);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

        tv_left.setOnClickListener(this);
        title.setText("关于我们");

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键，网页可后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && article_web.canGoBack()) {
            article_web.goBack();
            // Consuming the key stops the default back handling, which would otherwise finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        article_web = (WebView) findViewById(R.id.article_web);
        WebSettings settings = article_web.getSettings();
        settings.setJavaScriptEnabled(true);
        article_web.getSettings().setJavaScriptEnabled(true);
        article_web.getSettings().setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // A wide viewport together with overview mode fits the page to the screen width when it
        // loads, and the single-column layout reflows text into the view's width.
        article_web.getSettings().setUseWideViewPort(true);
        article_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        article_web.getSettings().setLoadWithOverviewMode(true);
        article_web.loadUrl("http://www.aboutpage.example/");
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than filled, and nothing makes it visible again,
                // so later page loads in this WebView show no progress.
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
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }

    }
}
