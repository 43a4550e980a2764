// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player
// controller's receiver of the core's events, which it passes on to the main thread.
package com.aliyun.vodplayer.b.a;

import android.os.Handler;

import com.alivc.player.IPlayingHandler;

import java.util.Map;

class d implements IPlayingHandler {
    private final a player;

    d(a player) {
        this.player = player;
    }

    @Override
    public void onPrepared() {
        post(b.PREPARED, null);
    }

    @Override
    public void onSeekCompleted() {
        post(b.SEEK_COMPLETE, null);
    }

    @Override
    public void onInfo(Map<String, String> info) {
        post(b.INFO, info);
    }

    private void post(int what, Object obj) {
        Handler main = player.mainHandler;
        if (main != null) main.obtainMessage(what, obj).sendToTarget();
    }
}
