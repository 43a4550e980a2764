// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player's
// listeners. Those with no method are never raised by the stand-in core, which knows no length,
// picture size or info of its own.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnCompletionListener {
    }

    interface OnVideoSizeChangedListener {
    }

    interface OnInfoListener {
    }
}
