// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the native player
// core. It reads, decodes and draws nothing. It keeps its state (prepared, playing, paused, stopped)
// and the play position in Java, the position running on the clock while playing, and reports
// prepare, seek and play events to its IPlayingHandler. As it reads no media, the length and the
// picture size of a source are unknown to it (0).
package com.alivc.player;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class TBMPlayer {
    private static final String TAG = "TBMPlayer";
    private static final int IDLE = 0, PREPARED = 1, PLAYING = 2, PAUSED = 3, STOPPED = 4, RELEASED = 5;

    private final IPlayingHandler handler;
    private Surface surface;
    private boolean nativeLog;
    private int state = IDLE;
    private long position;     // ms; while playing, the position at playingSince
    private long playingSince;

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        this.surface = surface;
        this.handler = handler;
    }

    public void enableNativeLog() {
        nativeLog = true;
    }

    public void disableNativeLog() {
        nativeLog = false;
    }

    /** The core keeps no statistics of its own: every property has its default. */
    public long getPropertyLong(int id, long def) {
        return def;
    }

    /** Opens the source from startMs; the mode is not used. Returns 0, or -1 without a source. */
    public synchronized int prepare(String url, int startMs, int mode) {
        if (state == RELEASED || url == null || url.isEmpty()) return -1;
        log("prepare " + url + " surface=" + surface);
        state = PREPARED;
        position = startMs;
        handler.onPrepared();
        return 0;
    }

    public synchronized void start() {
        if (state != PREPARED) return;
        play();
        info(3, null);
    }

    /** Pauses; the timeout is not used. */
    public synchronized void pause(int timeoutMs) {
        if (state != PLAYING) return;
        position = getCurrentPosition();
        state = PAUSED;
        info(5, null);
    }

    public synchronized boolean paused() {
        return state == PAUSED;
    }

    public synchronized void resume() {
        if (state == PAUSED) play();
    }

    public synchronized void stop() {
        if (state == PLAYING) info(5, null);
        if (state != RELEASED) state = STOPPED;
        position = 0;
    }

    public synchronized void release() {
        stop();
        state = RELEASED;
        surface = null;
    }

    public synchronized void seek_to(int ms) {
        if (state != PREPARED && state != PLAYING && state != PAUSED) return;
        info(2, String.valueOf(ms));
        position = ms;
        playingSince = SystemClock.uptimeMillis();
        handler.onSeekCompleted();
    }

    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    public synchronized int getCurrentPosition() {
        return (int) (state == PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position);
    }

    public int getTotalDuration() {
        return 0;
    }

    /** Nothing is read ahead: buffered up to the play position. */
    public int getBufferPosition() {
        return getCurrentPosition();
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public synchronized void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized void releaseVideoSurface() {
        surface = null;
    }

    /** Nothing is drawn, so a new surface size changes nothing. */
    public void setSurfaceChanged() {
    }

    private void play() {
        state = PLAYING;
        playingSince = SystemClock.uptimeMillis();
        info(4, null);
    }

    /** Types used: 2 seek, 3 first start after prepare, 4 play begins, 5 play ends. */
    private void info(int type, String seekTime) {
        Map<String, String> info = new HashMap<>();
        info.put("infoType", String.valueOf(type));
        info.put("videoTime", String.valueOf(getCurrentPosition()));
        if (seekTime != null) info.put("seekTime", seekTime);
        log("info " + info);
        handler.onInfo(info);
    }

    private void log(String msg) {
        if (nativeLog) Log.d(TAG, msg);
    }
}
