/*
 * Shows a game's level map in a WebView and turns taps on certain game links into native screens.
 * The title and gid come from the starting intent. Each onResume reconfigures the WebView and
 * loads the level list for the current uid and that gid, and onPause reloads it. Taps on a URL
 * containing the level, task-list or coupon address open HealthchecjpointsSmallActivity,
 * TaskListActivity or GetCouponActivity, passing gid and lid taken from the query string by
 * getValueByName.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;

public class HealthTreeActivity extends BaseActivity  implements View.OnClickListener{

    private ImageView tv_left;
    private TextView title;
    private WebView article_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_tree);
        initView();
    }

    @Override
    protected void onPause() {
        // The reload runs before super.onPause, so the page is reloaded each time the screen
        // leaves the foreground.
        article_web.reload();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the page is fetched again whenever the
        // user returns from a native screen.
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);

        tv_left.setOnClickListener(this);
        title.setText(getIntent().getStringExtra("title"));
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

        //拦截关卡、任务列表和优惠券链接，跳转到对应的原生页面
        article_web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // The checks use contains, so a match anywhere in the URL, query included, counts,
                // and the first matching branch wins.
                if (url.contains("http://api.healthgame.example/game/open_level")){
                    Intent in =new Intent(HealthTreeActivity.this, HealthchecjpointsSmallActivity.class);
                    in.putExtra("gid",""+getValueByName(url,"gid"));
                    in.putExtra("lid",""+getValueByName(url,"lid"));
                    startActivity(in);
                }else if (url.contains("http://api.healthgame.example/game/task_list")){
                    Intent in =new Intent(HealthTreeActivity.this, TaskListActivity.class);
                    in.putExtra("gid",""+getValueByName(url,"gid"));
                    startActivity(in);
                }else if (url.contains("http://api.healthgame.example/customer/system_coupon")){
                    Intent intent =new Intent(HealthTreeActivity.this,GetCouponActivity.class);
                    startActivity(intent);
                }

                // Returning false lets the WebView load the URL itself as well, even after a
                // native screen was started.
                return false;
            }
        });
        //加载需要显示的网页
        article_web.loadUrl(Urls.game_level_list+"?uid="+ BastApplication.getUid()+"&gid="+getIntent().getStringExtra("gid"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Returns the value of the first query pair whose text contains name, or "" when none does;
     * with no "?" indexOf gives -1, so the whole URL is split. Example: for
     * "...open_level?gid=3&lid=7" and name "lid", the pairs are "gid=3" and "lid=7", and removing
     * "lid=" leaves "7".
     */
    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.contains(name)) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }
}
