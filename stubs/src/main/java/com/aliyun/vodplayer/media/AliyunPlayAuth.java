// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the play auth
// info, a video id with the play auth that the app's backend issued for it, and a quality.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    final String vid;
    final String playAuth;
    final String quality;

    private AliyunPlayAuth(String vid, String playAuth, String quality) {
        this.vid = vid;
        this.playAuth = playAuth;
        this.quality = quality;
    }

    public static class AliyunPlayAuthBuilder {
        private String vid;
        private String playAuth;
        private String quality;

        public void setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(vid, playAuth, quality);
        }
    }
}
