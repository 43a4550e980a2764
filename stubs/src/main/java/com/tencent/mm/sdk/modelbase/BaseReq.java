// Stand-in for the old WeChat SDK request base (WeChat is an app on a device, not here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
