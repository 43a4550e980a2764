/*
 * Starts the app and checks that MainActivity opens on the PassWordFragment tab (index 3), and
 * that tapping each of the five tab buttons shows that tab's fragment, hides the other four and
 * selects that button.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.fragment.ClassFragment;
import com.ixbero.happinesscoming.fragment.HomeFragment;
import com.ixbero.happinesscoming.fragment.LifeFragment;
import com.ixbero.happinesscoming.fragment.MeFragment;
import com.ixbero.happinesscoming.fragment.PassWordFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher's guide pages lead to MainActivity and its five tabs. */
public class StartTest extends JobTest {

    @Test
    public void guideLeadsToMainWithFiveTabs() {
        // The app's own application class must be the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BastApplication);
        MainActivity main = startApp();
        Class<?>[] tabs = {HomeFragment.class, ClassFragment.class, LifeFragment.class,
                PassWordFragment.class, MeFragment.class};
        int[] ids = {R.id.home_tv, R.id.class_tv, R.id.life_tv, R.id.passWord_tv, R.id.me_tv};
        assertShown(main, tabs, PassWordFragment.class);
        assertSelected(main, ids, 3);
        // ids and tabs share one order, so tapping ids[i] must show tabs[i] and select button i.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertShown(main, tabs, tabs[i]);
            assertSelected(main, ids, i);
        }
    }

    private static void assertShown(MainActivity main, Class<?>[] tabs, Class<?> shown) {
        // Fragments other than the five tabs are skipped; of the tabs, exactly the expected one is
        // visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (java.util.Arrays.asList(tabs).contains(f.getClass())) {
                assertTrue(f.getClass().getSimpleName(), f.getClass() == shown ? !f.isHidden() : f.isHidden());
            }
        }
        assertFalse(main.isFinishing());
    }
}
