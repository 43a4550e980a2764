// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player
// controller's handler on its media thread, running the controls in the order they were asked:
// 1 prepare, 2 play, 3 pause, 4 stop, 5 release, 6 seek to arg1.
package com.aliyun.vodplayer.b.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class e extends Handler {
    private final a player;

    e(a player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                player.innerPrepare();
                break;
            case 2:
                player.innerPlay();
                break;
            case 3:
                player.innerPause();
                break;
            case 4:
                player.innerStop();
                break;
            case 5:
                player.innerDestroy();
                break;
            case 6:
                player.b(msg.arg1);
                break;
        }
    }
}
