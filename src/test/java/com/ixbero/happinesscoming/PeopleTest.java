/*
 * Drives the app's friend, message, linking, follow, collection, footprint and help screens end to
 * end under Robolectric, against the backend that JobTest starts and resets before each test. Each
 * test signs in through LoginActivity, walks the guide into MainActivity, then opens each screen
 * by clicking a view and launching whichever activity that click started. Replies come back on
 * other threads, so every check that follows a request goes through waitUntil, which idles the
 * main looper until the condition holds. Lists are read by asking their adapters for row views, so
 * the listeners the adapter sets are the ones clicked.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbero.happinesscoming.activity.AddCollectionActivity;
import com.ixbero.happinesscoming.activity.AddFrendsActivity;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.ComMessageActivity;
import com.ixbero.happinesscoming.activity.ConversationListActivity;
import com.ixbero.happinesscoming.activity.FavoriteListActivity;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.FrendsListActivity;
import com.ixbero.happinesscoming.activity.FrendsMessageActivity;
import com.ixbero.happinesscoming.activity.GuanlianActivity;
import com.ixbero.happinesscoming.activity.HeanthchecjpointsinfoActivity;
import com.ixbero.happinesscoming.activity.HelpActivity;
import com.ixbero.happinesscoming.activity.HotInfoActivity;
import com.ixbero.happinesscoming.activity.ListenActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.MessageActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.activity.ProductListActivity;
import com.ixbero.happinesscoming.activity.ZujiActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imkit.RongIM;

/** J35 to J41: friends, messages, linked users, followed teachers, collections, footprints, help. */
public class PeopleTest extends JobTest {

