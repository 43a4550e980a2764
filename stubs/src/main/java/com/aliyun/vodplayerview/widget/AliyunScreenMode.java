// Stand-in for the Aliyun VOD player's view module (a renderer and vendor cloud, not rebuilt): the
// player view's screen modes.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
