// Stand-in for Umeng's WeChat callback screen (a vendor share/sign-in service). Sign-in and share
// never go through WeChat here, so it has nothing of its own to handle: any request or response
// handed to it just closes it. WXPayEntryActivity overrides both for the pay answer.
package com.umeng.weixin.callback;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