    /**
     * Customer 1 starts with one friend in one group and sends a request to 13800000006; that user
     * then signs in, accepts it from the request screen, and sees customer 1 as a friend whose row
     * opens a chat.
     */
    @Test
    public void friendsFindRequestAcceptListAndChat() {
        ConversationListActivity centre = messageCentre(PHONE, "1", "张三");
        FrendsListActivity list = launch(FrendsListActivity.class, tapped(centre, R.id.tv_frends, FrendsListActivity.class));
        ExpandableListView lv = list.findViewById(R.id.frends_lv);
        // The adapter is only set once the friend list's reply has been handled, so null means
        // still loading.
        waitUntil("friends", () -> lv.getExpandableListAdapter() != null);
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        assertEquals("赵六", childName(lv, 0, 0));

        requestFriend(list, "13800000006", "周静");

        // The other user accepts it from the header of the friend list.
        centre = messageCentre("13800000006", "6", "周静");
        // Kept as a controller rather than launched, so the same screen can be paused and resumed
        // after the request is accepted.
        ActivityController<FrendsListActivity> other = Robolectric.buildActivity(FrendsListActivity.class,
                tapped(centre, R.id.tv_frends, FrendsListActivity.class)).setup();
        ExpandableListView otherLv = other.get().findViewById(R.id.frends_lv);
        waitUntil("no friends yet", () -> otherLv.getExpandableListAdapter() != null);
        // This user has no groups yet, so position 0 of the flat adapter is the header row, and
        // its click opens the request screen.
        otherLv.getAdapter().getView(0, null, otherLv).performClick();
        FrendsMessageActivity requests = launch(FrendsMessageActivity.class, nextStarted(other.get(), FrendsMessageActivity.class));
        ListView rl = requests.findViewById(R.id.lv_message);
        waitUntil("requests", () -> rl.getAdapter() != null);
        assertEquals(1, rl.getAdapter().getCount());
        View row = rl.getAdapter().getView(0, null, rl);
        assertEquals("张三", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        row.findViewById(R.id.tv_addfreads).performClick();
        waitUntil("accepted", () -> "已添加为好友".equals(lastToast()));
        // Accepting reloads the requests from the backend, so the count drops to 0 only after that
        // second reply.
        waitUntil("requests reloaded", () -> rl.getAdapter().getCount() == 0);

        // Pausing and resuming runs the screen's resume path again, which is what reloads the
        // friend list with the new group.
        other.pause().resume();
        waitUntil("new friend", () -> otherLv.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("张三", childName(otherLv, 0, 0));
        // The chat is opened through RongIM, whose last target and title show which conversation
        // the row asked for.
        otherLv.getExpandableListAdapter().getChildView(0, 0, false, null, otherLv).performClick();
        assertEquals("1", RongIM.getLastChatTargetId());
        assertEquals("张三", RongIM.getLastChatTitle());
    }

    /**
     * Runs the add-friend screen's checks in order: empty field, short number, unknown number, own
     * number, and a number that is already a friend.
     */
    @Test
    public void addFriendChecks() {
        ConversationListActivity centre = messageCentre(PHONE, "1", "张三");
        FrendsListActivity list = launch(FrendsListActivity.class, tapped(centre, R.id.tv_frends, FrendsListActivity.class));
        AddFrendsActivity add = launch(AddFrendsActivity.class, tapped(list, R.id.message, AddFrendsActivity.class));
        // No wait follows this click or the short number's search: those toasts come from checks
        // made before any request, while the later cases wait for a reply.
        click(add, R.id.img_search);
        assertEquals("请填写要添加好友的手机号码，亲", lastToast());
        type(add, R.id.et_search, "1380000");
        search(add);
        assertEquals("请输入正确的手机号码", lastToast());
        type(add, R.id.et_search, "13800000009");
        search(add);
        waitUntil("not found", () -> "没有找到该用户".equals(lastToast()));
        type(add, R.id.et_search, PHONE);
        click(add, R.id.img_search);
        waitUntil("self found", () -> "张三".equals(text(add, R.id.name)));
        click(add, R.id.person_btn);
        assertEquals("不能添加自己为好友哦，亲", lastToast());
        type(add, R.id.et_search, "13800000005");
        click(add, R.id.img_search);
        waitUntil("friend found", () -> "赵六".equals(text(add, R.id.name)));
        click(add, R.id.person_btn);
        waitUntil("refused", () -> "你们已经是好友或申请已发出".equals(lastToast()));
        // A refused request leaves the screen open, whereas a request that is sent finishes it, as
        // requestFriend checks.
        assertFalse(add.isFinishing());
        // A search that finds no one hides the user found before, and its add button with it.
        type(add, R.id.et_search, "13800000009");
        click(add, R.id.img_search);
        // The visibility check covers the found user's row, which holds the add button.
        waitUntil("found user hidden", () -> add.findViewById(R.id.friend_lin).getVisibility() == View.GONE);
    }

    @Test
    public void messageCentreNotificationsAndCustomerService() {
        // Customer 1's request gives user 6 a notice, so the notice list shows it at index 1 of 2,
        // naming the requester.
        ConversationListActivity centre = messageCentre(PHONE, "1", "张三");
        requestFriend(launch(FrendsListActivity.class, tapped(centre, R.id.tv_frends, FrendsListActivity.class)), "13800000006", "周静");
        centre = messageCentre("13800000006", "6", "周静");
        MessageActivity notices = launch(MessageActivity.class, tapped(centre, R.id.tv_notify, MessageActivity.class));
        ListView nl = notices.findViewById(R.id.lv_message);
        waitUntil("notices", () -> nl.getAdapter() != null);
        assertEquals(2, nl.getAdapter().getCount());
        View n = nl.getAdapter().getView(1, null, nl);
        assertEquals("好友申请", ((TextView) n.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("张三请求添加您为好友", ((TextView) n.findViewById(R.id.tv_item_content)).getText().toString());

        ComMessageActivity kefu = launch(ComMessageActivity.class, tapped(centre, R.id.tv_kefu, ComMessageActivity.class));
        ListView kl = kefu.findViewById(R.id.com_lv);
        waitUntil("service accounts", () -> kl.getAdapter() != null);
        assertEquals(1, kl.getAdapter().getCount());
        View k = kl.getAdapter().getView(0, null, kl);
        assertEquals("客服小幸", ((TextView) k.findViewById(R.id.item_name)).getText().toString());
        // Tapping the service account opens a chat with uid 3 under the account's name.
        k.performClick();
        assertEquals("3", RongIM.getLastChatTargetId());
        assertEquals("客服小幸", RongIM.getLastChatTitle());
    }

    @Test
    public void linkUserByPhone() {
        MainActivity main = meTab(PHONE, "1", "张三");
        GuanlianActivity links = launch(GuanlianActivity.class, tapped(main, R.id.bund_lin, GuanlianActivity.class));
        // The title carries the link count, so its text shows whether the list reply has been
        // handled.
        waitUntil("list", () -> text(links, R.id.title).equals("关联列表(0人)"));
        click(links, R.id.message);
        // The add button opens a popup; textView3 is its number field and textView5 its confirm
        // button.
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.textView3)).setText("13800000004");
        pop.findViewById(R.id.textView5).performClick();
        waitUntil("linked", () -> "关联成功".equals(lastToast()));
        // After a link succeeds the screen fetches the list again, so the title count moves from 0
        // to 1 only after that reply.
        waitUntil("list reloaded", () -> text(links, R.id.title).equals("关联列表(1人)"));
        ListView gl = links.findViewById(R.id.gl_list);
        View row = gl.getAdapter().getView(0, null, gl);
        assertEquals("王五", ((TextView) row.findViewById(R.id.item_name_tv)).getText().toString());
        assertEquals("13800000004", ((TextView) row.findViewById(R.id.item_tel_tv)).getText().toString());
        // The row's last field is the linked user's own link count, not this customer's.
        assertEquals("0人", ((TextView) row.findViewById(R.id.item_guanlian_tv)).getText().toString());
    }

    @Test
    public void linkUserChecks() {
        MainActivity main = meTab(PHONE, "1", "张三");
        GuanlianActivity links = launch(GuanlianActivity.class, tapped(main, R.id.bund_lin, GuanlianActivity.class));
        // Each case pairs a number with the toast it must bring: too short, own number, a user
        // already linked, and a number with no account.
        String[][] cases = {{"1380000", "请输入正确的手机号"}, {PHONE, "不能关联自己"}, {"13800000006", "该用户已被关联"},
                {"13800000009", "该手机号未注册"}};
        for (String[] c : cases) {
            // The popup is opened anew for each case and the newest one is read.
            click(links, R.id.message);
            View pop = latestPopup();
            ((EditText) pop.findViewById(R.id.textView3)).setText(c[0]);
            pop.findViewById(R.id.textView5).performClick();
            // A lambda can capture c because the loop variable is effectively final in each pass;
            // some of these toasts only come after a reply, so each case waits.
            waitUntil(c[1], () -> c[1].equals(lastToast()));
        }
        // The count still reads 0 after all four cases, so none of them linked anyone.
        assertEquals("关联列表(0人)", text(links, R.id.title));
    }

    /**
     * The starting data has one followed teacher; the row chats with uid 2, and unfollowing
     * empties the list and stays empty when the screen is opened again.
     */
    @Test
    public void followedTeachersChatAndUnfollow() {
        MainActivity main = meTab(PHONE, "1", "张三");
        FavoriteListActivity follows = launch(FavoriteListActivity.class, tapped(main, R.id.favoritr_lin, FavoriteListActivity.class));
        ListView fl = follows.findViewById(R.id.favorite_lv);
        waitUntil("follows", () -> fl.getAdapter() != null);
        assertEquals(1, fl.getAdapter().getCount());
        View row = fl.getAdapter().getView(0, null, fl);
        assertEquals("李明", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("用心陪伴每一个家庭", ((TextView) row.findViewById(R.id.item_mome)).getText().toString());
        row.findViewById(R.id.item_talk).performClick();
        assertEquals("2", RongIM.getLastChatTargetId());
        assertEquals("李明", RongIM.getLastChatTitle());
        row.findViewById(R.id.item_unfavorite).performClick();
        waitUntil("unfollowed", () -> fl.getAdapter().getCount() == 0);
        FavoriteListActivity again = launch(FavoriteListActivity.class, tapped(main, R.id.favoritr_lin, FavoriteListActivity.class));
        ListView al = again.findViewById(R.id.favorite_lv);
        waitUntil("follows again", () -> al.getAdapter() != null);
        // A fresh screen fetches from the backend, so 0 here shows the unfollow was stored there
        // and not only removed from the row.
        assertEquals(0, al.getAdapter().getCount());
    }

    @Test
    public void helpPage() throws Exception {
        MainActivity main = meTab(PHONE, "1", "张三");
        HelpActivity help = launch(HelpActivity.class, tapped(main, R.id.help_lin, HelpActivity.class));
        assertEquals("帮助", text(help, R.id.title));
        // Robolectric's WebView only records the address it was given, so the page is fetched
        // directly to check what it holds.
        String url = shadowOf((WebView) help.findViewById(R.id.article_web)).getLastLoadedUrl();
        assertTrue(page(url).contains("如何报名线下课程？"));
        // The screen reacts to the key pair, so both down and up are sent before checking that it
        // finishes.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(help.isFinishing());
    }

    /**
     * Collects items from two screens, then walks all seven collection tabs, indices 0 to 6,
     * checking the rows, what each row opens, the health switch, playback and removal.
     */
    @Test
    public void collectionsInSevenTabs() {
        MainActivity main = meTab(PHONE, "1", "张三");
        // The run collects a track of 放松聆听 and a health task; a course and an article are collected already.
        click(main, R.id.life_tv);
        ListenActivity listen = launch(ListenActivity.class, tapped(main, R.id.fangsong_rel, ListenActivity.class));
        RecyclerView tracks = ((PullLoadMoreRecyclerView) listen.findViewById(R.id.listen_list)).getRecyclerView();
        waitUntil("tracks", () -> tracks.getAdapter().getItemCount() > 0);
        row(tracks, 0).findViewById(R.id.img_collection).performClick();
        waitUntil("track collected", () -> "收藏成功".equals(lastToast()));
        Intent task = new Intent(RuntimeEnvironment.getApplication(), HeanthchecjpointsinfoActivity.class);
        HeanthchecjpointsinfoActivity info = launch(HeanthchecjpointsinfoActivity.class, task.putExtra("tid", "2").putExtra("title", "放下手机"));
        waitUntil("task", () -> "放下手机".equals(text(info, R.id.title)));
        click(info, R.id.tv_addCollection);
        // Collecting a task shows a popup rather than a toast, so the wait is for a popup to
        // exist.
        waitUntil("task collected", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("收藏成功，可在我的收藏中查看", ((TextView) latestPopup().findViewById(R.id.textView3)).getText().toString());

        click(main, R.id.me_tv);
        AddCollectionActivity c = launch(AddCollectionActivity.class, tapped(main, R.id.addCollection_lin, AddCollectionActivity.class));
        ListView lv = c.findViewById(R.id.lv_addCollection);
        // The collection screen opens on tab 0, the health tasks, so the list's first adapter is
        // that tab's.
        waitUntil("health tab", () -> lv.getAdapter() != null);
        assertEquals("放下手机", rowText(lv, 0, R.id.tv_title));
        // The switch shows the stored state, and the backend keeps it (the tab is loaded again).
        assertTrue(switchedOn(lv));
        row(lv, 0).findViewById(R.id.cb).performClick();
        waitUntil("switched off", () -> !switchedOn(lv));
        // Reloading tab 0 through tab() fetches the state again, so this checks what the backend
        // kept rather than what the row shows.
        assertFalse(switchedOn(tab(c, 0)));
        row(lv, 0).findViewById(R.id.cb).performClick();
        waitUntil("switched on", () -> switchedOn(lv));
        assertTrue(switchedOn(tab(c, 0)));
        row(lv, 0).findViewById(R.id.item_lin).performClick();
        assertEquals("2", nextStarted(c, HeanthchecjpointsinfoActivity.class).getStringExtra("tid"));

        // tab() returns the same ListView for each tab, so lv, read afterwards, holds whatever tab
        // was loaded last.
        assertEquals("亲子沟通的五个习惯", rowText(tab(c, 1), 0, R.id.title_item));
        row(lv, 0).findViewById(R.id.item_lin).performClick();
        assertEquals("1", nextStarted(c, ClassActivity.class).getStringExtra("id"));
        assertEquals(0, tab(c, 2).getAdapter().getCount());

        assertEquals("清晨冥想", rowText(tab(c, 3), 0, R.id.listeh_item_title));
        // Robolectric's player plays only sources it has media info for; this one gets a length of
        // 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/media/morning.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The activity's private mediaPlayer field is read so the test can check the playing state
        // directly.
        MediaPlayer player = ReflectionHelpers.getField(c, "mediaPlayer");
        row(lv, 0).findViewById(R.id.meng).performClick();
        waitUntil("playing", player::isPlaying);
        // While playing, the row's icon is set from the pause image.
        assertEquals(R.mipmap.pause, shadowOf(((ImageView) row(lv, 0).findViewById(R.id.img_player)).getDrawable()).getCreatedFromResId());
        row(lv, 0).findViewById(R.id.meng).performClick();
        waitUntil("paused", () -> !player.isPlaying());

        assertEquals("写给焦虑的父母", rowText(tab(c, 4), 0, R.id.title_item));
        row(lv, 0).findViewById(R.id.item_lin).performClick();
        assertEquals("1", nextStarted(c, FindArticleActivity.class).getStringExtra("id"));
        // A long click opens a confirm popup whose textView5 removes the collected article.
        row(lv, 0).findViewById(R.id.item_lin).performLongClick();
        latestPopup().findViewById(R.id.textView5).performClick();
        waitUntil("removed", () -> "已取消收藏".equals(lastToast()) && lv.getAdapter().getCount() == 0);
        // Loading tab 4 again from the backend still gives 0 rows, so the removal was stored.
        assertEquals(0, tab(c, 4).getAdapter().getCount());
        assertEquals(0, tab(c, 5).getAdapter().getCount());
        assertEquals(0, tab(c, 6).getAdapter().getCount());
    }

    /**
     * Opens a hot item, a course, an article and a product, each with id 1, then checks that the
     * footprints list shows all four, newest first, and that each row opens its screen again.
     */
    @Test
    public void footprintsOfOpenedItems() throws Exception {
        MainActivity main = signedIn(PHONE, "1");
        View pass = fragmentView(main, R.id.passWordFragment);
        AbsListView hots = pass.findViewById(R.id.hot_list), courses = pass.findViewById(R.id.best_list);
        waitUntil("pass home", () -> hots.getAdapter() != null);
        row(hots, 0).findViewById(R.id.lin_item).performClick();
        HotInfoActivity hot = launch(HotInfoActivity.class, nextStarted(main, HotInfoActivity.class));
        // The page is fetched as the WebView would fetch it, since Robolectric's WebView only
        // records the address.
        page(shadowOf((WebView) hot.findViewById(R.id.article_web)).getLastLoadedUrl());
        row(courses, 0).findViewById(R.id.item_lin).performClick();
        ClassActivity course = launch(ClassActivity.class, nextStarted(main, ClassActivity.class));
        // The course title is filled from the course reply, so an empty title means it has not
        // arrived.
        waitUntil("course", () -> !text(course, R.id.tv_title).isEmpty());
        click(main, R.id.class_tv);
        AbsListView articles = fragmentView(main, R.id.class_fragment).findViewById(R.id.find_list);
        waitUntil("course home", () -> articles.getAdapter() != null);
        row(articles, 0).findViewById(R.id.lin_item).performClick();
        FindArticleActivity article = launch(FindArticleActivity.class, nextStarted(main, FindArticleActivity.class));
        page(shadowOf((WebView) article.findViewById(R.id.article_web)).getLastLoadedUrl());
        click(main, R.id.life_tv);
        ProductListActivity products = launch(ProductListActivity.class, tapped(main, R.id.product_rel, ProductListActivity.class));
        RecyclerView pl = ((PullLoadMoreRecyclerView) products.findViewById(R.id.hot_grid)).getRecyclerView();
        waitUntil("products", () -> pl.getAdapter().getItemCount() > 0);
        row(pl, 0).findViewById(R.id.lin_item).performClick();
        ProductInfoActivity product = launch(ProductInfoActivity.class, nextStarted(products, ProductInfoActivity.class));
        waitUntil("product", () -> !text(product, R.id.info_title).isEmpty());

        click(main, R.id.me_tv);
        ZujiActivity zuji = launch(ZujiActivity.class, tapped(main, R.id.zuji_lin, ZujiActivity.class));
        RecyclerView zl = ((PullLoadMoreRecyclerView) zuji.findViewById(R.id.zuji_list)).getRecyclerView();
        // Four footprints for four opened items; the order below is the reverse of the order in
        // which they were opened.
        waitUntil("footprints", () -> zl.getAdapter().getItemCount() == 4);
        String[] types = {"商品", "文章", "课程", "热门"};
        Class<?>[] screens = {ProductInfoActivity.class, FindArticleActivity.class, ClassActivity.class, HotInfoActivity.class};
        for (int i = 0; i < 4; i++) {
            View r = row(zl, i);
            assertEquals(types[i], ((TextView) r.findViewById(R.id.free_item)).getText().toString());
            r.findViewById(R.id.item_lin).performClick();
            // Read straight from the shadow so the loop can check the id extra of every screen the
            // rows open.
            Intent opened = shadowOf(zuji).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("1", opened.getStringExtra("id"));
        }
        PullLoadMoreRecyclerView pull = zuji.findViewById(R.id.zuji_list);
        // A refresh and a load-more both keep the count at 4, so neither duplicates rows nor adds
        // a further page.
        pulled(pull, zuji::onRefresh);
        assertEquals(4, zl.getAdapter().getItemCount());
        pulled(pull, zuji::onLoadMore);
        assertEquals(4, zl.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Signs in as the customer, opens "我的" and its message row: the message centre. */
    private ConversationListActivity messageCentre(String phone, String uid, String name) {
        MainActivity main = meTab(phone, uid, name);
        click(main, R.id.message_lin);
        return launch(ConversationListActivity.class, nextStarted(main, ConversationListActivity.class));
    }

    /** Signs in through LoginActivity (also over an earlier sign-in), starts the app and opens "我的". */
    private MainActivity meTab(String phone, String uid, String name) {
        MainActivity main = signedIn(phone, uid);
        click(main, R.id.me_tv);
        View me = fragmentView(main, R.id.me_fragment);
        // The name is filled from the profile reply, so seeing it means the me tab has loaded for
        // this customer.
        waitUntil("profile", () -> name.equals(((TextView) me.findViewById(R.id.name)).getText().toString()));
        return main;
    }

    /**
     * Waits for this exact uid, not just a non-empty one, because an earlier sign-in in the same
     * test leaves the previous uid in place until the new reply arrives.
     */
    private MainActivity signedIn(String phone, String uid) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_tel, phone);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        waitUntil("signed in", () -> BastApplication.getUid().equals(uid));
        return startApp();
    }

    private static View fragmentView(MainActivity main, int id) {
        // Looks the fragment up by its container id in MainActivity, then takes its root view.
        return main.getSupportFragmentManager().findFragmentById(id).getView();
    }

    /** Taps tab i of the collections and waits for its list. */
    private static ListView tab(AddCollectionActivity a, int i) {
        RecyclerView tabs = a.findViewById(R.id.mHorRecyclerView);
        // The tab strip is measured 3000 wide and laid out, so that every tab gets a bound holder;
        // without a layout, findViewHolderForAdapterPosition gives null.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        tabs.layout(0, 0, 3000, tabs.getMeasuredHeight());
        ListView lv = a.findViewById(R.id.lv_addCollection);
        // The screen sets a new adapter for each load, so waiting for a different adapter instance
        // waits for the tab's reply.
        Object before = lv.getAdapter();
        tabs.findViewHolderForAdapterPosition(i).itemView.performClick();
        waitUntil("tab " + i, () -> lv.getAdapter() != before);
        return lv;
    }

    /** Row i as the list would show it (its listeners set as the adapter sets them). */
    private static View row(AbsListView lv, int i) {
        // A fresh view for position i, not attached to the list; its clicks run whatever listeners
        // getView set.
        return lv.getAdapter().getView(i, null, lv);
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // Creates and binds a holder the way the RecyclerView would, so the item view carries its
        // bound data and listeners.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** A pull (or a scroll to the end): the list shows its indicator and the screen loads; waits until it is done. */
    private static void pulled(PullLoadMoreRecyclerView list, Runnable listener) {
        // The first child of the pull list is its SwipeRefreshLayout; setting it refreshing is
        // what a pull would do before calling the listener.
        SwipeRefreshLayout indicator = (SwipeRefreshLayout) list.getChildAt(0);
        indicator.setRefreshing(true);
        listener.run();
        // Done means the screen has turned the indicator off again after its reply.
        waitUntil("loaded", () -> !indicator.isRefreshing());
    }

    private static String rowText(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    private static Intent tapped(Activity a, int id, Class<? extends Activity> next) {
        // Clicks the view and asserts that the next started screen is of the expected class,
        // returning its intent for launch.
        click(a, id);
        return nextStarted(a, next);
    }

    private static void requestFriend(FrendsListActivity list, String phone, String name) {
        AddFrendsActivity add = launch(AddFrendsActivity.class, tapped(list, R.id.message, AddFrendsActivity.class));
        type(add, R.id.et_search, phone);
        search(add);
        // The found-user row only becomes visible once the search reply names a user.
        waitUntil("found", () -> add.findViewById(R.id.friend_lin).getVisibility() == View.VISIBLE);
        assertEquals(name, text(add, R.id.name));
        click(add, R.id.person_btn);
        // A sent request finishes the add screen; its toast is checked after that.
        waitUntil("request sent", add::isFinishing);
        assertEquals("已向该用户发出好友申请", lastToast());
    }

    private static boolean switchedOn(ListView lv) {
        // The health tab's switch is the RadioButton on row 0.
        return ((RadioButton) row(lv, 0).findViewById(R.id.cb)).isChecked();
    }

    /** A search from the keyboard, as the user sends it from the number field. */
    private static void search(AddFrendsActivity add) {
        EditText et = add.findViewById(R.id.et_search);
        // Tapping the field gives it focus, as a user's finger would before typing.
        tap(et);
        shadowOf(add).setCurrentFocus(et); // Robolectric keeps the activity's focus apart from the views'
        // Sends the keyboard's search action, the path the screen takes instead of its search
        // button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String childName(ExpandableListView lv, int g, int c) {
        // Builds the child view at group g and child c the way the list would, then reads its
        // name.
        View v = lv.getExpandableListAdapter().getChildView(g, c, false, null, lv);
        return ((TextView) v.findViewById(R.id.item_name)).getText().toString();
    }
    private static View latestPopup() {
        // Takes the last popup the application recorded and asserts that it is still showing.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    /** What a WebView would get for the address (through the backend, as the app's HTTP goes). */
    private static String page(String url) throws Exception {
        // The JVM proxy properties set in JobTest send this request to the backend; the reply body
        // is read whole and decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
