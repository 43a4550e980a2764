/*
 * Shows one course's detail screen and plays its video. On creation it fires two requests keyed by
 * the intent's "id": one for the course detail and one for the chapter list. The detail result
 * fills the views, is kept in courseDetailBean, and then starts playVideo, which fetches a play
 * auth and starts the VOD player view. Almost every click handler later reads courseDetailBean. A
 * separate MediaPlayer plays the course's background music, toggled by the sound button with a
 * rotating animation. A Handler placed in Config.handler reopens this screen with a chosen video
 * and closes the current one.
 */
package com.ixbero.happinesscoming.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Xiangqing_Adapter;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.BuyVIPBean;
import com.ixbero.happinesscoming.bean.CourseDetailBean;
import com.ixbero.happinesscoming.bean.CourseVideoPlayBean;
import com.ixbero.happinesscoming.bean.CurseDetailListBean;
import com.ixbero.happinesscoming.views.CircleImageView;
import com.ixbero.happinesscoming.views.MyExpandableListView;
import com.ixbero.happinesscoming.views.RxDialogShapeLoading;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:课堂
 */

public class ClassActivity extends Activity implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Receives its screen mode from onConfigurationChanged and its lifecycle calls from onResume,
     * onStop and onDestroy.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView;
    //课程详情
    private CourseDetailBean courseDetailBean;
    private TextView tv_title, tv_intro, tv_price, tv_read, tv_baoming, tv_time, tv_motto, teacher_name, tv_add;
    private CircleImageView head;
    private ImageView btn_sound, img_collection;
    //课程目录信息
    private CurseDetailListBean curseDetailListBean;
    private MyExpandableListView xiangqing_list;
    private Xiangqing_Adapter xiangqing_Adapter;
    private LinearLayout lin_talk_to, activity_class, signup_lin;
    private TextView class_share_tv, signup_tv;
    /**
     * Holds the last VIP order response; only its order number is read, to open the payment
     * screen.
     */
    private BuyVIPBean buyVIPBean;
    private View view_line;
    /**
     * True while the music button is in its playing state with the rotation running; each press on
     * the sound button flips it.
     */
    private boolean play_flag;
    private MediaPlayer mediaPlayer;
    private Animation animation;
    //课程播放信息
    private CourseVideoPlayBean courseVideoPlayBean;
    /**
     * Kept across calls so ShowMessage can change the text of one toast instead of creating a new
     * one each time.
     */
    private Toast toast;
    private RxDialogShapeLoading rxDialogShapeLoading;
    /**
     * False while the course detail request is outstanding, so onKeyDown ignores the back key. It
     * becomes true again on success, on a false result and on network failure.
     */
    private boolean back_falg = true;
    /**
     * True until the first music press has set the data source and begun the async prepare; after
     * that, presses only call start or pause.
     */
    private boolean isfrist_play = true;

    /**
     * 复用同一个吐司显示消息
     *
     * @param msg
     */
    protected void ShowMessage(String msg) {
        // An existing toast gets its text and duration replaced before show, so rapid messages
        // update one toast rather than stacking several.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(ClassActivity.this, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.activity_class);
        // initView must run before initData because the request callbacks write into the views it
        // looks up.
        initView();
        initData();

        // Config.handler is a single shared slot, so each new ClassActivity overwrites it and
        // later messages reach the most recent instance. The message bundle supplies vid,
        // video_id, url, name and url_flag, while the course id is copied from this intent.
        // style_flag is set true so that initData plays the passed video instead of the course
        // default.
        Config.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    Bundle bundle = msg.getData();
                    Intent intent = new Intent(ClassActivity.this, ClassActivity.class);
                    intent.putExtra("vid", bundle.getString("vid"));
                    intent.putExtra("video_id", bundle.getString("video_id"));
                    intent.putExtra("style_flag", true);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("url", bundle.getString("url"));
                    intent.putExtra("name", bundle.getString("name"));
                    intent.putExtra("url_flag", bundle.getBoolean("url_flag"));
                    startActivity(intent);
                    // Finishing here lets the relaunched screen take this one's place instead of
                    // stacking a second copy of the course.
                    finish();
                }
            }
        };
    }

    /**
     * Looks up the views, registers this activity as the click listener for the sign-up button,
     * teacher head, chat row, share, sound and favourite controls, and builds the music player
     * with its listeners.
     */
    private void initView() {
        signup_tv = (TextView) findViewById(R.id.signup_tv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_baoming = (TextView) findViewById(R.id.tv_baoming);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_motto = (TextView) findViewById(R.id.tv_motto);
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        tv_add = (TextView) findViewById(R.id.tv_add);
        class_share_tv = (TextView) findViewById(R.id.class_share_tv);
        btn_sound = (ImageView) findViewById(R.id.btn_sound);
        img_collection = (ImageView) findViewById(R.id.img_collection);
        view_line = findViewById(R.id.view_line);
        signup_tv.setOnClickListener(this);
        head = (CircleImageView) findViewById(R.id.teacher_head);
        head.setOnClickListener(this);
        lin_talk_to = (LinearLayout) findViewById(R.id.lin_talk_to);
        activity_class = (LinearLayout) findViewById(R.id.activity_class);
        signup_lin = (LinearLayout) findViewById(R.id.signup_lin);
        lin_talk_to.setOnClickListener(this);
        class_share_tv.setOnClickListener(this);
        btn_sound.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        xiangqing_list = (MyExpandableListView) findViewById(R.id.xiangqing_list);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);

        //创建背景音乐播放器
        mediaPlayer = new MediaPlayer();
        //设置音乐流的格式
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //监听缓冲变化
        mediaPlayer.setOnBufferingUpdateListener(this);
        //监听媒体播放准备事件
        mediaPlayer.setOnPreparedListener(this);
        //监听播放完成
        mediaPlayer.setOnCompletionListener(this);

    }

    // 通过id获取课程详情信息、课程内容目录信息
    private void initData() {
        // The loading dialog cannot be dismissed by touching outside it. It is dismissed only in
        // the detail callback, on either success or failure; the chapter-list request does not
        // touch it.
        rxDialogShapeLoading = new RxDialogShapeLoading(this);
        rxDialogShapeLoading.setCanceledOnTouchOutside(false);
        rxDialogShapeLoading.show();
        back_falg = false;
        // The detail and chapter-list requests are sent back to back and may finish in either
        // order; neither callback reads the other's result.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.course_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                rxDialogShapeLoading.dismiss();
                // Gson maps the whole response. The code below reads data.Course and data.Customer
                // whenever result is true, so those objects must be present in a successful
                // response.
                courseDetailBean = new Gson().fromJson(o.toString(), CourseDetailBean.class);
                if (courseDetailBean.result) {
                    tv_title.setText(courseDetailBean.data.Course.name);
                    tv_intro.setText(courseDetailBean.data.Course.intro);
                    tv_price.setText("￥ " + courseDetailBean.data.Course.price);
                    tv_add.setText(courseDetailBean.data.Course.address);
                    //线下课程
                    if (courseDetailBean.data.Course.cate_id.equals("2")) {
                        // For cate_id "2" the sign-up button is shown and the chapter list and
                        // divider are hidden. If data.singup is true, the button text becomes 已报名.
                        // That text matches neither branch in the signup_tv click case, so
                        // pressing it then does nothing.
                        signup_tv.setVisibility(View.VISIBLE);
                        xiangqing_list.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        tv_price.setTextColor(Color.parseColor("#E63212"));
                        if (courseDetailBean.data.singup) {
                            signup_tv.setText("已报名");
                        }

                    } else {
                        // For any other category, the price text set just above is replaced. An
                        // is_vip of "2" shows VIP in red; anything else shows 免费 in green.
                        signup_tv.setVisibility(View.GONE);
                        signup_lin.setVisibility(View.GONE);
                        if (courseDetailBean.data.Course.is_vip.equals("2")) {
                            tv_price.setText("VIP");
                            tv_price.setTextColor(Color.parseColor("#E63212"));
                            // INVISIBLE rather than GONE hides the share button for VIP courses
                            // while keeping its space in the layout.
                            class_share_tv.setVisibility(View.INVISIBLE);
                        } else {
                            tv_price.setText("免费");
                            tv_price.setTextColor(Color.parseColor("#8FC31F"));
                        }
                        // A vip_button of 1 shows the sign-up button again with the text 购买VIP,
                        // which onClick routes to the VIP order request.
                        if (courseDetailBean.data.vip_button == 1) {
                            signup_tv.setVisibility(View.VISIBLE);
                            signup_tv.setText("购买VIP");
                        }

                    }
                    tv_read.setText(courseDetailBean.data.Course.read_num + "人已观看");
                    tv_baoming.setText(courseDetailBean.data.Course.number + "人");
                    tv_time.setText(courseDetailBean.data.Course.open_time);
                    // An empty motto shows a placeholder instead of a blank line.
                    if (courseDetailBean.data.Customer.motto.equals("")) {
                        tv_motto.setText("暂无数据");
                    } else {
                        tv_motto.setText(courseDetailBean.data.Customer.motto);
                    }
                    teacher_name.setText(courseDetailBean.data.Customer.name);
                    Glide.with(ClassActivity.this).load(courseDetailBean.data.Customer.image).into(head);
                    // Back is re-enabled only after every view is filled, so leaving mid-load
                    // cannot interrupt the bind.
                    back_falg = true;
                    //带有style_flag跳转时播放传入的视频，否则播放课程默认视频
                    if (getIntent().getBooleanExtra("style_flag", false)) {
                        // playVideo runs only from here because it reads courseDetailBean's cover,
                        // which exists only once this response has been parsed.
                        playVideo(getIntent().getStringExtra("vid"), getIntent().getStringExtra("video_id"));
                    } else {
                        playVideo(courseDetailBean.data.vid, courseDetailBean.data.video_id);
                    }

                } else {
                    // On a false result the dialog is already gone and back works again, but the
                    // views keep their layout defaults and no video starts.
                    back_falg = true;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                rxDialogShapeLoading.dismiss();
                // A network failure leaves the screen unfilled. Re-enabling back here keeps the
                // user from being stuck.
                back_falg = true;
            }
        });


        FinalHttp finh = new FinalHttp();
        AjaxParams par = new AjaxParams();
        par.put("id", getIntent().getStringExtra("id"));
        par.put("uid", BastApplication.getUid());
        finh.post(Urls.course_detail_list, par, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Before Gson runs, the raw JSON is checked for a true "result". A response
                // without that key throws JSONException, which is caught below.
                try {
                    JSONObject json = new JSONObject(o.toString());
                    boolean result = json.getBoolean("result");
                    if (result) {
                        curseDetailListBean = new Gson().fromJson(o.toString(), CurseDetailListBean.class);
                        if (curseDetailListBean.result) {
                            // Builds a boolean table parallel to the chapter data, with one inner
                            // list per chapter and one false per video. For example, chapters with
                            // 3 and 1 videos give [[false,false,false],[false]]. The table is
                            // handed to the adapter through setList.
                            List<List<Boolean>> list = new ArrayList<>();
                            for (int i = 0; i < curseDetailListBean.data.size(); i++) {
                                List<Boolean> item_list = new ArrayList<>();
                                for (int j = 0; j < curseDetailListBean.data.get(i).Video.size(); j++) {
                                    item_list.add(false);
                                }
                                list.add(item_list);
                            }
                            xiangqing_Adapter = new Xiangqing_Adapter(ClassActivity.this, curseDetailListBean.data);
                            xiangqing_Adapter.setList(list);
                            xiangqing_list.setAdapter(xiangqing_Adapter);
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged, and the expandable list is left without an
                    // adapter.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts vid to get a play auth, then gives the player that auth with Video_id as its vid, so
     * the two ids play different roles. There is no failure callback, so a network error simply
     * leaves the player idle.
     */
    private void playVideo(String vid, final String Video_id) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params1 = new AjaxParams();
        params1.put("vid", vid);
        params1.put("uid", BastApplication.getUid());
        fh.post(Urls.course_video_play, params1, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                courseVideoPlayBean = new Gson().fromJson(o.toString(), CourseVideoPlayBean.class);
                if (courseVideoPlayBean.result) {
                    AliyunPlayAuth.AliyunPlayAuthBuilder aliyunAuthInfoBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    aliyunAuthInfoBuilder.setPlayAuth(courseVideoPlayBean.data.playAuth);
                    aliyunAuthInfoBuilder.setVid(Video_id);
                    aliyunAuthInfoBuilder.setQuality("OD");
                    // The auth must be set before start, which plays the video it describes; the
                    // cover comes from the detail response.
                    mAliyunVodPlayerView.setAuthInfo(aliyunAuthInfoBuilder.build());
                    //封面图片
                    mAliyunVodPlayerView.setCoverUri(courseDetailBean.data.Course.cover);
                    // 开始播放
                    mAliyunVodPlayerView.start();
                }

            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        // Every case except tv_left and the default reads courseDetailBean, so these handlers
        // expect initData's detail response to have arrived.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_sound:
                // An empty music URL shows a message and leaves the button state unchanged.
                if (courseDetailBean.data.music.equals("")) {
                    ShowMessage("暂无音乐");
                } else {
                    //点击图片时图片停止旋转
                    if (play_flag) {
                        btn_sound.clearAnimation();
                        play_flag = false;
                        // pause keeps the player prepared, so the next press resumes with start
                        // instead of loading the stream again.
                        mediaPlayer.pause();
                        //播放音乐时图片旋转,采用补间动画
                    } else {
                        // The rotation animation is reloaded from resources on every start and
                        // cleared again on pause.
                        animation = AnimationUtils.loadAnimation(this, R.anim.sound_anim);
                        LinearInterpolator lin = new LinearInterpolator();
                        animation.setInterpolator(lin);//匀速旋转
                        btn_sound.startAnimation(animation);
                        play_flag = true;
                        // The first press loads and prepares the stream off the main thread, and
                        // playback starts in onPrepared; the button waits for it. Later presses
                        // only pause or resume the prepared player.
                        if (isfrist_play) {
                            try {
                                // reset returns the player to the idle state, the only state in
                                // which setDataSource is accepted.
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(courseDetailBean.data.music);
                                //缓冲
                                mediaPlayer.prepareAsync();
                                // Disabling the button stops further presses until onPrepared
                                // enables it again.
                                btn_sound.setEnabled(false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            isfrist_play = false;
                        } else {
                            // Resumes the already prepared stream from where pause left it.
                            mediaPlayer.start();
                        }
                    }
                }
                break;

            case R.id.img_collection:
                attention();
                break;
            case R.id.lin_talk_to:
                //判断讲师是否为当前用户
                if (courseDetailBean.data.Customer.id.equals(BastApplication.getUid())) {
                    ShowMessage("不能跟自己聊天哦，亲");
                } else {
                    // Opens a private chat keyed by the teacher's id, with the teacher's name as
                    // the title.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(this, courseDetailBean.data.Customer.id, courseDetailBean.data.Customer.name);
                    }
                }
                break;
            case R.id.class_share_tv:
                //分享时判断是否存在远程url
                if (courseDetailBean.data.url.equals("")) {
                    // Without a course URL, sharing falls back to the intent's "url" and "name".
                    // Only a relaunch through Config.handler sets these, and only when its message
                    // had url_flag true.
                    if (getIntent().getBooleanExtra("url_flag", false)) {
                        UMVideo video = new UMVideo(getIntent().getStringExtra("url"));
                        video.setTitle("幸福coming");
                        UMImage thumb = new UMImage(this, R.mipmap.new_icon);
                        video.setThumb(thumb);
                        video.setDescription(getIntent().getStringExtra("name"));
                        new ShareAction(this)
                                .withMedia(video)
                                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setCallback(shareListener)
                                .open();
                    } else {
                        ShowMessage("当前视频暂不支持分享");
                    }

                } else {
                    // A course URL is shared as a video with a fixed title and the app icon as
                    // thumbnail. The course name is the description, and shareListener reports the
                    // outcome.
                    UMVideo video = new UMVideo(courseDetailBean.data.url);
                    video.setTitle("幸福coming");
                    UMImage thumb = new UMImage(this, R.mipmap.new_icon);
                    video.setThumb(thumb);
                    video.setDescription(courseDetailBean.data.Course.name);
                    new ShareAction(this)
                            .withMedia(video)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                            .setCallback(shareListener)
                            .open();
                }

                break;
            case R.id.signup_tv:
                //线下报名
                if (signup_tv.getText().toString().equals("报名课堂")) {
                    // The button's current text, set in initData, chooses the action: 报名课堂 opens
                    // sign-up and 购买VIP starts a VIP order.
                    Intent intent = new Intent(ClassActivity.this, SignUpActivity.class);
                    // The extras repeat what the screen shows. For an offline course, price is the
                    // displayed "￥ " + price text, because the cate_id "2" branch never overwrites
                    // it.
                    intent.putExtra("read_num", courseDetailBean.data.Course.read_num + "人已观看");
                    intent.putExtra("cid", courseDetailBean.data.Course.id);
                    intent.putExtra("title", courseDetailBean.data.Course.name);
                    intent.putExtra("price", tv_price.getText().toString());
                    intent.putExtra("img_url", courseDetailBean.data.Course.cover);
                    startActivity(intent);
                } else if (signup_tv.getText().toString().equals("购买VIP")) {
                    // Requests a VIP order for the current uid and opens VIPPayActivity with the
                    // returned order number. No failure callback is set, so a failed request shows
                    // nothing.
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", BastApplication.getUid() + "");
                    fh.post(Urls.course_buy_vip, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            buyVIPBean = new Gson().fromJson(o.toString(), BuyVIPBean.class);
                            if (buyVIPBean.result) {
                                Intent intent = new Intent(ClassActivity.this, VIPPayActivity.class);
                                intent.putExtra("ono", buyVIPBean.data.order_no + "");
                                startActivity(intent);
                            }
                        }
                    });
                }


                break;
            case R.id.teacher_head:
                // Opens the teacher's profile using the customer id from the detail response.
                Intent intents = new Intent(this, TeacherInfoActivity.class);
                intents.putExtra("id", courseDetailBean.data.Customer.id);
                startActivity(intents);
                break;
            default:
                break;
        }
    }

    /**
     * 分享监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Shows a long toast for each share outcome, with the error message appended on failure;
        // onStart is ignored.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ClassActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ClassActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ClassActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    // 通过课程id收藏课程
    private void attention() {
        // Posts the uid and course id and shows whatever message the server returns, whether or
        // not the result is true.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("cid", courseDetailBean.data.Course.id);
        fh.post(Urls.course_addFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Basebean bean = new Gson().fromJson(o.toString(), Basebean.class);
                ShowMessage(bean.message);
            }
        });
    }

    // 后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called and false is returned, so the default back
        // handling never runs. The screen closes only through finish, and only when back_falg is
        // true; presses during loading are dropped.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            {
                if (back_falg) {
                    finish();
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    // 生命周期
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the player view so it can restart playback it paused in onStop.
        if (mAliyunVodPlayerView != null)
            mAliyunVodPlayerView.onResume();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAliyunVodPlayerView != null) {
            // 根据屏幕方向切换小屏或全屏
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                ViewGroup.LayoutParams aliVcVideoViewLayoutParams = mAliyunVodPlayerView.getLayoutParams();
                // Portrait uses a 16:9 box across the full width. For example, a width of 1080
                // gives 1080 × 9 / 16 = 607.5, truncated to a height of 607.
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWight(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // 小屏显示
                mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape sets the window fullscreen and hides the navigation and status bars
                // before the player view is stretched to fill both dimensions.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

                ViewGroup.LayoutParams aliVcVideoViewLayoutParams = mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // 全屏显示
                mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Full);
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards stop so the player view can pause its playback while the screen is hidden.
        if (mAliyunVodPlayerView != null)
            mAliyunVodPlayerView.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null)
            mAliyunVodPlayerView.onDestroy();
        // A playing music player is stopped first; the player is released and dropped in any state.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // The field is cleared after release, so no later call can use the released player.
        mediaPlayer = null;


    }

    /**
     * Registered in initView but empty; buffering progress of the music stream is not shown.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * Empty, so when the music ends, play_flag stays true and the button keeps rotating.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs after the first press's prepareAsync. It re-enables the button and starts the
        // music; play_flag and the animation were already set by that press.
        btn_sound.setEnabled(true);
        mediaPlayer.start();
    }
}
