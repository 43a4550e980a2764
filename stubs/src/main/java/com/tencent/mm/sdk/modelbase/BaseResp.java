// Stand-in for the old WeChat SDK response base (WeChat is an app on a device, not here).
// errCode: 0 done, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
