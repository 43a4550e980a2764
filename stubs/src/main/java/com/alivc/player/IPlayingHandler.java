// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the events the
// player core (TBMPlayer) reports to the SDK's player controller.
package com.alivc.player;

import java.util.Map;

public interface IPlayingHandler {
    void onPrepared();

    void onSeekCompleted();

    /** A play event: "infoType", "videoTime" (position, ms) and, for a seek, "seekTime" (ms). */
    void onInfo(Map<String, String> info);
}
