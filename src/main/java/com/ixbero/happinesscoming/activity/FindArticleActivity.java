/*
 * Shows one article in a WebView and lets the user share it or add it to favourites. onCreate
 * first sends closemusicHandler a message flagged true. It then sets up the title bar and loads
 * the article page built from the "id" intent extra, adding the uid when there is one. The share
 * button opens a share panel for the article link, titled with the "name" extra, and reports the
 * outcome through shareListener toasts. The collection button posts the article to the favourites
 * endpoint and shows the server's message.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发现美文
 */

public class FindArticleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private ImageView img_collection;
    private TextView title;
    private ImageView message;
    private WebView article_web;
    private ProgressBar pb_progress;

    /**
     * Every outcome except start shows a long toast; the error toast adds the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(FindArticleActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(FindArticleActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(FindArticleActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_article);

        // The message is obtained from closemusicHandler itself, so it is delivered to that
        // handler; its bundle holds flag=true.
        Message msg = Config.closemusicHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag" , true);
        msg.setData(bundle);
        Config.closemusicHandler.sendMessage(msg);
        // initView runs before initData, and article_web is only looked up inside initData, so
        // onPause relies on onCreate having finished.
        initView();
        initData(); }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        img_collection = (ImageView) findViewById(R.id.img_collection);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_left.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        title.setText("发现美文");
        // The message view is reused as the share button and given a share icon.
        message.setImageResource(R.mipmap.share);
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // The page is reloaded from its current URL each time the activity pauses, before the
        // superclass call.
        article_web.reload();
        super.onPause();
    }

    private void initData()
    {
        article_web = (WebView) findViewById(R.id.article_web);
        WebSettings  settings = article_web.getSettings();
        settings.setJavaScriptEnabled(true);
        article_web.getSettings().setJavaScriptEnabled(true);
        article_web.getSettings().setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // A wide viewport together with overview mode makes the page start zoomed out to the
        // screen width, and single-column layout fits text to that width.
        article_web.getSettings().setUseWideViewPort(true);
        article_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        article_web.getSettings().setLoadWithOverviewMode(true);

        // With no uid the URL is front_article_detail?id=<id>; otherwise &uid=<uid> is added, so
        // id 7 and uid 42 give ?id=7&uid=42.
        if (BastApplication.getUid().equals("")) {
            article_web.loadUrl(Urls.front_article_detail + "?id=" + getIntent().getStringExtra("id"));
        }
        else
            article_web.loadUrl(Urls.front_article_detail + "?id=" + getIntent().getStringExtra("id") + "&uid=" + BastApplication.getUid());

        article_web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and nothing here shows it again; below 100 the bar
                // shows the current percentage.
                if (newProgress == 100)
                {
                    pb_progress.setVisibility(View.INVISIBLE);
                }
                else
                {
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
            case R.id.img_collection:
                attention();
                break;
            case R.id.message:
                // The shared link never includes the uid, unlike the page loaded in initData.
                UMWeb web = new UMWeb( Urls.front_article_detail + "?id=" + getIntent().getStringExtra("id"));
                UMImage thumb =  new UMImage(this, R.mipmap.new_icon);
                web.setThumb(thumb);
                web.setTitle(getIntent().getStringExtra("name"));//标题
                web.setDescription("幸福coming");//描述

                // Five targets are offered, and the result comes back through shareListener.
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE ,SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener)
                        .open();
                break;
        }
    }

    /**
     * Sends the uid and the article id as aid; the server's message is shown whether or not the
     * add worked.
     */
    private void attention()
    {
        FinalHttp fh  = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid",BastApplication.getUid());
        params.put("aid",getIntent().getStringExtra("id"));

        fh.post(Urls.front_addArticleFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Basebean bean=new Gson().fromJson(o.toString(),Basebean.class);
                ShowMessage(bean.message);
            }
        });
    }

}
