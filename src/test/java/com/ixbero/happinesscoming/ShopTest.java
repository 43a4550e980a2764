/*
 * Robolectric tests that drive the shop screens through their views: the product list's paging,
 * categories and search; a purchase from product detail through the pay screen to the result and
 * order screens; the order tabs; and the address list and forms. A tap that starts a screen only
 * records its Intent here, so each step takes that Intent, launches the next screen with it, and
 * hands results back with returnTo. Helpers such as openShop, openPay, pickAddress and pickCoupon
 * chain these steps. The counts and prices asserted are what the backend answers for the signed-in
 * customer.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbero.happinesscoming.activity.AddListActivity;
import com.ixbero.happinesscoming.activity.AddadrActivity;
import com.ixbero.happinesscoming.activity.ChoseAdrActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.OrderActivity;
import com.ixbero.happinesscoming.activity.ProductCouponActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.activity.ProductListActivity;
import com.ixbero.happinesscoming.activity.ProductOrderInfoActivity;
import com.ixbero.happinesscoming.activity.ProductPayActivity;
import com.ixbero.happinesscoming.activity.ProductPayResultActivity;
import com.ixbero.happinesscoming.wxapi.WXPayEntryActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** J26-J29: the shop's product list, buying a product, the orders and the delivery addresses. */
public class ShopTest extends JobTest {

    /**
     * J26: the shop tile opens the product list; pages (none past the last), categories and the
     * search narrow it, a search without match empties it.
     */
    @Test
    public void productListPagesCategoriesAndSearch() {
        // openShop has already waited for the first page of 4 products; scrolling far past the end
        // asks for the next page, which brings the count to 6.
        ProductListActivity list = openShop(startApp());
        RecyclerView rv = products(list);
        rv.scrollBy(0, 100000);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 6);
        // Child 1 of the PullLoadMoreRecyclerView is the view shown while a next page loads.
        View loading = ((ViewGroup) list.findViewById(R.id.hot_grid)).getChildAt(1);
        // A scroll at the end of page two shows the spinner again, but once it hides the count is
        // still 6, so no third page was added.
        rv.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil("past the last page", () -> loading.getVisibility() == View.GONE);
        assertEquals(6, rv.getAdapter().getItemCount());

        // The category bar has 4 entries; entry 2 is the household category, and choosing it
        // narrows the list to 2 products.
        RecyclerView bar = list.findViewById(R.id.mHorRecyclerView);
        assertEquals(4, bar.getAdapter().getItemCount());
        TextView home = (TextView) bar.getChildAt(2);
        assertEquals("家居用品", home.getText().toString());
        home.performClick();
        waitUntil("category", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of("助眠香薰灯", "亲子手工套装"), titles(rv));

