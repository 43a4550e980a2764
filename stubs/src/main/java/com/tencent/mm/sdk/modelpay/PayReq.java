// Stand-in for the old WeChat SDK pay request (a billing service): the order fields the app fills in.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    /** The type of pay requests and responses. */
    public static final int TYPE = 5;

    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

    @Override
    public int getType() {
        return TYPE;
    }
}
