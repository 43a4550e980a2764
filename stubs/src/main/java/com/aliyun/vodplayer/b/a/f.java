// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the play time
// tracker of the usage reports. b() marks that play began, c() that it ended; each ended stretch is
// handed to a(long).
package com.aliyun.vodplayer.b.a;

import android.os.SystemClock;

abstract class f {
    private long since = -1;

    void b() {
        if (since < 0) since = SystemClock.uptimeMillis();
    }

    void c() {
        if (since < 0) return;
        a(SystemClock.uptimeMillis() - since);
        since = -1;
    }

    abstract void a(long playedMs);
}
