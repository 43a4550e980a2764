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

    static final String a_3 = a.class.getSimpleName();

    public interface a_2 {
        public void a();
    }

    private Context b_3 = null;
    private h d_3 = null;
    private HandlerThread e = null;//内部子异步线程
    private Handler f = null;//内部异步消息处理handler
    private f g_2 = null;

    TBMPlayer h_2 = null;
    private IPlayingHandler c;
    private int i_2 = 1;
    private String j_2 = null;
    private Surface k = null;

    IAliyunVodPlayer.OnVideoSizeChangedListener l_2 = null;
    IAliyunVodPlayer.OnBufferingUpdateListener m_2 = null;
    IAliyunVodPlayer.OnSeekCompleteListener n_2 = null;
    IAliyunVodPlayer.OnCompletionListener o = null;
    IAliyunVodPlayer.OnPreparedListener p = null;
    private IAliyunVodPlayer.OnErrorListener q = null;
    IAliyunVodPlayer.OnInfoListener r = null;
    a_2 s = null;

    private int t = 0;

    Handler u = new b(this, Looper.getMainLooper());

    private boolean v = false;

    //------------------------------public api

    public a(Context context) {
        this.b_3 = context;
        a(context);
        s();
        q();
    }

    public long a(int id, long def) {
        return h_2 != null ? h_2.getPropertyLong(id, def) : 0l;
    }

    /**
     * 处理信息回调
     *
     * @param ret tbmPlayer返回的messageData 可以解析出来
     */
    public void a(Map<String, String> ret) {
        int infotype = Integer.parseInt(ret.get("infoType"));
        int videoTime = Integer.parseInt(ret.get("videoTime"));
        if (infotype > 0) {
            switch (infotype) {
                case 1://卡顿次数
                    i.b bufferData = new i.b();
                    bufferData.a_3 = i.a.fixed;
                    bufferData.b = videoTime;
                    bufferData.c = a(18001, 0l);
                    bufferData.e = a(18004, 0l) -
                            a(18003, 0l);
                    bufferData.d = a(18002, 0l);
                    i.a(bufferData, b_3);
                    break;

                case 2://拖动Seek时间
                    int seekTime = Integer.parseInt(ret.get("seekTime"));
                    m.a seekData = new m.a();
                    seekData.a = videoTime;
                    seekData.b = seekTime;
                    m.a(seekData, b_3);
                    break;
                case 3:
                    l.a startupData = new l.a();
                    startupData.a = videoTime;
                    startupData.b = System.currentTimeMillis() - m.a;
                    l.a(startupData, b_3);
                    m.a = -1;
                    break;
                case 4:
                    com.aliyun.vodplayer.c.g.a(videoTime, b_3);
                    break;
                case 5:
                    com.aliyun.vodplayer.c.h.a playData = new com.aliyun.vodplayer.c.h.a();
                    playData.a = videoTime;
                    playData.b = System.currentTimeMillis() - com.aliyun.vodplayer.c.g.a;
                    com.aliyun.vodplayer.c.h.a(playData, b_3);
                    com.aliyun.vodplayer.c.g.a = -1;
                    break;
                case 6:
                    if (g_2 != null) {
                        g_2.c();
                    }
                    n.a(videoTime, b_3);
                    break;
                case 7://记录缓冲起始时间
                    com.aliyun.vodplayer.c.a.a_2 bufferEvent = new com.aliyun.vodplayer.c.a.a_2();
                    bufferEvent.a = videoTime;
                    bufferEvent.b = "7";
                    bufferEvent.c = "BUFFERING_START";
                    com.aliyun.vodplayer.c.a.a(bufferEvent, b_3);
                    break;
                case 8://记录缓冲结束时间
                    com.aliyun.vodplayer.c.b.a durationData = new com.aliyun.vodplayer.c.b.a();
                    durationData.a = videoTime;
                    durationData.b = System.currentTimeMillis() - com.aliyun.vodplayer.c.a.a;
                    com.aliyun.vodplayer.c.b.a(durationData, b_3);
                    com.aliyun.vodplayer.c.a.a = -1;
                    break;

            }
        }
    }

    /**
     * 把错误信息抛给页面和埋点
     */
    private void a(int whatError, int extra) {
        c(whatError);
        int position = i();
        String description = ErrorcodeUtils.getErrorReportDes(whatError);

        com.aliyun.vodplayer.c.d.a errorReportData = new com.aliyun.vodplayer.c.d.a();
        errorReportData.a = position;
        errorReportData.b = p();
        errorReportData.c = description;
        com.aliyun.vodplayer.c.d.a(errorReportData, b_3);

        if (q != null) {
            q.onError(whatError, extra);
        }
    }

    private void c(int state) {
        this.t = state;
    }

    private int p() {
        return t;
    }

    //------------------------------private api

    private void q() {
        g_2 = new c(this, b_3);
    }

    private void r() {
        VcPlayerLog.d(a_3, "initTBMPlayer surface = " + k);
        c = new d(this);
        h_2 = new TBMPlayer(k, c);
        if (v) {
            h_2.enableNativeLog();
        } else {
            h_2.disableNativeLog();
        }
    }

    private void a(Context context) {
        d_3 = new h(context);
    }

    private void s() {
        e = new HandlerThread("media_thread");
        e.setName("media_control_" + 1);
        e.start();
        f = new e(this, e.getLooper());
    }

    final void t() {
        u();
        if(u != null){
            u.sendEmptyMessageDelayed(100,1000);
        }
    }

    private void u() {
        if(u != null){
            u.removeMessages(100);
        }
    }


    //------------------------------inner api

    final void v() {
        l_2 = null;
        m_2 = null;
        n_2 = null;
        o = null;
        p = null;
        q = null;
        r = null;
        s = null;
        if(h_2!=null){
            VcPlayerLog.w(a_3,"innerDestroy start");
            h_2.releaseVideoSurface();
            w();
            h_2.release();
            u();
            if (g_2 != null) {
                g_2.c();
            }
            g_2 = null;
            d_3 = null;
            u=null;
            c=null;
            f=null;
            h_2 = null;
            VcPlayerLog.w(a_3,"innerDestroy end");
        }
        // The media thread has nothing left to run once the player is released.
        e.quitSafely();
    }

    final void w() {
        u();
        g_2.c();
        j.c(null);
        if (p() == 0) {
            if (h_2 != null) {
                VcPlayerLog.d(a_3, "innerStop");
                h_2.stop();
            }
        }
    }

    final void x() {
        u();
        g_2.c();
        if (p() == 0) {
            if (h_2 != null) {
                VcPlayerLog.d(a_3, "innerPause");
                h_2.pause(30000);
            }
        }
    }

    final void y() {
        j.c(j_2);
        t();
        g_2.b();
        if (p() == 0) {
            if (h_2 != null) {
                VcPlayerLog.d(a_3, "innerPlay");
                if (h_2.paused()) {
                    h_2.resume();
                } else {
                    h_2.start();
                }
            }
        }
    }

    final void z() {
        j.c(j_2);
        t();
        g_2.b();
        if (p() == 0) {
            if (h_2 != null) {
                VcPlayerLog.d(a_3, "innerResume");
                h_2.resume();
            }
        }
    }

    final void A() {
        j.a();
        if (p() == 0) {
            if (h_2 == null) {
                r();
            }
            VcPlayerLog.d(a_3, "innerPrepare");
            int prepareResult = h_2.prepare(j_2, 0, i_2);
            VcPlayerLog.d(a_3," prepareResult  = "+prepareResult);
        }
    }

    //-------------------------------- public function
    //-------------------------------- control api
    public void a(Surface surface) {
        this.k = surface;
        if (h_2 != null) {
            VcPlayerLog.d(a_3, "setVideoSurface surface = " + surface);
            h_2.setVideoSurface(surface);
        }
    }

    public void a(String sourceUrl) {
        this.j_2 = sourceUrl;
    }

    public void a() {
        Message message = f.obtainMessage(1);
        f.sendMessage(message);
    }

    public void b() {
        Message message = f.obtainMessage(2);
        f.sendMessage(message);
    }

    public void c() {
        Message message = f.obtainMessage(4);
        f.sendMessage(message);
    }

    public void d() {
        Message message = f.obtainMessage(3);
        f.sendMessage(message);
    }

    public void e() {
        Message message = f.obtainMessage(5);
        f.sendMessage(message);
    }

    public void a(int sec) {
        Message message = f.obtainMessage(6);
        message.arg1 = sec;
        f.sendMessage(message);
    }

    public void b(int sec) {
        if (p() == 0) {
            if (h_2 != null) {
                VcPlayerLog.d(a_3, "innerSeekTo " + sec);
                h_2.seek_to(sec);
            }
        }
    }

    public void a(float volume) {
        d_3.a(volume);
    }

    public float f() {
        return d_3.a();
    }

    public int g() {
        return h_2 == null ? 0 : h_2.getVideoWidth();
    }

    public int h() {
        return h_2 == null ? 0 : h_2.getVideoHeight();
    }

    public int i() {
        return h_2 == null ? 0 : h_2.getCurrentPosition();
    }

    public int j() {
        return h_2 == null ? 0 : h_2.getTotalDuration();
    }

    public int k() {
        return h_2 == null ? 0 : h_2.getBufferPosition();
    }

    public void a(IAliyunVodPlayer.OnInfoListener infoListener) {
        this.r = infoListener;
    }

    public void a(IAliyunVodPlayer.OnErrorListener errorListener) {
        this.q = errorListener;
    }

    public void a(IAliyunVodPlayer.OnPreparedListener preparedListener1) {
        this.p = preparedListener1;
    }

    public void a(IAliyunVodPlayer.OnCompletionListener completionListener1) {
        this.o = completionListener1;
    }

    public void a(IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener1) {
        this.n_2 = seekCompleteListener1;
    }

    public void a(IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener1) {
        this.m_2 = bufferingListener1;
    }

    public void a(IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener1) {
        this.l_2 = videoSizeListener1;
    }

    public void l(){
        if(h_2!=null){
            h_2.setSurfaceChanged();
        }
    }

    public void m() {
        v = true;
        if (h_2 != null) {
            h_2.enableNativeLog();
        }
    }

    public void n(){
        v = false;
        if (h_2 != null) {
            h_2.disableNativeLog();
        }
    }

}
