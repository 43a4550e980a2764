/*
 * An empty subclass that relies entirely on the inherited WeChat callback handling.
 */
package com.ixbero.happinesscoming.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
