/*
 * Lists audio tracks in a pull-to-refresh list and plays the chosen one in a single MediaPlayer.
 * The "title" extra picks the source. "放松聆听" GETs the music list; any other title POSTs the "mid"
 * extra to the file-list endpoint. Each successful response replaces musicListBean, and the
 * handlers installed in onResume look tracks up in it by position. A play request resets and
 * prepares the player on a worker thread behind a loading dialog, and onPrepared then dismisses
 * the dialog and starts playback. Refresh reloads page 1 and clears the old rows first. Load-more
 * only ends the spinner.
 */
package com.ixbero.happinesscoming.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Listen_Adapter;
import com.ixbero.happinesscoming.bean.MusicListBean;
import com.ixbero.happinesscoming.views.RxDialogShapeLoading;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Lists tracks and plays them in one MediaPlayer. Playback and sharing are triggered through the
 * static handlers Config.listenhandler and Config.listenhandler2, set up in onResume so that they
 * point at the screen in front (an album opens a second ListenActivity). Their messages carry a
 * "position" into musicListBean.data.
 */
public class ListenActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private TextView title;
    private ImageView tv_left;
    private PullLoadMoreRecyclerView listen_list;
    private RecyclerView mRecyclerView;
    /**
     * Sent as the "page" parameter; onRefresh resets it to 1, and onLoadMore does not change it.
     */
    private int page = 1;
    private String url;
    private Listen_Adapter listen_adapter;
    /**
     * Holds only the latest response; the play and share handlers index its data list with the
     * message's "position".
     */
    private MusicListBean musicListBean;
    /**
     * Set by onRefresh and cleared by the next successful response, which empties the adapter
     * before adding rows, so a refresh replaces the list instead of appending to it. A failed
     * request leaves the flag set, so the following success still clears.
     */
    private boolean refushflag;
    private MediaPlayer mediaPlayer; // 媒体播放器
    /**
     * Shown when a play request starts and dismissed in onPrepared, so it spans the whole
     * buffering time.
     */
    private RxDialogShapeLoading rxDialogShapeLoading;
    private ImageView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both handlers are rebuilt on every onResume, so the static fields always reach whichever
        // ListenActivity resumed last.
        Config.listenhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    final Bundle bundle = msg.getData();
                    // play_flag true plays the track at "position", and false pauses the current
                    // one. prepare() blocks while buffering, so it runs on a new thread, and
                    // playback itself starts in onPrepared.
                    if (bundle.getBoolean("play_flag")) {
                        rxDialogShapeLoading.show();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // reset() returns the player to idle, which setDataSource
                                    // requires even when another track is playing or prepared.
                                    mediaPlayer.reset();// 把各项参数恢复到初始状态
                                    mediaPlayer.setDataSource(musicListBean.data.get(bundle.getInt("position")).file);
                                    mediaPlayer.prepare(); // 进行缓冲
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        mediaPlayer.pause();
                    }
                }
            }
        };

        // Builds a music share for the track at "position". The track file is the music link, its
        // name is the description, and the target URL is fixed.
        Config.listenhandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    final Bundle bundle = msg.getData();
                    UMusic music = new UMusic(musicListBean.data.get(bundle.getInt("position")).file);
                    music.setTitle("幸福coming");
                    UMImage thumb = new UMImage(ListenActivity.this, R.mipmap.new_icon);
                    music.setThumb(thumb);
                    music.setDescription(musicListBean.data.get(bundle.getInt("position")).name);
                    music.setmTargetUrl("http://www.music-share.example");
                    new ShareAction(ListenActivity.this).withMedia(music)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                            .setCallback(shareListener).open();
                }
            }
        };


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A playing player is stopped first; the player is released and cleared in any state.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void initView() {
        // The dialog cannot be dismissed by touching outside it, so it stays up until onPrepared
        // closes it.
        rxDialogShapeLoading = new RxDialogShapeLoading(this);
        rxDialogShapeLoading.setCanceledOnTouchOutside(false);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        listen_list = (PullLoadMoreRecyclerView) findViewById(R.id.listen_list);
        tv_left.setOnClickListener(this);
        mRecyclerView = listen_list.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The refresh indicator shows from the start and is cleared by setPullLoadMoreCompleted
        // once the first request finishes.
        listen_list.setRefreshing(true);
        listen_list.setFooterViewText("加载中");
        listen_list.setLinearLayout();
        listen_list.setOnPullLoadMoreListener(this);
        listen_adapter = new Listen_Adapter(this);
        listen_list.setAdapter(listen_adapter);
        // The same "title" extra also chooses the endpoint in initData.
        title.setText(getIntent().getStringExtra("title"));
        // One player serves every track. Its buffering, prepared and completion events come back
        // to this activity, and it is released in onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Requests the current page and feeds the adapter. Every path, whether success with result
     * true, success with result false, or failure, ends with setPullLoadMoreCompleted so the
     * spinner always stops.
     */
    private void initData() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("page", page + "");
        // The "title" extra must be present, since equals is called on it directly.
        if (getIntent().getStringExtra("title").equals("放松聆听")) {
            url = Urls.front_music_list;
            finalHttp.get(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (refushflag) {
                        listen_adapter.clearData();
                        refushflag = false;
                    }
                    // musicListBean is replaced before the result check, so even a false result
                    // becomes the list the handlers index.
                    musicListBean = new Gson().fromJson(t.toString(), MusicListBean.class);
                    if (musicListBean.result) {
                        listen_adapter.addAllData(musicListBean.data);
                        listen_list.setPullLoadMoreCompleted();
                    } else {
                        listen_list.setPullLoadMoreCompleted();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    listen_list.setPullLoadMoreCompleted();
                }
            });
        } else {
            // An album's file list is requested by its "mid" together with the page number.
            params.put("mid", getIntent().getStringExtra("mid"));
            url = Urls.front_music_file_list;
            finalHttp.post(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (refushflag) {
                        listen_adapter.clearData();
                        refushflag = false;
                    }
                    musicListBean = new Gson().fromJson(t.toString(), MusicListBean.class);
                    if (musicListBean.result) {
                        listen_adapter.addAllData(musicListBean.data);
                        listen_list.setPullLoadMoreCompleted();
                    } else {
                        listen_list.setPullLoadMoreCompleted();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    listen_list.setPullLoadMoreCompleted();
                }
            });
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * Runs once prepare() in the worker thread completes; it closes the loading dialog and starts
     * the prepared track.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        rxDialogShapeLoading.dismiss();
        mediaPlayer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * The flag is set before the reload so that the response clears the old rows, and the page
     * goes back to 1.
     */
    @Override
    public void onRefresh() {
        refushflag = true;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        listen_list.setPullLoadMoreCompleted();
    }

    /**
     * Reports the outcome of shares opened from listenhandler2 as toasts.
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
            Toast.makeText(ListenActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ListenActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ListenActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
