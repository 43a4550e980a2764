/*
 * Shows one hot-recommendation page in a WebView and lets the user favorite or share it. The "id"
 * intent extra drives all three actions. It builds the loaded page URL, the share link and the
 * "hid" of the favorite request. The page URL also carries the user id when one is set. The share
 * link never carries it. Header clicks route through the single onClick switch, and share results
 * come back through shareListener.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 热门推荐详情
 */
public class HotInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * message is the header's right-hand icon; initView turns it into the visible share button.
     */
    private ImageView tv_left, img_collection, message;
    private TextView title;
    private WebView article_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initData, because both look their views up
        // with findViewById.
        setContentView(R.layout.activity_hot_info);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        img_collection = (ImageView) findViewById(R.id.img_collection);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        tv_left.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        title.setText("热门推荐");
        message.setImageResource(R.mipmap.share);
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
    }

    /**
     * Configures the WebView and loads the detail page, so the WebView is only usable once this
     * has run.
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
        article_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // A logged-out user is an empty uid. For example, id "12" with uid "" loads
        // hot_detail?id=12, and id "12" with uid "5" loads hot_detail?id=12&uid=5.
        if (BastApplication.getUid().equals("")) {
            article_web.loadUrl(Urls.hot_detail + "?id=" + getIntent().getStringExtra("id"));
        } else {
            article_web.loadUrl(Urls.hot_detail + "?id=" + getIntent().getStringExtra("id") + "&uid=" + BastApplication.getUid());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.img_collection:
                attention();
                break;
            case R.id.message:
                // The shared link is built only from the id, so the recipient gets the page
                // without any user id.
                UMWeb web = new UMWeb(Urls.hot_detail + "?id=" + getIntent().getStringExtra("id"));
                UMImage thumb = new UMImage(this, R.mipmap.new_icon);
                web.setThumb(thumb);
                web.setTitle("幸福coming");
                web.setDescription(getIntent().getStringExtra("name"));
                // The share panel offers five QQ and WeChat targets, and its outcome is reported
                // through shareListener.
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener).open();
                break;
        }
    }

    /**
     * Posts the current uid and the page id as "hid" to the favorite endpoint. The user sees the
     * server's message only when the request succeeds; onFailure is not overridden here.
     */
    private void attention() {
        FinalHttp FH = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("hid", getIntent().getStringExtra("id"));
        FH.post(Urls.front_addHotFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The response text is parsed as a Basebean, and its message is shown whatever the
                // outcome it reports.
                Basebean basebean = new Gson().fromJson(t.toString(), Basebean.class);
                ShowMessage(basebean.message);
            }
        });
    }

    /**
     * Created with the activity instance, before onCreate, so it is ready for any share action
     * opened from onClick.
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
            Toast.makeText(HotInfoActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HotInfoActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HotInfoActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


}
