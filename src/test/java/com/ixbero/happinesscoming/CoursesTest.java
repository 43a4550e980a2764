/*
 * Drives the course screens end to end under Robolectric, starting or signing into the app and
 * tapping through tabs and screens. It checks what the views show once the backend's replies have
 * come, by passing conditions to waitUntil. Each next screen is built by launching the intent the
 * previous activity started, so every step depends on the one before it. Private helpers at the
 * end find tabs, rows, dialog items and popup text by walking view trees, and idle the main looper
 * where a tap posts work. Every Backend.down(true) is paired with a down(false) before the steps
 * that expect a reply again.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbero.happinesscoming.activity.BestActivity;
import com.ixbero.happinesscoming.activity.BestClassActivity;
import com.ixbero.happinesscoming.activity.BestInfoActivity;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.SignUpActivity;
import com.ixbero.happinesscoming.activity.SignUpCouponActivity;
import com.ixbero.happinesscoming.activity.SignUpInfoActivity;
import com.ixbero.happinesscoming.activity.SignUpPayActivity;
import com.ixbero.happinesscoming.activity.SignUpResultActivity;
import com.ixbero.happinesscoming.activity.TeacherInfoActivity;
import com.ixbero.happinesscoming.activity.VIPPayActivity;
import com.ixbero.happinesscoming.fragment.HomeFragment;
import com.ixbero.happinesscoming.fragment.LifeFragment;
import com.ixbero.happinesscoming.fragment.PassWordFragment;
import com.ixbero.happinesscoming.wxapi.WXPayEntryActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zaaach.citypicker.CityPickerActivity;
import com.zaaach.citypicker.RefindListActivity;

import io.rong.imkit.RongIM;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.Backend;

/** J14-J19: the course list and page, teachers, signing up and paying, booking in a city, recommended items. */
public class CoursesTest extends JobTest {

