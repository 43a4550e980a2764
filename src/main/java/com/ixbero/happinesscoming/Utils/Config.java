package com.ixbero.happinesscoming.Utils;

import android.os.Handler;

import com.ixbero.happinesscoming.bean.GameSubmitBean;
import com.ixbero.happinesscoming.bean.HomeBean;
import com.ixbero.happinesscoming.bean.HomeSaveBean;
import com.ixbero.happinesscoming.bean.MyPageBean;
import com.ixbero.happinesscoming.bean.OrderProductDetailBean;
import com.ixbero.happinesscoming.bean.OrerSignUpDetailBean;
import com.ixbero.happinesscoming.bean.OrerVIPDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens: the handlers they post to each other, the last loaded replies
 * and the home chat feed.
 */
public class Config {

    /** The home chat feed that RecyclerViewFragment fills and Home_Adapter shows. */
    public static List<HomeSaveBean> list = new ArrayList<>();
    public static HomeBean homeBean;
    public static MyPageBean myPageBean;
    public static GameSubmitBean gameSubmitBean;
    public static OrderProductDetailBean orderProductDetailBean;
    public static OrerSignUpDetailBean orerSignUpDetailBean;
    public static OrerVIPDetailBean orerVIPDetailBean;

    /** Whether the wallet offers cash withdrawal. */
    public static boolean cash_flag;
    /** Download address and note of the newest app version. */
    public static String apk_url;
    public static String apk_memo;
    /** Which pay screen a WeChat Pay reply belongs to: "product", "signup", "vip" or "recharge". */
    public static String WeChatPay_mode;

    public static Handler handler;
    public static Handler kefuhandler;
    public static Handler closemusicHandler;
    public static Handler listenhandler;
    public static Handler listenhandler2;
    public static Handler listenhandler3;
    public static Handler wxpayproducHandler;
    public static Handler wxpaysignupHandler;
    public static Handler wxpayVIPHandler;
    public static Handler wxpayrechargeHandler;
}
