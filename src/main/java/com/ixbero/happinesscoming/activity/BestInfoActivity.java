/*
 * Detail screen for a recommended item: it reuses the activity_hot_info layout, loads the item's
 * page from Urls.best_detail in a WebView, and wires the back arrow, the favourite icon and the
 * top-right share icon through onClick. The id extra builds both the page address and the shared
 * link, and the name extra becomes the share description. Favouriting posts to the server through
 * FinalHttp and shows its reply message, while share results are reported by shareListener toasts.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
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
 * 精品推荐详情: the item's page, favourite and share. Extras "name" and "id".
 */
public class BestInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left, img_collection, message;
    private TextView title;
    private WebView article_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        title.setText("精品推荐");
        // The message icon is turned into the share button here.
        message.setImageResource(R.mipmap.share);
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
    }

    private void initData() {
        article_web = (WebView) findViewById(R.id.article_web);
        WebSettings webSettings = article_web.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JS
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // A wide viewport with overview mode scales the page to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        article_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked inside the page load in this same WebView; returning true stops
                // the system from opening them elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        // A logged-out user has an empty uid, so the uid parameter is left off; otherwise it is
        // appended, e.g. ?id=12&uid=34.
        if (BastApplication.getUid().equals("")) {
            article_web.loadUrl(Urls.best_detail + "?id=" + getIntent().getStringExtra("id"));
        } else {
            article_web.loadUrl(Urls.best_detail + "?id=" + getIntent().getStringExtra("id") + "&uid=" + BastApplication.getUid());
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
                // The shared link carries only the id, never the uid, so whoever opens it sees the
                // page without the sharer's account.
                UMWeb web = new UMWeb(Urls.best_detail + "?id=" + getIntent().getStringExtra("id"));
                web.setThumb(new UMImage(this, R.mipmap.new_icon));
                web.setTitle("幸福coming");
                web.setDescription(getIntent().getStringExtra("name"));
                // The share panel lists QQ, Qzone, WeChat chat, Moments and WeChat favourites;
                // shareListener receives the outcome.
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener).open();
                break;
        }
    }

    /**
     * 收藏: posts uid and bid (the item id) and shows the server's message.
     */
    private void attention() {
        FinalHttp FH = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // uid comes from BastApplication and bid is the id extra; the reply is parsed as Basebean
        // and only its message is shown, whether or not result is true.
        params.put("uid", BastApplication.getUid());
        params.put("bid", getIntent().getStringExtra("id"));
        FH.post(Urls.front_addBestFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Basebean basebean = new Gson().fromJson(t.toString(), Basebean.class);
                ShowMessage(basebean.message);
            }
        });
    }

    /**
     * Kept as a field so the same listener handles every share from this screen; each outcome is
     * shown as a long toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(BestInfoActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BestInfoActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BestInfoActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
