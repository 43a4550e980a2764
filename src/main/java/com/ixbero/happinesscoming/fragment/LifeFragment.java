/*
 * Builds the life tab: a swiping image banner and a grid of featured items, both filled from one
 * GET request, plus taps on the banner, a "more" link and three tiles that open other screens.
 * initView looks up every view through rootView, so it depends on onCreateView having inflated
 * that view first. initData fills lifeHomeBean from the server reply. The banner click handler
 * reads that same bean by position, so each tap indexes into the banner list from the last
 * successful reply.
 */
package com.ixbero.happinesscoming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.BestActivity;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.HappinessTalkActivity;
import com.ixbero.happinesscoming.activity.HealthcheckpointsActivity;
import com.ixbero.happinesscoming.activity.ListenActivity;
import com.ixbero.happinesscoming.activity.LiuyaoActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.NumLifeActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.activity.ProductListActivity;
import com.ixbero.happinesscoming.adapter.Life_Hot_Adapter;
import com.ixbero.happinesscoming.bean.LifeHomeBean;
import com.ixbero.happinesscoming.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * One onClick handles the three tiles and the "more" link by switching on the tapped view's id;
 * the banner has its own listener set in initView.
 */
public class LifeFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private TextView tv_left;
    private TextView title;
    private TextView hot_more_tv;
    private MyGridView hot_grid;
    private RelativeLayout fangsong_rel;
    private RelativeLayout product_rel;
    private RelativeLayout health_rel;
    private ImageView message;
    private XBanner banner;
    /**
     * Stays null until the first reply arrives, then is replaced by each later reply; the banner
     * click handler reads it by position.
     */
    private LifeHomeBean lifeHomeBean;
    /**
     * Parallel lists handed to banner.setData: images holds each banner entry's large_image URL,
     * and the adapter reads it back by position.
     */
    private List<String> images=new ArrayList<>();
    /**
     * Holds one empty string per image so both lists passed to setData have the same length.
     */
    private List<String> titles=new ArrayList<>();
    private ScrollView scrollView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime. When the view is requested again
        // it is detached from its old parent first, because Android throws if a view that still
        // has a parent is added to another one. Views and listeners bound in initView therefore
        // stay valid.
        if(rootView!=null){
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView=inflater.inflate(R.layout.fragment_life,container,false);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        tv_left=(TextView)rootView.findViewById(R.id.tv_left);
        title=(TextView)rootView.findViewById(R.id.title);
        hot_more_tv=(TextView)rootView.findViewById(R.id.hot_more_tv);
        message=(ImageView)rootView.findViewById(R.id.message);
        hot_grid=(MyGridView)rootView.findViewById(R.id.hot_grid);
        fangsong_rel=(RelativeLayout)rootView.findViewById(R.id.fangsong_rel);
        banner=(XBanner)rootView.findViewById(R.id.banner);
        product_rel=(RelativeLayout)rootView.findViewById(R.id.product_rel);
        health_rel=(RelativeLayout)rootView.findViewById(R.id.health_rel);

        fangsong_rel.setOnClickListener(this);
        product_rel.setOnClickListener(this);
        health_rel.setOnClickListener(this);
        hot_more_tv.setOnClickListener(this);
        title.setText("幸福生活");
        scrollView=(ScrollView)rootView.findViewById(R.id.scrollView);
        // FOCUS_BEFORE_DESCENDANTS lets the ScrollView take focus ahead of its children, and
        // focusable-in-touch-mode lets a touch give it focus; together they move focus off a
        // focused child when blank space is touched.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        //点击scrllview其他区域，view获取焦点
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls and
                // children still get their clicks.
                return false;
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // With an empty uid the login screen opens and none of the banner targets below is
                // checked.
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    // Each banner entry can carry several target fields, and every non-empty one
                    // starts its own screen in this order. An entry with course_id "12" and every
                    // other field "" opens only ClassActivity with extra id "12". The ""+ prefix
                    // makes the extra a String.
                    if(!lifeHomeBean.data.banner.get(position).course_id.equals("")){
                        Intent intent=new Intent(context, ClassActivity.class);
                        intent.putExtra("id",""+lifeHomeBean.data.banner.get(position).course_id);
                        startActivity(intent);
                    }
                    if(!lifeHomeBean.data.banner.get(position).product_id.equals("")){
                        Intent intent=new Intent(context, ProductInfoActivity.class);
                        intent.putExtra("id",""+lifeHomeBean.data.banner.get(position).product_id);
                        startActivity(intent);
                    }
                    if(!lifeHomeBean.data.banner.get(position).article_id.equals("")){
                        Intent intent=new Intent(context, FindArticleActivity.class);
                        intent.putExtra("name","");
                        intent.putExtra("id",""+lifeHomeBean.data.banner.get(position).article_id);
                        startActivity(intent);
                    }
                    // A music value opens the same FindArticleActivity with the same two extras as
                    // article_id.
                    if(!lifeHomeBean.data.banner.get(position).music.equals("")){
                        Intent intent=new Intent(context, FindArticleActivity.class);
                        intent.putExtra("name","");
                        intent.putExtra("id",""+lifeHomeBean.data.banner.get(position).music);
                        startActivity(intent);
                    }
                    // The pass, game and xinyu fields only need to be non-empty; their values are
                    // not passed on.
                    if(!lifeHomeBean.data.banner.get(position).pass.equals("")){
                        startActivity(new Intent(context,NumLifeActivity.class));
                    }
                    if(!lifeHomeBean.data.banner.get(position).game.equals("")){
                        startActivity(new Intent(context,HealthcheckpointsActivity.class));
                    }
                    if(!lifeHomeBean.data.banner.get(position).xinyu.equals("")){
                        startActivity(new Intent(context,HappinessTalkActivity.class));
                    }
                 if(!lifeHomeBean.data.banner.get(position).liuyao.equals("")){
                     Intent intents =new Intent(getActivity(), LiuyaoActivity.class);
                     // Unlike the other targets, this one passes a fixed url extra instead of the
                     // entry's own value.
                     intents.putExtra("url","http://api.sample.example/liuyao/index");
                     startActivity(intents);
                 }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The request is made once per call, and every field it sets is filled only inside the
        // success callback.
        super.initData();
        FinalHttp fh=new FinalHttp();
        fh.get(Urls.life_home, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The reply body is turned into text and parsed with Gson; nothing below runs
                // unless the parsed result flag is true.
                lifeHomeBean=new Gson().fromJson(o.toString(),LifeHomeBean.class);
                if(lifeHomeBean.result){
                    // For three banner entries, images becomes [img0, img1, img2] and titles
                    // becomes ["", "", ""], index for index.
                    for(int i=0;i<lifeHomeBean.data.banner.size();i++){
                        images.add(i,lifeHomeBean.data.banner.get(i).large_image);
                        titles.add(i,"");
                    }
                    banner.setData(images,titles);
                    /**
                     * 设置XBanner的适配器
                     */
                    banner.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, View view, int position) {
                            /**
                             * 这里用你喜欢的图片加载方式即可
                             */
                            Glide.with(getActivity()).load(images.get(position)).into((ImageView) view);

                        }
                    });
                    /**
                     *设置XBanner的页面切换特效
                     */
                    banner.setPageTransformer(Transformer.Default);

                    /**
                     * 设置XBanner页面切换的时间，即动画时长
                     */
                    banner.setPageChangeDuration(1000);

                    // The featured grid is given the reply's best list directly through
                    // Life_Hot_Adapter.
                    hot_grid.setAdapter(new Life_Hot_Adapter(getActivity(),lifeHomeBean.data.best));


                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fangsong_rel:
                Intent intent = new Intent(getActivity(), ListenActivity.class);

                // ListenActivity receives its heading as a title extra.
                intent.putExtra("title","放松聆听");
                startActivity(intent);
                break;
            case R.id.product_rel:
                // The product list opens with no login check, unlike the health tile below.
                Intent intents=new Intent(getActivity(), ProductListActivity.class);
                startActivity(intents);
                break;
            case R.id.health_rel:
                // Without a uid the login screen opens instead of the health screen.
                if(BastApplication.getUid().equals("")){
                    Intent inte=new Intent(context,LoginActivity.class);
                    context.startActivity(inte);
                }else {
                    Intent inte=new Intent(getActivity(),HealthcheckpointsActivity.class);
                    startActivity(inte);
                }
                break;
            case R.id.hot_more_tv:
                // The "more" link opens BestActivity with no extras and no login check.
                Intent i=new Intent(getActivity(), BestActivity.class);
                startActivity(i);
                break;
        }
    }
}
