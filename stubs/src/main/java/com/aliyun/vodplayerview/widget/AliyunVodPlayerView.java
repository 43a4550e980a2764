// Stand-in for the Aliyun VOD player's view module (a renderer and vendor cloud, not rebuilt): a
// player view, a video surface under a cover image, owning an AliyunVodPlayer. The auth info
// prepares the video; once it is prepared the cover is hidden. It pauses on the screen's stop,
// plays again on its resume and releases the player on its destroy.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;

public class AliyunVodPlayerView extends FrameLayout {
    private final AliyunVodPlayer player;
    private final ImageView cover;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new AliyunVodPlayer(context);
        player.setDisplay(surface.getHolder());
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                cover.setVisibility(GONE);
            }
        });
    }

    public void setAuthInfo(AliyunPlayAuth auth) {
        player.setAuthInfo(auth);
        player.prepareAsync();
    }

    public void setCoverUri(String uri) {
        Glide.with(getContext().getApplicationContext()).load(uri).into(cover);
    }

    public void start() {
        player.start();
    }

    public void onResume() {
        player.start();
    }

    public void onStop() {
        player.pause();
    }

    public void onDestroy() {
        player.stop();
        player.release();
    }

    /** The caller has set the size of the mode on the layout params: lay the view out again. */
    public void changeScreenMode(AliyunScreenMode mode) {
        requestLayout();
    }
}