        search(list, "手工");
        waitUntil("search", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("亲子手工套装"), titles(rv));
        // The tap only records the ProductInfoActivity Intent, which carries the product id as a
        // string extra.
        rv.getChildAt(0).performClick();
        assertEquals("4", nextStarted(list, ProductInfoActivity.class).getStringExtra("id"));
        // A term with no match must empty the list rather than leave the previous rows in place.
        search(list, "没有这种商品");
        waitUntil("empty search", () -> rv.getAdapter().getItemCount() == 0);
    }

    /**
     * J27: a product bought with an address picked from the list, a coupon and the wallet balance;
     * the result screen leads to the paid order's detail.
     */
    @Test
    public void buyProductWithAddressCouponAndBalance() {
        signIn(PHONE, PASSWORD);
        // Product 0 ordered twice: 2 × 39.90 = 79.80 before any coupon.
        ProductPayActivity pay = openPay(startApp(), 0, 2);
        assertEquals("红枣枸杞茶", text(pay, R.id.tv_name));
        assertEquals("实付：￥ 79.80", text(pay, R.id.tv_total));

        // The picked address comes back as a result and fills tv_add with name and phone, then the
        // full address on a second line.
        pickAddress(pay);
        assertEquals("张三  13800000001\n辽宁省大连市中山区人民路10号", text(pay, R.id.tv_add));
        // The coupon takes 5.00 off: 79.80 − 5.00 = 74.80, the same split the order detail shows
        // later (79.80 price, 5.00 discount).
        pickCoupon(pay, true);
        assertEquals("全场通用券", text(pay, R.id.tv_coupon));
        assertEquals("实付：￥ 74.80", text(pay, R.id.tv_total));

        // Child 1 of the pay group is the balance option; tapping it checks it before paying.
        RadioGroup methods = pay.findViewById(R.id.pay_group);
        assertEquals("余额支付", ((TextView) methods.getChildAt(1)).getText().toString());
        methods.getChildAt(1).performClick();
        // pay() clears older starts first, so the Intent launched here is the one this tap
        // started.
        ProductPayResultActivity result = launch(ProductPayResultActivity.class, pay(pay, ProductPayResultActivity.class));
        // A successful payment closes the pay screen; the refusal test checks that a failed one
        // leaves it open.
        assertTrue(pay.isFinishing());
        assertEquals("支付成功", text(result, R.id.tv_result));
        // On success, tv_todo leads to the paid order's detail.
        click(result, R.id.tv_todo);
        ProductOrderInfoActivity order = launch(ProductOrderInfoActivity.class, nextStarted(result, ProductOrderInfoActivity.class));
        // The detail fills in after its request answers, so the test waits for the paid price
        // before reading the other fields.
        waitUntil("order detail", () -> text(order, R.id.pay_price).equals("￥74.80"));
        assertEquals("张三", text(order, R.id.add_name));
        assertEquals("辽宁省大连市中山区人民路10号", text(order, R.id.add));
        assertEquals("数量：2", text(order, R.id.order_num));
        assertEquals("￥79.80", text(order, R.id.order_price));
        assertEquals("￥5.00", text(order, R.id.youhui_price));
    }

    /**
     * J27 refusals: no address, a coupon dropped again ("未使用优惠券"), a balance too small for the
     * order, and "重新支付" back to the pay screen.
     */
    @Test
    public void payRefusesWithoutAddressOrBalance() {
        signIn(PHONE, PASSWORD);
        // Product 1, one piece: 128.00, more than the balance covers.
        ProductPayActivity pay = openPay(startApp(), 1, 1);
        assertEquals("实付：￥ 128.00", text(pay, R.id.tv_total));
        // Paying without an address is refused with a toast and starts nothing.
        click(pay, R.id.tv_pay);
        assertEquals("请选择收货地址", lastToast());

        // Using the coupon gives 128.00 − 5.00 = 123.00; choosing the footer instead drops it and
        // restores 128.00.
        pickCoupon(pay, true);
        assertEquals("实付：￥ 123.00", text(pay, R.id.tv_total));
        pickCoupon(pay, false);
        assertEquals("未使用优惠券", text(pay, R.id.tv_coupon));
        assertEquals("实付：￥ 128.00", text(pay, R.id.tv_total));

        // The balance payment of 128.00 then fails with 余额不足, and the pay screen stays open behind
        // the result.
        pickAddress(pay);
        ((RadioGroup) pay.findViewById(R.id.pay_group)).getChildAt(1).performClick();
        ProductPayResultActivity result = launch(ProductPayResultActivity.class, pay(pay, ProductPayResultActivity.class));
        assertFalse(pay.isFinishing());
        assertEquals("支付失败", text(result, R.id.tv_result));
        assertEquals("余额不足", text(result, R.id.tv_result_message));
        assertEquals("重新支付", text(result, R.id.tv_todo));
        // 重新支付 only closes the result screen, which brings the still-open pay screen back.
        click(result, R.id.tv_todo);
        assertTrue(result.isFinishing());
    }

    /**
     * J28: an order left unpaid in WeChat Pay is listed unfinished with "去付款", the paid one
     * finished with "查看详情"; cancelling removes the unpaid order for good.
     */
    @Test
    public void ordersTabsCancelAndOpen() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        // Product 5 sits on the second page, so openPay loads that page first.
        ProductPayActivity pay = openPay(main, 5, 1);
        // The method checked by default is read through the group's checked id; it is not the
        // balance option, so paying goes through WXPayEntryActivity.
        assertEquals("微信支付", ((TextView) pay.findViewById(((RadioGroup) pay.findViewById(R.id.pay_group)).getCheckedRadioButtonId())).getText().toString());
        pickAddress(pay);
        // WXPayEntryActivity finishes at once with 已取消, and the order shows up below as unpaid.
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class, pay(pay, WXPayEntryActivity.class));
        assertTrue(wx.isFinishing());
        assertEquals("已取消", lastToast());

        // The orders screen is reached through the me tab's order row.
        click(main, R.id.me_tv);
        click(main, R.id.order_lin);
        OrderActivity orders = launch(OrderActivity.class, nextStarted(main, OrderActivity.class));
        RecyclerView rv = ((PullLoadMoreRecyclerView) orders.findViewById(R.id.order_list)).getRecyclerView();
        // The unfinished tab is shown first and holds only the order just left unpaid.
        waitUntil("unfinished orders", () -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("睡前故事CD", ((TextView) row.findViewById(R.id.item_infotitle)).getText().toString());
        assertEquals("待付款", ((TextView) row.findViewById(R.id.item_state)).getText().toString());
        // On an unpaid row the button starts the pay screen again for that order, with its count
        // as the string extra num.
        row.findViewById(R.id.item_button).performClick();
        Intent again = nextStarted(orders, ProductPayActivity.class);
        assertEquals("1", again.getStringExtra("num"));
        ProductPayActivity repay = launch(ProductPayActivity.class, again);
        waitUntil("order to pay", () -> text(repay, R.id.tv_name).equals("睡前故事CD"));

        // The finished tab holds one paid order, and its button opens that order's detail.
        click(orders, R.id.tv_finish);
        waitUntil("finished orders", () -> rv.getAdapter().getItemCount() == 1
                && ((TextView) row(rv, 0).findViewById(R.id.item_state)).getText().toString().equals("已完成"));
        row(rv, 0).findViewById(R.id.item_button).performClick();
        ProductOrderInfoActivity info = launch(ProductOrderInfoActivity.class, nextStarted(orders, ProductOrderInfoActivity.class));
        waitUntil("order detail", () -> text(info, R.id.order_title).equals("《好好说话》家庭版"));
        assertEquals("张三", text(info, R.id.add_name));

        // Back on the unfinished tab, the unpaid order is still listed until item_button_del
        // cancels it.
        click(orders, R.id.tv_unfinish);
        waitUntil("unfinished again", () -> rv.getAdapter().getItemCount() == 1
                && ((TextView) row(rv, 0).findViewById(R.id.item_state)).getText().toString().equals("待付款"));
        row(rv, 0).findViewById(R.id.item_button_del).performClick();
        waitUntil("cancelled", () -> rv.getAdapter().getItemCount() == 0);
        // After cancelling, the finished tab still holds its one order and the unfinished tab
        // stays empty, so the cancelled order is gone rather than moved.
        click(orders, R.id.tv_finish);
        waitUntil("finished again", () -> rv.getAdapter().getItemCount() == 1);
        click(orders, R.id.tv_unfinish);
        waitUntil("none unfinished", () -> rv.getAdapter().getItemCount() == 0);
    }

    /**
     * J29: an address added through the area picker as the new default, the old one made default
     * again, then the new one deleted; each time the list fetched anew shows what the backend holds.
     */
    @Test
    public void addressesAddMakeDefaultDelete() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        click(main, R.id.lin_add);
        // Opened from the me tab, the list gets pay_flag false, unlike the picker the pay screen
        // opens.
        Intent mine = nextStarted(main, AddListActivity.class);
        assertFalse(mine.getBooleanExtra("pay_flag", true));
        // Built with a controller instead of launch, so the test can pause, stop and resume it
        // later, which is when the list is fetched again.
        ActivityController<AddListActivity> c = Robolectric.buildActivity(AddListActivity.class, mine).setup();
        AddListActivity list = c.get();
        ListView lv = list.findViewById(R.id.lv_add);
        // The count includes a footer row: 2 means one address plus the footer, which is why names
        // and defaults stop one short of getCount.
        waitUntil("addresses", () -> lv.getCount() == 2);

        // Row 1 is the footer; tapping it starts the add form.
        lv.getChildAt(1).performClick();
        AddadrActivity add = launch(AddadrActivity.class, nextStarted(list, AddadrActivity.class));
        // The list is stopped while the form is in front, so restart and resume below bring it
        // back and fetch anew.
        c.pause().stop();
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_tel, "13900000009");
        type(add, R.id.et_detail, "西安路88号");
        pickArea(add);
        assertEquals("辽宁省大连市中山区", text(add, R.id.tv_are));
        // primary_lin marks the new address as the default.
        click(add, R.id.primary_lin);
        click(add, R.id.add_btn);
        waitUntil("saved", add::isFinishing);
        // After resuming, 3 rows mean two addresses plus the footer.
        c.restart().resume();
        waitUntil("new address", () -> lv.getCount() == 3);
        assertEquals(List.of("张三", "李四"), names(lv));
        assertEquals(List.of(false, true), defaults(lv));

        // Row 0's default toggle makes the old address the default again; its mark changes before
        // any refetch.
        lv.getChildAt(0).findViewById(R.id.item_primary_lin).performClick();
        waitUntil("default again", () -> defaults(lv).equals(List.of(true, false)));
        // The current adapter is kept so the wait below can tell a freshly fetched list from the
        // old one; only the fetched list shows what the backend stored.
        Object shown = lv.getAdapter();
        c.pause().resume();
        waitUntil("fetched anew", () -> lv.getAdapter() != shown);
        assertEquals(List.of(true, false), defaults(lv));
        // Deleting row 1 (李四) leaves one address plus the footer.
        lv.getChildAt(1).findViewById(R.id.item_del_lin).performClick();
        waitUntil("deleted", () -> lv.getCount() == 2);
        assertEquals(List.of("张三"), names(lv));
        assertEquals(List.of(true), defaults(lv));
        // With a default address left, the back button closes the list.
        click(list, R.id.tv_left);
        assertTrue(list.isFinishing());
    }

    /**
     * J29 rules: the address forms (the list's and the stand-alone ChoseAdrActivity, which nothing
     * starts) check name, phone, area and detail in turn; the list keeps its back button from
     * closing once no default address is left.
     */
    @Test
    public void addressFormChecksAndBackGuard() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        click(main, R.id.lin_add);
        ActivityController<AddListActivity> c = Robolectric.buildActivity(AddListActivity.class, nextStarted(main, AddListActivity.class)).setup();
        ListView lv = c.get().findViewById(R.id.lv_add);
        waitUntil("addresses", () -> lv.getCount() == 2);
        lv.getChildAt(1).performClick();
        Activity footer = launch(AddadrActivity.class, nextStarted(c.get(), AddadrActivity.class));
        // Both forms go through the same checks in the same order, and each refusal must leave the
        // form open; ChoseAdrActivity is launched without an Intent, since nothing starts it.
        for (Activity a : List.of(footer, launch(ChoseAdrActivity.class))) {
            refused(a, "请填写收货人姓名");
            type(a, R.id.et_name, "李四");
            // A 10-digit number is refused; the 11-digit one below passes.
            type(a, R.id.et_tel, "1390000000");
            refused(a, "请输入正确的手机号");
            type(a, R.id.et_tel, "13900000009");
            refused(a, "请选择所在地区");
            pickArea(a);
            refused(a, "请填写详细地址");
            type(a, R.id.et_detail, "西安路88号");
            click(a, R.id.add_btn);
            waitUntil("saved", a::isFinishing);
        }
        // Two forms saved: 4 rows, that is three addresses plus the footer.
        c.pause().resume();
        waitUntil("addresses added", () -> lv.getCount() == 4);
        // Row 0 is deleted three times, so the count goes 3, 2, 1; the final 1 is the footer
        // alone, with no address and no default left.
        for (int n = 3; n > 0; n--) {
            lv.getChildAt(0).findViewById(R.id.item_del_lin).performClick();
            // left copies n because the lambda needs an effectively final value.
            int left = n;
            waitUntil("deleted", () -> lv.getCount() == left);
        }
        // With no default address left, back keeps the list open and explains why in a toast.
        click(c.get(), R.id.tv_left);
        assertFalse(c.get().isFinishing());
        assertEquals("先添加一个默认地址哦，亲", lastToast());
    }

    /**
     * J26-J27 after failed requests: a failed next page stops its spinner and comes with the next
     * scroll; a product whose detail failed to load can still be collected and ordered.
     */
    @Test
    public void shopAfterFailedRequests() {
        signIn(PHONE, PASSWORD);
        ProductListActivity list = openShop(startApp());
        RecyclerView rv = products(list);
        View loading = ((ViewGroup) list.findViewById(R.id.hot_grid)).getChildAt(1);
        // With the backend down, the next-page request fails, yet the spinner must still hide.
        Backend.down(true);
        rv.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil("failed page", () -> loading.getVisibility() == View.GONE);
        // Row 0 is opened while requests fail, so its detail never loads and info_price stays
        // blank.
        rv.getChildAt(0).performClick();
        Intent open = nextStarted(list, ProductInfoActivity.class);
        ProductInfoActivity info = launch(ProductInfoActivity.class, open);
        settle();
        assertEquals("", text(info, R.id.info_price));
        Backend.down(false);
        // A small upward scroll first moves away from the end, so the following downward scroll
        // reaches it again and asks for page 2 once more.
        rv.scrollBy(0, -10);
        rv.scrollBy(0, 100000);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 6);
        // Collecting works although the detail never loaded, and btn_ok starts the pay screen with
        // the id the list passed in, now named pid.
        click(info, R.id.img_collection);
        waitUntil("collected", () -> "收藏成功".equals(lastToast()));
        click(info, R.id.btn_ok);
        assertEquals(open.getStringExtra("id"), nextStarted(info, ProductPayActivity.class).getStringExtra("pid"));
    }

    /** J28: tabs switched while their lists still load show the last tab's orders only. */
    @Test
    public void ordersTabsSwitchedWhileLoading() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        click(main, R.id.order_lin);
        OrderActivity orders = launch(OrderActivity.class, nextStarted(main, OrderActivity.class));
        // The three taps come back to back without waiting, so their requests overlap; only the
        // last tab's answer may fill the list.
        for (int tab : new int[] {R.id.tv_finish, R.id.tv_unfinish, R.id.tv_finish}) {
            orders.findViewById(tab).performClick();
        }
        settle();
        RecyclerView rv = ((PullLoadMoreRecyclerView) orders.findViewById(R.id.order_list)).getRecyclerView();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("已完成", ((TextView) row(rv, 0).findViewById(R.id.item_state)).getText().toString());
    }

    /**
     * J29: a list too long for the screen, scrolled while it is fetched anew, draws its rows with
     * their own marks; in the picker, a reload refused (signed out meanwhile) leaves the shown
     * addresses to pick from.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void addressListWhileFetchedAnew() {
        signIn(PHONE, PASSWORD);
        // Built without an Intent, so pay_flag is absent.
        ActivityController<AddListActivity> c = Robolectric.buildActivity(AddListActivity.class).setup();
        ListView lv = c.get().findViewById(R.id.lv_add);
        // Adds addresses until the 300dp-high screen can't show them all: with n addresses the
        // count is n+1 (footer), and the loop stops once the last visible position is below n−1,
        // the position of the last address.
        for (int n = 1; ; n++) {
            int count = n + 1;
            waitUntil(n + " addresses", () -> lv.getCount() == count && lv.getChildCount() > 0);
            if (lv.getLastVisiblePosition() < n - 1) {
                break;
            }
            // Each address is saved through a form of its own, and then pause and resume fetch the
            // list again.
            AddadrActivity add = launch(AddadrActivity.class);
            type(add, R.id.et_name, "李四");
            type(add, R.id.et_tel, "13900000009");
            type(add, R.id.et_detail, "西安路" + n + "号");
            pickArea(add);
            click(add, R.id.add_btn);
            waitUntil("saved", add::isFinishing);
            c.pause().resume();
        }
        // A further refetch, with a scroll of a full list height while it is under way.
        c.pause().resume();
        lv.scrollListBy(lv.getHeight());
        settle();
        // The first two children laid out must show the default mark and then the plain one, read
        // back through the drawables' resource ids.
        for (int i = 0; i < 2; i++) {
            ImageView mark = lv.getChildAt(i).findViewById(R.id.item_primary_img);
            assertEquals(i == 0 ? R.mipmap.add_chose : R.mipmap.add_unchose, shadowOf(mark.getDrawable()).getCreatedFromResId());
        }

        // A second list in picking mode, the way the pay screen opens it.
        Intent pick = new Intent(c.get(), AddListActivity.class).putExtra("pay_flag", true);
        ActivityController<AddListActivity> p = Robolectric.buildActivity(AddListActivity.class, pick).setup();
        ListView shown = p.get().findViewById(R.id.lv_add);
        waitUntil("addresses to pick", () -> shown.getCount() == lv.getCount() && shown.getChildCount() > 0);
        // After signing out, the reload on resume is refused; the rows already shown stay and can
        // still be picked, returning code 36 and the name.
        BastApplication.Logout();
        p.pause().resume();
        settle();
        shown.getChildAt(0).performClick();
        assertEquals(36, shadowOf(p.get()).getResultCode());
        assertEquals("张三", shadowOf(p.get()).getResultIntent().getStringExtra("name"));
    }

    /**
     * Taps save and expects this toast with the form still open; the form's class name labels the
     * failure, since the caller loops over two forms.
     */
    private static void refused(Activity form, String message) {
        click(form, R.id.add_btn);
        assertEquals(form.getClass().getSimpleName(), message, lastToast());
        assertFalse(form.isFinishing());
    }

    /** The shop tile of the life tab, and the product list's first page. */
    private static ProductListActivity openShop(MainActivity main) {
        click(main, R.id.life_tv);
        click(main, R.id.product_rel);
        ProductListActivity list = launch(ProductListActivity.class, nextStarted(main, ProductListActivity.class));
        RecyclerView bar = list.findViewById(R.id.mHorRecyclerView);
        // Also waits for the category bar's adapter, which the category steps read right after.
        waitUntil("first page", () -> products(list).getAdapter().getItemCount() == 4 && bar.getAdapter() != null);
        return list;
    }

    /** Product row i of the shop, its detail, n pieces of it ordered: the pay screen loaded. */
    private static ProductPayActivity openPay(MainActivity main, int i, int n) {
        ProductListActivity list = openShop(main);
        RecyclerView rv = products(list);
        // The first page holds 4 rows (positions 0 to 3), so a higher index needs the second page
        // loaded first.
        if (i >= 4) {
            rv.scrollBy(0, 100000);
            waitUntil("second page", () -> rv.getAdapter().getItemCount() == 6);
        }
        // Scrolling and then idling lays the row out, so its view holder exists for the tap.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        ProductInfoActivity info = launch(ProductInfoActivity.class, nextStarted(list, ProductInfoActivity.class));
        // An empty price means the detail hasn't loaded yet.
        waitUntil("product", () -> !text(info, R.id.info_price).isEmpty());
        // btn_jia adds one piece to a count that starts at 1: n = 2 taps it once, n = 1 not at
        // all.
        for (int k = 1; k < n; k++) {
            click(info, R.id.btn_jia);
        }
        click(info, R.id.btn_ok);
        ProductPayActivity pay = launch(ProductPayActivity.class, nextStarted(info, ProductPayActivity.class));
        // The pay methods are filled in only after the order has loaded, so an empty group means
        // the screen isn't ready.
        waitUntil("order", () -> ((RadioGroup) pay.findViewById(R.id.pay_group)).getChildCount() > 0);
        return pay;
    }

    /** The address picker (AddListActivity with pay_flag): the customer's one address. */
    private static void pickAddress(ProductPayActivity pay) {
        click(pay, R.id.tv_add);
        Intent pick = nextStarted(pay, AddListActivity.class);
        // pay_flag true puts the list in picking mode, where rows hide their delete control.
        assertTrue(pick.getBooleanExtra("pay_flag", false));
        AddListActivity adds = launch(AddListActivity.class, pick);
        ListView lv = adds.findViewById(R.id.lv_add);
        // 2 = the customer's one address plus the footer row.
        waitUntil("addresses", () -> lv.getCount() == 2);
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.item_del_lin).getVisibility());
        lv.getChildAt(0).performClick();
        // 36 is the result code the picker sets; returnTo checks it before delivering the result.
        returnTo(pay, pick, adds, 36);
    }

    /**
     * The order's coupon screen, brought back to the front once (as after a look at another app):
     * the customer's one coupon and the footer "不使用优惠券"; the coupon or the footer tapped.
     */
    private static void pickCoupon(ProductPayActivity pay, boolean use) {
        click(pay, R.id.tv_coupon);
        Intent coupons = nextStarted(pay, ProductCouponActivity.class);
        // A controller lets the screen be paused and resumed before its rows are read.
        ActivityController<ProductCouponActivity> c = Robolectric.buildActivity(ProductCouponActivity.class, coupons).setup();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cl = c.get().findViewById(R.id.coupon_list);
        // 2 = the one coupon plus the un_use footer.
        assertEquals(2, cl.getCount());
        assertEquals("全场通用券", ((TextView) cl.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        (use ? cl.getChildAt(0) : cl.findViewById(R.id.un_use)).performClick();
        waitUntil("coupon chosen", c.get()::isFinishing);
        // 111 is the result code the coupon screen sets.
        returnTo(pay, coupons, c.get(), 111);
    }

    /** Taps pay and waits for the screen it leads to (older starts, e.g. from signing in, dropped). */
    private static Intent pay(ProductPayActivity pay, Class<? extends Activity> next) {
        shadowOf(pay).clearNextStartedActivities();
        click(pay, R.id.tv_pay);
        return awaitStarted(pay, next);
    }

    /** Hands what the finished screen set as its result to the screen that started it. */
    private static void returnTo(Activity caller, Intent request, Activity done, int code) {
        assertTrue(done.isFinishing());
        assertEquals(code, shadowOf(done).getResultCode());
        // Robolectric does not pass results between screens by itself, so the caller receives the
        // finished screen's code and Intent here, and idling runs whatever the caller queued in
        // response.
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the area picker and confirms its preselection. */
    private static void pickArea(Activity a) {
        click(a, R.id.lin_choseare);
        // The area picker is a dialog, taken as the latest one shown.
        waitUntil("area picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // 确定 accepts the area the picker shows preselected, which the address test reads back as
        // 辽宁省大连市中山区.
        button(d.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a Button with exactly this label; returns null if
     * none matches.
     */
    private static Button button(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), label);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static void search(ProductListActivity list, String k) {
        EditText search = list.findViewById(R.id.title);
        // Gives the field focus as a tap would, then sends the keyboard's search action directly.
        shadowOf(list).setCurrentFocus(search);
        search.setText(k);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView products(ProductListActivity list) {
        return ((PullLoadMoreRecyclerView) list.findViewById(R.id.hot_grid)).getRecyclerView();
    }

    private static View row(RecyclerView rv, int i) {
        // Idles first, so a pending layout has created the view holder at i.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>();
        // Reads only laid-out children, which covers the whole list for the short results
        // asserted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return l;
    }

    private static List<String> names(ListView lv) {
        List<String> l = new ArrayList<>();
        // Stops before the last entry, the footer row, which has no name.
        for (int i = 0; i < lv.getCount() - 1; i++) {
            l.add(((TextView) lv.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return l;
    }

    /** Which rows show the default-address mark. */
    private static List<Boolean> defaults(ListView lv) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> l = new ArrayList<>();
        for (int i = 0; i < lv.getCount() - 1; i++) {
            ImageView mark = lv.getChildAt(i).findViewById(R.id.item_primary_img);
            // A row counts as default when its mark was created from add_chose.
            l.add(shadowOf(mark.getDrawable()).getCreatedFromResId() == R.mipmap.add_chose);
        }
        return l;
    }
}
