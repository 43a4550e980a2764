/*
 * Shows the 幸福密码 home page: a banner carousel, a grid of hot items, a list of courses and shortcut
 * links to other screens. onCreateView inflates the layout once and hands back the same root view
 * on later calls. initView binds the child views, wires their clicks to onClick and sets the
 * banner's click handler. initData loads the page JSON with FinalHttp, parses it with Gson into
 * passwordHomeBean and uses it to fill the banner and both adapters. The banner click handler
 * reads passwordHomeBean, so a banner tap only has entries to work with once that load has
 * succeeded.
 */
package com.ixbero.happinesscoming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.ixbero.happinesscoming.activity.HappinessTalkActivity;
import com.ixbero.happinesscoming.activity.HealthcheckpointsActivity;
import com.ixbero.happinesscoming.activity.HotActivity;
import com.ixbero.happinesscoming.activity.ListenActivity;
import com.ixbero.happinesscoming.activity.LiuyaoActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.NumLifeActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.adapter.PassWord_Best_Adapter;
import com.ixbero.happinesscoming.adapter.PassWord_Hot_Adapter;
import com.ixbero.happinesscoming.bean.PasswordHomeBean;
import com.ixbero.happinesscoming.views.MyGridView;
import com.ixbero.happinesscoming.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 幸福密码
 * */