    /** J14: the course list from PassWordFragment's tile: both pages, category, price order, search, refresh, more. */
    @Test
    @Config(qualifiers = "h360dp") // a page of courses fills more than the screen: scrolling asks for more
    public void courseList() {
        MainActivity main = startApp();
        // tapTile clicks the tile in the PassWordFragment tab and returns the intent MainActivity
        // started; launching that intent builds the list screen.
        BestClassActivity list = launch(BestClassActivity.class, tapTile(main, PassWordFragment.class, R.id.best_lin, BestClassActivity.class));
        // The pull-to-load wrapper holds the real RecyclerView, and that inner view's adapter is
        // what the row counts below read.
        RecyclerView rv = ((PullLoadMoreRecyclerView) list.findViewById(R.id.best_class_list)).getRecyclerView();
        // Six is the whole list: later steps show it arriving as a first page of four and a second
        // page of two.
        waitUntil("both pages", () -> rv.getAdapter().getItemCount() == 6);
        // The three sort labels; the last argument of assertSelected is an index into this array,
        // so 0 is the all/category label.
        int[] sorts = {R.id.all_tv, R.id.price_tv, R.id.buy_tv};
        assertSelected(list, sorts, 0);

        // The first tap on the price sort leaves this course last, at index 5 of six; the second
        // tap reverses the order so the same course comes first.
        click(list, R.id.lin_price);
        waitUntil("all by price", () -> rv.getAdapter().getItemCount() == 6);
        assertEquals("北京·正念减压营", text(row(rv, 5), R.id.title_item));
        click(list, R.id.lin_price);
        waitUntil("dearest first", () -> rv.getAdapter().getItemCount() == 6 && text(row(rv, 0), R.id.title_item).equals("北京·正念减压营"));
        assertSelected(list, sorts, 1);
        // The read-count sort toggles the same way: one course comes first after the first tap and
        // a different one after the second.
        click(list, R.id.lin_buy);
        assertSelected(list, sorts, 2);
        waitUntil("least read first", () -> rv.getAdapter().getItemCount() == 6 && text(row(rv, 0), R.id.title_item).equals("亲子沟通的五个习惯"));
        click(list, R.id.lin_buy);
        waitUntil("most read first", () -> rv.getAdapter().getItemCount() == 6 && text(row(rv, 0), R.id.title_item).equals("大连·夫妻关系沙龙"));

        // A category chosen from the all label's action sheet cuts the list to three, replaces the
        // all label's text with the category and moves the selection back to index 0.
        click(list, R.id.lin_all);
        pick("线下课程");
        waitUntil("offline courses", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals("线下课程", text(list.getWindow().getDecorView(), R.id.all_tv));
        assertSelected(list, sorts, 0);
        assertEquals("报名", text(row(rv, 0), R.id.free_item));
        // The search stays inside the category: two of its three courses match, and a search with
        // no match empties the adapter.
        search(list, "大连");
        waitUntil("found", () -> rv.getAdapter().getItemCount() == 2 && text(row(rv, 1), R.id.title_item).startsWith("大连"));
        search(list, "没有这门课");
        waitUntil("nothing found", () -> rv.getAdapter().getItemCount() == 0);

        type(list, R.id.title, ""); // cleared without a search, so only the category's reply is on its way
        click(list, R.id.lin_all);
        pick("全部");
        // Back to all categories, one page gives four rows; scrolling past the end asks for the
        // second page, bringing the count to six.
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 4);
        scrollToEnd(rv);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 6);
        rv.scrollBy(0, -10000); // back at the top, the list is pulled down
        // onRefresh is called directly as the pull-down callback; the refreshed list starts again
        // from one page of four rather than adding to the six.
        list.onRefresh();
        waitUntil("refreshed", () -> rv.getAdapter().getItemCount() == 4);
        assertEquals("大连·夫妻关系沙龙", text(row(rv, 0), R.id.title_item)); // still the last order asked for
        scrollToEnd(rv);
        waitUntil("second page again", () -> rv.getAdapter().getItemCount() == 6);
        // A third scroll past the end finds no more rows: the footer, the wrapper's second child,
        // ends GONE and the count stays at six.
        scrollToEnd(rv);
        View footer = ((ViewGroup) list.findViewById(R.id.best_class_list)).getChildAt(1);
        waitUntil("no third page", () -> footer.getVisibility() == View.GONE);
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    /** J15: a course page: detail, chapters, its video and another chapter's, music, chat, favourite, share. */
    @Test
    public void coursePage() {
        // Each MediaPlayer reports a 600000 ms duration and a zero preparation delay, so the video
        // and music players are ready as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity main = signedIn("13800000005");
        // Row 0 of the tab's list is the free course, which is why its sign-up button is GONE.
        ClassActivity page = openCourse(main, 0);
        waitUntil("detail", () -> text(page, R.id.tv_title).equals("亲子沟通的五个习惯"));
        assertEquals("免费", text(page, R.id.tv_price));
        assertEquals("李明", text(page, R.id.teacher_name));
        assertEquals("用心陪伴每一个家庭", text(page, R.id.tv_motto));
        assertEquals(View.GONE, page.findViewById(R.id.signup_tv).getVisibility());
        ExpandableListView chapters = page.findViewById(R.id.xiangqing_list);
        // The chapter adapter is only set once the reply has come, so the test waits for it before
        // reading two groups.
        waitUntil("chapters", () -> chapters.getExpandableListAdapter() != null);
        ExpandableListAdapter lessons = chapters.getExpandableListAdapter();
        assertEquals(2, lessons.getGroupCount());
        assertEquals("第二章 表达", text(lessons.getGroupView(1, false, null, chapters), R.id.title));
        ViewGroup player = page.findViewById(R.id.video_view);
        // The player's second child turning GONE is what marks the video as prepared.
        waitUntil("video prepared", () -> player.getChildAt(1).getVisibility() == View.GONE);

        // getChildView builds group 1's first lesson row directly, so the group does not need to
        // be expanded on screen.
        View video = lessons.getChildView(1, 0, true, null, chapters);
        assertEquals("[视频] 我信息表达", text(video, R.id.title));
        // Tapping a lesson of another chapter starts a new ClassActivity with the lesson's vid
        // extra and finishes this page.
        video.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(page, ClassActivity.class);
        assertEquals("3", next.getStringExtra("vid"));
        assertTrue(page.isFinishing());
        ClassActivity other = launch(ClassActivity.class, next);
        ViewGroup player2 = other.findViewById(R.id.video_view);
        waitUntil("other video prepared", () -> player2.getChildAt(1).getVisibility() == View.GONE);

        // mediaPlayer is a private field read by reflection, so renaming it in ClassActivity
        // breaks this test.
        MediaPlayer music = ReflectionHelpers.getField(other, "mediaPlayer");
        // The sound button toggles: the first tap starts the music once it is prepared, and the
        // second pauses it with no wait.
        click(other, R.id.btn_sound);
        waitUntil("music playing", () -> shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED);
        click(other, R.id.btn_sound);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());

