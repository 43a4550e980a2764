/*
 * Hosts five tabs whose fragments are declared in the layout. Switching a tab hides four fragments
 * and shows one, and the tab labels are marked selected by index 0 to 4: home, class, life,
 * password, me. On creation it connects to Rongyun IM with the token saved at login, ignoring the
 * outcome. The instance, the fragment manager and the tab labels are kept in static fields, and
 * the Back key sends the task to the background instead of closing it.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kongqw.permissionslibrary.PermissionsManager;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.fragment.ClassFragment;
import com.ixbero.happinesscoming.fragment.HomeFragment;
import com.ixbero.happinesscoming.fragment.LifeFragment;
import com.ixbero.happinesscoming.fragment.MeFragment;
import com.ixbero.happinesscoming.fragment.PassWordFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the labels are reassigned by each new instance in onCreate and point at the views
     * of the latest one.
     */
    public static TextView home_tv, class_tv, life_tv, passWord_tv, me_tv;//tabBar上的文字
    private HomeFragment homeFragment;
    private MeFragment meFragment;
    private ClassFragment classFragment;
    private LifeFragment lifeFragment;
    private PassWordFragment passWordFragment;

    /**
     * Static and reset in every onCreate, so it refers to the most recently created instance's
     * manager.
     */
    private static FragmentManager fMgr;

    private PermissionsManager mPermissionsManager;
    private List<TextView> textViews;

    /**
     * Set to each newly created instance; the static reference stays in place until the next
     * onCreate replaces it.
     */
    public static MainActivity mainActivity = null;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Marks saved state so that onCreate can recognise a recreated instance.
        outState.putBoolean("flag", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated instance carrying the flag is finished. finish only schedules closing, so
        // the rest of onCreate still runs, and super.onCreate must be called in any case.
        if (savedInstanceState != null && savedInstanceState.getBoolean("flag")) {
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //融云连接
        RongIM.connect(BastApplication.Get_rongyun_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        mainActivity = this;
        fMgr = getSupportFragmentManager();
        home_tv = (TextView) findViewById(R.id.home_tv);
        class_tv = (TextView) findViewById(R.id.class_tv);
        life_tv = (TextView) findViewById(R.id.life_tv);
        passWord_tv = (TextView) findViewById(R.id.passWord_tv);
        me_tv = (TextView) findViewById(R.id.me_tv);
        home_tv.setOnClickListener(this);
        class_tv.setOnClickListener(this);
        life_tv.setOnClickListener(this);
        passWord_tv.setOnClickListener(this);
        me_tv.setOnClickListener(this);

        // The order of the adds sets the index each tab uses in setSelected; it must match the
        // cases in startFragment and onClick.
        textViews = new ArrayList<>();
        textViews.add(home_tv);
        textViews.add(class_tv);
        textViews.add(life_tv);
        textViews.add(passWord_tv);
        textViews.add(me_tv);


        // The fragments come from the layout by id and are not created here; every case in
        // startFragment assumes all five were found.
        homeFragment = (HomeFragment) fMgr.findFragmentById(R.id.home_fragment);
        classFragment = (ClassFragment) fMgr.findFragmentById(R.id.class_fragment);
        lifeFragment = (LifeFragment) fMgr.findFragmentById(R.id.life_fragment);
        passWordFragment = (PassWordFragment) fMgr.findFragmentById(R.id.passWordFragment);
        meFragment = (MeFragment) fMgr.findFragmentById(R.id.me_fragment);

        // Starts on index 3, the password tab.
        setSelected(3);
        startFragment(3);

    }

    /**
     * Selects only the label at positon and clears the rest; a value outside 0 to 4, such as 5,
     * clears all five.
     */
    public void setSelected(int positon) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == positon) {
                textViews.get(i).setSelected(true);
            } else {
                textViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * 切换fragment
     */
    public void startFragment(int i) {
        // Each case builds and commits one transaction. An index outside 0 to 4 matches no case,
        // so the transaction is never committed and the view stays as it is.
        FragmentTransaction ft = fMgr.beginTransaction();
        switch (i) {
            case 0:
                ft.hide(classFragment).hide(passWordFragment).hide(lifeFragment).hide(meFragment).show(homeFragment).commit();
                break;
            case 1:
                ft.hide(homeFragment).hide(passWordFragment).hide(lifeFragment).hide(meFragment).show(classFragment).commit();
                break;
            case 2:
                ft.hide(homeFragment).hide(classFragment).hide(passWordFragment).hide(meFragment).show(lifeFragment).commit();
                break;
            case 3:
                ft.hide(homeFragment).hide(classFragment).hide(lifeFragment).hide(meFragment).show(passWordFragment).commit();
                break;
            case 4:
                ft.hide(homeFragment).hide(classFragment).hide(passWordFragment).hide(lifeFragment).show(meFragment).commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tv:
                setSelected(0);
                startFragment(0);
                break;
            case R.id.class_tv:
                setSelected(1);
                startFragment(1);
                break;
            case R.id.life_tv:
                setSelected(2);
                startFragment(2);
                break;
            case R.id.passWord_tv:
                setSelected(3);
                startFragment(3);
                break;
            case R.id.me_tv:
                setSelected(4);
                startFragment(4);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With false, the task moves back only if this activity is the root of its task.
            // Returning true consumes the key, so the activity is not finished.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
