/*
 * Robolectric tests that start MainActivity, open each of its tabs and tap through banners, tiles,
 * list rows and the home feed, checking which screen each tap starts and with which extras. A tap
 * only records the started Intent, so helpers such as starts, open and tapPage drain older starts,
 * tap, and then read or launch the next one. Many taps lead to LoginActivity while signed out and
 * to their own screen after signIn. The home feed keeps its entries in the static Config.list,
 * which is cleared before each test; several tests switch Backend.down to exercise failed
 * requests, and others set the test values of the location client, scanner and media player.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.GuideView;
import com.ixbero.happinesscoming.Utils.UpService;
import com.ixbero.happinesscoming.activity.*;
import com.ixbero.happinesscoming.bean.HomeSaveBean;
import com.ixbero.happinesscoming.fragment.RecyclerViewFragment;
import com.ixbero.happinesscoming.views.UpdataDialogActivity;
import com.stx.xhb.xbanner.XBanner;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** J2-J6: the five tabs of MainActivity and the screens their taps open. */
public class TabsTest extends JobTest {

    @Before
    public void freshProcess() throws InterruptedException {
        // The feed lives in a static list; a new process starts without the last test's entries
        // (and without its feed loader still running).
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads whose class names begin with RecyclerViewFragment's, such as its nested
            // loaders, get up to 5 s each to finish, so none of them writes into the list after it
            // is cleared.
            if (t.getClass().getName().startsWith(RecyclerViewFragment.class.getName())) t.join(5000);
        }
        // Idling runs what those threads posted before the list is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        Config.list.clear();
    }

    /** J2: 幸福密码 fills banner, hot grid and course list; its tiles and items open their screens. */
    @Test
    public void passwordTab() {
        MainActivity main = startApp();
        View pw = tab(main, R.id.passWordFragment);
        ListView best = pw.findViewById(R.id.best_list);
        AbsListView hot = pw.findViewById(R.id.hot_list);
        // The course list and the hot grid show 4 rows each, and the banner has 2 pages.
        waitUntil("pass_home", () -> best.getChildCount() == 4 && hot.getChildCount() == 4);
        assertEquals(2, pager(pw).getAdapter().getCount());
        assertEquals("本周热议：手机该不该没收", text(hot.getChildAt(0), R.id.item_title));
        open(main, pw, R.id.hot_more, HotActivity.class);
        open(main, pw, R.id.best_lin, BestClassActivity.class);
        open(main, pw, R.id.lin_numlife, NumLifeActivity.class);
        // Signed out, life talk starts login, and so do banner page 1 and a course row.
        starts(main, pw, R.id.lin_lifetalk, LoginActivity.class);
        assertTrue(open(main, pw, R.id.lin_liuyao, LiuyaoActivity.class).getIntent().getStringExtra("url").endsWith("/liuyao/index"));
        tapPage(pw, 1);
        nextStarted(main, LoginActivity.class);
        starts(main, best.getChildAt(0), R.id.item_lin, LoginActivity.class);

        // After signing in, the same taps reach their own screens, and the liuyao URL gains the
        // user's uid.
        String uid = signIn(PHONE, PASSWORD);
        open(main, pw, R.id.lin_lifetalk, HappinessTalkActivity.class);
        assertTrue(open(main, pw, R.id.lin_liuyao, LiuyaoActivity.class).getIntent().getStringExtra("url")
                .endsWith("/liuyao/index?uid=" + uid));
        tapPage(pw, 0);
        assertEquals("3", launch(ListenActivity.class, nextStarted(main, ListenActivity.class)).getIntent().getStringExtra("mid"));
        tapPage(pw, 1);
        launch(NumLifeActivity.class, nextStarted(main, NumLifeActivity.class));
        Intent hotInfo = open(main, hot.getChildAt(0), R.id.lin_item, HotInfoActivity.class).getIntent();
        assertEquals("1", hotInfo.getStringExtra("id"));
        assertEquals("本周热议：手机该不该没收", hotInfo.getStringExtra("name"));
        assertEquals("1", open(main, best.getChildAt(0), R.id.item_lin, ClassActivity.class).getIntent().getStringExtra("id"));
    }

    /**
     * J3: the home feed. Talk items arrive one by one; the left reply asks talk_more for the
     * prompt's follow-up cards, the right one talk_change for another prompt; each card opens its
     * screen, an image card the full-screen image.
     */
    @Test
    public void homeFeed() {
        MainActivity main = startApp();
        click(main, R.id.home_tv);
        View feed = feed(main);
        RecyclerView rv = feed.findViewById(R.id.recyclerView);
        TextView left = feed.findViewById(R.id.tv_left), right = feed.findViewById(R.id.tv_right);
        // Waits for 3 entries and for row 2 to be laid out, so the two prompts can be read.
        waitUntil("talk items", () -> Config.list.size() == 3 && rv.findViewHolderForAdapterPosition(2) != null);
        assertButtons(left, "去看看", right, "换一个");
        assertEquals("今天过得怎么样？想听听亲子沟通的小建议吗？", text(row(rv, 1), R.id.tv_com));
        assertEquals("最近睡得好吗？养生闯关帮你养成好习惯。", text(row(rv, 2), R.id.tv_com));

        // The left reply adds 2 entries, 3 → 5: the reply at row 3 and its card row at row 4; it
        // also hides the left button.
        reply(left, rv, 5);
        assertButtons(left, "", right, "换个话题");
        assertEquals("去看看", text(row(rv, 3), R.id.tv_per_talk));
        tapCard(rv, 4, 0);
        assertEquals("1", nextStarted(main, HeanthchecjpointsinfoActivity.class).getStringExtra("tid"));
        tapCard(rv, 4, 1);
        Intent best = nextStarted(main, BestInfoActivity.class);
        assertEquals("5", best.getStringExtra("id"));
        assertEquals("推荐：睡眠好物", best.getStringExtra("name"));
        launch(BestInfoActivity.class, best);

        // Each right reply adds the reply and a new prompt, 5 → 7 → 9.
        reply(right, rv, 7);
        assertEquals("想了解自己的生命数字吗？", text(row(rv, 6), R.id.tv_com));
        reply(right, rv, 9);
        assertButtons(left, "想听", right, "换一个");
        // A left reply to that prompt adds the reply and its cards, 9 → 11, and one more left
        // reply gives 11 → 13.
        reply(left, rv, 11);
        assertButtons(left, "还有吗", right, "换个话题");
        tapCard(rv, 10, 0);
        // Card 0 of row 10 needs sign-in, so while signed out it starts login.
        nextStarted(main, LoginActivity.class);
        tapCard(rv, 10, 1);
        assertEquals("1", launch(FindArticleActivity.class, nextStarted(main, FindArticleActivity.class)).getIntent().getStringExtra("id"));
        reply(left, rv, 13);
        tapCard(rv, 12, 0);
        assertEquals("1", nextStarted(main, HotInfoActivity.class).getStringExtra("id"));
        tapCard(rv, 12, 1);
        assertEquals("5", nextStarted(main, ProductInfoActivity.class).getStringExtra("id"));
        // Card 2 is an image card; its Intent carries the image URL and a width above 0.
        tapCard(rv, 12, 2);
        Intent image = nextStarted(main, ImagesDetailActivity.class);
        assertEquals("http://api.example/img/talk_card.png", image.getStringExtra("INTENT_IMAGE_URL_TAG"));
        assertTrue(image.getIntExtra("INTENT_IMAGE_W_TAG", 0) > 0);
        launch(ImagesDetailActivity.class, image);
    }

    /** J3: a reply tapped while the next prompt is still on its way answers the prompt shown. */
    @Test
    public void homeFeedEarlyReply() throws InterruptedException {
        MainActivity main = startApp();
        click(main, R.id.home_tv);
        TextView left = feed(main).findViewById(R.id.tv_left);
        waitUntil("first talk item", () -> left.getVisibility() == View.VISIBLE);
        assertEquals("想听", left.getText().toString());
        // A real-time wait while the next prompt is still on its way, so the tap lands before it
        // arrives.
        Thread.sleep(1500);
        left.performClick();
        // The follow-up (title type 104) must answer the prompt shown, 想听, so its first card is
        // 亲子沟通的五个习惯.
        settle("follow-up", () -> Config.list.get(Config.list.size() - 1).getInt_title() == 104);
        HomeSaveBean followUp = Config.list.get(Config.list.size() - 1);
        assertEquals("亲子沟通的五个习惯", followUp.getAds().get(0).name);
    }

    /** J3: a reply whose request fails leaves both replies open; the talk goes on once the backend answers. */
    @Test
    public void homeFeedFailedReply() {
        MainActivity main = startApp();
        click(main, R.id.home_tv);
        View feed = feed(main);
        RecyclerView rv = feed.findViewById(R.id.recyclerView);
        TextView left = feed.findViewById(R.id.tv_left), right = feed.findViewById(R.id.tv_right);
        waitUntil("talk items", () -> Config.list.size() == 3 && rv.findViewHolderForAdapterPosition(2) != null);
        // With the backend down each reply adds only the reply entry, 3 → 4 → 5, and both buttons
        // stay usable.
        Backend.down(true);
        reply(left, rv, 4);
        reply(right, rv, 5);
        Backend.down(false);
        // Once the backend is back, a right reply adds the reply and a new prompt, 5 → 7.
        reply(right, rv, 7);
        assertEquals("想了解自己的生命数字吗？", text(row(rv, 6), R.id.tv_com));
    }

    /** J3: the feed's view made anew (as back from the back stack) shows the talk once. */
    @Test
    public void homeFeedViewAgain() {
        MainActivity main = startApp();
        click(main, R.id.home_tv);
        waitUntil("talk items", () -> Config.list.size() == 3);
        Fragment feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecyclerViewFragment) feed = f;
        }
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once.
        main.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        // The rebuilt view must not append the talk again: the list keeps 3 entries, title type
        // 101 first and 102 last.
        waitUntil("talk items again", () -> Config.list.size() >= 3 && Config.list.get(Config.list.size() - 1).getInt_title() == 102
                && Config.list.get(Config.list.size() - 3).getInt_title() == 101);
        assertEquals(3, Config.list.size());
    }

    /** J3: with no radio list (front_radio failed) the music button and a long press play nothing, and nothing breaks. */
    @Test
    public void homeMusicWithoutList() throws InterruptedException {
        // The backend is down from the start, so the radio list never loads.
        Backend.down(true);
        MainActivity main = startApp();
        click(main, R.id.home_tv);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on another thread would not fail the test by itself, so a default handler
        // records it; finally restores the previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            tapIn(home.getView(), R.id.btn_sound);
            // Gives any thread the tap started time to throw.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        home.getView().findViewById(R.id.btn_sound).performLongClick();
        // mediaPlayer is read by reflection; the long press must not have started it.
        assertFalse(((MediaPlayer) field(home, "mediaPlayer")).isPlaying());
    }

    /**
     * J3: the music button plays the front_radio tracks, pauses and plays on; a long press or the
     * end of a track moves to the next; an article page pauses it and the next tap plays again.
     */
    @Test
    public void homeMusic() {
        // Every source reports a length of 600 000 ms (10 minutes), so idling 10 minutes further
        // down plays a track to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity main = startApp();
        click(main, R.id.home_tv);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        View sound = home.getView().findViewById(R.id.btn_sound);
        MediaPlayer player = field(home, "mediaPlayer");
        // Waits for the radio list (homeVideoBean) before the first tap.
        waitUntil("front_radio", () -> field(home, "homeVideoBean") != null);
        tapIn(home.getView(), R.id.btn_sound);
        waitUntil("playing", () -> playing(player, "morning.wav"));
        // The button animates while playing, and the animation is cleared on pause.
        assertNotNull(sound.getAnimation());
        tapIn(home.getView(), R.id.btn_sound);
        assertFalse(player.isPlaying());
        assertNull(sound.getAnimation());
        tapIn(home.getView(), R.id.btn_sound);
        assertTrue(player.isPlaying());

        click(main, R.id.class_tv);
        AbsListView articles = tab(main, R.id.class_fragment).findViewById(R.id.find_list);
        waitUntil("course_home", () -> articles.getChildCount() > 0);
        // Opening an article pauses the music; back on home, a single tap must play again.
        open(main, articles.getChildAt(0), R.id.lin_item, FindArticleActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        click(main, R.id.home_tv);
        tapIn(home.getView(), R.id.btn_sound);
        assertTrue("one tap plays again after the article paused the music", player.isPlaying());

        sound.performLongClick();
        waitUntil("next track", () -> playing(player, "rain.wav"));
        // Ten minutes of looper time finish rain.wav, and its completion moves on to story1.wav.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitUntil("the track after it", () -> playing(player, "story1.wav"));
    }

    /** J3: the first-run guide shows once the home tab opens, five steps, and never again. */
    @Test
    public void homeGuide() {
        MainActivity main = startApp();
        // The guide must not appear just because the home data loaded while another tab is shown.
        waitUntil("front_home", () -> pager(tab(main, R.id.home_fragment)).getAdapter() != null);
        assertNull(guide(main));
        click(main, R.id.home_tv);
        // Each click moves to the next of five captions; after the last the guide leaves the
        // window and getfrist returns "1".
        for (String caption : new String[]{"幸福从这里开始蔓延", "幸福讲师大联盟", "有方法 有办法 改善你的健康", "可预测的人生", "听得见的幸福"}) {
            GuideView g = guide(main);
            assertEquals(caption, ((TextView) g.getChildAt(0)).getText().toString());
            g.performClick();
        }
        assertNull(guide(main));
        assertEquals("1", BastApplication.getfrist());
        // Switching tabs and back must not show it again.
        click(main, R.id.class_tv);
        click(main, R.id.home_tv);
        assertNull(guide(main));
    }

    /**
     * J3: the city. A failed location offers the picker; a picked city is shown and saved; the
     * next start shows the saved city without locating; the city text opens the picker again.
     */
    @Test
    public void homeCity() {
        grantLocation();
        // A null location makes locating fail, which shows the dialog read below.
        AMapLocationClient.setLocationForTests(null);
        MainActivity main = startApp();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位失败，请手动选择定位城市？", text(failed.getWindow().getDecorView(), android.R.id.message));
        // Drains earlier starts, so nextStarted finds the picker that the negative button starts.
        drain();
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking 上海 shows it on the title bar and saves city id "3".
        pickCity(main, nextStarted(main, CityPickerActivity.class), "上海");
        assertEquals("上海", text(tab(main, R.id.home_fragment).findViewById(R.id.titleBar), R.id.tv_left));
        assertEquals("3", BastApplication.getcityId());

        // The second start is given a location yet still shows the saved city.
        AMapLocationClient.setLocationForTests("大连市");
        MainActivity again = startApp();
        View titleBar = tab(again, R.id.home_fragment).findViewById(R.id.titleBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", text(titleBar, R.id.tv_left));
        Intent picker = starts(again, titleBar, R.id.tv_left, CityPickerActivity.class);
        assertEquals("home", picker.getStringExtra("flag"));
        assertEquals("上海", picker.getStringExtra("current_city"));
        // Picking 北京 then saves city id "2".
        pickCity(again, picker, "北京");
        assertEquals("北京", text(titleBar, R.id.tv_left));
        assertEquals("2", BastApplication.getcityId());
    }

    /**
     * J3: the update check finds the newer version and offers it; 更新 downloads the APK and
     * hands it to the installer. Customer service staff get the scan icon, which opens the scanner; its
     * code goes back to the home tab.
     */
    @Test
    public void homeUpdateAndScan() {
        // This account is the customer-service one, for which the scan icon shows.
        signIn("13800000003", PASSWORD);
        // Drains the activities, and then the services, started while signing in, so the next
        // service recorded comes from startApp.
        drain();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        MainActivity main = startApp();
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the Intent it found.
        waitUntil("UpService", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(UpService.class.getName(), started[0].getComponent().getClassName());
        drain();
        // Robolectric records startService without running it, so the service is built and its
        // start command run here.
        Robolectric.buildService(UpService.class, started[0]).create().get().onStartCommand(started[0], 0, 1);
        launch(UpdataDialogActivity.class, awaitStarted(main, UpdataDialogActivity.class));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("发现最新版本1.1.0是否下载更新", text(dialog, R.id.textView3));
        // textView5 is the 更新 button; the installer Intent must point at a downloaded file that
        // isn't empty.
        dialog.findViewById(R.id.textView5).performClick();
        waitUntil("installer", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertTrue(new File(started[0].getData().getPath()).length() > 0);

        click(main, R.id.home_tv);
        View home = tab(main, R.id.home_fragment);
        waitUntil("scan icon for customer service", () -> home.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        // The scanner returns this code, and SecondActivity passes it back with result type 1.
        CaptureFragment.setCodeForTests("HC-20261218");
        SecondActivity scan = open(main, home, R.id.message, SecondActivity.class);
        waitUntil("scanned", scan::isFinishing);
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("HC-20261218", result.getStringExtra("result_string"));
        shadowOf(main).receiveResult(scan.getIntent(), Activity.RESULT_OK, result); // to HomeFragment's request 786
    }

    /** J4: 精品课堂 loads course_home for the saved city; its links and items open their screens. */
    @Test
    public void classTab() {
        grantLocation();
        AMapLocationClient.setLocationForTests("北京市");
        // The first start locates 北京市 and saves city id "2", but its already-filled list still
        // holds the 大连 course.
        MainActivity first = startApp();
        ListView before = tab(first, R.id.class_fragment).findViewById(R.id.best_list);
        waitUntil("city saved", () -> BastApplication.getcityId().equals("2") && before.getAdapter() != null);
        assertTrue(courses(before).contains("大连·幸福家庭工作坊"));

        // The second start loads courses for the saved city: Beijing's, and no longer Dalian's.
        MainActivity main = startApp();
        click(main, R.id.class_tv);
        View cls = tab(main, R.id.class_fragment);
        ListView best = cls.findViewById(R.id.best_list);
        AbsListView find = cls.findViewById(R.id.find_list);
        waitUntil("course_home", () -> best.getChildCount() == 4 && find.getChildCount() == 4);
        assertTrue(courses(best).contains("北京·正念减压营"));
        assertFalse(courses(best).contains("大连·幸福家庭工作坊"));
        assertEquals("写给焦虑的父母", text(find.getChildAt(0), R.id.item_title));
        assertEquals(2, pager(cls).getAdapter().getCount());
        open(main, cls, R.id.best_lin, BestClassActivity.class);
        open(main, cls, R.id.find_lin, FindClassActivity.class);
        assertEquals("1", open(main, find.getChildAt(0), R.id.lin_item, FindArticleActivity.class).getIntent().getStringExtra("id"));
        // Course rows and banner page 0 need sign-in; after it, page 0 opens ClassActivity with id
        // 4 and page 1 an article with id 2.
        starts(main, best.getChildAt(0), R.id.item_lin, LoginActivity.class);
        tapPage(cls, 0);
        nextStarted(main, LoginActivity.class);
        signIn(PHONE, PASSWORD);
        tapPage(cls, 0);
        assertEquals("4", launch(ClassActivity.class, nextStarted(main, ClassActivity.class)).getIntent().getStringExtra("id"));
        tapPage(cls, 1);
        assertEquals("2", launch(FindArticleActivity.class, nextStarted(main, FindArticleActivity.class)).getIntent().getStringExtra("id"));
    }

    /** J5: 幸福生活 fills banner and recommendations; its tiles open their screens. */
    @Test
    public void lifeTab() {
        MainActivity main = startApp();
        click(main, R.id.life_tv);
        View life = tab(main, R.id.life_fragment);
        AbsListView grid = life.findViewById(R.id.hot_grid);
        waitUntil("life_home", () -> grid.getChildCount() == 4);
        assertEquals(2, pager(life).getAdapter().getCount());
        assertEquals("推荐：亲子共读书单", text(grid.getChildAt(0), R.id.item_title));
        assertEquals("放松聆听", open(main, life, R.id.fangsong_rel, ListenActivity.class).getIntent().getStringExtra("title"));
        open(main, life, R.id.product_rel, ProductListActivity.class);
        open(main, life, R.id.hot_more_tv, BestActivity.class);
        // The health tile and banner page 0 need sign-in; the other tiles open directly.
        starts(main, life, R.id.health_rel, LoginActivity.class);
        assertEquals("1", open(main, grid.getChildAt(0), R.id.lin_item, BestInfoActivity.class).getIntent().getStringExtra("id"));
        tapPage(life, 0);
        nextStarted(main, LoginActivity.class);
        signIn(PHONE, PASSWORD);
        open(main, life, R.id.health_rel, HealthcheckpointsActivity.class);
        tapPage(life, 0);
        assertEquals("1", launch(ProductInfoActivity.class, nextStarted(main, ProductInfoActivity.class)).getIntent().getStringExtra("id"));
        tapPage(life, 1);
        launch(HappinessTalkActivity.class, nextStarted(main, HappinessTalkActivity.class));
    }

    /** J6: 我的 signed out sends every row to login; signed in it shows the profile and opens each row. */
    @Test
    public void meTab() {
        // rows and screens are parallel lists of 13 each: row i must open screen i.
        int[] rows = {R.id.lin_person, R.id.wallet_lin, R.id.order_lin, R.id.lin_coupon, R.id.lin_vip, R.id.lin_add,
                R.id.favoritr_lin, R.id.help_lin, R.id.zuji_lin, R.id.message_lin, R.id.addCollection_lin,
                R.id.bund_lin, R.id.setting_lin};
        List<Class<? extends Activity>> screens = List.of(PersonSettingActivity.class, WalletActivity.class,
                OrderActivity.class, CouponActivity.class, VIPActivity.class, AddListActivity.class,
                FavoriteListActivity.class, HelpActivity.class, ZujiActivity.class, ConversationListActivity.class,
                AddCollectionActivity.class, GuanlianActivity.class, SettingActivity.class);
        MainActivity out = startApp();
        click(out, R.id.me_tv);
        View me = tab(out, R.id.me_fragment);
        assertEquals(View.GONE, me.findViewById(R.id.tv_vip).getVisibility());
        // Signed out, every row starts login, and the VIP badge is hidden.
        for (int row : rows) starts(out, me, row, LoginActivity.class);

        signIn(PHONE, PASSWORD);
        // Drains what signing in started before the new MainActivity is created.
        drain();
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        View mine = tab(main, R.id.me_fragment);
        waitUntil("customer_mypage", () -> text(mine, R.id.name).equals("张三"));
        assertEquals("每天进步一点点", text(mine, R.id.motto));
        ImageView vip = mine.findViewById(R.id.tv_vip);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(R.mipmap.vip, shadowOf(vip.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < rows.length; i++) {
            Activity screen = open(main, mine, rows[i], screens.get(i));
            // Two rows pass data on: the message row the profile name, the address row pay_flag
            // false.
            if (rows[i] == R.id.message_lin) assertEquals("张三", screen.getIntent().getStringExtra("name"));
            if (rows[i] == R.id.lin_add) assertFalse(screen.getIntent().getBooleanExtra("pay_flag", true));
        }
        Activity qr = open(main, mine, R.id.img_erweima, QRcodeActivity.class);
        assertEquals("张三", qr.getIntent().getStringExtra("name"));
        assertEquals("每天进步一点点", qr.getIntent().getStringExtra("motto"));
    }

    /** J6: the QR icon and the message row wait for a profile; a profile that comes after the screen is gone is dropped. */
    @Test
    public void meTabWithoutAProfile() {
        MainActivity out = startApp();
        click(out, R.id.me_tv);
        Fragment meOut = out.getSupportFragmentManager().findFragmentById(R.id.me_fragment);
        // Signed out, the profile request is refused but myPageBean is still set, and the QR tap
        // starts nothing.
        waitUntil("customer_mypage refused", () -> field(meOut, "myPageBean") != null);
        tapIn(meOut.getView(), R.id.img_erweima);
        assertNull(shadowOf(out).getNextStartedActivity());

        signIn(PHONE, PASSWORD);
        // Signed in with the backend down, no profile arrives, so the message and QR taps start
        // nothing.
        Backend.down(true);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        View mine = tab(main, R.id.me_fragment);
        tapIn(mine, R.id.message_lin);
        tapIn(mine, R.id.img_erweima);
        assertNull(shadowOf(main).getNextStartedActivity());
        Backend.down(false);

        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        View me = tab(left.get(), R.id.me_fragment);
        waitUntil("customer_mypage", () -> text(me, R.id.name).equals("张三"));
        // The shared profile is cleared, so the wait below shows whether the late answer still
        // arrives and is stored after the screen is destroyed.
        Config.myPageBean = null;
        left.pause().resume().pause().stop().destroy(); // left before the profile asked for on resume comes
        waitUntil("late customer_mypage", () -> Config.myPageBean != null);
    }

    // --- helpers ---

    /** A tab's view. */
    private static View tab(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentById(id).getView();
    }

    /** The home tab's chat-style feed (the one page of its pager). */
    private static View feed(MainActivity main) {
        // Finds the feed by its type, and fails the test if the pager never created it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecyclerViewFragment) return f.getView();
        }
        throw new AssertionError("no feed");
    }

    private static void grantLocation() {
        // Grants location, phone-state and storage permissions, so the app does not need to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Forgets activities started so far, so the next tap's start is the next one. */
    private static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    private static void tapIn(View root, int id) {
        // Drains first, so nextStarted sees only this tap's start, and idles afterwards so work
        // the tap queued on the main looper runs.
        drain();
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; the Intent of the screen it starts. */
    private static Intent starts(Activity from, View root, int id, Class<? extends Activity> type) {
        tapIn(root, id);
        return nextStarted(from, type);
    }

    /** Taps a view and launches the screen it starts with exactly that Intent. */
    private static <T extends Activity> T open(Activity from, View root, int id, Class<T> type) {
        return launch(type, starts(from, root, id, type));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(View tab) {
        // XBanner's child 0 is its ViewPager.
        return (ViewPager) ((XBanner) tab.findViewById(R.id.banner)).getChildAt(0);
    }

    /** Taps banner page i (the pager adds pages in order as it reaches them). */
    private static void tapPage(View tab, int i) {
        // Jumps without animation and idles so the page view exists, then drains older starts so
        // the next start comes from this tap.
        pager(tab).setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        pager(tab).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> courses(ListView list) {
        List<String> names = new ArrayList<>();
        // Builds each row through the adapter, so entries off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.title_item));
        }
        return names;
    }

    private static boolean playing(MediaPlayer player, String track) {
        // Compares the player's data source with the media URL built from the track name.
        return player.isPlaying() && shadowOf(player).getDataSource().equals(DataSource.toDataSource("http://api.example/media/" + track));
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolls only when the holder isn't laid out yet, then idles so that it is.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the bottom, taps a reply and waits until the feed holds size entries and the buttons are armed again. */
    private static void reply(TextView button, RecyclerView rv, int size) {
        // Scrolls to the last entry first; the button must be visible before it is tapped.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Also waits for the button to be enabled again and the last row to be laid out, so the
        // next step sees a settled feed.
        settle("feed of " + size, () -> Config.list.size() == size && button.isEnabled()
                && rv.findViewHolderForAdapterPosition(size - 1) != null);
    }

    private static void tapCard(RecyclerView rv, int position, int card) {
        // Cards sit in a horizontal list inside the row; scrolling to the card creates its holder.
        RecyclerView cards = row(rv, position).findViewById(R.id.mHorRecyclerView);
        cards.scrollToPosition(card);
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        cards.findViewHolderForAdapterPosition(card).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertButtons(TextView left, String l, TextView right, String r) {
        assertEquals(l, left.getText().toString());
        // An empty label means the button is hidden.
        assertEquals(l.isEmpty() ? View.GONE : View.VISIBLE, left.getVisibility());
        assertEquals(r, right.getText().toString());
        assertEquals(r.isEmpty() ? View.GONE : View.VISIBLE, right.getVisibility());
    }

    /** Like waitUntil, but lets the clock run so that animations end. */
    private static void settle(String what, BooleanSupplier condition) {
        // At most 200 rounds, each running 100 ms of main-looper time and sleeping 20 ms for other
        // threads: up to 20 s of looper time and about 4 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Opens the picker with the Intent the home page started, picks a city, hands the result back. */
    private static void pickCity(MainActivity main, Intent request, String name) {
        CityPickerActivity picker = launch(CityPickerActivity.class, request);
        ListView cities = picker.findViewById(R.id.city_lv);
        waitUntil("front_all_city", () -> cities.getAdapter() != null);
        // Clicks each enabled entry whose text equals the name; disabled entries are skipped, and
        // each item view is read as a TextView.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View item = cities.getAdapter().getView(i, null, cities);
            if (cities.getAdapter().isEnabled(i) && ((TextView) item).getText().toString().equals(name)) {
                cities.performItemClick(item, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result to main as the reply to the home page's request.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GuideView guide(Activity a) {
        // The guide is added directly to the window's decor view; null means it isn't shown.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) return (GuideView) decor.getChildAt(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses, and
            // any reflection failure fails the test.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
