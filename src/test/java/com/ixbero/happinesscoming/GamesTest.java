/*
 * Drives the health-game screens end to end under Robolectric against the test backend: signing
 * in, opening the games hub from the main screen, entering a game's level map, and following the
 * map's links to levels, tasks, daily checklists, rankings and the proof upload. The private
 * helpers carry the navigation. openHub and openTree reach the hub and the map, and links scrapes
 * the map page's anchors so they can be handed to its WebViewClient. submit ticks one checklist
 * row and returns the finish screen, while popup, field, text and pickTime read or drive popup
 * windows, dialogs and private fields. Several tests rely on backend state that changes as they
 * run, such as a passed level or a sent friend request, so the order of steps inside a test
 * matters. Backend.down switches request failure on and off to exercise screens whose replies
 * never come.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.GetCouponActivity;
import com.ixbero.happinesscoming.activity.HealthTreeActivity;
import com.ixbero.happinesscoming.activity.HealthchecjpointsSmallActivity;
import com.ixbero.happinesscoming.activity.HealthchecjpointsinfWebActivity;
import com.ixbero.happinesscoming.activity.HealthcheckpointsActivity;
import com.ixbero.happinesscoming.activity.HeanthchecjpointsinfoActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.TaskFinishActivity;
import com.ixbero.happinesscoming.activity.TaskLastActivity;
import com.ixbero.happinesscoming.activity.TaskListActivity;
import com.ixbero.happinesscoming.activity.TaskScheduleActivity;
import com.ixbero.happinesscoming.activity.WordPaihangActivity;
import com.ixbero.happinesscoming.activity.ZengmingActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** J42-J44: the health games, their tasks, the rankings and the proof upload. */
public class GamesTest extends JobTest {

