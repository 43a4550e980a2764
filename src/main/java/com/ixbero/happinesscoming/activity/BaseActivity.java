/*
 * Base screen whose onCreate asks for a translucent status bar, then on Android 6.0 and later a
 * white bar with dark icons, locks portrait, and tries the MIUI and Meizu private flags for dark
 * icons; on other systems those two reflective calls fail quietly and return false. Subclasses
 * show messages through one reused Toast and a loading dialog created on first use.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixbero.happinesscoming.views.RxDialogShapeLoading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Superclass of the screens: white status bar with dark icons, portrait, one reused toast and a
 * loading dialog.
 */
public class BaseActivity extends FragmentActivity {
    private Toast toast;
    private RxDialogShapeLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //适配android6.0状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // The status bar colour only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            // The light status bar flag makes the icons dark so they stay visible on white.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setMiuiStatusBarDarkMode(this, true);
        setMeizuStatusBarDarkIcon(this, true);
    }

    /**
     * 复用同一个吐司显示消息
     */
    protected void ShowMessage(String msg) {
        // Reusing one Toast makes a new message replace the shown one instead of queueing behind
        // it.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /** Shows the loading dialog. */
    protected void showDialog() {
        // Created on first use and kept, so repeated calls show the same dialog.
        if (loading == null) {
            loading = new RxDialogShapeLoading(this);
        }
        loading.show();
    }

    /** Dismisses the loading dialog; safe when it is not showing. */
    protected void hideDialog() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** MIUI: dark status-bar icons through the window's extra flags. */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: with darkModeFlag as the mask, passing the
            // flag sets that bit and passing 0 clears it, leaving other extra flags alone.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // Any reflection failure, such as the class not existing outside MIUI, returns false.
            return false;
        }
    }

    /** Meizu: dark status-bar icons through the window attribute's meizuFlags. */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit: with value 0b100 and bit 0b001, dark gives
            // 0b101 and not dark gives 0b100.
            value = dark ? value | bit : value & ~bit;
            meizuFlags.setInt(lp, value);
            // The changed flags reach the window only after setAttributes.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
