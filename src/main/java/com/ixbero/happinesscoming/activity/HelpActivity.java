/*
 * Shows the help page from Urls.front_help in a WebView with JavaScript on. Page progress drives
 * the progress bar, which is hidden once loading reaches 100. The back key first steps back
 * through the WebView's own history and only leaves the screen when there is no page to return to.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;

/**
 * 帮助: the help page in a WebView under a progress bar; back steps through the page history.
 */
public class HelpActivity extends BaseActivity {
    private WebView article_web;
    private ProgressBar pb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_web);
        ((TextView) findViewById(R.id.title)).setText("帮助");
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        article_web = (WebView) findViewById(R.id.article_web);
        article_web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to a browser, which is what gives canGoBack a history to walk.
        article_web.setWebViewClient(new WebViewClient());
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than set full. It is never shown again, so
                // progress from later page loads is not displayed.
                if (newProgress == 100) {
                    pb_progress.setVisibility(View.INVISIBLE);
                } else {
                    pb_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        article_web.loadUrl(Urls.front_help);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without this check, back would close the screen even after the user has followed links
        // inside the help page.
        if (keyCode == KeyEvent.KEYCODE_BACK && article_web.canGoBack()) {
            article_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
