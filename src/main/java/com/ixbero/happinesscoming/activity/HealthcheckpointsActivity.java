/*
 * Lists the games as pages in a ViewPager and sends the user into a chosen game. onCreate styles
 * the status bar, locks portrait and calls BaseActivity's static MIUI and Meizu helpers, then
 * binds the header and posts the uid to the game-list endpoint once. On a reply whose result is
 * true, one page per game is inflated into viewList and a PagerAdapter is attached; each page is
 * filled from gameListBean at its position when instantiated and shows locked or unlocked art. An
 * unlocked start button opens HealthTreeActivity with the game's gid and name, and the coupon link
 * opens GetCouponActivity.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.GameListBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HealthcheckpointsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView tv_left;
    private ViewPager vp;//viewpager
    /**
     * Holds one prebuilt page per game, in game order; it is only appended to, so it matches
     * gameListBean.data as long as the request completes once per activity.
     */
    private List<View> viewList=new ArrayList<>();
    private TextView title;
    private TextView tv_getCoupon;//获取优惠劵
    /**
     * Null until the game-list reply is parsed; the adapter and every page listener read it by
     * position.
     */
    private GameListBean gameListBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthcheckpoints);
        //设置状态栏透明
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            // From KITKAT on, the status bar is translucent and the layout draws beneath it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //适配android6.0状态栏字体颜色
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            Window window= getWindow();
            // On M and later the window draws the bar, paints it white, and
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches its icons to dark so they stay visible on
            // white.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // These are called as statics on BaseActivity, which this class does not extend.
        BaseActivity.setMiuiStatusBarDarkMode(this, true);//适配小米状态栏字体颜色
        BaseActivity.setMeizuStatusBarDarkIcon(this, true);//适配魅族状态栏字体颜色

        initView();

        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title=(TextView)findViewById(R.id.title);
        tv_getCoupon=(TextView)findViewById(R.id.tv_getCoupon);

        tv_left.setOnClickListener(this);
        tv_getCoupon.setOnClickListener(this);
        vp=(ViewPager)findViewById(R.id.viewpager);
        title.setText("养生闯关");

    }
    protected void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        fh.post(Urls.game_lists,params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson =new Gson();
                gameListBean=gson.fromJson(o.toString(),GameListBean.class);
                // Pages are built only when result is true; otherwise the pager gets no adapter
                // and stays blank.
                if (gameListBean.result){
                    for(int i=0;i < gameListBean.data.size();i++){
                        // Inflated without a parent; the pager adds and removes these same views
                        // in instantiateItem and destroyItem, so each page view is reused rather
                        // than rebuilt. Example: a list of three games gives three pages, and
                        // getCount returns 3.
                        View rootview =getLayoutInflater().inflate(R.layout.healthview,null);
                        viewList.add(rootview);
                    }
                    PagerAdapter pagerAdapter  =new PagerAdapter() {
                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                            // instantiateItem returns the page view itself, so identity is enough
                            // to match a page to its key.
                            return arg0 == arg1;
                        }

                        @Override
                        public int getCount() {
                            return viewList.size();
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            // Only detaches the view; it stays in viewList and is added back and
                            // rebound if the user pages back.
                            container.removeView(viewList.get(position));
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, final int position) {
                            container.addView(viewList.get(position));
                            // The page is rebound from gameListBean every time it is instantiated,
                            // so its texts and art follow the data at that position.
                            final TextView tv_name= (TextView) viewList.get(position).findViewById(R.id.tv_name);
                            TextView tv_max=(TextView)viewList.get(position).findViewById(R.id.tv_max);
                            TextView tv_get_star=(TextView)viewList.get(position).findViewById(R.id.tv_get_star);
                            TextView btn_start  =(TextView)viewList.get(position).findViewById(R.id.btn_start);
                            LinearLayout lin_quan =(LinearLayout)viewList.get(position).findViewById(R.id.lin_quan);
                            ImageView img_bei =(ImageView)viewList.get(position).findViewById(R.id.img_bei);
                            ImageView img_you =(ImageView)viewList.get(position).findViewById(R.id.img_you);
                            ImageView star_one  =(ImageView)viewList.get(position).findViewById(R.id.star_one);
                            ImageView star_two  =(ImageView)viewList.get(position).findViewById(R.id.star_two);
                            ImageView star_three  =(ImageView)viewList.get(position).findViewById(R.id.star_three);
                            ImageView img_star  =(ImageView)viewList.get(position).findViewById(R.id.img_star);
                            tv_name.setText(gameListBean.data.get(position).name);

                            // The count line uses level_cnt and the star line uses get_star from
                            // the same game entry.
                            tv_max.setText("共"+gameListBean.data.get(position).level_cnt+"关");
                            tv_get_star.setText("已获得"+gameListBean.data.get(position).get_star+"个");
                            // A lock value of "1" means locked; any other value gets the unlocked
                            // art and an enabled start button.
                            if (gameListBean.data.get(position).lock.equals("1")){
                                lin_quan.setBackgroundResource(R.mipmap.chuangguan_unquan);
                                btn_start.setBackgroundResource(R.mipmap.chuangguan_unbtn);
                                img_bei.setImageResource(R.mipmap.chuangguan_unbei);
                                img_you.setImageResource(R.mipmap.chuangguan_unyou);
                                star_one.setImageResource(R.mipmap.chuangguan_unstar);
                                star_two.setImageResource(R.mipmap.chuangguan_unstar);
                                star_three.setImageResource(R.mipmap.chuangguan_unstar);
                                img_star.setImageResource(R.mipmap.chuangguan_unstar);
                                // A disabled view receives no clicks, so the start listener below
                                // fires only for unlocked games.
                                btn_start.setEnabled(false);
                            }else {
                                lin_quan.setBackgroundResource(R.mipmap.chuangguan_quan);
                                btn_start.setBackgroundResource(R.mipmap.chuangguan_btn);
                                img_bei.setImageResource(R.mipmap.chuangguan_bei);
                                img_you.setImageResource(R.mipmap.chuangguan_you);
                                star_one.setImageResource(R.mipmap.chuangguan_star);
                                star_two.setImageResource(R.mipmap.chuangguan_star);
                                star_three.setImageResource(R.mipmap.chuangguan_star);
                                img_star.setImageResource(R.mipmap.chuangguan_star);
                                btn_start.setEnabled(true);
                            }
                            //开始闯关
                            btn_start.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent =new Intent(HealthcheckpointsActivity.this, HealthTreeActivity.class);
                                    intent.putExtra("gid",gameListBean.data.get(position).id);
                                    intent.putExtra("title",gameListBean.data.get(position).name);
                                    startActivity(intent);
                                }
                            });
                            //排行榜
                            img_bei.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // While the game is locked, both ranking images show the same
                                    // toast; otherwise they open WordPaihangActivity, this one
                                    // with flag "1" and the one below with flag "0".
                                    if (gameListBean.data.get(position).lock.equals("1")) {
                                        Toast.makeText(HealthcheckpointsActivity.this, "您还没有解锁当前关卡", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Intent intent =new Intent(HealthcheckpointsActivity.this,WordPaihangActivity.class);
                                        intent.putExtra("flag","1");
                                        startActivity(intent);
                                    }
                                }
                            });
                            //排行榜
                            img_you.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (gameListBean.data.get(position).lock.equals("1")) {
                                        Toast.makeText(HealthcheckpointsActivity.this, "您还没有解锁当前关卡", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Intent intent =new Intent(HealthcheckpointsActivity.this,WordPaihangActivity.class);
                                        intent.putExtra("flag","0");
                                        startActivity(intent);
                                    }
                                }
                            });
                            return viewList.get(position);

                        }
                    };



                    // The adapter is attached only after viewList is fully filled, so getCount
                    // sees every page from the start.
                    vp.setAdapter(pagerAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            // Opens the coupon screen directly; HealthTreeActivity opens the same screen for a
            // coupon link.
            case R.id.tv_getCoupon:
                Intent intent =new  Intent(HealthcheckpointsActivity.this,GetCouponActivity.class);
                startActivity(intent);
                break;
        }
    }
}
