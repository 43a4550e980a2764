// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player that
// apps use. It drives the SDK's player controller com.aliyun.vodplayer.b.a.a over the stand-in core
// TBMPlayer. No vendor cloud turns the video id into a stream: the id itself is the source that the
// core opens. The controller is made on the first prepareAsync with a video id and play auth.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.b.a.a;
import com.aliyun.vodplayer.b.a.b;
import com.aliyun.vodplayer.utils.VcPlayerLog;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private static final String TAG = "AliyunVodPlayer";

    private final Context context;
    private a player;
    private Surface surface;
    private AliyunPlayAuth auth;
    private OnPreparedListener preparedListener;

    public AliyunVodPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Called on the main thread once the video is prepared. */
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
        if (player != null) player.a(listener);
    }

    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder.getSurface());
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (player != null) player.l();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                setSurface(null);
            }
        });
    }

    public void setAuthInfo(AliyunPlayAuth auth) {
        this.auth = auth;
    }

    public void prepareAsync() {
        if (auth == null || TextUtils.isEmpty(auth.vid) || TextUtils.isEmpty(auth.playAuth)) {
            VcPlayerLog.w(TAG, "prepareAsync without a video id and play auth");
            return;
        }
        VcPlayerLog.d(TAG, "prepareAsync vid = " + auth.vid + " quality = " + auth.quality);
        if (player == null) {
            player = new a(context);
            player.a(surface);
            player.a(preparedListener);
        }
        player.a(auth.vid);
        player.a();
    }

    public void start() {
        if (player != null) player.b();
    }

    public void pause() {
        if (player != null) player.d();
    }

    public void stop() {
        if (player != null) player.c();
    }

    public void release() {
        if (player != null) player.e();
        player = null;
    }

    public boolean isPlaying() {
        return player != null && b.a(player);
    }

    private void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.a(surface);
    }
}
