/*
 * Loads one health task and shows its title, description, image, reminder clocks, previous/next
 * links, optional music and optional video. initData posts uid, tid and cid from the intent and
 * fills the views from the reply. When the task has a video_id, playVideo fetches a play auth and
 * hands it to the Aliyun player, which is prepared only on the first tap and then toggled between
 * start and pause. Music uses a separate MediaPlayer that loads the task's music URL on the first
 * press of the sound button. Adding a clock, deleting a clock and adding to the collection each
 * post a request; clock changes call initData again so the grid is rebuilt, and every button
 * except back does nothing until gameOpentaskBean holds a successful reply.
 */
package com.ixbero.happinesscoming.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.CourseVideoPlayBean;
import com.ixbero.happinesscoming.bean.GameOpentaskBean;
import com.ixbero.happinesscoming.views.MyGridView;

import java.io.IOException;
import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *健康知识点详情
 */
public class HeanthchecjpointsinfoActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private ImageView tv_left;
    private TextView title;
    private View showPopwindow;
    /**
     * True while the music is playing and the sound button is spinning; each press of btn_sound
     * flips it.
     */
    private boolean play_flag;
    private TextView content_tv;
    private MediaPlayer mediaPlayer;
    /**
     * True until the music URL has been loaded into mediaPlayer; it stays true if loading throws,
     * so the next press tries again.
     */
    private boolean isfrist_play=true;
    private Animation animation;
    private ImageView btn_sound;
    private TextView tv_next;
    private ImageView title_img;
    private ImageView play_img;
    private MyGridView my_info_gv;
    private TextView xiala;

    private TextView tv_addCollection;
    private GameOpentaskBean gameOpentaskBean;
    /**
     * Reply of the last add-collection request; showPopwindow reads its message in info mode, so
     * it must be set before that call.
     */
    private Basebean basebean;
    private TextView tv_last;
    private SurfaceView surfaceView;
    private AliyunVodPlayer mAliyunVodPlayer;
    /**
     * Decides what the next tap on the video does: true plays or resumes, false pauses. Each tap
     * flips it.
     */
    private boolean isPlay_flag=true;
    private ScrollView scrollView;
    private TextView tv_add_item;
    // True until the video has been prepared; later plays resume it.
    private Boolean needPrepare=true;

    private CourseVideoPlayBean courseVideoPlayBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heanthchecjpointsinfo);
        initView();
        initData();
    }

    private void initView() {
        tv_left= (ImageView) findViewById(R.id.tv_left);
        title= (TextView) findViewById(R.id.title);
        content_tv= (TextView) findViewById(R.id.content_tv);
        tv_next= (TextView) findViewById(R.id.tv_next);
        tv_addCollection= (TextView) findViewById(R.id.tv_addCollection);
        tv_add_item= (TextView) findViewById(R.id.tv_add_item);
        tv_last= (TextView) findViewById(R.id.tv_last);
        title_img= (ImageView) findViewById(R.id.title_img);
        btn_sound= (ImageView) findViewById(R.id.btn_sound);
        play_img= (ImageView) findViewById(R.id.play_img);
        xiala= (TextView) findViewById(R.id.xiala);
        my_info_gv= (MyGridView) findViewById(R.id.my_info_gv);
        surfaceView= (SurfaceView) findViewById(R.id.surfaceView);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        // The scroll view takes focus ahead of its children, and each touch asks for focus on it;
        // returning false lets the touch scroll as usual.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        tv_left.setOnClickListener(this);
        btn_sound.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_addCollection.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        xiala.setOnClickListener(this);
        tv_add_item.setOnClickListener(this);
        // Plays the task's music; this activity receives its callbacks, but only onPrepared does
        // any work.
        mediaPlayer=new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Draws the video into surfaceView. When preparing finishes, this listener clears
        // needPrepare and starts playback, so the first tap only has to call prepareAsync.
        mAliyunVodPlayer = new AliyunVodPlayer(this);
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                needPrepare=false;
                mAliyunVodPlayer.start();
            }
        });
        mAliyunVodPlayer.setDisplay(surfaceView.getHolder());
        play_img.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        // Tapping a clock opens the delete confirmation for the clock at that position.
        my_info_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPopwindow(false,position);
            }
        });
    }
    /**
     * Runs at creation and again after a clock is added or deleted, so the screen always reflects
     * the server's latest task and clock list.
     */
    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",BastApplication.getUid()+"");
        params.put("tid",getIntent().getStringExtra("tid"));
        params.put("cid",getIntent().getStringExtra("cid"));
        fh.post(Urls.game_open_task,params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The reply can arrive after the activity has been destroyed; in that case no
                // views are touched.
                if (isDestroyed()){
                    return;
                }
                gameOpentaskBean=new Gson().fromJson(o.toString(),GameOpentaskBean.class);
                if(gameOpentaskBean.result){
                    content_tv.setText(gameOpentaskBean.data.task.describe);
                    title.setText(gameOpentaskBean.data.task.name);
                    // A new adapter is set on each load, so the grid redraws from the clocks list
                    // in the new reply.
                    my_info_gv.setAdapter(new MyAdapter());
                    Glide.with(HeanthchecjpointsinfoActivity.this).load(gameOpentaskBean.data.task.image).into(title_img);
                    // An empty video_id shows only the image. Otherwise the image stays visible as
                    // a cover over the surface until the first play tap, and the play auth is
                    // fetched now.
                    if (gameOpentaskBean.data.task.video_id.equals("")){
                        title_img.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.GONE);
                        play_img.setVisibility(View.GONE);
                    }else{
                        title_img.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.VISIBLE);
                        play_img.setVisibility(View.VISIBLE);
                        playVideo();
                    }
                    // A value of "0" for next or prev hides the matching navigation button.
                    if (gameOpentaskBean.data.next.equals("0")){
                        tv_next.setVisibility(View.GONE);
                    }
                    if (gameOpentaskBean.data.prev.equals("0")){
                        tv_last.setVisibility(View.GONE);
                    }
                    // The sound button is shown only when the task has a music URL.
                    if (gameOpentaskBean.data.task.music.equals("")){
                        btn_sound.setVisibility(View.GONE);
                    }else{
                        btn_sound.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Second request, keyed by tid and uid, returns the play auth. It is combined with the
     * video_id from gameOpentaskBean, so it must run after that field is set, as it is when called
     * from initData.
     */
    private void playVideo() {
        FinalHttp fh2=new FinalHttp();
        AjaxParams params1=new AjaxParams();
        params1.put("tid",getIntent().getStringExtra("tid"));
        params1.put("uid",BastApplication.getUid());
        fh2.post(Urls.game_video_play,params1,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                courseVideoPlayBean=new Gson().fromJson(o.toString(),CourseVideoPlayBean.class);
                if(courseVideoPlayBean.result){
                    String authInfo = courseVideoPlayBean.data.playAuth;
                    String vid = gameOpentaskBean.data.task.video_id;
                    AliyunPlayAuth.AliyunPlayAuthBuilder aliyunAuthInfoBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    aliyunAuthInfoBuilder.setPlayAuth(authInfo);
                    aliyunAuthInfoBuilder.setVid(vid);
                    // The quality string is passed to the builder unchanged.
                    aliyunAuthInfoBuilder.setQuality("OD");
                    // This only gives the player its source; preparing waits for the user's first
                    // tap on the video.
                    mAliyunVodPlayer.setAuthInfo(aliyunAuthInfoBuilder.build());
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls start on the video each time the activity returns to the foreground; onStop pauses
        // it while the screen is hidden.
        if(mAliyunVodPlayer!=null){
            mAliyunVodPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayer != null) {
            // Stops the video, then releases the music player's native resources and clears the
            // field so the released player is not used again.
            mAliyunVodPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer=null;
    }

    /**
     * One grid cell per clock, showing its time text. getItem returns only the position, and a new
     * view is inflated on every call without reusing convertView.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return gameOpentaskBean.data.clocks.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootview=getLayoutInflater().inflate(R.layout.info_gv_item_layout,null);
            TextView item_tv= (TextView) rootview.findViewById(R.id.item_tv);
            item_tv.setText(gameOpentaskBean.data.clocks.get(position).time);
            return rootview;
        }
    }

    @Override
    public void onClick(View v) {
        // Everything but the back button needs the task, which is null until its request returns.
        if (v.getId()!=R.id.tv_left&&(gameOpentaskBean==null||!gameOpentaskBean.result)){
            return;
        }
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            // The sound button toggles the music. Pausing stops the spin animation and pauses the
            // player; playing starts a spin that loops at constant speed under the linear
            // interpolator.
            case  R.id.btn_sound:
                if (play_flag){
                    btn_sound.clearAnimation();
                    play_flag=false;
                    mediaPlayer.pause();
                }else{
                    animation= AnimationUtils.loadAnimation(this,R.anim.sound_anim);
                    LinearInterpolator lin=new LinearInterpolator();
                    animation.setInterpolator(lin);
                    btn_sound.startAnimation(animation);
                    play_flag=true;
                    // On the first press, the music URL is loaded into the player, which starts in
                    // onPrepared; the button waits for it. Later presses only resume with start(),
                    // which keeps the current position.
                    if (isfrist_play){
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(gameOpentaskBean.data.task.music);
                            mediaPlayer.prepareAsync();
                            // The button stays disabled until onPrepared, so it cannot be pressed
                            // again while the source is still being prepared.
                            btn_sound.setEnabled(false);
                        } catch (IOException e) {
                            // If the source cannot be set, the spin and play_flag are undone, and
                            // isfrist_play stays true so the next press tries to load again.
                            e.printStackTrace();
                            btn_sound.clearAnimation();
                            play_flag=false;
                            break;
                        }
                        isfrist_play=false;
                    }else{
                        // A later press resumes from the paused position without reloading.
                        mediaPlayer.start();
                    }
                }
                break;
            // Opens the next task with only its tid, then finishes this screen so the back stack
            // does not grow with each step.
            case  R.id.tv_next:
                if (!gameOpentaskBean.data.next.equals("0")){
                    Intent inten=new Intent(this,HeanthchecjpointsinfoActivity.class);
                    inten.putExtra("tid",gameOpentaskBean.data.next);
                    startActivity(inten);
                    finish();
                }
                break;
            case R.id.xiala:
                // Opens the task's full text in a web screen at game_task followed by "/" and the
                // task id.
                Intent in=new Intent(this,HealthchecjpointsinfWebActivity.class);
                in.putExtra("title",gameOpentaskBean.data.task.name);
                in.putExtra("url",Urls.game_task+"/"+gameOpentaskBean.data.task.id);
                startActivity(in);
                break;
            case R.id.tv_add_item:
                // The picker covers 00:00 to 23:59 in 24-hour mode and opens on the current time.
                // For example, at 14:05 it starts on 14 and 05.
                final TimePicker picker = new TimePicker(this, TimePicker.HOUR_24);
                picker.setRangeStart(0,0);//00:00
                picker.setRangeEnd(23,59);//23:59
                int currentHour= Calendar.getInstance().get(Calendar.HOUR_OF_DAY);//小时
                int currentMinute= Calendar.getInstance().get(Calendar.MINUTE); //分钟
                picker.setSelectedItem(currentHour,currentMinute);
                picker.setTopLineVisible(false);
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        FinalHttp fh4=new FinalHttp();
                        AjaxParams params1=new AjaxParams();
                        params1.put("uid",BastApplication.getUid());
                        params1.put("tid",gameOpentaskBean.data.task.id);
                        // The time is sent as the picker's hour and minute strings joined by a
                        // colon. Success reloads the task so the new clock appears; failure shows
                        // the server's message.
                        params1.put("time",hour+":"+minute);
                        fh4.post(Urls.game_add_clock,params1,new AjaxCallBack<Object>(){
                            @Override
                            public void onSuccess(Object o) {
                                super.onSuccess(o);
                                Basebean basebean=new Gson().fromJson(o.toString(),Basebean.class);
                                if(basebean.result){
                                    initData();
                                }else{
                                    ShowMessage(basebean.message);
                                }
                            }
                        });
                    }
                });
                picker.show();
                break;
            case R.id.tv_addCollection:
                FinalHttp fh=new FinalHttp();
                AjaxParams params=new AjaxParams();
                params.put("uid",BastApplication.getUid()+"");
                params.put("tid",gameOpentaskBean.data.task.id+"");
                // Whatever the result, the popup shows the server's message. basebean is stored
                // first because showPopwindow reads it; the position 999 is never read in info
                // mode.
                fh.post(Urls.game_addCollection,params,new AjaxCallBack<Object>(){
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        basebean=new Gson().fromJson(o.toString(),Basebean.class);
                        showPopwindow(true,999);
                    }
                });
                break;
            case R.id.tv_last:
                // Moves to the previous task the same way next does: a new screen with the prev
                // tid, after which this one finishes.
                Intent inte=new Intent(this,HeanthchecjpointsinfoActivity.class);
                inte.putExtra("tid",gameOpentaskBean.data.prev);
                startActivity(inte);
                finish();
                break;
            case  R.id.play_img:
                // First tap (needPrepare true): prepareAsync runs, and the prepared listener
                // starts playback. Later taps call start directly. Playing hides both the cover
                // image and the play icon; pausing brings back only the icon.
                if (isPlay_flag){//播放
                    if (needPrepare){
                        mAliyunVodPlayer.prepareAsync();
                    }else{
                        mAliyunVodPlayer.start();
                    }
                    title_img.setVisibility(View.GONE);
                    play_img.setVisibility(View.GONE);
                }else{
                    mAliyunVodPlayer.pause();
                    play_img.setVisibility(View.VISIBLE);

                }
                // Example sequence: tap 1 prepares and plays (flag becomes false), tap 2 pauses
                // (true), tap 3 resumes with start (false).
                isPlay_flag=isPlay_flag?false:true;
                break;
            // Tapping the video surface runs the same toggle as the play icon and shares
            // isPlay_flag with it, so the two stay in step.
            case  R.id.surfaceView:
                if (isPlay_flag){//播放
                    if (needPrepare){
                        mAliyunVodPlayer.prepareAsync();
                    }else{
                        mAliyunVodPlayer.start();
                    }
                    title_img.setVisibility(View.GONE);
                    play_img.setVisibility(View.GONE);
                }else{
                    mAliyunVodPlayer.pause();
                    play_img.setVisibility(View.VISIBLE);

                }
                isPlay_flag=isPlay_flag?false:true;
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        btn_sound.setEnabled(true);
        mp.start();
    }
    //判断弹出通知点击知道了按钮的代码
    private void showPopwindow(boolean flag, final int position){
        // 获取自定义布局文件pop_layout.xml的视图
        showPopwindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_layout, null);
        // 创建PopupWindow实例，宽度填满、高度自适应
        final PopupWindow window= new PopupWindow(showPopwindow,ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);// 点击空白处时，隐藏掉pop窗口
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.popuwindow_style);
        backgroundAlpha(this,0.5f);
        TextView textView3= (TextView) showPopwindow.findViewById(R.id.textView3);
        TextView textView5= (TextView) showPopwindow.findViewById(R.id.textView5);
        TextView back= (TextView) showPopwindow.findViewById(R.id.back);
        if (flag){
            textView3.setText(basebean.message);
            textView5.setText("知道了");
            back.setVisibility(View.GONE);
        }else{
            textView3.setText("真的要删除这条通知吗");
            textView5.setText("删除");
            back.setText("取消");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                backgroundAlpha(HeanthchecjpointsinfoActivity.this,1f);
            }
        });
        // The popup is centered over the activity's root layout.
        window.showAtLocation((View) findViewById(R.id.activity_heanthchecjpointsinfo), Gravity.CENTER, 0, 0);

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only delete mode posts game_drop_clock with the clock's id as scid; success
                // reloads the task. In both modes the popup closes at once, without waiting for
                // the reply.
                if(!flag){
                    FinalHttp fh2=new FinalHttp();
                    AjaxParams params1=new AjaxParams();
                    params1.put("uid",BastApplication.getUid()+"");
                    params1.put("scid",gameOpentaskBean.data.clocks.get(position).id);
                    fh2.post(Urls.game_drop_clock,params1,new AjaxCallBack<Object>(){
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Basebean bean=new Gson().fromJson(o.toString(),Basebean.class);
                            if(bean.result){
                                initData();
                            }else{
                                ShowMessage(bean.message);
                            }
                        }
                    });
                }


                window.dismiss();
                backgroundAlpha(HeanthchecjpointsinfoActivity.this,1f);
            }
        });



        // Also restores full opacity when the popup closes by an outside touch or the back key,
        // not just by its buttons.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(HeanthchecjpointsinfoActivity.this,1f);
            }
        });
    }
    /**
     * 设置屏幕背景透明效果
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the alpha of the given activity's whole window. For example, 0.5f makes it half
        // transparent behind the popup and 1f restores it. FLAG_DIM_BEHIND is added on each call
        // and never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
