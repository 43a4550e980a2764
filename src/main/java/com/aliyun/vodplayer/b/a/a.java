/*
 * Controls a native TBMPlayer for video playback and turns its info messages into report records.
 * Public control methods such as a(), b(), d() and a(int) only post numbered messages to
 * mediaHandler, whose looper runs on a background HandlerThread started in the constructor. The
 * package-private inner* methods are the ones that call TBMPlayer, which innerPrepare creates
 * lazily from the stored surface and source URL. A nonzero errorCode, set by reportError, makes
 * those methods and b(int) skip the native calls. innerDestroy clears the listeners, releases the
 * player and ends the media thread.
 */
package com.aliyun.vodplayer.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.c.i;
import com.aliyun.vodplayer.c.j;
import com.aliyun.vodplayer.c.l;
import com.aliyun.vodplayer.c.m;
import com.aliyun.vodplayer.c.n;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

/**
 * 播放器控制器
 */
public class a {

    static final String TAG = a.class.getSimpleName();

    public interface a_2 {
        public void a();
    }

    private Context context = null;
    private h volumeControl = null;
    private HandlerThread mediaThread = null;//内部子异步线程
    private Handler mediaHandler = null;//内部异步消息处理handler
    private f playTimeTracker = null;

    TBMPlayer tbmPlayer = null;
    private IPlayingHandler playingHandler;
    /**
     * Passed as the third argument of prepare in innerPrepare; nothing in this class changes it.
     */
    private int prepareMode = 1;
    private String sourceUrl = null;
    private Surface surface = null;

    /**
     * Listener fields without private are package-visible; errorListener is private and is only
     * invoked from reportError in this class.
     */
    IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeChangedListener = null;
    IAliyunVodPlayer.OnBufferingUpdateListener bufferingUpdateListener = null;
    IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener = null;
    IAliyunVodPlayer.OnCompletionListener completionListener = null;
    IAliyunVodPlayer.OnPreparedListener preparedListener = null;
    private IAliyunVodPlayer.OnErrorListener errorListener = null;
    IAliyunVodPlayer.OnInfoListener infoListener = null;
    /**
     * Cleared with the listeners in innerDestroy; nothing else in this class reads it.
     */
    a_2 s = null;

    /**
     * Zero means no error. reportError sets it and nothing in this class resets it, so once
     * nonzero every inner* method and b(int) skips its TBMPlayer call.
     */
    private int errorCode = 0;

    /**
     * Built on the main looper, so its messages, including TICK, are handled on the UI thread
     * rather than the media thread.
     */
    Handler mainHandler = new b(this, Looper.getMainLooper());

    /**
     * Remembered so that a player created later by initTBMPlayer starts with the same native log
     * setting.
     */
    private boolean nativeLogEnabled = false;

    //------------------------------public api

    public a(Context context) {
        this.context = context;
        // The player itself is not built here; it is first created by innerPrepare.
        initVolumeControl(context);
        initMediaThread();
        initPlayTimeTracker();
    }

    /**
     * Returns 0 with no player, not def.
     */
    public long a(int id, long def) {
        return tbmPlayer != null ? tbmPlayer.getPropertyLong(id, def) : 0l;
    }

