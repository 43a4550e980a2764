// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player
// controller's main-thread handler. It hands the core's events to the app's listeners and runs the
// once-a-second tick (message 100) while playing.
package com.aliyun.vodplayer.b.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alivc.player.TBMPlayer;

import java.util.Map;

public class b extends Handler {
    static final int PREPARED = 1, SEEK_COMPLETE = 3, INFO = 5, TICK = 100;

    private final a player;

    b(a player, Looper looper) {
        super(looper);
        this.player = player;
    }

    /** Whether the controller's core is playing. */
    public static boolean a(a player) {
        TBMPlayer core = player.tbmPlayer;
        return core != null && core.isPlaying();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PREPARED:
                if (player.preparedListener != null) player.preparedListener.onPrepared();
                break;
            case SEEK_COMPLETE:
                if (player.seekCompleteListener != null) player.seekCompleteListener.onSeekComplete();
                break;
            case INFO:
                player.a((Map<String, String>) msg.obj);
                break;
            case TICK:
                int duration = player.j();
                if (player.bufferingUpdateListener != null && duration > 0) player.bufferingUpdateListener.onBufferingUpdate(player.k() * 100 / duration);
                if (a(player)) player.scheduleTick();
                break;
        }
    }
}
