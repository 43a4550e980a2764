/*
 * Shows the course home screen: a picture banner, a list of courses and a grid of articles, all
 * filled from one POST reply. BaseFragment calls initView and then initData. initView binds the
 * views and installs the banner click listener. initData posts the current city to
 * Urls.course_home and, when the parsed reply's result is true, fills the banner and both
 * adapters. The reply is kept in courseHomeBean, which the banner listener reads by position, so
 * banner positions follow the reply's banner list order.
 */
package com.ixbero.happinesscoming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.BestClassActivity;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.FindClassActivity;
import com.ixbero.happinesscoming.activity.HappinessTalkActivity;
import com.ixbero.happinesscoming.activity.HealthcheckpointsActivity;
import com.ixbero.happinesscoming.activity.LiuyaoActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.NumLifeActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.adapter.Class_Best_Adapter;
import com.ixbero.happinesscoming.adapter.Class_Find_Adapter;
import com.ixbero.happinesscoming.bean.CourseHomeBean;
import com.ixbero.happinesscoming.views.MyGridView;
import com.ixbero.happinesscoming.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_left;
    private TextView title;
    private ImageView message;
    private XBanner banner;
    private MyListView best_list;
    private MyGridView find_list;
    private LinearLayout best_lin;
    private LinearLayout find_lin;
    /**
     * Banner image addresses and titles, index-aligned with courseHomeBean.data.banner and rebuilt
     * on each successful reply.
     */
    private List<String> images = new ArrayList<String>();
    private List<String> titles = new ArrayList<String>();
    /**
     * Null until the first reply arrives.
     */
    private CourseHomeBean courseHomeBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (rootView != null) {
            // A View can have only one parent, so returning the cached view while it is still
            // attached would make the framework's add throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Passing false leaves attaching to the framework, which adds the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_class, container, false);
        }
        return rootView;
    }


    /**
     * Handles only the two section headers registered in initView; any other id falls through and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.best_lin:
                startActivity(new Intent(getActivity(), BestClassActivity.class));
                break;
            case R.id.find_lin:
                startActivity(new Intent(getActivity(), FindClassActivity.class));
                break;
        }
    }

    @Override
    protected void initView() {
        tv_left = (TextView) rootView.findViewById(R.id.tv_left);
        title = (TextView) rootView.findViewById(R.id.title);
        message = (ImageView) rootView.findViewById(R.id.message);
        banner = (XBanner) rootView.findViewById(R.id.banner);
        best_list = (MyListView) rootView.findViewById(R.id.best_list);
        find_list = (MyGridView) rootView.findViewById(R.id.find_list);
        best_lin = (LinearLayout) rootView.findViewById(R.id.best_lin);
        find_lin = (LinearLayout) rootView.findViewById(R.id.find_lin);

        title.setText("精品课堂");
        // Both headers use this fragment as their listener, which routes clicks to onClick above.
        best_lin.setOnClickListener(this);
        find_lin.setOnClickListener(this);

        // Each non-empty target field of the clicked banner opens its screen
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // An empty uid means no signed-in user, so the login screen opens instead of any
                // banner target; this branch calls context.startActivity, while the others use the
                // fragment's own startActivity.
                if(BastApplication.getUid().equals("")){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    // The checks are independent ifs, not else-ifs, so a banner with both
                    // course_id and product_id set starts ClassActivity and then
                    // ProductInfoActivity.
                    if (!courseHomeBean.data.banner.get(position).course_id.equals("")){
                        Intent intent = new Intent(context, ClassActivity.class);
                        intent.putExtra("id", courseHomeBean.data.banner.get(position).course_id + "");
                        startActivity(intent);
                    }
                    if (!courseHomeBean.data.banner.get(position).product_id.equals("")){
                        Intent intent = new Intent(context, ProductInfoActivity.class);
                        intent.putExtra("id", courseHomeBean.data.banner.get(position).product_id + "");
                        startActivity(intent);
                    }
                    // article_id and music both open FindArticleActivity with an empty name extra;
                    // only the id extra differs.
                    if (!courseHomeBean.data.banner.get(position).article_id.equals("")){
                        Intent intent = new Intent(context, FindArticleActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("id", courseHomeBean.data.banner.get(position).article_id + "");
                        startActivity(intent);
                    }
                    if (!courseHomeBean.data.banner.get(position).music.equals("")){
                        Intent intent = new Intent(context, FindArticleActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("id", courseHomeBean.data.banner.get(position).music + "");
                        startActivity(intent);
                    }
                    // pass, game and xinyu only need to be non-empty; their values are not passed
                    // on.
                    if (!courseHomeBean.data.banner.get(position).pass.equals("")){
                        startActivity(new Intent(context, NumLifeActivity.class));
                    }
                    if (!courseHomeBean.data.banner.get(position).game.equals("")){
                        startActivity(new Intent(context, HealthcheckpointsActivity.class));
                    }
                    if (!courseHomeBean.data.banner.get(position).xinyu.equals("")){
                        startActivity(new Intent(context, HappinessTalkActivity.class));
                    }
                    // liuyao opens LiuyaoActivity with a fixed url extra instead of the field's
                    // value.
                    if (!courseHomeBean.data.banner.get(position).liuyao.equals("")){
                        Intent intents = new Intent(getActivity(), LiuyaoActivity.class);
                        intents.putExtra("url", "http://api.app-host.example/liuyao/index");
                        startActivity(intents);
                    }

                }

            }

        });
    }

    /**
     * Runs after initView, so the banner and lists exist when the reply arrives. Only onSuccess is
     * overridden here, so a failed request leaves the screen as it is.
     */
    @Override
    protected void initData() {
        super.initData();
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The city id from BastApplication is the only request parameter.
        params.put("city", BastApplication.getcityId());
        fh.post(Urls.course_home, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Stored before result is checked, so the click listener sees this reply even when
                // it reports failure.
                courseHomeBean = new Gson().fromJson(o.toString(), CourseHomeBean.class);
                if (courseHomeBean.result) {
                    images.clear();
                    titles.clear();
                    // Example: a reply with three banners yields images [large_image0,
                    // large_image1, large_image2] and titles ["", "", ""]; after clear, add(i,
                    // ...) simply appends in order.
                    for (int i = 0; i < courseHomeBean.data.banner.size(); i++) {
                        images.add(i, courseHomeBean.data.banner.get(i).large_image);
                        // One empty title per image keeps both lists the same length for setData.
                        titles.add(i, "");
                    }

                    banner.setData(images, titles);
                    banner.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, View view, int position) {
                            // Reads the images field at call time, so it follows later rebuilds of
                            // the list.
                            Glide.with(getActivity()).load(images.get(position)).into((ImageView) view);
                        }
                    });
                    banner.setPageTransformer(Transformer.Default);
                    banner.setPageChangeDuration(1000);

                    // The course list feeds the list view and the article list feeds the grid;
                    // both adapters are recreated on every successful reply.
                    best_list.setAdapter(new Class_Best_Adapter(getActivity(), courseHomeBean.data.course));
                    find_list.setAdapter(new Class_Find_Adapter(getActivity(), courseHomeBean.data.article));
                }
            }
        });
    }
}