    /**
     * 处理信息回调
     *
     * @param ret tbmPlayer返回的messageData 可以解析出来
     */
    public void a(Map<String, String> ret) {
        // Both keys must be present and numeric, or parseInt throws NumberFormatException before
        // any case runs.
        int infotype = Integer.parseInt(ret.get("infoType"));
        int videoTime = Integer.parseInt(ret.get("videoTime"));
        // Types of zero or below, and types with no case, produce no record.
        if (infotype > 0) {
            switch (infotype) {
                case 1://卡顿次数
                    i.b bufferData = new i.b();
                    bufferData.a_3 = i.a.fixed;
                    bufferData.b = videoTime;
                    bufferData.c = a(18001, 0l);
                    // Difference of two player properties; e.g. 18004 at 5000 and 18003 at 3200
                    // give 1800.
                    bufferData.e = a(18004, 0l) -
                            a(18003, 0l);
                    bufferData.d = a(18002, 0l);
                    i.a(bufferData, context);
                    break;

                case 2://拖动Seek时间
                    // The seekTime key is read only for this type, so other types do not need it.
                    int seekTime = Integer.parseInt(ret.get("seekTime"));
                    m.a seekData = new m.a();
                    seekData.a = videoTime;
                    seekData.b = seekTime;
                    m.a(seekData, context);
                    break;
                case 3:
                    l.a startupData = new l.a();
                    startupData.a = videoTime;
                    // Elapsed milliseconds since m.a; e.g. a current time of 10,500 with m.a at
                    // 10,000 gives 500. m.a is then reset to -1.
                    startupData.b = System.currentTimeMillis() - m.a;
                    l.a(startupData, context);
                    m.a = -1;
                    break;
                case 4:
                    com.aliyun.vodplayer.c.g.a(videoTime, context);
                    break;
                case 5:
                    com.aliyun.vodplayer.c.h.a playData = new com.aliyun.vodplayer.c.h.a();
                    playData.a = videoTime;
                    // Same elapsed-time pattern as case 3, measured from
                    // com.aliyun.vodplayer.c.g.a, which is then reset to -1.
                    playData.b = System.currentTimeMillis() - com.aliyun.vodplayer.c.g.a;
                    com.aliyun.vodplayer.c.h.a(playData, context);
                    com.aliyun.vodplayer.c.g.a = -1;
                    break;
                case 6:
                    // Null-checked because innerDestroy sets the tracker to null.
                    if (playTimeTracker != null) {
                        playTimeTracker.c();
                    }
                    n.a(videoTime, context);
                    break;
                case 7://记录缓冲起始时间
                    com.aliyun.vodplayer.c.a.a_2 bufferEvent = new com.aliyun.vodplayer.c.a.a_2();
                    bufferEvent.a = videoTime;
                    bufferEvent.b = "7";
                    bufferEvent.c = "BUFFERING_START";
                    com.aliyun.vodplayer.c.a.a(bufferEvent, context);
                    break;
                case 8://记录缓冲结束时间
                    com.aliyun.vodplayer.c.b.a durationData = new com.aliyun.vodplayer.c.b.a();
                    durationData.a = videoTime;
                    // Elapsed time since com.aliyun.vodplayer.c.a.a; that field is reset to -1
                    // afterwards.
                    durationData.b = System.currentTimeMillis() - com.aliyun.vodplayer.c.a.a;
                    com.aliyun.vodplayer.c.b.a(durationData, context);
                    com.aliyun.vodplayer.c.a.a = -1;
                    break;

            }
        }
    }

