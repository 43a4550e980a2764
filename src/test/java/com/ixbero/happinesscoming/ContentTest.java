/*
 * Robolectric tests that drive the app's content screens against the backend. They cover article
 * and hot-item lists with paging, search, detail pages, favourites and sharing; audio tracks and
 * albums played through a shadowed media player; numerology and divination pages whose links lead
 * to login or VIP; and heart-word cards drawn by simulated shakes. Each test either signs in or
 * stays signed out, opens a screen from MainActivity or launches it directly, and waits on
 * asynchronous results with the base class's waitUntil. The helpers at the end find rows and
 * views, fire editor searches and sensor events, and fetch page HTML by URL so page content can be
 * asserted.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.FindClassActivity;
import com.ixbero.happinesscoming.activity.HappinessTalkActivity;
import com.ixbero.happinesscoming.activity.HotActivity;
import com.ixbero.happinesscoming.activity.HotInfoActivity;
import com.ixbero.happinesscoming.activity.ListenActivity;
import com.ixbero.happinesscoming.activity.ListenWebActivity;
import com.ixbero.happinesscoming.activity.LiuyaoActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.NumLifeActivity;
import com.ixbero.happinesscoming.activity.NumWebActivity;
import com.ixbero.happinesscoming.activity.VIPActivity;
import com.ixbero.happinesscoming.adapter.Listen_Adapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** J20..J25: articles, hot items, listening, numerology, divination and heart-word cards. */
public class ContentTest extends JobTest {

    @After
    public void noSharePick() {
        // Clears any share target chosen with pickForTests, so no test starts with one left by an
        // earlier test.
        ShareAction.pickForTests(null);
    }