    /**
     * Walks from the map into level 1 and task 1, then exercises the video, music, reminders,
     * collection, web page and next/previous navigation in that order. The same task screen and
     * the last popup seen are reused from step to step.
     */
    @Test
    public void gamesHubLevelAndTask() throws Exception {
        HealthTreeActivity tree = openTree();
        WebView map = tree.findViewById(R.id.article_web);
        // The map URL carries uid=1 and gid=1: the signed-in user and the first game, which
        // openTree opens.
        assertEquals(Urls.game_level_list + "?uid=1&gid=1", shadowOf(map).getLastLoadedUrl());
        List<String> links = links(tree);
        assertEquals(3, links.size()); // level 1 (2 and 3 are locked), the task list, the coupons
        // Handing a link to the map's WebViewClient acts as a tap on it, and the screen answers by
        // starting an activity.
        WebViewClient client = shadowOf(map).getWebViewClient();
        client.shouldOverrideUrlLoading(map, links.get(1));
        // The task list receives the game id as the string extra "gid".
        assertEquals("1", nextStarted(tree, TaskListActivity.class).getStringExtra("gid"));
        client.shouldOverrideUrlLoading(map, links.get(2));
        nextStarted(tree, GetCouponActivity.class);
        client.shouldOverrideUrlLoading(map, links.get(0));
        // The starts from the task-list and coupon links were already taken off the queue, so the
        // next started activity here is the level.
        HealthchecjpointsSmallActivity level = launch(HealthchecjpointsSmallActivity.class, nextStarted(tree, HealthchecjpointsSmallActivity.class));
        AdapterView<?> grid = level.findViewById(R.id.gv_health);
        // The grid's adapter appears only once the level reply arrives, so it is polled rather
        // than read at once.
        waitUntil("level", () -> grid.getAdapter() != null);
        assertEquals("第1关", ((TextView) level.findViewById(R.id.title)).getText().toString());
        // Level 1 holds two tasks; tapping the first cell opens task 1.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        HeanthchecjpointsinfoActivity task = launch(HeanthchecjpointsinfoActivity.class, nextStarted(level, HeanthchecjpointsinfoActivity.class));
        waitUntil("task", () -> text(task, R.id.title).equals("睡前泡脚"));
        // The first task shows no previous-task button; the second task, opened below, does.
        assertEquals(View.GONE, task.findViewById(R.id.tv_last).getVisibility());
        // the video: a play auth from the backend, then play and pause on the player stand-in
        waitUntil("play auth", () -> field(task, "courseVideoPlayBean") != null);
        AliyunVodPlayer player = (AliyunVodPlayer) field(task, "mAliyunVodPlayer");
        click(task, R.id.play_img);
        waitUntil("video plays", player::isPlaying);
        shadowOf(Looper.getMainLooper()).idle(); // the player's "prepared", which starts it again
        // Once the video plays, the cover image title_img is hidden.
        assertEquals(View.GONE, task.findViewById(R.id.title_img).getVisibility());
        // A tap on the video surface pauses playback and brings the play button back.
        click(task, R.id.surfaceView);
        waitUntil("video paused", () -> !player.isPlaying());
        assertEquals(View.VISIBLE, task.findViewById(R.id.play_img).getVisibility());
        // the music (the device's player knows the backend's track)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/media/task_music1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(task, R.id.btn_sound);
        MediaPlayer music = (MediaPlayer) field(task, "mediaPlayer");
        waitUntil("music plays", music::isPlaying);
        // The second tap stops the music at once, so the check needs no wait.
        click(task, R.id.btn_sound);
        assertFalse(music.isPlaying());
        // a reminder added at 08:05, the same time refused, then the reminder removed
        AdapterView<?> clocks = task.findViewById(R.id.my_info_gv);
        click(task, R.id.tv_add_item);
        // Hour 8 and minute 5 are shown zero padded as "08:05" in the reminder grid.
        pickTime(8, 5);
        waitUntil("reminder", () -> clocks.getAdapter().getCount() == 1);
        assertEquals("08:05", text(clocks.getAdapter().getView(0, null, clocks), R.id.item_tv));
        // The same time a second time is refused with a toast, and the grid keeps its single
        // entry.
        click(task, R.id.tv_add_item);
        pickTime(8, 5);
        waitUntil("refused", () -> "该时间已有提醒".equals(lastToast()));
        // Tapping the reminder opens a confirmation popup; textView5 confirms the removal.
        clocks.performItemClick(clocks.getAdapter().getView(0, null, clocks), 0, 0);
        View ask = popup();
        assertEquals("真的要删除这条通知吗", text(ask, R.id.textView3));
        ask.findViewById(R.id.textView5).performClick();
        waitUntil("reminder removed", () -> clocks.getAdapter().getCount() == 0);
        // collecting it, twice
        click(task, R.id.tv_addCollection);
        // The check popup() != ask makes sure a new popup opened, rather than matching the
        // deletion prompt that is still the latest one.
        waitUntil("collected", () -> popup() != ask && text(popup(), R.id.textView3).startsWith("收藏成功"));
        View told = popup();
        told.findViewById(R.id.textView5).performClick();
        // Collecting the same task again yields a different message, so the backend remembers the
        // first collection.
        click(task, R.id.tv_addCollection);
        waitUntil("collected before", () -> popup() != told && text(popup(), R.id.textView3).equals("已经收藏过了"));
        // its web page
        click(task, R.id.xiala);
        Intent web = nextStarted(task, HealthchecjpointsinfWebActivity.class);
        HealthchecjpointsinfWebActivity page = launch(HealthchecjpointsinfWebActivity.class, web);
        // The page loads game_task with the task id 1 appended as a path segment.
        assertEquals(Urls.game_task + "/1", shadowOf((WebView) page.findViewById(R.id.article_web)).getLastLoadedUrl());
        assertEquals("睡前泡脚", text(page, R.id.title));
        // html fetches the URL straight from the backend, so this checks the served content rather
        // than anything the WebView renders.
        assertTrue(html(Urls.game_task + "/1").contains("用40度左右的温水泡脚15分钟"));
        // next and previous
        click(task, R.id.tv_next);
        assertTrue(task.isFinishing());
        HeanthchecjpointsinfoActivity next = launch(HeanthchecjpointsinfoActivity.class, nextStarted(task, HeanthchecjpointsinfoActivity.class));
        waitUntil("next task", () -> text(next, R.id.title).equals("放下手机"));
        // Task 2 is the last of the level's two tasks, so it has no next button, and it shows
        // neither the sound nor the play button.
        assertEquals(View.GONE, next.findViewById(R.id.tv_next).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.btn_sound).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.play_img).getVisibility());
        click(next, R.id.tv_last);
        // Going back from task 2 asks for tid "1".
        assertEquals("1", nextStarted(next, HeanthchecjpointsinfoActivity.class).getStringExtra("tid"));
    }

    /**
     * Checks the task list's locking, submits level 1's checklist twice until the level passes,
     * then reopens the list to see the backend's new state.
     */
    @Test
    public void taskListAndDailyChecklist() throws Exception {
        HealthTreeActivity tree = openTree();
        WebView map = tree.findViewById(R.id.article_web);
        WebViewClient client = shadowOf(map).getWebViewClient();
        List<String> links = links(tree);
        client.shouldOverrideUrlLoading(map, links.get(1));
        TaskListActivity list = launch(TaskListActivity.class, nextStarted(tree, TaskListActivity.class));
        ExpandableListView levels = list.findViewById(R.id.lv_task);
        waitUntil("levels", () -> levels.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = levels.getExpandableListAdapter();
        // There are three groups, one per level, matching the "共3关" shown on the hub.
        assertEquals(3, adapter.getGroupCount());
        View first = adapter.getGroupView(0, false, null, levels);
        assertEquals("第1关", text(first, R.id.tv_title));
        // Completion is 0% before any checklist has been submitted.
        assertEquals("完成度:0%", text(first, R.id.tv_memo));
        // While every group is collapsed, flat position 1 is the second group's header, so this
        // click targets level 2.
        levels.performItemClick(null, 1, 1); // level 2 is locked: it stays shut
        assertFalse(levels.isGroupExpanded(1));
        // Position 0 is level 1's header; expanding it makes its task rows available as children.
        levels.performItemClick(null, 0, 0);
        assertTrue(levels.isGroupExpanded(0));
        // Child 1 of group 0 is level 1's second task, so the started screen asks for tid "2".
        adapter.getChildView(0, 1, true, null, levels).performClick();
        assertEquals("2", nextStarted(list, HeanthchecjpointsinfoActivity.class).getStringExtra("tid"));

        // day's checklist of level 1: task 1 first, then task 2
        client.shouldOverrideUrlLoading(map, links.get(0));
        HealthchecjpointsSmallActivity level = launch(HealthchecjpointsSmallActivity.class, nextStarted(tree, HealthchecjpointsSmallActivity.class));
        waitUntil("level", () -> ((AdapterView<?>) level.findViewById(R.id.gv_health)).getAdapter() != null);
        // After the first task only, the finish screen counts one task and its button returns to
        // the tasks.
        TaskFinishActivity finish = submit(level, 0);
        assertTrue(text(finish, R.id.tv_success).endsWith("完成1个任务"));
        assertEquals("返回任务", text(finish, R.id.tv_back));
        click(finish, R.id.tv_back);
        assertTrue(finish.isFinishing());
        // Ticking the second task completes the level, which changes both the top text and the
        // button.
        finish = submit(level, 1);
        assertEquals("关卡完成", text(finish, R.id.tv_top));
        assertEquals("任务完成", text(finish, R.id.tv_back));
        click(finish, R.id.tv_back);
        // The level's end screen receives the star count as the string extra "get_star".
        Intent stars = awaitStarted(finish, TaskLastActivity.class);
        assertEquals("3", stars.getStringExtra("get_star"));
        TaskLastActivity last = launch(TaskLastActivity.class, stars);
        // The third star's drawable comes from chuangguan_star, so all three stars are lit.
        assertEquals(R.mipmap.chuangguan_star, shadowOf(((ImageView) last.findViewById(R.id.star_three)).getDrawable()).getCreatedFromResId());

        // the backend now holds the passed level: the list shows it done and level 2 open
        TaskListActivity again = launch(TaskListActivity.class, new Intent(list.getIntent()));
        ExpandableListView now = again.findViewById(R.id.lv_task);
        waitUntil("levels again", () -> now.getExpandableListAdapter() != null);
        assertEquals("完成度:100%", text(now.getExpandableListAdapter().getGroupView(0, false, null, now), R.id.tv_memo));
        // Level 2 now expands, since passing level 1 unlocked it.
        now.performItemClick(null, 1, 1);
        assertTrue(now.isGroupExpanded(1));
    }

    /**
     * Covers the world ranking of the unlocked game, friend requests from it, the proof upload
     * that ranks the user, and the friends' ranking with its share invite.
     */
    @Test
    public void rankingsFriendInviteAndProof() {
        // Config.myPageBean is static and outlives a single screen, so it is cleared to make the
        // wait below see this run's reply.
        Config.myPageBean = null;
        HealthcheckpointsActivity hub = openHub();
        waitUntil("my page", () -> Config.myPageBean != null && Config.myPageBean.result);
        ViewPager vp = hub.findViewById(R.id.viewpager);
        // Two children means both game pages, 健康睡眠 and 科学饮食, have been laid out in the pager.
        waitUntil("games", () -> vp.getAdapter() != null && vp.getChildCount() == 2);
        page(vp, "科学饮食").findViewById(R.id.img_bei).performClick(); // a locked game has no ranking
        assertEquals("您还没有解锁当前关卡", lastToast());
        page(vp, "健康睡眠").findViewById(R.id.img_bei).performClick();
        Intent world = nextStarted(hub, WordPaihangActivity.class);
        WordPaihangActivity ranking = launch(WordPaihangActivity.class, world);
        ListView rows = ranking.findViewById(R.id.paihang_lv);
        waitUntil("world ranking", () -> rows.getAdapter() != null);
        // The user has uploaded no proof yet and holds 30 stars.
        assertEquals("请上传证明材料才可以获奖", text(ranking, R.id.tv_paihang));
        assertEquals("30", text(ranking, R.id.tv_star));
        assertEquals(4, rows.getAdapter().getCount()); // 赵六 45, 张三 30, 李明 12, 王五 8
        assertEquals("李明", text(rows.getAdapter().getView(2, null, rows), R.id.tv_item_name));
        // adding friends from the ranking: a friend already, oneself, then 李明, whose request the backend now holds
        String[] said = {"你们已经是好友或申请已发出", "不能添加自己为好友哦，亲", "已向该用户发出好友申请", "你们已经是好友或申请已发出"};
        int[] row = {0, 1, 2, 2};
        for (int i = 0; i < row.length; i++) {
            rows.getAdapter().getView(row[i], null, rows).performClick();
            View ask = popup();
            assertEquals("是否添加对方为好友", text(ask, R.id.textView3));
            ask.findViewById(R.id.textView5).performClick();
            String expected = said[i];
            waitUntil(expected, () -> expected.equals(lastToast()));
            // Clearing toasts makes each wait match a toast raised by its own tap rather than the
            // previous one.
            ShadowToast.reset();
        }

        // the proof images: the three needed ones picked from the gallery and uploaded
        click(ranking, R.id.lin_zhengming);
        ZengmingActivity proof = launch(ZengmingActivity.class, nextStarted(ranking, ZengmingActivity.class));
        ListView images = proof.findViewById(R.id.image_lv);
        // Four rows: three image rows that must be filled, then the upload footer.
        waitUntil("proof rows", () -> images.getAdapter() != null && images.getAdapter().getCount() == 4);
        images.getAdapter().getView(3, null, images).performClick(); // the footer: upload
        // Uploading with no images is refused with a toast naming the first missing image.
        assertEquals("请上传身份证正面图片", lastToast());
        for (int i = 0; i < 3; i++) {
            // Each row opens a chooser dialog. Item 1 starts a gallery pick, whose content URI
            // result leads the screen to start a crop, and the crop's result carries the bitmap
            // under "data".
            images.getAdapter().getView(i, null, images).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 图库
            Intent pick = shadowOf(proof).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(proof).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
            Intent crop = shadowOf(proof).getNextStartedActivityForResult().intent;
            shadowOf(proof).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(5, images.getAdapter().getCount()); // a free row for an optional proof
        // After the three images, the footer has moved to row 4.
        images.getAdapter().getView(4, null, images).performClick();
        waitUntil("uploaded", proof::isFinishing);
        // Reopening the world ranking with its original intent shows the rank the uploaded proof
        // earned.
        WordPaihangActivity confirmed = launch(WordPaihangActivity.class, world);
        waitUntil("ranked", () -> text(confirmed, R.id.tv_paihang).equals("当前排名第2"));

        // the friends' ranking and its invite
        page(vp, "健康睡眠").findViewById(R.id.img_you).performClick();
        WordPaihangActivity friends = launch(WordPaihangActivity.class, nextStarted(hub, WordPaihangActivity.class));
        ListView mine = friends.findViewById(R.id.paihang_lv);
        waitUntil("friends ranking", () -> mine.getAdapter() != null);
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals("当前排名第2", text(friends, R.id.tv_paihang));
        // The friends' ranking offers no proof upload.
        assertEquals(View.GONE, friends.findViewById(R.id.lin_zhengming).getVisibility());
        ShareAction.pickForTests(SHARE_MEDIA.WEIXIN);
        click(friends, R.id.message);
        ShareAction.pickForTests(null);
        assertEquals("张三邀请你加入幸福coming一起学习", ShareAction.getLastShare().getMedia().getTitle());
        waitUntil("shared", () -> "成功了".equals(lastToast()));
    }

    /** J42-J43 without their replies: the level, the checklist and the task tapped before they came, or left early. */
    @Test
    public void levelAndTasksWithoutTheirReplies() throws Exception {
        HealthTreeActivity tree = openTree();
        WebView map = tree.findViewById(R.id.article_web);
        shadowOf(map).getWebViewClient().shouldOverrideUrlLoading(map, links(tree).get(0));
        Intent open = nextStarted(tree, HealthchecjpointsSmallActivity.class);
        // The checklist and task screens are opened from hand-built intents, because the backend
        // is down and no reply could lead to them.
        Intent checklist = new Intent(tree, TaskScheduleActivity.class).putExtra("lid", "1");
        Intent task = new Intent(tree, HeanthchecjpointsinfoActivity.class).putExtra("tid", "1");
        // The backend goes down before the three screens launch, so each screen's first request
        // fails.
        Backend.down(true);
        HealthchecjpointsSmallActivity level = launch(HealthchecjpointsSmallActivity.class, open);
        TaskScheduleActivity schedule = launch(TaskScheduleActivity.class, checklist);
        HeanthchecjpointsinfoActivity unread = launch(HeanthchecjpointsinfoActivity.class, task);
        settle();
        click(level, R.id.tv_start_read);
        click(level, R.id.tv_start_study);
        click(schedule, R.id.tv_finish);
        // Each of these buttons on a task whose data never came must start nothing.
        for (int id : new int[] {R.id.tv_next, R.id.tv_last, R.id.tv_addCollection, R.id.tv_add_item, R.id.xiala}) click(unread, id);
        assertNull(shadowOf(level).getNextStartedActivity());
        assertNull(shadowOf(unread).getNextStartedActivity());
        Backend.down(false);
        leftBeforeReply(HeanthchecjpointsinfoActivity.class, task);

        // a submit that failed, then task 1 unticked and task 2 ticked: only task 2 is sent
        schedule = launch(TaskScheduleActivity.class, checklist);
        ListView tasks = schedule.findViewById(R.id.lv_task);
        waitUntil("tasks", () -> tasks.getAdapter() != null);
        // Row 0 is ticked, and the submit that follows fails.
        tasks.getAdapter().getView(0, null, tasks).performClick();
        Backend.down(true);
        click(schedule, R.id.tv_finish);
        settle();
        Backend.down(false);
        // The second tap unticks row 0 and row 1 is ticked. The finish screen then counts one
        // task, so the unticked task 1 was not sent with it.
        tasks.getAdapter().getView(0, null, tasks).performClick();
        tasks.getAdapter().getView(1, null, tasks).performClick();
        click(schedule, R.id.tv_finish);
        TaskFinishActivity finish = launch(TaskFinishActivity.class, awaitStarted(schedule, TaskFinishActivity.class));
        assertTrue(text(finish, R.id.tv_success).endsWith("完成1个任务"));
    }

    /** J42: the task's video paused and played again goes on where it stopped; its music prepares while the screen goes on. */
    @Test
    public void taskVideoResumesAndMusicPreparesAside() {
        signIn(PHONE, PASSWORD);
        // A 2000 ms preparation delay keeps the track in PREPARING after the tap until the looper
        // has advanced two seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/media/task_music1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 2000));
        HeanthchecjpointsinfoActivity task = launch(HeanthchecjpointsinfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeanthchecjpointsinfoActivity.class).putExtra("tid", "1"));
        waitUntil("play auth", () -> field(task, "courseVideoPlayBean") != null);
        AliyunVodPlayer player = (AliyunVodPlayer) field(task, "mAliyunVodPlayer");
        click(task, R.id.play_img);
        waitUntil("video plays", player::isPlaying);
        // Five seconds of playback pass before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(task, R.id.surfaceView);
        waitUntil("video paused", () -> !player.isPlaying());
        click(task, R.id.play_img);
        waitUntil("video plays again", player::isPlaying);
        assertTrue(((com.aliyun.vodplayer.b.a.a) field(player, "player")).i() >= 5000);

        task.findViewById(R.id.btn_sound).performClick(); // the tap returns while the track prepares
        MediaPlayer music = (MediaPlayer) field(task, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(music).getState());
        // After the two-second delay the track is prepared and starts playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(music.isPlaying());
    }

    /** J44: a proof the backend holds, replaced, goes up; a crop that comes back to a screen made anew is let go. */
    @Test
    public void proofReplacedAndCropAfterRecreate() {
        // This account already holds its three proofs, so four rows appear at once: the images and
        // the footer.
        signIn("13800000005", PASSWORD);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZengmingActivity.class);
        // The controller is kept so that the screen can be recreated between the crop request and
        // its result.
        ActivityController<ZengmingActivity> c = Robolectric.buildActivity(ZengmingActivity.class, open).setup();
        ZengmingActivity proof = c.get();
        ListView images = proof.findViewById(R.id.image_lv);
        waitUntil("held proofs", () -> images.getAdapter() != null && images.getAdapter().getCount() == 4);
        images.getAdapter().getView(0, null, images).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 图库
        Intent pick = shadowOf(proof).getNextStartedActivityForResult().intent;
        shadowOf(proof).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(proof).getNextStartedActivityForResult().intent;
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        // The crop result is delivered through reflection to the instance made by recreate, with
        // the SAVE_PHOTO request code. The test only requires that this call does not throw.
        c.recreate();
        ReflectionHelpers.callInstanceMethod(c.get(), "onActivityResult", ClassParameter.from(int.class, ZengmingActivity.SAVE_PHOTO),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, cropped));

        // A new screen replaces the first proof with image 8. The footer is still row 3 because
        // the other two proofs are held.
        ZengmingActivity again = launch(ZengmingActivity.class, open);
        ListView rows = again.findViewById(R.id.image_lv);
        waitUntil("held proofs again", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        rows.getAdapter().getView(0, null, rows).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pick = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        crop = shadowOf(again).getNextStartedActivityForResult().intent;
        // The same cropped bitmap intent is delivered again, this time to the screen that asked
        // for it.
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, cropped);
        rows.getAdapter().getView(3, null, rows).performClick(); // the footer: upload
        waitUntil("replaced", again::isFinishing);
    }

    /** Ticks the task at row (the first by its row, others by their button; the rows done before stay ticked) and submits the day's checklist. */
    private static TaskFinishActivity submit(HealthchecjpointsSmallActivity level, int row) {
        click(level, R.id.tv_start_study);
        TaskScheduleActivity schedule = launch(TaskScheduleActivity.class, nextStarted(level, TaskScheduleActivity.class));
        ListView tasks = schedule.findViewById(R.id.lv_task);
        waitUntil("tasks", () -> tasks.getAdapter() != null);
        for (int i = 0; i < row; i++) {
            RadioButton done = tasks.getAdapter().getView(i, null, tasks).findViewById(R.id.cb);
            assertTrue(done.isChecked() && !done.isEnabled());
        }
        View tick = tasks.getAdapter().getView(row, null, tasks);
        (row == 0 ? tick : tick.findViewById(R.id.cb)).performClick(); // the row, or its tick button
        // The row's view is taken from the adapter again, so the checked state comes from the
        // adapter and not only from the clicked view.
        assertTrue(((RadioButton) tasks.getAdapter().getView(row, null, tasks).findViewById(R.id.cb)).isChecked());
        click(schedule, R.id.tv_finish);
        return launch(TaskFinishActivity.class, awaitStarted(schedule, TaskFinishActivity.class));
    }

    /**
     * Asserts the first game's fresh state on the hub, then opens its level map.
     */
    private HealthTreeActivity openTree() {
        HealthcheckpointsActivity hub = openHub();
        ViewPager vp = hub.findViewById(R.id.viewpager);
        waitUntil("games", () -> vp.getAdapter() != null && vp.getChildCount() == 2);
        View game = page(vp, "健康睡眠");
        // Three levels and zero stars hold only while no level of this game has been passed.
        assertEquals("共3关", text(game, R.id.tv_max));
        assertEquals("已获得0个", text(game, R.id.tv_get_star));
        assertFalse(page(vp, "科学饮食").findViewById(R.id.btn_start).isEnabled()); // locked until game 1 is passed
        game.findViewById(R.id.btn_start).performClick();
        return launch(HealthTreeActivity.class, nextStarted(hub, HealthTreeActivity.class));
    }

    /**
     * Signs in, starts the app and reaches the hub through the life tab and its health entry.
     */
    private HealthcheckpointsActivity openHub() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.life_tv);
        click(main, R.id.health_rel);
        Intent hub = nextStarted(main, HealthcheckpointsActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the sign-in's and start's leftovers
        return launch(HealthcheckpointsActivity.class, hub);
    }

    /** The pager page that shows the game's name. */
    private static View page(ViewPager vp, String name) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (text(vp.getChildAt(i), R.id.tv_name).equals(name)) return vp.getChildAt(i);
        }
        throw new AssertionError("no page " + name);
    }

    /**
     * Looks up through the window's decor view, so any view in the screen's window can be read.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Turns the time picker's wheels to hour:minute and confirms. */
    private static void pickTime(int hour, int minute) {
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<NumberPicker> wheels = new ArrayList<>();
        Button ok = null;
        for (View v : all(root)) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            if (v instanceof Button && ((Button) v).getText().toString().equals("确定")) ok = (Button) v;
        }
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order walk: a group comes before its children, and children keep their
     * index order.
     */
    private static List<View> all(View v) {
        List<View> views = new ArrayList<>();
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return views;
    }

    /**
     * Returns the content of the most recently shown popup window, or null if none has been shown.
     */
    private static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : w.getContentView();
    }

    /** A private field of the screen. */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the whole response body and decodes it as UTF-8.
     */
    private static String html(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The links of the page that the screen's WebView loaded, as the backend serves it. */
    private static List<String> links(Activity a) throws Exception {
        WebView web = a.findViewById(R.id.article_web);
        String html = html(shadowOf(web).getLastLoadedUrl());
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) links.add(m.group(1).replace("&amp;", "&"));
        return links;
    }
}