public class PassWordFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View rootView;
    /**
     * Banner image URLs and captions, filled in step by index in initData; each caption is an
     * empty string, so no banner shows a title.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Null until the first successful load; the banner click handler reads its banner list by
     * position.
     */
    private PasswordHomeBean passwordHomeBean;
    private MyGridView hot_list;
    private MyListView best_list;
    private TextView title, hot_more;
    private ImageView message;
    private LinearLayout lin_numlife, best_lin, lin_lifetalk, lin_liuyao;
    private XBanner banner;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused root must be detached from the container it
        // sat in before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_password, container, false);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        title = rootView.findViewById(R.id.title);
        message = rootView.findViewById(R.id.message);
        hot_list = rootView.findViewById(R.id.hot_list);
        best_list = rootView.findViewById(R.id.best_list);
        lin_numlife = rootView.findViewById(R.id.lin_numlife);
        best_lin = rootView.findViewById(R.id.best_lin);
        lin_lifetalk = rootView.findViewById(R.id.lin_lifetalk);
        lin_liuyao = rootView.findViewById(R.id.lin_liuyao);
        banner = rootView.findViewById(R.id.banner);
        scrollView = rootView.findViewById(R.id.scrollView);
        hot_more = rootView.findViewById(R.id.hot_more);
        lin_lifetalk.setOnClickListener(this);
        lin_numlife.setOnClickListener(this);
        lin_liuyao.setOnClickListener(this);
        best_lin.setOnClickListener(this);
        hot_more.setOnClickListener(this);
        title.setText("幸福密码");
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);// 设置 scrollview 最外层获得焦点
        scrollView.setFocusable(true);// 设置view能够获取焦点
        scrollView.setFocusableInTouchMode(true);// 设置支持触摸获取焦点
        // The listener returns false, so it does not consume the touch and the ScrollView still
        // scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch中获取 scrollView 焦点
                v.requestFocusFromTouch();
                return false;
            }
        });
        // Guests (empty uid) go to LoginActivity instead of any banner target. For a logged-in
        // user each non-empty field of the entry starts its own activity. The checks are
        // independent, so an entry with two fields set opens two screens. Example: course_id "7"
        // with all other fields "" opens only ClassActivity with id "7".
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                if(BastApplication.getUid().equals("")) {
                    Intent  intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    if (!passwordHomeBean.data.banner.get(position).course_id.equals("")) {
                        Intent intent = new Intent(context, ClassActivity.class);
                        // Prefixing "" makes the extra a String.
                        intent.putExtra("id", "" + passwordHomeBean.data.banner.get(position).course_id);
                        startActivity(intent);
                    }
                    if (!passwordHomeBean.data.banner.get(position).product_id.equals("")) {
                        Intent intent = new Intent(context, ProductInfoActivity.class);
                        intent.putExtra("id", "" + passwordHomeBean.data.banner.get(position).product_id);
                        startActivity(intent);
                    }
                    if (!passwordHomeBean.data.banner.get(position).article_id.equals("")) {
                        Intent intent = new Intent(context, FindArticleActivity.class);
                        // FindArticleActivity gets an empty "name" alongside the article id.
                        intent.putExtra("name", "");
                        intent.putExtra("id", "" + passwordHomeBean.data.banner.get(position).article_id);
                        startActivity(intent);
                    }
                    if (!passwordHomeBean.data.banner.get(position).music.equals("")) {
                        Intent intent = new Intent(context, ListenActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("mid", "" + passwordHomeBean.data.banner.get(position).music);
                        startActivity(intent);
                    }
                    // For pass, game and xinyu only a non-empty value matters; the value itself is
                    // not passed on.
                    if (!passwordHomeBean.data.banner.get(position).pass.equals("")) {
                        startActivity(new Intent(context, NumLifeActivity.class));
                    }
                    if (!passwordHomeBean.data.banner.get(position).game.equals("")) {
                        startActivity(new Intent(context, HealthcheckpointsActivity.class));
                    }
                    if (!passwordHomeBean.data.banner.get(position).xinyu.equals("")) {
                        startActivity(new Intent(context, HappinessTalkActivity.class));
                    }
                    if (!passwordHomeBean.data.banner.get(position).liuyao.equals("")) {
                        // This banner path always uses the liuyao URL without a uid, unlike the
                        // lin_liuyao shortcut in onClick.
                        Intent intents = new Intent(getActivity(), LiuyaoActivity.class);
                        intents.putExtra("url", "http://api.service.example/liuyao/index");
                        startActivity(intents);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        FinalHttp fh = new FinalHttp();
        // If the request fails there is no onFailure handler, so the banner and lists stay empty.
        fh.get(Urls.pass_home, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                passwordHomeBean = new Gson().fromJson(o.toString(), PasswordHomeBean.class);
                // When result is false nothing is shown, although passwordHomeBean is already set
                // for the banner handler.
                if (passwordHomeBean.result) {
                    for (int i = 0; i < passwordHomeBean.data.banner.size(); i++) {
                        // The lists start empty, so add(i, ...) appends in order. For example,
                        // three banner entries give images[0..2] and three "" titles.
                        images.add(i, passwordHomeBean.data.banner.get(i).large_image);
                        titles.add(i, "");
                    }
                    banner.setData(images, titles);
                    // XBanner calls loadBanner per page, and Glide loads images.get(position) into
                    // that page's ImageView.
                    banner.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, View view, int position) {
                            Glide.with(getActivity()).load(images.get(position)).into((ImageView) view);
                        }
                    });
                    banner.setPageTransformer(Transformer.Default);
                    // Each automatic page change takes 1000 ms.
                    banner.setPageChangeDuration(1000);
                    hot_list.setAdapter(new PassWord_Hot_Adapter(getActivity(), passwordHomeBean.data.hot));
                    best_list.setAdapter(new PassWord_Best_Adapter(getActivity(), passwordHomeBean.data.course));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the shortcut views registered in initView. Only the talk shortcut
        // requires a login.
        switch (v.getId()) {
            case R.id.hot_more: //hot more
                startActivity(new Intent(getActivity(), HotActivity.class));
                break;
            case R.id.best_lin: //精品课堂
                startActivity(new Intent(getActivity(), BestClassActivity.class));
                break;
            case R.id.lin_numlife: //数字人生
                startActivity(new Intent(getActivity(), NumLifeActivity.class));
                break;
            case R.id.lin_lifetalk: //人生漫谈
                // A guest is sent to LoginActivity. The return ends onClick early, with the same
                // effect as break here.
                if(BastApplication.getUid().equals("")){
                    Intent  intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return ;
                } else {
                    startActivity(new Intent(getActivity(), HappinessTalkActivity.class));
                }
                break;
            case R.id.lin_liuyao:
                Intent intents = new Intent(getActivity(), LiuyaoActivity.class);
                // The liuyao page opens for guests too; a logged-in uid is appended as a query
                // parameter, e.g. uid "42" gives ...index?uid=42.
                if(BastApplication.getUid().equals("")){
                    intents.putExtra("url", "http://api.service.example/liuyao/index");
                } else {
                    intents.putExtra("url", "http://api.service.example/liuyao/index?uid="+ BastApplication.getUid());
                }
                startActivity(intents);
                break;
        }
    }
}
