/*
 * Sets up the app's third-party SDKs and image loader when the process starts, and holds the
 * application context in a static field. The static helpers use that context to read and write one
 * private SharedPreferences file, "isOpen", with a separate key for each value. Setters use
 * commit, so each write reaches storage before the method returns. The helpers need onCreate to
 * have run first; before that, context is null and every helper throws NullPointerException.
 */
package com.ixbero.happinesscoming;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.rong.imkit.RongIM;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BastApplication extends MultiDexApplication {

    /**
     * Set only in onCreate, and read by every static helper below.
     */
    private static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Must come before RongIM.getInstance() further down in this method.
        RongIM.init(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.DEBUG = true;
        UMShareAPI.get(this);
        // Thread priority works out to NORM_PRIORITY 5 minus 2, which is 3. The memory cache is 2
        // × 1024 × 1024 = 2,097,152 bytes and the disk cache 52,428,800 bytes, capped at 100
        // files. LIFO means the most recently requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 缓存
                .memoryCacheSize(2 * 1024 * 1024)//缓存大小
                .discCacheSize(50 * 1024 * 1024) // 缓存到文件的最大数
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 缓存文件名的生成方式
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序
                .discCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))// connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();//开始构建
        // ImageLoader must be initialised before any screen asks it for an image.
        ImageLoader.getInstance().init(config);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        ZXingLibrary.initDisplayOpinion(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can already be
        // loaded when onCreate starts.
        MultiDex.install(this);
    }

    //存入融云验证过的token
    public static void Save_rongyun_token(String token) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        SharedPreferences sp=context.getSharedPreferences("isOpen", MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("rongyun_token", token);
        et.commit();
    }

    //清除融云验证过的token
    public static void Clean_rongyun_token() {
        SharedPreferences sp=context.getSharedPreferences("isOpen", MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        // Clearing writes an empty string instead of removing the key. Because the getter defaults
        // to an empty string, a cleared token and a token never set look the same.
        et.putString("rongyun_token", "");
        et.commit();
    }

    //获得融云验证过的token
    public static String Get_rongyun_token() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        return sp.getString("rongyun_token", "");
    }

    //保存登录用户id
    public static void Login(String id) {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("userid", id);
        et.commit();
    }

    //   清楚用户信息
    public static void Logout() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("userid","");
        et.commit();
    }

    //   获得登录用户id
    public static String getUid() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        return sp.getString("userid", "");
    }

    //保存头像信息
    public static void saveheadImage(String image) {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("userimg", image);
        et.commit();
    }

    //清除头像信息
    public static void ClearheadImage() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("userimg", "");
        et.commit();
    }

    //获得头像信息
    public static String getheadImage() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        return sp.getString("userimg", "");
    }

    //保存是否第一次登录
    public static void savefrist(String frist) {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("frist", frist);
        et.commit();
    }

    //清除是否第一次登录
    public static void Clearfrist() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("frist", "");
        et.commit();
    }

    //获得是否第一次登录
    public static String getfrist() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        return sp.getString("frist", "");
    }

    //保存城市
    public static void savecity(String city ,String cityid) {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("city", city);
        // Both keys go in one commit, so city and cityId are saved together.
        et.putString("cityId", cityid);
        et.commit();
    }

    //清除城市
    public static void ClearCity() {
        SharedPreferences sp = context.getSharedPreferences("isOpen",MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("city", "");
        et.putString("cityId","");
        et.commit();
    }

    //获得城市
    public static String getcity() {
        SharedPreferences sp=context.getSharedPreferences("isOpen", MODE_PRIVATE);
        return sp.getString("city", "");
    }

    //获得城市id
    public static String getcityId() {
        SharedPreferences sp=context.getSharedPreferences("isOpen", MODE_PRIVATE);
        return sp.getString("cityId", "");
    }


    //保存登录密码（只存它的SHA-256摘要，不存明文）
    public static void LoginSavePassword(String password) {
        SharedPreferences sp = context.getSharedPreferences("isOpen", MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        try {
            // A SHA-256 digest is 32 bytes, so with NO_WRAP the stored string is always 44 Base64
            // characters, whatever the password. A null password throws NullPointerException.
            et.putString("password", Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            // If the digest cannot be made, nothing is staged and commit leaves any earlier stored
            // value in place.
            e.printStackTrace();
        }
        et.commit();
    }

    //清除登录密码
    public static void ClearLoginPassword() {
        SharedPreferences sp = context.getSharedPreferences("isOpen", MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("password", "");
        et.commit();
    }

    //获得登录密码的SHA-256摘要
    public static String getPassword() {
        SharedPreferences sp = context.getSharedPreferences("isOpen", MODE_PRIVATE);
        // Returns the Base64 digest, not the password; a candidate password must be hashed the
        // same way before comparing.
        return sp.getString("password", "");
    }


    //自动登录
    public static void AutoLogin(boolean state) {
        SharedPreferences sp = context.getSharedPreferences("isOpen", MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("autologin", state);
        et.commit();
    }


    //清除自动登录
    public static void ClearAutoLogin() {
        SharedPreferences sp = context.getSharedPreferences("isOpen", MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        // Writes false rather than removing the key.
        et.putBoolean("autologin", false);
        et.commit();
    }
}