    /** J20: the course tab's article tile: pages, search, an article's page, favourite, share. */
    @Test
    @Config(qualifiers = "h300dp") // a short screen: the first page fills it, a scroll reaches the last item
    public void articles() {
        String uid = signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.class_tv);
        click(main, R.id.find_lin);
        FindClassActivity find = launch(FindClassActivity.class, nextStarted(main, FindClassActivity.class));
        PullLoadMoreRecyclerView list = find.findViewById(R.id.find_class_list);
        RecyclerView rv = list.getRecyclerView();
        // The backend serves 4 items on the first page, 2 on the second and none on the third, so
        // the count goes 4, then 6, then stays at 6.
        waitUntil("page 1", () -> rv.getAdapter().getItemCount() == 4);
        rv.scrollBy(0, 3000);
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 6);
        rv.scrollBy(0, 3000);
        // Child 1 of the pull-to-load view is its load-more footer: visible while a page is being
        // fetched, gone once the empty third page has come back.
        View footer = list.getChildAt(1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitUntil("page 3, empty", () -> footer.getVisibility() == View.GONE);
        assertEquals("给自己的一封信", text(row(rv, 5), R.id.item_title));
        assertEquals(6, rv.getAdapter().getItemCount());

        EditText title = find.findViewById(R.id.title);
        search(title, "没有这篇");
        waitUntil("no result", () -> rv.getAdapter().getItemCount() == 0);
        search(title, "道歉");
        waitUntil("search", () -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        FindArticleActivity article = launch(FindArticleActivity.class, nextStarted(find, FindArticleActivity.class));
        String url = shadowOf((WebView) article.findViewById(R.id.article_web)).getLastLoadedUrl();
        // While signed in, the article page URL carries the user's id; the shared URL below is the
        // same page without it.
        assertEquals(Urls.front_article_detail + "?id=4&uid=" + uid, url);
        assertTrue(page(url).contains("道歉不是认输"));
        click(article, R.id.img_collection);
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));
        // A second tap on an already favourited article gets a different toast rather than a
        // second favourite.
        click(article, R.id.img_collection);
        waitUntil("kept", () -> "已经收藏过了".equals(lastToast()));
        // Chooses the share target ahead of time, so clicking share completes without a picker
        // dialog.
        ShareAction.pickForTests(SHARE_MEDIA.WEIXIN);
        click(article, R.id.message);
        UMWeb shared = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals(Urls.front_article_detail + "?id=4", shared.getUrl());
        assertEquals("如何好好道歉", shared.getTitle());
        waitUntil("shared", () -> "成功了".equals(lastToast()));

        // The search box is cleared first, so the refresh reloads only the unfiltered first page:
        // 4 items, not the 6 shown before.
        title.setText("");
        find.onRefresh(); // what a pull on the grid calls
        waitUntil("refresh", () -> rv.getAdapter().getItemCount() == 4);
    }

    /** J20: a load-more that failed is asked for again by the next one. */
    @Test
    @Config(qualifiers = "h300dp")
    public void articlesPageAfterFailedLoadMore() {
        FindClassActivity find = launch(FindClassActivity.class);
        PullLoadMoreRecyclerView list = find.findViewById(R.id.find_class_list);
        RecyclerView rv = list.getRecyclerView();
        waitUntil("page 1", () -> rv.getAdapter().getItemCount() == 4);
        // Page 2's request fails while the backend is down, so the footer hides and the count
        // stays at 4.
        Backend.down(true);
        rv.scrollBy(0, 3000);
        View footer = list.getChildAt(1);
        waitUntil("page 2 failed", () -> footer.getVisibility() == View.GONE);
        Backend.down(false);
        // Scrolling away and back triggers another load-more. The count reaching 6 shows that page
        // 2 was requested again rather than being skipped in favour of page 3.
        rv.scrollBy(0, -3000);
        rv.scrollBy(0, 3000);
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 6);
    }

    /** J21: the password tab's hot items: pages, search, a page, favourite (signed out, then in), share. */
    @Test
    @Config(qualifiers = "h300dp")
    public void hotItems() {
        MainActivity main = startApp();
        click(main, R.id.hot_more);
        HotActivity hot = launch(HotActivity.class, nextStarted(main, HotActivity.class));
        RecyclerView rv = ((PullLoadMoreRecyclerView) hot.findViewById(R.id.hot_grid)).getRecyclerView();
        waitUntil("page 1", () -> rv.getAdapter().getItemCount() == 4);
        rv.scrollBy(0, 3000);
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 6);
        hot.onRefresh();
        waitUntil("refresh", () -> rv.getAdapter().getItemCount() == 4);
        search(hot.findViewById(R.id.title), "焦虑");
        waitUntil("search", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("考试焦虑怎么办", text(row(rv, 0), R.id.item_title));
        row(rv, 0).performClick();
        HotInfoActivity info = launch(HotInfoActivity.class, nextStarted(hot, HotInfoActivity.class));
        String url = shadowOf((WebView) info.findViewById(R.id.article_web)).getLastLoadedUrl();
        // Signed out at this point, so the detail URL has no uid.
        assertEquals(Urls.hot_detail + "?id=5", url);
        assertTrue(page(url).contains("把注意力放在准备上"));
        click(info, R.id.img_collection);
        waitUntil("refused", () -> "请先登录".equals(lastToast()));
        signIn(PHONE, PASSWORD);
        // The same open page now accepts the favourite, so sign-in state is read at tap time, not
        // when the page was opened.
        click(info, R.id.img_collection);
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));
        click(info, R.id.message);
        UMWeb shared = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals(url, shared.getUrl());
        assertEquals("考试焦虑怎么办", shared.getDescription());

        Backend.down(true); // a search that fails leaves no old row to tap
        search(hot.findViewById(R.id.title), "考试");
        // With the failed search, the list holds no rows at all, rather than still showing the
        // previous results.
        waitUntil("rows cleared", () -> rv.getChildCount() == 0);
    }

    /** J22: the life tab's listening tile: tracks played and paused, favourite, share, an album, a page. */
    @Test
    @Config(qualifiers = "h300dp")
    public void listening() {
        // The player gets each track from the backend: its length from the WAV served (8 kHz, 8 bit).
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                (bytes(ReflectionHelpers.getField(ds, "dataSource")).length - 44) / 8, 0));
        // In the media info lambda above, the WAV data after the 44-byte header is one byte per
        // sample at 8000 samples a second, which is 8 bytes per millisecond. For example, 8044
        // bytes gives (8044 − 44) / 8 = 1000 ms, the duration asserted below.
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.life_tv);
        click(main, R.id.fangsong_rel);
        ListenActivity listen = launch(ListenActivity.class, nextStarted(main, ListenActivity.class));
        RecyclerView rv = ((PullLoadMoreRecyclerView) listen.findViewById(R.id.listen_list)).getRecyclerView();
        waitUntil("tracks", () -> rv.getAdapter().getItemCount() == 4);
        assertEquals("清晨冥想", text(row(rv, 0), R.id.listeh_item_title));
        Listen_Adapter adapter = (Listen_Adapter) rv.getAdapter();
        // A row holder built and bound to track 0, then rebound to the album at 2, checks that a
        // reused view drops the play, shade and favourite controls a track row showed.
        Listen_Adapter.ViewHolder reused = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(reused, 0); // a track's row view, then bound to an album
        adapter.onBindViewHolder(reused, 2);
        assertEquals(View.GONE, reused.meng.getVisibility());
        assertEquals(View.GONE, reused.img_player.getVisibility());
        assertEquals(View.GONE, reused.img_collection.getVisibility());
        // The activity's player is read through reflection, so its shadow state can be checked
        // after each tap.
        MediaPlayer player = ReflectionHelpers.getField(listen, "mediaPlayer");
        press(row(rv, 1), R.id.meng);
        // Waits both for playback and for the loading dialog to close.
        waitUntil("playing", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1000, shadowOf(player).getMediaInfo().duration);
        assertEquals(R.mipmap.pause, icon(row(rv, 1)));
        // Tapping the playing row again pauses it. Tapping a different row afterwards restarts the
        // same player with that track.
        press(row(rv, 1), R.id.meng);
        waitUntil("paused", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.PAUSED);
        assertEquals(R.mipmap.player, icon(row(rv, 1)));
        press(row(rv, 0), R.id.meng);
        waitUntil("other track", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(R.mipmap.pause, icon(row(rv, 0)));
        listen.onRefresh(); // what a pull on the list calls: a new list, no row marked playing
        waitUntil("refresh", () -> rv.getAdapter().getItemCount() == 4 && icon(row(rv, 0)) == R.mipmap.player);

        press(row(rv, 0), R.id.img_more);
        UMusic shared = (UMusic) ShareAction.getLastShare().getMedia();
        assertEquals("http://api.example/media/morning.wav", shared.getUrl());
        assertEquals("清晨冥想", shared.getDescription());
        press(row(rv, 0), R.id.img_collection);
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));

        // Row 2 is an album: it opens another ListenActivity titled with the album name and
        // listing that album's 3 tracks.
        row(rv, 2).performClick();
        ListenActivity album = launch(ListenActivity.class, nextStarted(listen, ListenActivity.class));
        assertEquals("亲子故事集", ((TextView) album.findViewById(R.id.title)).getText().toString());
        RecyclerView tracks = ((PullLoadMoreRecyclerView) album.findViewById(R.id.listen_list)).getRecyclerView();
        waitUntil("album", () -> tracks.getAdapter().getItemCount() == 3);
        assertEquals("小熊找朋友", text(row(tracks, 0), R.id.listeh_item_title));
        // Row 3 opens a web page instead of a track list.
        row(rv, 3).performClick();
        ListenWebActivity web = launch(ListenWebActivity.class, nextStarted(listen, ListenWebActivity.class));
        String url = shadowOf((WebView) web.findViewById(R.id.article_web)).getLastLoadedUrl();
        assertTrue(page(url).contains("用音乐照顾情绪"));
    }

    /** J22: back from an album, the list's play button plays the list's own track in the list's player. */
    @Test
    public void listeningAfterAlbum() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = startApp();
        click(main, R.id.life_tv);
        click(main, R.id.fangsong_rel);
        // Built through an ActivityController so the list's lifecycle can be paused and resumed
        // around the album screen.
        ActivityController<ListenActivity> list = Robolectric.buildActivity(ListenActivity.class, nextStarted(main, ListenActivity.class)).setup();
        RecyclerView rv = ((PullLoadMoreRecyclerView) list.get().findViewById(R.id.listen_list)).getRecyclerView();
        waitUntil("tracks", () -> rv.getAdapter().getItemCount() == 4);
        row(rv, 2).performClick();
        list.pause();
        // The album screen is opened and destroyed in full before the list resumes, as when going
        // back.
        Robolectric.buildActivity(ListenActivity.class, nextStarted(list.get(), ListenActivity.class)).setup().pause().stop().destroy();
        list.resume();
        press(row(rv, 0), R.id.meng);
        MediaPlayer player = ReflectionHelpers.getField(list.get(), "mediaPlayer");
        waitUntil("the list's track", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        // The data source must be the list's own first track, not one from the album just closed.
        assertEquals("http://api.example/media/morning.wav", ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        list.pause().stop().destroy();
        // Destroying the list screen must release its player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** J23: the numerology form, its checks and date dialog, the result page with its login and VIP links. */
    @Test
    public void numerology() {
        MainActivity main = startApp();
        click(main, R.id.lin_numlife);
        NumLifeActivity form = launch(NumLifeActivity.class, nextStarted(main, NumLifeActivity.class));
        type(form, R.id.et_name, "小明");
        pickDate(form, 1992, 3, 7);
        assertEquals("1992-03-07", text(form.getWindow().getDecorView(), R.id.tv_birthday));
        // After a date is picked, the button with id clear reads "清除" for a signed-out user.
        // Tapping it empties both name and birthday, as the two toasts that follow show.
        assertEquals("清除", text(form.getWindow().getDecorView(), R.id.clear));
        click(form, R.id.clear);
        click(form, R.id.save);
        assertEquals("请填写您的姓名", lastToast());
        type(form, R.id.et_name, "小明");
        click(form, R.id.save);
        assertEquals("请填写您的生日", lastToast());
        pickDate(form, 1992, 3, 7);
        click(form, R.id.save);
        NumWebActivity result = launch(NumWebActivity.class, nextStarted(form, NumWebActivity.class));
        WebView web = result.findViewById(R.id.article_web);
        String html = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("小明，你的生命数字是 4"));
        // Returning true means the page's WebViewClient handled the link in the app: signed out,
        // the reading link opens LoginActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "登录查看完整解读")));
        nextStarted(result, LoginActivity.class);
        assertEquals("该功能需要登录", lastToast());

        String uid = signIn(PHONE, PASSWORD);
        click(main, R.id.lin_numlife);
        form = launch(NumLifeActivity.class, nextStarted(main, NumLifeActivity.class));
        type(form, R.id.et_name, "小明");
        type(form, R.id.et_memo, "送给妈妈");
        pickDate(form, 1992, 3, 7);
        click(form, R.id.save);
        result = launch(NumWebActivity.class, nextStarted(form, NumWebActivity.class));
        web = result.findViewById(R.id.article_web);
        html = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("备注：送给妈妈"));
        // Signed in, the same kind of link leads to VIPActivity instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "开通VIP查看完整解读")));
        nextStarted(result, VIPActivity.class);
        assertEquals("该功能需要办理VIP", lastToast());
        click(form, R.id.clear); // "记录": the readings the backend kept
        NumWebActivity history = launch(NumWebActivity.class, nextStarted(form, NumWebActivity.class));
        String url = shadowOf((WebView) history.findViewById(R.id.article_web)).getLastLoadedUrl();
        // The history page is addressed by the signed-in user's id.
        assertTrue(url.endsWith("/pass/history/" + uid));
        assertTrue(page(url).contains("小明 1992-03-07  生命数字 4"));
    }

    /** J24: the divination page from the password tab: casting, and its login and VIP links. */
    @Test
    public void divination() {
        MainActivity main = startApp();
        click(main, R.id.lin_liuyao);
        LiuyaoActivity liuyao = launch(LiuyaoActivity.class, nextStarted(main, LiuyaoActivity.class));
        WebView web = liuyao.findViewById(R.id.article_web);
        String cast = link(page(shadowOf(web).getLastLoadedUrl()), "摇卦");
        // The cast link is handled by the client and loaded into the same WebView, so it becomes
        // the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cast));
        assertEquals(cast, shadowOf(web).getLastLoadedUrl());
        String html = page(cast);
        assertTrue(html.contains("本卦：上"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "登录查看卦象解读")));
        nextStarted(liuyao, LoginActivity.class);
        assertEquals("该功能需要登录", lastToast());
        click(liuyao, R.id.message);
        // Share sends the cast page the WebView is showing, not the entry page.
        assertEquals(cast, ((UMWeb) ShareAction.getLastShare().getMedia()).getUrl());

        signIn(PHONE, PASSWORD);
        click(main, R.id.lin_liuyao);
        liuyao = launch(LiuyaoActivity.class, nextStarted(main, LiuyaoActivity.class));
        web = liuyao.findViewById(R.id.article_web);
        html = page(link(page(shadowOf(web).getLastLoadedUrl()), "摇卦"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "开通VIP查看卦象解读")));
        nextStarted(liuyao, VIPActivity.class);
        assertEquals("该功能需要办理VIP", lastToast());

        // turned: the page comes back and still keeps its links in the app
        LiuyaoActivity turned = Robolectric.buildActivity(LiuyaoActivity.class, liuyao.getIntent()).setup().recreate().get();
        web = turned.findViewById(R.id.article_web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "开通VIP查看卦象解读")));
        nextStarted(turned, VIPActivity.class);
    }

    /** J25: heart-word cards from the password tab: a shake draws one, three a day; share. */
    @Test
    public void heartWordCards() {
        MainActivity main = startApp();
        click(main, R.id.lin_lifetalk);
        // Heart-word cards need sign-in: signed out, the tile opens LoginActivity.
        nextStarted(main, LoginActivity.class);
        signIn(PHONE, PASSWORD);
        click(main, R.id.lin_lifetalk);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the screen starts, so the screen finds it when it
        // registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the shake's sound
        HappinessTalkActivity talk = launch(HappinessTalkActivity.class, nextStarted(main, HappinessTalkActivity.class));
        ListView cards = talk.findViewById(R.id.sensor_lv);
        // Before any shake, the card list is hidden and the prompt area is shown.
        waitUntil("no cards yet", () -> cards.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, talk.findViewById(R.id.sensor_lin).getVisibility());

        for (int n = 1; n <= 3; n++) {
            shake(sensors, accelerometer);
            // A copy of n is made because the lambda needs an effectively final value.
            int drawn = n;
            waitUntil("card " + n, () -> cards.getAdapter() != null && cards.getAdapter().getCount() == drawn);
        }
        Vibrator vibrator = (Vibrator) talk.getSystemService(Context.VIBRATOR_SERVICE);
        // The Vibrator shadow records the last vibration's length, 1000 ms here.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        click(talk, R.id.message);
        UMWeb shared = (UMWeb) ShareAction.getLastShare().getMedia();
        String html = page(shared.getUrl());
        // The shared page must contain the text of each of the three drawn cards.
        for (int i = 0; i < 3; i++) {
            View card = cards.getAdapter().getView(i, null, cards);
            assertTrue(html.contains(text(card, R.id.sensor_item_tv)));
        }
        shake(sensors, accelerometer);
        waitUntil("no fourth card", () -> "今天的心语已经抽完了，明天再来吧".equals(lastToast()));
        // After the daily limit the screen unregisters from the sensor, so no listener is left.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(3, cards.getAdapter().getCount());
    }

    /** J25: share before any card has come does nothing; the shake sensor rests while the screen is covered. */
    @Test
    public void heartWordCardsEarlyAndCovered() {
        signIn(PHONE, PASSWORD);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // With the backend down, no card arrives. Share is then tapped with nothing to share and
        // must neither fail nor share.
        Backend.down(true);
        ActivityController<HappinessTalkActivity> talk = Robolectric.buildActivity(HappinessTalkActivity.class).setup();
        click(talk.get(), R.id.message);
        // Pausing must unregister the shake listener, and resuming must register it again.
        talk.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        talk.resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    // ---- helpers ----

    /** Nine quick turns of the phone, 60 ms apart (the screen reads the wall clock): eight count. */
    private static void shake(SensorManager sensors, Sensor accelerometer) {
        for (int i = 0; i < 9; i++) {
            // The sign alternates between +40 and −40 on all three axes, so each reading swings
            // opposite to the one before.
            float v = i % 2 == 0 ? 40 : -40;
            try {
                // Real sleeps are needed because time between readings is measured on the wall
                // clock, and the looper shadow cannot advance it.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // An interrupt turns into an assertion failure, so the test fails instead of
                // continuing with too short a shake.
                throw new AssertionError(e);
            }
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{v, v, v}).build());
        }
    }

    /** Opens the birthday's date dialog, turns its pickers and confirms. */
    private static void pickDate(NumLifeActivity form, int year, int month, int day) {
        click(form, R.id.tv_birthday);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // views returns pickers in depth-first order, and the first three are taken as year, month
        // and day. The month is 1-based here: 3 gives "1992-03-07".
        List<NumberPicker> pickers = views(root, NumberPicker.class);
        pickers.get(0).setValue(year);
        pickers.get(1).setValue(month);
        pickers.get(2).setValue(day);
        // Buttons are TextViews, so the search finds the dialog's confirm button by its label and
        // clicks every view that shows it.
        for (TextView b : views(root, TextView.class)) {
            if ("确定".contentEquals(b.getText())) {
                b.performClick();
            }
        }
    }

    private static void press(View row, int id) {
        row.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(EditText box, String k) {
        box.requestFocus();
        shadowOf((Activity) box.getContext()).setCurrentFocus(box); // what Robolectric's getCurrentFocus reads
        box.setText(k);
        // Sends the keyboard's search action, which is what starts a search on these screens.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView rv, int position) {
        // The row may be off screen or not yet laid out, so the helper scrolls to it and waits
        // until a view holder is bound there.
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        // Returns the resource id the play button's drawable was created from, which is compared
        // with R.mipmap.pause or R.mipmap.player.
        return shadowOf(((ImageView) row.findViewById(R.id.img_player)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView, which fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects in pre-order: the view itself first if it matches, then each child's subtree in
     * child order.
     */
    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** The address of the page's link with that text. */
    private static String link(String html, String text) {
        // Matches only an anchor whose sole attribute is href with a double-quoted value. The text
        // is quoted, so regex characters in it are taken literally.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue("no link " + text, m.find());
        // Undoes the HTML escaping of ampersands, so query strings come back usable as URLs.
        return m.group(1).replace("&amp;", "&");
    }

    /** A page as a WebView would get it from the backend. */
    private static String page(String url) {
        // Decodes the body as UTF-8, so Chinese page text can be matched with contains.
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) {
        StringBuilder b = new StringBuilder();
        try {
            for (char c : url.toCharArray()) {
                // ASCII passes through unchanged, and each other character is percent-encoded as
                // UTF-8: one Chinese character becomes three %XX groups. This lets search terms
                // and names in a URL be opened.
                b.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
            }
            try (InputStream in = new URL(b.toString()).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            // Wrapped as unchecked so the helper can be called inside the media info lambda, which
            // cannot throw IOException.
            throw new UncheckedIOException(e);
        }
    }
}
