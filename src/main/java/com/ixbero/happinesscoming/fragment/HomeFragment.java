/*
 * Runs the app's home tab. It shows the user's city, an image banner with a parallax header, an
 * audio playlist behind a sound button, a five-step first-run guide, and a background check for a
 * newer app version. onCreateView keeps one root view and settles the city: it uses the saved
 * city, runs a one-shot location fix, or asks for runtime permissions first. initView wires the
 * views and creates the MediaPlayer. initData starts three HTTP requests whose callbacks fill
 * homeBean, homeVideoBean and the guide chain. The click handler, the static Config handlers, the
 * completion callback and next_music all share mediaPlayer, play_flag and music_index.
 */
package com.ixbero.happinesscoming.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.HttpRequestMethod;
import com.allenliu.versionchecklib.VersionParams;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.widget.HeaderViewPager;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.umeng.socialize.utils.ContextUtil;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.GuideView;
import com.ixbero.happinesscoming.Utils.UpService;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.HappinessTalkActivity;
import com.ixbero.happinesscoming.activity.HealthcheckpointsActivity;
import com.ixbero.happinesscoming.activity.LiuyaoActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.NumLifeActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.activity.SecondActivity;
import com.ixbero.happinesscoming.bean.HomeBean;
import com.ixbero.happinesscoming.bean.HomeVideoBean;
import com.ixbero.happinesscoming.bean.UpdataBean;
import com.ixbero.happinesscoming.views.UpdataDialogActivity;
import com.zaaach.citypicker.CityPickerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * music_max holds the size of the playlist from the radio response, and music_index is the
     * current track. next_music advances the index and wraps it back to 0 once it reaches
     * music_max.
     */
    private int music_max;
    private int music_index;
    private TextView tv_left;
    /**
     * This request code ties the permission request in showContacts to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    private MediaPlayer mediaPlayer;
    /**
     * play_flag is true while the sound button is spinning and playback should be running. onClick
     * sets and clears it, and closemusicHandler clears it when something else asks for the music
     * to stop.
     */
    private boolean play_flag;
    private SeekBar skbProgress;
    private View view_bg;
    /**
     * This list backs the pages of ContentAdapter. Its first entry is also given to
     * scrollableLayout as the container whose scrolling drives the header.
     */
    public List<HeaderViewPagerFragment> fragments;
    private HeaderViewPager scrollableLayout;
    private View status_bar_fix;
    private ImageView message;
    private TextView title;
    private Animation animation;
    private ImageView btn_sound;
    private AMapLocationClient mLocationClient;
    private View titleBar_Bg, titleBar;
    private View rootView;
    /**
     * versionParams is built only when the server reports a version code higher than the installed
     * one. It is then handed to UpService inside the start intent.
     */
    VersionParams versionParams = null;

    private XBanner banner;
    private HomeBean homeBean;
    private HomeVideoBean homeVideoBean;
    /**
     * While this is true, the first press of the sound button prepares track 0 from scratch on a
     * worker thread. After a successful prepare it turns false, and later presses just resume with
     * start().
     */
    private boolean isfrist_play = true;//true为第一次播放。false为继续播放
    /**
     * images and titles are parallel lists fed to the banner together. titles gets one empty
     * string per image, so the banner shows no caption text.
     */
    private List<String> images  = new ArrayList<>();
    private List<String> titles  = new ArrayList<>();

    /**
     * These five overlays form a chain. Clicking one hides it and shows the next, and the last one
     * saves the first-run flag so the chain is not shown again.
     */
    private GuideView guideView1, guideView2, guideView3, guideView4, guideView5;

    /**
     * This static switch is read by onCompletion. While it is true, a finished track does not move
     * on to the next one.
     */
    public static Boolean logout = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a kept rootView is detached from its old container
        // before it is returned again. Inflation happens only the first time. Everything below
        // still runs on every call, so the location check and both static handlers are set up
        // again each time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        tv_left = (TextView) rootView.findViewById(R.id.tv_left);
        // From Android M on, location permissions are granted at runtime and must be checked
        // first. Older releases grant them at install time, so those go straight to the location
        // fix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();  //新的方法
        } else {
            initLocation();//老的定位方式
        }
        // Other screens post to this static handler to silence the home audio. Any non-null
        // message pauses playback and stops the button animation; the message content is ignored.
        // Both the player and the button come from initView.
        Config.closemusicHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        play_flag = false;
                        btn_sound.clearAnimation();
                    }
                }
            }
        };
        // The "kefu" string in the message bundle controls the message icon: "1" shows it and any
        // other value hides it. INVISIBLE keeps the icon's layout space, so the title bar does not
        // shift.
        Config.kefuhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    //收到消息后处理消息
                    if (msg.getData().getString("kefu").equals("1")) {

                        message.setVisibility(View.VISIBLE);

                    } else {
                        message.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release frees the player's native resources. Nulling the field makes the null check in
        // next_music skip any later track change.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * If any of the four permissions is missing, the user sees a toast and all four are requested
     * in one call. The result comes back in onRequestPermissionsResult under request code 100.
     * When everything is already granted, the saved city is used, or a location fix is started if
     * none is saved.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "没有权限,请手动开启权限", Toast.LENGTH_SHORT).show();
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    BAIDU_READ_PHONE_STATE);
        } else {
            // An empty stored city means no city has been saved yet, so a one-shot location fix
            // runs. Otherwise the saved name is shown without locating again.
            if (BastApplication.getcity().equals("")) {
                initLocation();
            } else {
                tv_left.setText(BastApplication.getcity());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // The button set through setNegativeButton in the dialog below opens this app's
                // system settings page, where permissions can be turned on. The positive button
                // falls to the default branch and only dismisses the dialog.
                final DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_NEGATIVE:
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // API level 9 and above use the application-details settings
                                // action with a package URI. Level 8 and below reach the same
                                // screen through the legacy InstalledAppDetails component and a
                                // package-name extra.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                }
                                startActivity(intent);
                                break;

                            default:
                                break;
                        }
                    }
                };
                // Only grantResults[0] decides the outcome. That is the coarse-location entry,
                // because it comes first in the request array. If it was granted, the location fix
                // starts; otherwise the settings dialog is shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("警告");
                    builder.setMessage("没有定位相关权限，是否手动获取");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setPositiveButton("否", dialogOnclicListener);
                    builder.setNegativeButton("是", dialogOnclicListener);
                    builder.create().show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The title bar's children are looked up through titleBar rather than rootView, so these
        // IDs only need to be unique inside that bar.
        titleBar = rootView.findViewById(R.id.titleBar);
        title = (TextView) titleBar.findViewById(R.id.title);
        message = (ImageView) titleBar.findViewById(R.id.message);
        btn_sound = (ImageView) rootView.findViewById(R.id.btn_sound);

        message.setOnClickListener(this);

        status_bar_fix = titleBar.findViewById(R.id.status_bar_fix);
        scrollableLayout = (HeaderViewPager) rootView.findViewById(R.id.scrollableLayout);
        banner = (XBanner) rootView.findViewById(R.id.banner);
        view_bg = rootView.findViewById(R.id.view_bg);
        titleBar_Bg = titleBar.findViewById(R.id.bg);
        skbProgress = (SeekBar) rootView.findViewById(R.id.skbProgress);

        // The pager holds a single page. Since fragments.get(0) is also the scrollable container,
        // the pager and the header scroll stay tied to the same fragment.
        fragments = new ArrayList<>();
        fragments.add(RecyclerViewFragment.newInstance());

        // These are the starting alphas before any scroll: the title background is fully opaque,
        // while the status bar strip and view_bg are fully transparent. The scroll listener then
        // crossfades them.
        titleBar_Bg.setAlpha(1);
        status_bar_fix.setAlpha(0);
        view_bg.setAlpha(0);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(new ContentAdapter(getActivity().getSupportFragmentManager()));
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        scrollableLayout.setTopOffset(250);
        //监听内容部分的滚动以同步设置标题背景透明度
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //错位滚动
                banner.setTranslationY(currentY / 2);

                // alpha is the scrolled fraction, from 0 to 1. For example, with currentY 150 and
                // maxY 600 it is 0.25: view_bg fades in to 0.25, while the banner and the title
                // background fade to 0.75.
                float alpha = (currentY * 1.0f) / (maxY * 1.0f);
                view_bg.setAlpha(alpha);
                banner.setAlpha(1 - alpha);
                titleBar_Bg.setAlpha(1 - alpha);
            }
        });

        viewPager.setCurrentItem(0);

        title.setText("幸福coming");

        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(this);
        btn_sound.setOnClickListener(this);

        // The player uses the music stream and reports back to this fragment's buffering, prepared
        // and completion callbacks. onPrepared and onCompletion together drive automatic playback
        // through the playlist.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);

        //轮播点击回调
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // A user with no stored uid is sent to the login screen. Otherwise, each non-empty
                // field of the clicked banner entry opens its own screen. The checks are
                // independent, so an entry with several fields set starts several activities in
                // the order written.
                if (BastApplication.getUid().equals("")){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else {

                    if (!homeBean.data.banner.get(position).course_id.equals("")){
                        Intent intent = new Intent(context, ClassActivity.class);
                        intent.putExtra("id",homeBean.data.banner.get(position).course_id+"");
                        startActivity(intent);
                    }

                    if (!homeBean.data.banner.get(position).product_id.equals("")){
                        Intent intent = new Intent(context, ProductInfoActivity.class);
                        intent.putExtra("id",homeBean.data.banner.get(position).product_id+"");
                        startActivity(intent);
                    }

                    if (!homeBean.data.banner.get(position).article_id.equals("")){
                        Intent intent = new Intent(context, FindArticleActivity.class);
                        intent.putExtra("name","");
                        intent.putExtra("id",homeBean.data.banner.get(position).article_id+"");
                        startActivity(intent);
                    }

                    if (!homeBean.data.banner.get(position).music.equals("")){
                        Intent intent = new Intent(context, FindArticleActivity.class);
                        intent.putExtra("name","");
                        intent.putExtra("id",homeBean.data.banner.get(position).music+"");
                        startActivity(intent);
                    }

                    if (!homeBean.data.banner.get(position).pass.equals("")){
                        startActivity(new Intent(context, NumLifeActivity.class));
                    }

                    if (!homeBean.data.banner.get(position).game.equals("")){
                        startActivity(new Intent(context, HealthcheckpointsActivity.class));
                    }

                    if (!homeBean.data.banner.get(position).xinyu.equals("")){
                        startActivity(new Intent(context, HappinessTalkActivity.class));
                    }

                    // This entry opens LiuyaoActivity and passes it a fixed address in the "url"
                    // extra, whatever the banner data holds.
                    if (!homeBean.data.banner.get(position).liuyao.equals("")){
                        Intent intents = new Intent(getActivity(), LiuyaoActivity.class);
                        intents.putExtra("url", "http://api.app.example/liuyao/index");
                        startActivity(intents);
                    }
                }
            }
        });

        // A long press skips to the next track. Returning true consumes the press, so the normal
        // click handler does not also toggle playback.
        btn_sound.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                next_music();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // The home request is parsed with Gson and also stored in Config.homeBean for other code
        // to read. All banner and guide setup below runs only when the response's result flag is
        // true.
        FinalHttp fh = new FinalHttp();
        fh.get(Urls.front_home, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                homeBean = new Gson().fromJson(o.toString(), HomeBean.class);
                Config.homeBean = homeBean;
                if (homeBean.result){

                    // Each image URL is inserted at index i, so on a first load the list order
                    // matches the banner entries. That matters because the click handler maps a
                    // clicked position straight back to homeBean.data.banner.
                    for (int i= 0;i<homeBean.data.banner.size();i++){
                        images.add(i,homeBean.data.banner.get(i).large_image);
                        titles.add(i,"");
                    }
                    banner.setData(images, titles); //第二个参数为提示文字资源集合

                    // For each banner page, Glide loads the URL at that position from images into
                    // the page's ImageView. It is called per position, so the images list must
                    // stay aligned with the data passed to setData.
                    banner.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, View view, int position) {
                            Glide.with(HomeFragment.this.getActivity()).load(images.get(position)).into(((ImageView) view));
                        }
                    });
                    banner.setPageTransformer(Transformer.Default);
                    // The page change animation takes 1000 milliseconds.
                    banner.setPageChangeDuration(1000);

                    // These five white, centered labels are the custom content of guideView1
                    // through guideView5, in that order.
                    TextView tv1, tv2, tv3, tv4, tv5;

                    tv1 = new TextView(getActivity());
                    tv1.setText("幸福从这里开始蔓延");
                    tv1.setTextColor(getResources().getColor(R.color.white));
                    tv1.setTextSize(20);
                    tv1.setGravity(Gravity.CENTER);
                    tv2 = new TextView(getActivity());
                    tv2.setText("幸福讲师大联盟");
                    tv2.setTextColor(getResources().getColor(R.color.white));
                    tv2.setTextSize(20);
                    tv2.setGravity(Gravity.CENTER);

                    tv3 = new TextView(getActivity());
                    tv3.setText("有方法 有办法 改善你的健康");
                    tv3.setTextColor(getResources().getColor(R.color.white));
                    tv3.setTextSize(20);
                    tv3.setGravity(Gravity.CENTER);

                    tv4 = new TextView(getActivity());
                    tv4.setText("可预测的人生");
                    tv4.setTextColor(getResources().getColor(R.color.white));
                    tv4.setTextSize(20);
                    tv4.setGravity(Gravity.CENTER);

                    tv5 = new TextView(getActivity());
                    tv5.setText("听得见的幸福");
                    tv5.setTextColor(getResources().getColor(R.color.white));
                    tv5.setTextSize(20);
                    tv5.setGravity(Gravity.CENTER);

                    // Guide 1 points at the city label. Guides 2 to 4 point at views held in
                    // static fields of MainActivity, and guide 5 points at the sound button. Each
                    // overlay is built before any of them is shown, so the click chain can always
                    // reach the next step.
                    guideView1 = GuideView.Builder
                            .newInstance(getActivity())
                            .setTargetView(tv_left)//设置目标
                            .setCustomGuideView(tv1)
                            .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                            .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，

                            .setBgColor(getResources().getColor(R.color.shadow))
                            .setOnclickListener(new GuideView.OnClickCallback() {
                                @Override
                                public void onClickedGuideView() {
                                    guideView1.hide();
                                    guideView2.show();
                                }
                            })
                            .build();

                    guideView2 = GuideView.Builder
                            .newInstance(getActivity())
                            .setTargetView(MainActivity.class_tv)//设置目标
                            .setCustomGuideView(tv2)
                            .setDirction(GuideView.Direction.TOP)
                            .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，

                            .setBgColor(getResources().getColor(R.color.shadow))
                            .setOnclickListener(new GuideView.OnClickCallback() {
                                @Override
                                public void onClickedGuideView() {
                                    guideView2.hide();
                                    guideView3.show();
                                }
                            })
                            .build();

                    guideView3 = GuideView.Builder
                            .newInstance(getActivity())
                            .setTargetView(MainActivity.life_tv)//设置目标
                            .setCustomGuideView(tv3)
                            .setDirction(GuideView.Direction.TOP)
                            .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，

                            .setBgColor(getResources().getColor(R.color.shadow))
                            .setOnclickListener(new GuideView.OnClickCallback() {
                                @Override
                                public void onClickedGuideView() {
                                    guideView3.hide();
                                    guideView4.show();
                                }
                            })
                            .build();

                    guideView4 = GuideView.Builder
                            .newInstance(getActivity())
                            .setTargetView(MainActivity.passWord_tv)//设置目标
                            .setCustomGuideView(tv4)
                            .setDirction(GuideView.Direction.TOP)
                            .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，

                            .setBgColor(getResources().getColor(R.color.shadow))
                            .setOnclickListener(new GuideView.OnClickCallback() {
                                @Override
                                public void onClickedGuideView() {
                                    guideView4.hide();
                                    guideView5.show();
                                }
                            })
                            .build();

                    guideView5 = GuideView.Builder
                            .newInstance(getActivity())
                            .setTargetView(btn_sound)//设置目标
                            .setCustomGuideView(tv5)
                            .setDirction(GuideView.Direction.BOTTOM)
                            .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，
                            .setBgColor(getResources().getColor(R.color.shadow))
                            .setOnclickListener(new GuideView.OnClickCallback() {
                                // The last step hides itself and saves "1" as the first-run flag.
                                // Both the check below and onHiddenChanged look for that value
                                // before showing guide 1.
                                @Override
                                public void onClickedGuideView() {
                                    guideView5.hide();
                                    BastApplication.savefrist("1");
                                }
                            })
                            .build();


                    // The guide starts only if the fragment is visible and the first-run flag is
                    // not "1". A hidden fragment waits until onHiddenChanged reports it visible
                    // again.
                    if (!isHidden()) {
                        if (!BastApplication.getfrist().equals("1")) {
                            guideView1.show();
                        }
                    }
                }

            }
        });

        // The playlist request sets the track count and resets the index to 0. Until it succeeds,
        // homeVideoBean stays null and pressing the sound button does nothing.
        FinalHttp ff = new FinalHttp();
        ff.get(Urls.front_radio, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                homeVideoBean = new Gson().fromJson(o.toString(), HomeVideoBean.class);
                if (homeVideoBean.result){
                    music_max = homeVideoBean.data.size();
                    music_index = 0;
                }
            }
        });

        //检权更新
        updataDialog();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible and the guide has not been finished, the chain restarts
        // from step 1. guideView5 is assigned last in the same callback, so a non-null guideView5
        // means all five overlays exist.
        if (!hidden) {
            if (!BastApplication.getfrist().equals("1")) {
                if (guideView5 != null) {
                    guideView1.show();
                }
            }
        }
    }


    private void updataDialog() {
        FinalHttp fh = new FinalHttp();
        fh.get(Urls.front_version, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // On success, the download URL and name are saved in Config. The server's code is
                // then compared with the installed versionCode: for example, a server code of "12"
                // against installed 11 starts UpService, while 11 or lower does nothing.
                UpdataBean updata = new Gson().fromJson(o.toString(),UpdataBean.class);
                if (updata.result){

                    Config.apk_url = updata.data.url;
                    Config.apk_memo = updata.data.name;
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo packageInfo;
                    try {
                        packageInfo = pm.getPackageInfo(ContextUtil.getPackageName(), 0);
                        if (Integer.valueOf(updata.data.code) > packageInfo.versionCode)
                        {

                            // The parameters point the update service at the same version endpoint
                            // with GET. They also set the download directory under external
                            // storage and the activity used for the download dialog.
                            versionParams = new VersionParams()
                                    .setRequestUrl(Urls.front_version)
                                    .setDownloadAPKPath(Environment.getExternalStorageDirectory() + "/Download")
                                    .setRequestMethod(HttpRequestMethod.GET)
                                    .setCustomDownloadActivityClass(UpdataDialogActivity.class);

                            Intent intent = new Intent(getActivity(), UpService.class);
                            intent.putExtra("VERSION_PARAMS_KEY", versionParams);
                            getActivity().startService(intent);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sound:

                // The sound button works as a toggle. If playback is on, it stops the spin and
                // pauses the player. If it is off, it acts only once the playlist has loaded: it
                // starts a spin with a linear interpolator so the rotation speed stays even.
                if (play_flag) {

                    btn_sound.clearAnimation();
                    play_flag = false;
                    mediaPlayer.pause();

                } else if (homeVideoBean != null) {

                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.sound_anim);

                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    btn_sound.startAnimation(animation);
                    play_flag = true;

                    // The first play resets the player and prepares track 0 on a worker thread,
                    // because prepare() blocks until the source is ready. isfrist_play is cleared
                    // only after prepare returns without an IOException. Later presses resume the
                    // paused track with start().
                    if (isfrist_play) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(homeVideoBean.data.get(0).url);
                                    mediaPlayer.prepare();

                                    isfrist_play = false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        mediaPlayer.start();
                    }
                }

                break;
            // Request code 786 routes the result of SecondActivity to the second branch of
            // onActivityResult.
            case R.id.message:
                Intent inten = new Intent(getActivity(), SecondActivity.class);
                startActivityForResult(inten, 786);
                break;
            // The city picker receives the current label text and the uid. It returns under
            // request code 233, and onActivityResult then shows and saves the picked city.
            case R.id.tv_left:

                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("flag", "home");
                intent.putExtra("uid", BastApplication.getUid());
                intent.putExtra("current_city", tv_left.getText().toString());
                startActivityForResult(intent, 233);

                break;

            default:
                break;
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {


    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // When a track ends, playback moves to the next one unless the static logout switch is
        // set. Because next_music wraps the index, the playlist repeats without end.
        if (!logout) {
            next_music();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // This starts playback as soon as an asynchronous prepare from next_music finishes.
        mediaPlayer.start();
    }


    /**
     * The index is increased and wrapped before the track loads. For example, with music_max 3,
     * index 2 becomes 3 and wraps to 0. prepareAsync returns at once, and onPrepared starts the
     * sound later.
     */
    private void next_music() {

        music_index++;
        if (music_index >= music_max) {
            music_index = 0;
        }

        try {
            if (mediaPlayer != null && homeVideoBean != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(homeVideoBean.data.get(music_index).url);
                mediaPlayer.prepareAsync();//进行缓冲
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter reads the outer fragments list each time it is called, rather than keeping its
     * own copy.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // A picked city from request 233 is shown in the label and saved with its ID. A canceled
        // pick or a missing intent leaves both the label and the saved city unchanged.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String city = data.getStringExtra("picked_city");
                String cityId = data.getStringExtra("picked_city_id");

                tv_left.setText(city);
                BastApplication.savecity(city, cityId);
            }
        } else if (requestCode == 786) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int type = bundle.getInt("result_type");
                    if (type == 1) {
                        String result_string = bundle.getString("result_string");
                    }
                }
            }
        }
    }

    /**
     * 定位信息
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // setOnceLocation makes the client deliver a single fix and then stop, so the listener
        // below runs once per call to initLocation.
        option.setOnceLocation(true);
        //设置定位模式为高精度模式（WIFI，GPS），，也可以设置为低功耗模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {

                    // An error code of 0 marks a successful fix. The city name is then shown and
                    // sent to the server to look up its ID.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        String city = aMapLocation.getCity();
                        tv_left.setText(city);
                        initCityId(city);

                    } else {
                        //显示错误信息
                        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_NEGATIVE:
                                        Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                                        startActivityForResult(intent, 233);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("警告");
                        builder.setMessage("定位失败，请手动选择定位城市？");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("否", dialogOnclicListener);
                        builder.setNegativeButton("是", dialogOnclicListener);
                        builder.create().show();
                    }
                }
            }
        });
        // Location runs asynchronously. The result arrives in the listener above, not as a return
        // value.
        mLocationClient.startLocation(); //启动定位
    }

    /**
     * 获取城市CID
     *
     * @param cityName
     */
    private void initCityId(final String cityName) {

        // The city name is posted to the server. The name and ID are saved only when the JSON
        // result flag is true, and the "data" field is taken as the city ID. A network failure, or
        // JSON that cannot be parsed, leaves the stored city unchanged.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("name", cityName);
        fh.post(Urls.front_Get_city_id, params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject js=new JSONObject(o.toString());
                    if (js.getBoolean("result")) {
                        BastApplication.savecity(cityName,js.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
