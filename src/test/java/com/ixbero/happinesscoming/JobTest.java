package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbero.happinesscoming.activity.AdvActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.views.MyViewPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.Backend;
import net.tsz.afinal.FinalHttp;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the job tests: the stand-in backend with its starting data, the app started at its
 * launcher, and waits for the replies that the HTTP stand-ins hand to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** A customer of the backend's starting data. */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    @Before
    public void startBackend() throws IOException {
        if (System.getProperty("backend.port") == null) {
            // The backend on a free port of this machine, and the app's HTTP sent through it as
            // the proxy, whatever host the code names.
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty("backend.port", String.valueOf(s.getLocalPort()));
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", System.getProperty("backend.port"));
        }
        Backend.start();
        Backend.reset();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one started, of the expected class. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = nextScreen(from);
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the next activity that the given one starts. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> expected) {
        final Intent[] got = new Intent[1];
        waitUntil(expected.getSimpleName() + " started", () -> (got[0] = nextScreen(from)) != null);
        assertEquals(expected.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    /** The next started screen, passing over requests with no screen (such as permission requests). */
    private static Intent nextScreen(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Only the label at selected is marked selected, and it shows in its own colour. */
    protected static void assertSelected(Activity a, int[] labels, int selected) {
        for (int i = 0; i < labels.length; i++) {
            TextView label = a.findViewById(labels[i]);
            assertEquals(i == selected, label.isSelected());
            assertEquals(a.getResources().getColor(i == selected ? R.color.screens_button : R.color.screens_back), label.getCurrentTextColor());
        }
    }

    /** A tap (down and up at one place) on a view. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request the app sent has had its reply handled. */
    protected static void settle() {
        try {
            Field f = FinalHttp.class.getDeclaredField("CLIENT");
            f.setAccessible(true);
            Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
            waitUntil("replies", () -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen and leaves it while the backend holds its reply back (its lock), then lets the reply come. */
    protected static void leftBeforeReply(Class<? extends Activity> screen, Intent intent) {
        synchronized (Backend.class) {
            Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        }
        settle();
    }

    /** Starts the app at its launcher and taps through the guide to MainActivity. */
    protected static MainActivity startApp() {
        AdvActivity adv = launch(AdvActivity.class);
        MyViewPager pager = adv.findViewById(R.id.viewpage);
        pager.setCurrentItem(3, false);
        tap(pager);
        return launch(MainActivity.class, nextStarted(adv, MainActivity.class));
    }

    /** Signs in through LoginActivity with a customer of the backend; returns its uid. */
    protected static String signIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_tel, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        waitUntil("signed in", () -> !BastApplication.getUid().equals(""));
        return BastApplication.getUid();
    }
}
