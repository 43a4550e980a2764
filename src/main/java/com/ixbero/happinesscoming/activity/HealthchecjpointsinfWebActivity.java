/*
 * Shows the page whose address arrives in the url extra, under the title extra, and lets the user
 * share that page. initView sets the title and turns the top-right image into a share button.
 * initData configures the WebView, keeps link navigation inside it and drives pb_progress from the
 * load progress. The share button builds a web share of the same url and hands the outcome to
 * shareListener, which reports success, failure or cancel in a toast.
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
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixbero.happinesscoming.R;

public class HealthchecjpointsinfWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView article_web;
    private ImageView tv_left;
    private TextView title;
    private ImageView message;//分享按钮
    private ProgressBar pb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthchecjpointsinf_web);
        initView();

        initData();
    }

    @Override
    protected void onPause() {
        // Reloads the current page before the activity pauses, each time it leaves the foreground.
        article_web.reload();
        super.onPause();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);

        tv_left.setOnClickListener(this);

        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

        title.setText(getIntent().getStringExtra("title"));

        message.setImageResource(R.mipmap.share);
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
    }

    private void initData() {
        article_web= (WebView) findViewById(R.id.article_web);
        //声明WebSettings子类
        WebSettings webSettings = article_web.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        article_web.getSettings().setJavaScriptEnabled(true);
        article_web.getSettings().setSupportZoom(true); //支持缩放
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        article_web.getSettings().setUseWideViewPort(true); //扩大比例的缩放
        article_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        article_web.getSettings().setLoadWithOverviewMode(true);//自适应屏幕

        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        article_web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Every link tap loads in this same WebView, and returning true tells the WebView
                // that the URL was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // A WebView keeps only the last client passed to setWebChromeClient, so this client is
        // replaced by the one set after loadUrl below.
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

        });
        article_web.loadUrl(getIntent().getStringExtra("url"));
        //加载进度
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with INVISIBLE, which keeps its layout space; any lower
                // value shows the bar and sets its progress, so 40 shows it at 40.
                if (newProgress == 100) {
                    pb_progress.setVisibility(View.INVISIBLE);
                } else {
                    pb_progress.setVisibility(View.VISIBLE);
                    pb_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.message://分享
                // The shared link is the url extra the WebView first loaded, not the page shown
                // after any in-page navigation.
                UMWeb web = new UMWeb(getIntent().getStringExtra("url"));
                UMImage thumb =  new UMImage(this, R.mipmap.new_icon);
                web.setThumb(thumb);  //缩略图
                // The share title joins the fixed prefix with the title extra, the same text shown
                // in the header.
                web.setTitle("养生闯关-"+getIntent().getStringExtra("title"));//标题
                web.setDescription("幸福coming");
                // The panel offers five targets, QQ, QZONE and three WEIXIN targets; whichever the
                // user picks, the outcome goes to shareListener.
                new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener).open();

                break;
        }
    }
    /**
     * Created as a field initializer, so it exists before onCreate and is ready whenever the share
     * button is pressed.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(HealthchecjpointsinfWebActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HealthchecjpointsinfWebActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HealthchecjpointsinfWebActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };
}