        click(other, R.id.lin_talk_to);
        // The chat is opened with the course teacher's id, 2, and the teacher's name as its title.
        assertEquals("2", RongIM.getLastChatTargetId());
        assertEquals("李明", RongIM.getLastChatTitle());

        click(other, R.id.img_collection);
        // The favourite is held by the backend: a second tap gets the already-held message rather
        // than a second success.
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));
        click(other, R.id.img_collection);
        waitUntil("favourite held", () -> "已经收藏过了".equals(lastToast()));

        // pickForTests fixes the share platform so no picker has to be answered; it is reset to
        // null once this share is done.
        ShareAction.pickForTests(SHARE_MEDIA.WEIXIN);
        click(other, R.id.class_share_tv);
        waitUntil("shared", () -> "成功了".equals(lastToast()));
        ShareAction.pickForTests(null);
        // A course is shared as video media whose URL is the course page for id 1 and whose
        // description is the course title.
        UMVideo shared = (UMVideo) ShareAction.getLastShare().getMedia();
        assertEquals("http://api.example/course/page?id=1", shared.getUrl());
        assertEquals("亲子沟通的五个习惯", shared.getDescription());

        // leaving a course page ends its video player's media thread
        long threads = mediaThreads();
        // A controller of its own lets the test drive pause, stop and destroy itself; setup takes
        // the page to resumed.
        org.robolectric.android.controller.ActivityController<ClassActivity> c = Robolectric.buildActivity(ClassActivity.class, next).setup();
        // The thread count taken just before is the baseline; opening the page adds exactly one
        // media thread.
        waitUntil("its player", () -> mediaThreads() == threads + 1);
        MediaPlayer idleMusic = ReflectionHelpers.getField(c.get(), "mediaPlayer");
        c.pause().stop().destroy();
        waitUntil("media thread ended", () -> mediaThreads() == threads);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(idleMusic).getState()); // and releases its music player
    }

    /**
     * Counts live threads named with the media_control_ prefix across the whole JVM, so callers
     * compare against a baseline taken just before rather than against a fixed number.
     */
    private static long mediaThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("media_control_") && t.isAlive()).count();
    }

    /** J15: a VIP course seen by a customer without VIP: no price, no share, no music; "购买VIP" opens the VIP order. */
    @Test
    public void vipCourseOffersVip() {
        MainActivity main = signedIn(PHONE);
        // Row 2 of the tab's list is the VIP course.
        ClassActivity page = openCourse(main, 2);
        waitUntil("detail", () -> text(page, R.id.tv_title).equals("家庭财商课（VIP）"));
        assertEquals("VIP", text(page, R.id.tv_price));
        // The share button is INVISIBLE rather than GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.class_share_tv).getVisibility());
        // With no music for this course the tap only shows a toast, which is read straight after
        // the click with no wait.
        click(page, R.id.btn_sound);
        assertEquals("暂无音乐", lastToast());
        assertEquals("购买VIP", text(page, R.id.signup_tv));
        click(page, R.id.signup_tv);
        VIPPayActivity pay = launch(VIPPayActivity.class, awaitStarted(page, VIPPayActivity.class));
        waitUntil("VIP order", () -> text(pay, R.id.tv_name).equals("幸福coming VIP会员（一年）"));
        // 198.00 is the price of the one-year VIP order this course leads to.
        assertEquals("实付：￥ 198.00", text(pay, R.id.tv_total));
    }

    /** J16: the teacher of a course, followed and unfollowed; the page read again shows each state. */
    @Test
    public void followTeacher() {
        MainActivity main = signedIn(PHONE);
        // Row 1's course is taught by the teacher whose name is awaited below.
        ClassActivity page = openCourse(main, 1);
        waitUntil("detail", () -> text(page, R.id.teacher_name).equals("周静"));
        click(page, R.id.teacher_head);
        // The same intent is launched three times, so the teacher page is read afresh after each
        // change.
        Intent open = nextStarted(page, TeacherInfoActivity.class);
        TeacherInfoActivity teacher = launch(TeacherInfoActivity.class, open);
        waitUntil("teacher", () -> text(teacher, R.id.teacher_name).equals("周静"));
        assertEquals("幸福心理工作室", text(teacher, R.id.teacher_add));
        // icon compares the drawable's resource id: focus means not followed yet and unfocus means
        // followed.
        assertEquals(R.mipmap.focus, icon(teacher, R.id.message));
        ListView courses = teacher.findViewById(R.id.best_list);
        // The teacher page lists three courses.
        assertEquals(3, courses.getAdapter().getCount());

        click(teacher, R.id.message);
        waitUntil("followed", () -> icon(teacher, R.id.message) == R.mipmap.unfocus);
        // The message is read from the latest PopupWindow shown.
        assertEquals("关注成功", popupText());
        // A new screen built from the same intent shows the followed state, so that state comes
        // from the backend and not from the first screen.
        TeacherInfoActivity again = launch(TeacherInfoActivity.class, open);
        waitUntil("followed when read again", () -> icon(again, R.id.message) == R.mipmap.unfocus);

        // Tapping again on the first screen unfollows.
        click(teacher, R.id.message);
        waitUntil("unfollowed", () -> icon(teacher, R.id.message) == R.mipmap.focus);
        assertEquals("已取消关注", popupText());
        TeacherInfoActivity third = launch(TeacherInfoActivity.class, open);
        // This screen waits on the name because its icon already shows focus before any reply;
        // waiting on the icon alone could pass too early.
        waitUntil("read again", () -> text(third, R.id.teacher_name).equals("周静"));
        assertEquals(R.mipmap.focus, icon(third, R.id.message));
    }

    /**
     * J17: signing up for an offline course from its page: the form, WeChat Pay left unpaid, then
     * the wallet balance; the result leads to the sign-up's detail and the course shows it.
     */
    @Test
    @Config(qualifiers = "h360dp")
    public void signUpAndPay() {
        MainActivity main = signedIn("13800000002");
        BestClassActivity list = launch(BestClassActivity.class, tapTile(main, PassWordFragment.class, R.id.best_lin, BestClassActivity.class));
        RecyclerView rv = ((PullLoadMoreRecyclerView) list.findViewById(R.id.best_class_list)).getRecyclerView();
        waitUntil("courses", () -> rv.getAdapter().getItemCount() == 6);
        // The search narrows the list to one course, whose item_lin opens its page; the intent is
        // kept so the page can be opened again at the end.
        search(list, "北京");
        waitUntil("found", () -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.item_lin).performClick();
        Intent open = nextStarted(list, ClassActivity.class);
        ClassActivity page = launch(ClassActivity.class, open);
        // The price marks the detail as loaded, and the enrolled count starts at zero.
        waitUntil("detail", () -> text(page, R.id.tv_price).equals("￥ 299.00"));
        assertEquals("0人", text(page, R.id.tv_baoming));
        click(page, R.id.signup_tv);

        SignUpActivity form = launch(SignUpActivity.class, nextStarted(page, SignUpActivity.class));
        assertEquals("北京·正念减压营", text(form, R.id.tv_infotitle));
        // fill picks the age and sex from their action sheets.
        fill(form, "李明", "26-35岁", "13800000002", "男");
        click(form, R.id.tv_signup);
        SignUpPayActivity pay = launch(SignUpPayActivity.class, awaitStarted(form, SignUpPayActivity.class));
        // Sending the form starts the payment screen and finishes the form.
        assertTrue(form.isFinishing());
        RadioGroup methods = pay.findViewById(R.id.pay_group);
        // The two payment methods are the radio group's children: index 0 is WeChat Pay and index
        // 1 the balance.
        waitUntil("order", () -> methods.getChildCount() == 2);
        assertEquals("实付：￥ 299.00", text(pay, R.id.tv_total));

        click(pay, R.id.tv_pay); // WeChat Pay, the first method
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class, awaitStarted(pay, WXPayEntryActivity.class));
        // The WeChat entry screen finishes at once with a cancelled toast, and the payment screen
        // stays open so another method can be tried.
        assertTrue(wx.isFinishing());
        assertEquals("已取消", lastToast());
        assertFalse(pay.isFinishing());

        methods.getChildAt(1).performClick(); // 余额支付
        click(pay, R.id.tv_pay);
        // Paying 299.00 from the balance succeeds for this customer, and the result screen offers
        // to view the order.
        SignUpResultActivity result = launch(SignUpResultActivity.class, awaitStarted(pay, SignUpResultActivity.class));
        assertEquals("报名成功", text(result, R.id.tv_result));
        assertEquals("查看订单", text(result, R.id.tv_todo));
        click(result, R.id.tv_todo);
        SignUpInfoActivity info = launch(SignUpInfoActivity.class, nextStarted(result, SignUpInfoActivity.class));
        waitUntil("sign-up detail", () -> text(info, R.id.info_title).equals("北京·正念减压营"));
        assertEquals("北京市朝阳区建国路2号", text(info, R.id.info_add));
        // The code is eight word characters after its label; only its form is checked because its
        // value changes from run to run.
        assertTrue(text(info, R.id.info_ordercode).matches("验证码：\\w{8}"));

        // Reopening the course from the saved intent shows it signed up and the enrolled count
        // raised from 0 to 1.
        ClassActivity after = launch(ClassActivity.class, open);
        waitUntil("signed up", () -> text(after, R.id.signup_tv).equals("已报名"));
        assertEquals("1人", text(after, R.id.tv_baoming));
    }

    /** J17: the sign-up form's checks, a coupon on the order, and a balance too small for it. */
    @Test
    public void signUpChecksCouponAndShortBalance() {
        MainActivity main = signedIn(PHONE);
        ListView courses = tabView(main, PassWordFragment.class).findViewById(R.id.best_list);
        waitUntil("courses of the tab", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 4);
        // Row 3 is an offline course whose free_item badge opens the form directly, without the
        // course page.
        View badge = courses.getAdapter().getView(3, null, courses).findViewById(R.id.free_item);
        assertEquals("报名", ((TextView) badge).getText().toString());
        badge.performClick();
        SignUpActivity form = launch(SignUpActivity.class, nextStarted(main, SignUpActivity.class));
        assertEquals("大连·幸福家庭工作坊", text(form, R.id.tv_infotitle));

        // The checks run in the order name, age, phone, sex: each tap shows the message for the
        // first field still wrong.
        click(form, R.id.tv_signup);
        assertEquals("请填写您的姓名", lastToast());
        type(form, R.id.et_realname, "张三");
        click(form, R.id.tv_signup);
        assertEquals("请选择您的年龄段", lastToast());
        // 1380000 has only seven digits, so it fails the phone check; the null sex leaves sex
        // unchosen for the next check.
        fill(form, "张三", "18-25岁", "1380000", null);
        click(form, R.id.tv_signup);
        assertEquals("请填写正确的手机号", lastToast());
        type(form, R.id.et_tell, PHONE);
        click(form, R.id.tv_signup);
        assertEquals("请选择您的性别", lastToast());
        // With all four fields valid the form is sent.
        fill(form, "张三", "18-25岁", PHONE, "女");
        click(form, R.id.tv_signup);

        SignUpPayActivity pay = launch(SignUpPayActivity.class, awaitStarted(form, SignUpPayActivity.class));
        RadioGroup methods = pay.findViewById(R.id.pay_group);
        waitUntil("order", () -> methods.getChildCount() == 2);
        // 199.00 is the total before any coupon.
        assertEquals("实付：￥ 199.00", text(pay, R.id.tv_total));
        // The coupon screen answers with an activity result; the test hands that result code and
        // intent to the payment screen itself, against the same intent that started the coupon
        // screen.
        click(pay, R.id.tv_coupon);
        Intent choose = nextStarted(pay, SignUpCouponActivity.class);
        SignUpCouponActivity coupons = launch(SignUpCouponActivity.class, choose);
        ListView lv = coupons.findViewById(R.id.coupon_list);
        View coupon = lv.getAdapter().getView(0, null, lv);
        assertEquals("全场通用券", text(coupon, R.id.item_title));
        coupon.performClick();
        waitUntil("coupon taken", coupons::isFinishing);
        shadowOf(pay).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 194.00 is 199.00 less the 5.00 the coupon takes off.
        assertEquals("实付：￥ 194.00", text(pay, R.id.tv_total));

        methods.getChildAt(1).performClick(); // 余额支付: 100 of 194
        click(pay, R.id.tv_pay);
        SignUpResultActivity result = launch(SignUpResultActivity.class, awaitStarted(pay, SignUpResultActivity.class));
        // The short balance gives a failed result with its reason, and tv_todo leads back to
        // payment.
        assertEquals("报名失败", text(result, R.id.tv_result));
        assertEquals("余额不足", text(result, R.id.tv_result_message));
        click(result, R.id.tv_todo);
        SignUpPayActivity again = launch(SignUpPayActivity.class, nextStarted(result, SignUpPayActivity.class));
        // The order read again shows 199.00, so the coupon chosen earlier is not kept on the
        // unpaid order.
        waitUntil("order still unpaid", () -> text(again, R.id.tv_total).equals("实付：￥ 199.00"));
    }

    /** J18: the home tab's city: a city not open yet books an offline course there (once); an open one is taken. */
    @Test
    public void bookCourseInCity() {
        MainActivity main = signedIn(PHONE);
        // home_tv switches to the home tab before tabView looks for HomeFragment's view.
        click(main, R.id.home_tv);
        // The city label is tv_left of the home title bar; the picker's intent is kept so its
        // result can be delivered later.
        View city = tabView(main, HomeFragment.class).findViewById(R.id.titleBar).findViewById(R.id.tv_left);
        city.performClick();
        Intent choose = nextStarted(main, CityPickerActivity.class);
        CityPickerActivity picker = launch(CityPickerActivity.class, choose);
        ListView cities = picker.findViewById(R.id.city_lv);
        waitUntil("cities", () -> cities.getAdapter() != null);

        // Picking a city that is not open yet starts the booking list of offline courses instead
        // of ending the picker.
        pickCity(cities, "杭州");
        RefindListActivity book = launch(RefindListActivity.class, nextStarted(picker, RefindListActivity.class));
        ListView courses = book.findViewById(R.id.Refind_lv);
        waitUntil("offline courses", () -> courses.getAdapter() != null);
        assertEquals(3, courses.getAdapter().getCount());
        View course = courses.getAdapter().getView(0, null, courses);
        assertEquals("大连·幸福家庭工作坊", text(course, R.id.title_item));
        course.performClick();
        // Tapping a course asks in a popup whether to book it in the chosen city; textView5 is the
        // popup's confirm.
        assertEquals("是否在您选择的城市预约该课程", popupText());
        PopupWindow ask = popup();
        ask.getContentView().findViewById(R.id.textView5).performClick();
        waitUntil("booked", () -> "预约成功".equals(lastToast()));
        // Confirming closes the popup.
        assertFalse(ask.isShowing());
        // Booking the same course again gets the already-booked message instead of a second
        // booking.
        course.performClick();
        popup().getContentView().findViewById(R.id.textView5).performClick();
        waitUntil("booked before", () -> "您已预约过该课程".equals(lastToast()));

        // An open city ends the picker with a result; once that result reaches MainActivity, it
        // sets the label and the application's city id, 1 for this city.
        pickCity(cities, "大连");
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("大连", ((TextView) city).getText().toString());
        assertEquals("1", BastApplication.getcityId());
    }

    /** J19: recommended items from the life tab: pages, search, an item's page, favourite and share. */
    @Test
    @Config(qualifiers = "h300dp")
    public void recommendedItems() {
        MainActivity main = signedIn(PHONE);
        // The uid is read after signing in because the item page's URL carries it.
        String uid = BastApplication.getUid();
        click(main, R.id.life_tv);
        BestActivity best = launch(BestActivity.class, tapTile(main, LifeFragment.class, R.id.hot_more_tv, BestActivity.class));
        RecyclerView rv = ((PullLoadMoreRecyclerView) best.findViewById(R.id.hot_grid)).getRecyclerView();
        // Pages come as four rows and then two, as in the course list.
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 4);
        scrollToEnd(rv);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 6);
        // A search with no match empties the list, and the next search replaces it with its one
        // match.
        search(best, "没有这一项");
        waitUntil("nothing found", () -> rv.getAdapter().getItemCount() == 0);
        search(best, "周末");
        waitUntil("found", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("推荐：周末亲子活动", text(row(rv, 0), R.id.item_title));

        row(rv, 0).findViewById(R.id.lin_item).performClick();
        BestInfoActivity item = launch(BestInfoActivity.class, nextStarted(best, BestInfoActivity.class));
        // The item page loads its detail in a WebView with item id 2 and the uid; the URL shared
        // below is the same page without the uid.
        assertEquals("http://api.example/front/best_detail?id=2&uid=" + uid,
                shadowOf((android.webkit.WebView) item.findViewById(R.id.article_web)).getLastLoadedUrl());
        click(item, R.id.img_collection);
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));
        click(item, R.id.img_collection);
        waitUntil("favourite held", () -> "已经收藏过了".equals(lastToast()));
        // message is the share button on this page; no platform is picked first, and the share is
        // read back at once.
        click(item, R.id.message);
        UMWeb shared = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals("http://api.example/front/best_detail?id=2", shared.getUrl());
        assertEquals("推荐：周末亲子活动", shared.getDescription());
    }

    /** J14: a load-more that fails leaves the next refresh to replace the list, not to add to it. */
    @Test
    @Config(qualifiers = "h360dp")
    public void courseListRefreshAfterFailedLoadMore() {
        MainActivity main = startApp();
        BestClassActivity list = launch(BestClassActivity.class, tapTile(main, PassWordFragment.class, R.id.best_lin, BestClassActivity.class));
        RecyclerView rv = ((PullLoadMoreRecyclerView) list.findViewById(R.id.best_class_list)).getRecyclerView();
        waitUntil("both pages", () -> rv.getAdapter().getItemCount() == 6);
        // With the backend down, scrolling to the end asks for a page that fails; the backend is
        // switched back on once that failure has settled.
        Backend.down(true);
        scrollToEnd(rv);
        settle();
        Backend.down(false);
        rv.scrollBy(0, -10000);
        list.onRefresh();
        // Four, not ten: a refresh that added its first page to the six already shown would reach
        // ten.
        waitUntil("refreshed", () -> rv.getAdapter().getItemCount() == 4);
        scrollToEnd(rv);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 6);
    }

    /**
     * J15-J17 without their replies: a course the backend lacks, music slow to prepare, the follow
     * icon before the teacher came, a failed sign-up, and screens left before their reply.
     */
    @Test
    public void courseScreensWithoutTheirReplies() {
        // Players now take 2000 ms to prepare, so a tap on the sound button catches the music
        // still PREPARING.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 2000));
        MainActivity main = signedIn("13800000005");
        // Id 99 names no course the backend has; the page must still close on the back key.
        ClassActivity none = launch(ClassActivity.class, new Intent(main, ClassActivity.class).putExtra("id", "99"));
        settle();
        // onKeyDown is called directly with a back-key down event.
        none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(none.isFinishing());

        ClassActivity page = openCourse(main, 0);
        waitUntil("detail", () -> text(page, R.id.tv_title).equals("亲子沟通的五个习惯"));
        MediaPlayer music = ReflectionHelpers.getField(page, "mediaPlayer");
        page.findViewById(R.id.btn_sound).performClick(); // the tap returns while the stream prepares
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(music).getState());
        // idleFor moves the main looper's clock past the 2000 ms preparation, after which the
        // music has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());

        Intent teacher = new Intent(main, TeacherInfoActivity.class).putExtra("id", "2");
        Backend.down(true);
        // With the backend down the teacher page never gets its reply, so a tap on follow leaves
        // the icon at focus, the state shown before any reply.
        TeacherInfoActivity unread = launch(TeacherInfoActivity.class, teacher);
        settle();
        click(unread, R.id.message);
        assertEquals(R.mipmap.focus, icon(unread, R.id.message));
        Backend.down(false);
        // The same teacher intent is used with the backend back up.
        leftBeforeReply(TeacherInfoActivity.class, teacher);

        ListView courses = tabView(main, PassWordFragment.class).findViewById(R.id.best_list);
        waitUntil("courses of the tab", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 4);
        // Row 3's badge opens the offline course's form, as in the coupon test.
        courses.getAdapter().getView(3, null, courses).findViewById(R.id.free_item).performClick();
        SignUpActivity form = launch(SignUpActivity.class, nextStarted(main, SignUpActivity.class));
        fill(form, "赵六", "26-35岁", "13800000005", "男");
        // A send that fails with the backend down must leave tv_signup enabled again so the
        // customer can send a second time.
        Backend.down(true);
        click(form, R.id.tv_signup);
        waitUntil("can send again", () -> form.findViewById(R.id.tv_signup).isEnabled());
        Backend.down(false);
        click(form, R.id.tv_signup);
        Intent pay = awaitStarted(form, SignUpPayActivity.class);
        // The payment intent carries the order number as ono, and the sign-up detail screen is
        // opened with that number.
        leftBeforeReply(SignUpInfoActivity.class, new Intent(main, SignUpInfoActivity.class).putExtra("ono", pay.getStringExtra("ono")));
    }

    // ---- helpers ----

    /** Signs in and starts the app; forgets the screens started on the way. */
    private static MainActivity signedIn(String phone) {
        signIn(phone, PASSWORD);
        MainActivity main = startApp();
        // Intents queued during start-up are dropped, so the next one read is the one the test's
        // own tap started.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Matches the fragment by its exact class, not a subclass, among those the support manager
     * holds; with no match the test fails with AssertionError, and a fragment with no view yet
     * gives null.
     */
    private static View tabView(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tab) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Clicks the view with the given id in a tab and returns the intent MainActivity then started,
     * expected to be for next.
     */
    private static Intent tapTile(MainActivity main, Class<? extends Fragment> tab, int id, Class<? extends Activity> next) {
        tabView(main, tab).findViewById(id).performClick();
        return nextStarted(main, next);
    }

    /** Opens a course of PassWordFragment's list (courses 1 to 4). */
    private static ClassActivity openCourse(MainActivity main, int position) {
        // The wait needs only more rows than position, so row 0 is ready once one row exists; the
        // row is built with getView rather than taken from the screen, and its item_lin is
        // clicked.
        ListView courses = tabView(main, PassWordFragment.class).findViewById(R.id.best_list);
        waitUntil("courses of the tab", () -> courses.getAdapter() != null && courses.getAdapter().getCount() > position);
        courses.getAdapter().getView(position, null, courses).findViewById(R.id.item_lin).performClick();
        return launch(ClassActivity.class, nextStarted(main, ClassActivity.class));
    }

    /** Fills the sign-up form; age and sex through their action sheets (null: left unchosen). */
    private static void fill(SignUpActivity form, String name, String age, String phone, String sex) {
        type(form, R.id.et_realname, name);
        type(form, R.id.et_tell, phone);
        // The age click is retried inside the condition until the latest dialog is showing and
        // holds the wanted age, which then is picked.
        waitUntil("age groups", () -> {
            click(form, R.id.et_age); // nothing happens until the age groups have arrived
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), age) != null;
        });
        pick(age);
        // A null sex leaves it unchosen, which lets the form's checks reach the sex message.
        if (sex != null) {
            click(form, R.id.tv_sex);
            pick(sex);
        }
    }

    /**
     * Finds the city by the item_name text of a freshly built row and clicks that list position,
     * passing i as both position and id; the looper is idled so the click's work has run. An
     * absent city fails with AssertionError.
     */
    private static void pickCity(ListView cities, String name) {
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (name.equals(text(cities.getAdapter().getView(i, null, cities), R.id.item_name))) {
                cities.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    /** Taps an item of the action sheet shown last. */
    private static void pick(String item) {
        // Only the latest dialog is searched, so the action sheet must be the last dialog shown;
        // idling after the tap runs the work it posted.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), item);
        assertNotNull("no " + item, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly; the
     * first match in child order wins, and null means none was found.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", w);
        return w;
    }

    private static String popupText() {
        // textView3 holds the popup's message.
        return text(popup().getContentView(), R.id.textView3);
    }

    /** Types into the screen's search box and presses the keyboard's search key. */
    private static void search(Activity a, String text) {
        // Focus is set on the box and in the activity's shadow; onEditorAction with
        // IME_ACTION_SEARCH calls the box's editor-action listener as the keyboard's search key
        // would.
        EditText e = a.findViewById(R.id.title);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void scrollToEnd(RecyclerView rv) {
        // 10000 px is far more than the rows these lists hold, so this reaches the end; idling
        // lets the load-more listener run.
        rv.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rv, int position) {
        // Rows off screen have no view holder, so the row is scrolled into view and its holder
        // awaited before its item view is returned.
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(Activity a, int id) {
        // Gives the resource id the ImageView's drawable was created from, so icons compare as
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root: a different view type throws ClassCastException,
        // and an absent one throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
