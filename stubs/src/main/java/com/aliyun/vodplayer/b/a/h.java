// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the player
// controller's volume, the music stream's volume as a share from 0 to 1.
package com.aliyun.vodplayer.b.a;

import android.content.Context;
import android.media.AudioManager;

class h {
    private final AudioManager audio;

    h(Context context) {
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    void a(float volume) {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
    }

    float a() {
        return (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
