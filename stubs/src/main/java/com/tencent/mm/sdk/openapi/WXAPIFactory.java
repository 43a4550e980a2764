// Stand-in for the old WeChat SDK factory (WeChat pay is a billing service on a device, not here).
// Billing answers UNPAID: sendReq(PayReq) starts the app's <package>.wxapi.WXPayEntryActivity, as
// WeChat would after paying; handleIntent there answers that pending request with a pay response
// whose errCode is -2 (cancelled by the user), always. An intent with no pending request, and any
// other request, is not handled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wxapi_standin_type";
    private static boolean payPending;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req.getType() != PayReq.TYPE) return false;
                Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, PayReq.TYPE);
                payPending = true;
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE || !payPending) return false;
                payPending = false;
                PayResp resp = new PayResp();
                resp.errCode = -2;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
