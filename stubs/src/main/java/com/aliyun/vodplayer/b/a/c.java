// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player
// controller's play time tracker, reporting each stretch of play with the position it ended at.
package com.aliyun.vodplayer.b.a;

import android.content.Context;

import com.aliyun.vodplayer.c.j;

class c extends f {
    private final a player;

    c(a player, Context context) {
        this.player = player;
    }

    @Override
    void a(long playedMs) {
        j.b("played " + playedMs + "ms, to " + player.i());
    }
}