    /**
     * 把错误信息抛给页面和埋点
     */
    private void reportError(int whatError, int extra) {
        // The code is stored first, so the record's b field and later gate checks see the new
        // value. i() returns 0 if no player exists.
        setErrorCode(whatError);
        int position = i();
        String description = ErrorcodeUtils.getErrorReportDes(whatError);

        com.aliyun.vodplayer.c.d.a errorReportData = new com.aliyun.vodplayer.c.d.a();
        errorReportData.a = position;
        errorReportData.b = getErrorCode();
        errorReportData.c = description;
        com.aliyun.vodplayer.c.d.a(errorReportData, context);

        // The listener runs only after the report record is sent.
        if (errorListener != null) {
            errorListener.onError(whatError, extra);
        }
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private int getErrorCode() {
        return errorCode;
    }

    //------------------------------private api

    private void initPlayTimeTracker() {
        playTimeTracker = new c(this, context);
    }

    private void initTBMPlayer() {
        VcPlayerLog.d(TAG, "initTBMPlayer surface = " + surface);
        // The d instance is given to TBMPlayer as its IPlayingHandler. The player captures
        // whatever surface is stored at this moment.
        playingHandler = new d(this);
        tbmPlayer = new TBMPlayer(surface, playingHandler);
        // Applies the flag set by m() or n() before the player existed.
        if (nativeLogEnabled) {
            tbmPlayer.enableNativeLog();
        } else {
            tbmPlayer.disableNativeLog();
        }
    }

    private void initVolumeControl(Context context) {
        volumeControl = new h(context);
    }

    private void initMediaThread() {
        mediaThread = new HandlerThread("media_thread");
        // Renamed before start, so the thread runs as media_control_1 rather than media_thread.
        mediaThread.setName("media_control_" + 1);
        mediaThread.start();
        // Bound to the media thread's looper, so messages posted here are handled one at a time on
        // that thread.
        mediaHandler = new e(this, mediaThread.getLooper());
    }

    final void scheduleTick() {
        // Removing any pending TICK first keeps at most one queued. Repeated calls push the tick
        // back to 1000 ms from the latest call.
        cancelTick();
        // innerDestroy sets mainHandler to null, hence the check.
        if(mainHandler != null){
            mainHandler.sendEmptyMessageDelayed(b.TICK,1000);
        }
    }

    private void cancelTick() {
        if(mainHandler != null){
            mainHandler.removeMessages(b.TICK);
        }
    }


    //------------------------------inner api

    final void innerDestroy() {
        // Listeners are cleared even when no player was ever created.
        videoSizeChangedListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        s = null;
        if(tbmPlayer!=null){
            VcPlayerLog.w(TAG,"innerDestroy start");
            // Order is: release the surface, stop, then release the native player. innerStop also
            // cancels the tick and calls c() on the tracker.
            tbmPlayer.releaseVideoSurface();
            innerStop();
            tbmPlayer.release();
            // Runs before mainHandler is set to null, while removeMessages can still reach the
            // queue.
            cancelTick();
            if (playTimeTracker != null) {
                playTimeTracker.c();
            }
            playTimeTracker = null;
            volumeControl = null;
            mainHandler=null;
            playingHandler=null;
            mediaHandler=null;
            tbmPlayer = null;
            VcPlayerLog.w(TAG,"innerDestroy end");
        }
        // The media thread has nothing left to run once the player is released.
        mediaThread.quitSafely();
    }

    final void innerStop() {
        cancelTick();
        playTimeTracker.c();
        // innerPlay and innerResume pass sourceUrl here; stopping passes null.
        j.c(null);
        if (getErrorCode() == 0) {
            if (tbmPlayer != null) {
                VcPlayerLog.d(TAG, "innerStop");
                tbmPlayer.stop();
            }
        }
    }

    final void innerPause() {
        cancelTick();
        playTimeTracker.c();
        if (getErrorCode() == 0) {
            if (tbmPlayer != null) {
                VcPlayerLog.d(TAG, "innerPause");
                tbmPlayer.pause(30000);
            }
        }
    }

    final void innerPlay() {
        // These bookkeeping calls run even when errorCode blocks the native call.
        j.c(sourceUrl);
        scheduleTick();
        playTimeTracker.b();
        if (getErrorCode() == 0) {
            if (tbmPlayer != null) {
                VcPlayerLog.d(TAG, "innerPlay");
                // A paused player is resumed; any other state calls start.
                if (tbmPlayer.paused()) {
                    tbmPlayer.resume();
                } else {
                    tbmPlayer.start();
                }
            }
        }
    }

    final void innerResume() {
        j.c(sourceUrl);
        scheduleTick();
        playTimeTracker.b();
        if (getErrorCode() == 0) {
            if (tbmPlayer != null) {
                VcPlayerLog.d(TAG, "innerResume");
                tbmPlayer.resume();
            }
        }
    }

    final void innerPrepare() {
        // Called even when an error blocks preparation.
        j.a();
        if (getErrorCode() == 0) {
            // Lazy creation, so a surface set before the first prepare is the one the player is
            // built with.
            if (tbmPlayer == null) {
                initTBMPlayer();
            }
            VcPlayerLog.d(TAG, "innerPrepare");
            // The result is only logged; a failure code does not set errorCode here.
            int prepareResult = tbmPlayer.prepare(sourceUrl, 0, prepareMode);
            VcPlayerLog.d(TAG," prepareResult  = "+prepareResult);
        }
    }

    //-------------------------------- public function
    //-------------------------------- control api
    public void a(Surface surface) {
        // Stored for a player created later, and forwarded at once if one already exists.
        this.surface = surface;
        if (tbmPlayer != null) {
            VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
            tbmPlayer.setVideoSurface(surface);
        }
    }

    public void a(String sourceUrl) {
        // Only read by innerPrepare, innerPlay and innerResume, so a new URL takes effect on the
        // next prepare.
        this.sourceUrl = sourceUrl;
    }

    /**
     * These posting methods return immediately. Messages 1 to 6 are handled by mediaHandler on the
     * media thread, in the order they were posted.
     */
    public void a() {
        Message message = mediaHandler.obtainMessage(1);
        mediaHandler.sendMessage(message);
    }

    public void b() {
        Message message = mediaHandler.obtainMessage(2);
        mediaHandler.sendMessage(message);
    }

    public void c() {
        Message message = mediaHandler.obtainMessage(4);
        mediaHandler.sendMessage(message);
    }

    public void d() {
        Message message = mediaHandler.obtainMessage(3);
        mediaHandler.sendMessage(message);
    }

    public void e() {
        Message message = mediaHandler.obtainMessage(5);
        mediaHandler.sendMessage(message);
    }

    public void a(int sec) {
        Message message = mediaHandler.obtainMessage(6);
        // The seek target travels in arg1.
        message.arg1 = sec;
        mediaHandler.sendMessage(message);
    }

    /**
     * Unlike a(int), this seeks directly on the caller's thread without going through
     * mediaHandler.
     */
    public void b(int sec) {
        if (getErrorCode() == 0) {
            if (tbmPlayer != null) {
                VcPlayerLog.d(TAG, "innerSeekTo " + sec);
                tbmPlayer.seek_to(sec);
            }
        }
    }

    public void a(float volume) {
        // Handled by the h instance alone; the player is not involved.
        volumeControl.a(volume);
    }

    public float f() {
        return volumeControl.a();
    }

    public int g() {
        // These getters return 0 when no player exists.
        return tbmPlayer == null ? 0 : tbmPlayer.getVideoWidth();
    }

    public int h() {
        return tbmPlayer == null ? 0 : tbmPlayer.getVideoHeight();
    }

    public int i() {
        return tbmPlayer == null ? 0 : tbmPlayer.getCurrentPosition();
    }

    public int j() {
        return tbmPlayer == null ? 0 : tbmPlayer.getTotalDuration();
    }

    public int k() {
        return tbmPlayer == null ? 0 : tbmPlayer.getBufferPosition();
    }

    /**
     * Each setter replaces the previous listener; passing null clears it.
     */
    public void a(IAliyunVodPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void a(IAliyunVodPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void a(IAliyunVodPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void a(IAliyunVodPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void a(IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void a(IAliyunVodPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    public void a(IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    public void l(){
        // Not remembered; calls made before the player exists have no effect.
        if(tbmPlayer!=null){
            tbmPlayer.setSurfaceChanged();
        }
    }

    public void m() {
        // The flag is kept for initTBMPlayer and is also applied to a live player.
        nativeLogEnabled = true;
        if (tbmPlayer != null) {
            tbmPlayer.enableNativeLog();
        }
    }

    public void n(){
        nativeLogEnabled = false;
        if (tbmPlayer != null) {
            tbmPlayer.disableNativeLog();
        }
    }

}
