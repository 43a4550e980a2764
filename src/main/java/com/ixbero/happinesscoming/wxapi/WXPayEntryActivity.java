/*
 * Receives WeChat SDK callbacks and turns a successful payment into a message for a waiting
 * screen. Both onCreate and onNewIntent pass the incoming intent to the api, which calls back into
 * onResp. The shared Config.WeChatPay_mode string selects which of four Config handlers gets the
 * success message. Cancel and error results only show a toast.
 */
package com.ixbero.happinesscoming.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.ixbero.happinesscoming.Utils.Config;

public class WXPayEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * This is created in onCreate, and onNewIntent depends on it already existing.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent returning the latest intent if the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    //微信支付
    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 5 are handled. Any other type leaves the activity open.
        if(resp.getType()==5)
        {
            if(resp.errCode==0)
            {
                //支付成功
                Message msg;
                Bundle bundle;
                // Mode "product", "signup", "vip" or "recharge" picks the handler. Any other value
                // sends nothing, but the activity still finishes.
                if (Config.WeChatPay_mode.equals("product")) {
                    // obtainMessage ties the message to this handler, so sendMessage delivers it
                    // on that handler's looper thread. The receiver reads the boolean "flag" from
                    // the data bundle.
                    msg = Config.wxpayproducHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putBoolean("flag",true);
                    msg.setData(bundle);
                    Config.wxpayproducHandler.sendMessage(msg);
                }else if(Config.WeChatPay_mode.equals("signup")){
                    msg = Config.wxpaysignupHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putBoolean("flag",true);
                    msg.setData(bundle);
                    Config.wxpaysignupHandler.sendMessage(msg);
                }else if(Config.WeChatPay_mode.equals("vip")){
                    msg = Config.wxpayVIPHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putBoolean("flag",true);
                    msg.setData(bundle);
                    Config.wxpayVIPHandler.sendMessage(msg);
                }else if(Config.WeChatPay_mode.equals("recharge")){
                    msg = Config.wxpayrechargeHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putBoolean("flag",true);
                    msg.setData(bundle);
                    Config.wxpayrechargeHandler.sendMessage(msg);
                }

            }else if(resp.errCode==-2){
                //支付取消
                Toast.makeText(WXPayEntryActivity.this, "已取消", Toast.LENGTH_SHORT).show();
            }else {
                //支付异常
                Toast.makeText(WXPayEntryActivity.this, "支付异常", Toast.LENGTH_SHORT).show();
            }
            // This runs for success, cancel and error alike, so every type-5 response closes the
            // activity.
            finish();
        }
    }
}
