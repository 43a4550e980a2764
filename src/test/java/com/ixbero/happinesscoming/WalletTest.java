/*
 * Walks the wallet, withdrawal, VIP purchase and coupon screens under Robolectric, starting each
 * test from a signed-in account's Me tab and moving on by tapping views and launching the activity
 * each tap started. The private helpers carry that flow: me() signs in and waits for the profile,
 * open() clicks and launches the next screen, cards() and coupons() wait for list adapters, and
 * text() reads a TextView. Results between screens are handed back by hand through receiveResult.
 * Backend changes made earlier in a test, such as a new card, a withdrawal or a VIP term, are what
 * its later assertions read back.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbero.happinesscoming.activity.AddBankActivity;
import com.ixbero.happinesscoming.activity.CashActivity;
import com.ixbero.happinesscoming.activity.ChooseBankActivity;
import com.ixbero.happinesscoming.activity.CouponActivity;
import com.ixbero.happinesscoming.activity.GetCouponActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.RechargeActivity;
import com.ixbero.happinesscoming.activity.TransactionRecordActivity;
import com.ixbero.happinesscoming.activity.VIPActivity;
import com.ixbero.happinesscoming.activity.VIPCouponActivity;
import com.ixbero.happinesscoming.activity.VIPInfoActivity;
import com.ixbero.happinesscoming.activity.VIPPayActivity;
import com.ixbero.happinesscoming.activity.VIPPayResultActivity;
import com.ixbero.happinesscoming.activity.WalletActivity;
import com.ixbero.happinesscoming.fragment.MeFragment;
import com.ixbero.happinesscoming.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import backend.Backend;

/** J30-J34: wallet, recharge, withdrawal, VIP and coupons, each reached from the Me tab's rows. */
public class WalletTest extends JobTest {
    /**
     * The second account used here; the tests expect it to see the withdraw link, hold 500.00,
     * have one saved card and an existing VIP term ending 2099-12-31.
     */
    private static final String TEACHER = "13800000002";

    /** J30: the balance and its history. */
    @Test
    public void walletShowsBalanceAndHistory() {
        MainActivity main = me(PHONE, "张三");
        WalletActivity wallet = open(main, R.id.wallet_lin, WalletActivity.class);
        // The balance loads asynchronously, so the test polls for the text rather than reading it
        // at once.
        waitUntil("balance", () -> text(wallet, R.id.tv_price).equals("\uffe5 100.00"));
        // This account gets no withdraw link; the teacher account reaches CashActivity through the
        // same view in later tests.
        assertEquals(View.GONE, wallet.findViewById(R.id.wallet_tixian_tv).getVisibility());
        TransactionRecordActivity record = open(wallet, R.id.wallet_history_tv, TransactionRecordActivity.class);
        ListView list = record.findViewById(R.id.listview);
        waitUntil("history", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so its fields can be
        // read without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("微信充值", text(row, R.id.item_pay_mode));
        assertEquals("+100.00", text(row, R.id.item_pay_price));
        assertEquals("余额：100.00", text(row, R.id.item_all_price));
    }

    /** J31: a WeChat recharge stays unpaid; the pay screen says so and the balance stays. */
    @Test
    public void rechargeThroughWeChatStaysUnpaid() {
        MainActivity main = me(PHONE, "张三");
        WalletActivity wallet = open(main, R.id.wallet_lin, WalletActivity.class);
        RechargeActivity recharge = open(wallet, R.id.btn_recharge, RechargeActivity.class);
        RadioGroup methods = recharge.findViewById(R.id.pay_group);
        // The recharge screen fills its pay group after loading; exactly one method is expected.
        waitUntil("pay methods", () -> methods.getChildCount() == 1);
        // A tap with no amount must only toast and start no pay screen.
        click(recharge, R.id.tv_pay);
        assertEquals("请输入充值金额", lastToast());
        type(recharge, R.id.et_price, "50");
        click(recharge, R.id.tv_pay);
        // The WeChat pay entry screen is launched from the intent recharge started; it toasts a
        // cancel and finishes, while the recharge screen stays open.
        WXPayEntryActivity pay = launch(WXPayEntryActivity.class, awaitStarted(recharge, WXPayEntryActivity.class));
        assertEquals("已取消", lastToast());
        assertTrue(pay.isFinishing());
        assertFalse(recharge.isFinishing());
        // Reopening the wallet reloads the balance, which must still read 100.00.
        WalletActivity again = open(main, R.id.wallet_lin, WalletActivity.class);
        waitUntil("balance unchanged", () -> text(again, R.id.tv_price).equals("\uffe5 100.00"));
    }

    /** J32: a teacher adds a card, picks the other one, and withdraws to it. */
    @Test
    public void withdrawToTheCardPicked() {
        MainActivity main = me(TEACHER, "李明");
        WalletActivity wallet = open(main, R.id.wallet_lin, WalletActivity.class);
        CashActivity cash = open(wallet, R.id.wallet_tixian_tv, CashActivity.class);
        waitUntil("balance", () -> text(cash, R.id.tv_total).equals("可提现余额：￥ 500.00"));
        // With no card chosen, withdrawal is refused before the amount is checked.
        click(cash, R.id.tv_cash);
        assertEquals("请选择银行卡", lastToast());
        click(cash, R.id.tv_bank);
        Intent pick = nextStarted(cash, ChooseBankActivity.class);
        // The chooser is built through an ActivityController rather than open() so it can be
        // paused and resumed later to reload its list.
        ActivityController<ChooseBankActivity> chooser = Robolectric.buildActivity(ChooseBankActivity.class, pick).setup();
        // One card means three rows, header and footer included; the add button sits in one of
        // those extra rows, so it is found through the list.
        ListView cards = cards(chooser.get(), 1);
        AddBankActivity add = open(chooser.get(), cards.findViewById(R.id.add_bank), AddBankActivity.class);
        type(add, R.id.bank_num, "6217000010001234567");
        type(add, R.id.bank_name, "李明");
        click(add, R.id.btn_ok);
        // The add screen finishes only once the new card has been accepted.
        waitUntil("card added", add::isFinishing);
        // Pausing and resuming makes the chooser fetch its cards again, so the new one appears:
        // two cards, four rows.
        chooser.pause().resume();
        cards(chooser.get(), 2);
        // Child 0 is the header, so child 2 is the second card, the one just added ending in 4567.
        assertEquals("尾号4567  储蓄卡", text(cards.getChildAt(2), R.id.bank_num));
        // Child 1 is the card that was already saved; tapping it sets result code 100 for the cash
        // screen.
        cards.getChildAt(1).performClick();
        assertEquals(100, shadowOf(chooser.get()).getResultCode());
        // The chooser's result intent is delivered to the cash screen under the intent that
        // started the chooser, as onActivityResult would receive it.
        shadowOf(cash).receiveResult(pick, 100, shadowOf(chooser.get()).getResultIntent());
        assertEquals("工商银行  尾号3445  储蓄卡", text(cash, R.id.tv_bank));
        click(cash, R.id.tv_cash);
        assertEquals("请输入提现金额", lastToast());
        type(cash, R.id.et_price, "50");
        click(cash, R.id.tv_cash);
        waitUntil("withdrawn", cash::isFinishing);
        // 500.00 minus 50 leaves 450.00, which the newest record at position 0 shows.
        assertEquals("提现申请已提交", lastToast());
        // The wallet is still alive under the finished cash screen, so the history opens from it.
        TransactionRecordActivity record = open(wallet, R.id.wallet_history_tv, TransactionRecordActivity.class);
        ListView list = record.findViewById(R.id.listview);
        waitUntil("history", () -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("提现到尾号3445", text(row, R.id.item_pay_mode));
        assertEquals("-50.00", text(row, R.id.item_pay_price));
        assertEquals("余额：450.00", text(row, R.id.item_all_price));
    }

    /** J32: the card form's checks, and deleting a card in edit mode. */
    @Test
    public void cardFormChecksAndDeletion() {
        MainActivity main = me(TEACHER, "李明");
        WalletActivity wallet = open(main, R.id.wallet_lin, WalletActivity.class);
        CashActivity cash = open(wallet, R.id.wallet_tixian_tv, CashActivity.class);
        ChooseBankActivity chooser = open(cash, R.id.tv_bank, ChooseBankActivity.class);
        ListView cards = cards(chooser, 1);
        AddBankActivity add = open(chooser, cards.findViewById(R.id.add_bank), AddBankActivity.class);
        // Seventeen digits fail the format check; the sixteen digits below pass it and reach the
        // name check.
        type(add, R.id.bank_num, "62170000100012345");
        click(add, R.id.btn_ok);
        assertEquals("请输入正确的银行卡号", lastToast());
        type(add, R.id.bank_num, "1234567890123456");
        click(add, R.id.btn_ok);
        assertEquals("请填写开户姓名", lastToast());
        type(add, R.id.bank_name, "李明");
        click(add, R.id.btn_ok);
        // With a valid form the card itself is refused, and the add screen stays open.
        assertEquals("暂不支持该银行卡", lastToast());
        assertFalse(add.isFinishing());
        // The chooser's message view toggles edit mode; its label changes and each card row shows
        // its delete control.
        click(chooser, R.id.message);
        assertEquals("完成", text(chooser, R.id.message));
        View delete = cards.getChildAt(1).findViewById(R.id.bank_bianji);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After the neutral button confirms, the only card is gone and just the header and footer
        // rows remain.
        waitUntil("card deleted", () -> cards.getAdapter().getCount() == 2);
    }

    /** J33: a member renews VIP from the balance; the result leads to the VIP detail. */
    @Test
    public void buyVipFromBalance() {
        MainActivity main = me(TEACHER, "李明");
        VIPActivity vip = open(main, R.id.lin_vip, VIPActivity.class);
        // This member's button reads as a renewal once the profile has loaded.
        waitUntil("profile", () -> text(vip, R.id.to_pay).equals("续费"));
        assertEquals("期限：2099-12-31", text(vip, R.id.time));
        waitUntil("description", () -> text(vip, R.id.vip_mome).startsWith("VIP会员一年"));
        click(vip, R.id.to_pay);
        VIPPayActivity pay = launch(VIPPayActivity.class, awaitStarted(vip, VIPPayActivity.class));
        RadioGroup methods = pay.findViewById(R.id.pay_group);
        // The order screen offers two methods: child 0 leads to WeChat pay and child 1 pays from
        // the balance.
        waitUntil("order", () -> methods.getChildCount() == 2);
        assertEquals("￥ 198.00", text(pay, R.id.tv_price));
        click(pay, R.id.tv_coupon);
        Intent choose = nextStarted(pay, VIPCouponActivity.class);
        VIPCouponActivity coupons = launch(VIPCouponActivity.class, choose);
        assertEquals(1, ((ListView) coupons.findViewById(R.id.coupon_list)).getCount());
        // Declining a coupon returns result code 111 with no coupon, so the total stays at the
        // full 198.00.
        click(coupons, R.id.un_use);
        shadowOf(pay).receiveResult(choose, 111, shadowOf(coupons).getResultIntent());
        assertEquals("实付：￥ 198.00", text(pay, R.id.tv_total));
        methods.getChildAt(1).performClick();
        click(pay, R.id.tv_pay);
        // On a balance payment the pay screen starts the result screen and finishes itself.
        VIPPayResultActivity result = launch(VIPPayResultActivity.class, awaitStarted(pay, VIPPayResultActivity.class));
        assertTrue(pay.isFinishing());
        assertEquals("已成功充值VIP", text(result, R.id.tv_result));
        click(result, R.id.tv_todo);
        VIPInfoActivity info = launch(VIPInfoActivity.class, nextStarted(result, VIPInfoActivity.class));
        waitUntil("detail", () -> text(info, R.id.info_price).equals("实付：￥ 198.00"));
        // The new term starts today, in ISO yyyy-mm-dd form from LocalDate, and ends 2100-12-31,
        // one year after the old end date.
        assertEquals("有效期：" + LocalDate.now() + " 至 2100-12-31", text(info, R.id.info_time));
        VIPActivity again = open(main, R.id.lin_vip, VIPActivity.class);
        waitUntil("new term", () -> text(again, R.id.time).equals("期限：2100-12-31"));
    }

    /** J33: a coupon lowers the price; a short balance and an unpaid WeChat pay leave no VIP. */
    @Test
    public void vipCouponAndUnpaidPayments() {
        MainActivity main = me(PHONE, "张三");
        VIPActivity vip = open(main, R.id.lin_vip, VIPActivity.class);
        waitUntil("profile", () -> text(vip, R.id.to_pay).equals("购买"));
        // A non-member has no term text and a buy button.
        assertEquals("", text(vip, R.id.time));
        click(vip, R.id.to_pay);
        VIPPayActivity pay = launch(VIPPayActivity.class, awaitStarted(vip, VIPPayActivity.class));
        RadioGroup methods = pay.findViewById(R.id.pay_group);
        waitUntil("order", () -> methods.getChildCount() == 2);
        click(pay, R.id.tv_coupon);
        Intent choose = nextStarted(pay, VIPCouponActivity.class);
        VIPCouponActivity coupons = launch(VIPCouponActivity.class, choose);
        ListView list = coupons.findViewById(R.id.coupon_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("全场通用券", text(row, R.id.item_title));
        row.performClick();
        waitUntil("coupon chosen", coupons::isFinishing);
        shadowOf(pay).receiveResult(choose, 111, shadowOf(coupons).getResultIntent());
        assertEquals("全场通用券", text(pay, R.id.tv_coupon));
        // 198.00 with the coupon applied gives 193.00, so this coupon takes off 5.00.
        assertEquals("实付：￥ 193.00", text(pay, R.id.tv_total));
        methods.getChildAt(1).performClick();
        click(pay, R.id.tv_pay);
        VIPPayResultActivity result = launch(VIPPayResultActivity.class, awaitStarted(pay, VIPPayResultActivity.class));
        // This account's 100.00 balance is below 193.00, so the balance payment fails.
        assertEquals("VIP充值失败", text(result, R.id.tv_result));
        assertEquals("余额不足", text(result, R.id.tv_result_message));
        // After a failure the result screen's button just closes it and returns to the still-open
        // pay screen, unlike the success path that opens the VIP detail.
        click(result, R.id.tv_todo);
        assertTrue(result.isFinishing());
        assertFalse(pay.isFinishing());
        // Child 0 switches to WeChat pay, which is then cancelled, so no term is bought either
        // way.
        methods.getChildAt(0).performClick();
        click(pay, R.id.tv_pay);
        launch(WXPayEntryActivity.class, awaitStarted(pay, WXPayEntryActivity.class));
        assertEquals("已取消", lastToast());
        VIPActivity again = open(main, R.id.lin_vip, VIPActivity.class);
        waitUntil("still not a member", () -> text(again, R.id.to_pay).equals("购买"));
    }

    /** J33: a failed order request gives the buy button back; the next tap opens the pay screen. */
    @Test
    public void vipOrderAgainAfterFailure() {
        MainActivity main = me(TEACHER, "李明");
        VIPActivity vip = open(main, R.id.lin_vip, VIPActivity.class);
        waitUntil("profile", () -> text(vip, R.id.to_pay).equals("续费"));
        View buy = vip.findViewById(R.id.to_pay);
        // While the backend is marked down, the tap disables the button until the order request
        // has failed, then enables it again.
        Backend.down(true);
        buy.performClick();
        assertFalse(buy.isEnabled());
        waitUntil("button back", buy::isEnabled);
        Backend.down(false);
        buy.performClick();
        // Only the start of the pay screen is checked; it is not launched.
        awaitStarted(vip, VIPPayActivity.class);
    }

    /**
     * J32: a card list refused (signed out) leaves the edit toggle idle; refused on a reload, it
     * keeps the cards shown and edit mode works on them.
     */
    @Test
    public void cardListKeptWhenReloadRefused() {
        // Built before anyone signs in, so the first card list request is refused.
        ActivityController<ChooseBankActivity> c = Robolectric.buildActivity(ChooseBankActivity.class).setup();
        // The refused request is allowed to finish before the toggle is tapped.
        settle();
        click(c.get(), R.id.message);
        // With no list loaded, tapping the edit toggle leaves its label unchanged.
        assertEquals("编辑", text(c.get(), R.id.message));
        signIn(TEACHER, PASSWORD);
        // After signing in, a resume reloads the list and the saved card shows.
        c.pause().resume();
        ListView cards = cards(c.get(), 1);
        // After signing out, the reload on resume is refused, yet the cards already shown must
        // stay in the list.
        BastApplication.Logout();
        c.pause().resume();
        settle();
        click(c.get(), R.id.message);
        assertEquals("完成", text(c.get(), R.id.message));
        // Edit mode now works on the kept row, showing its delete control.
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.bank_bianji).getVisibility());
    }

    /** J34: the coupon list, and redeeming points for a coupon until the points run short. */
    @Test
    public void redeemPointsForCoupon() {
        MainActivity main = me(PHONE, "张三");
        CouponActivity mine = open(main, R.id.lin_coupon, CouponActivity.class);
        assertEquals("[全场通用券]", coupons(mine));
        GetCouponActivity get = open(mine, R.id.message, GetCouponActivity.class);
        ListView offers = get.findViewById(R.id.getcoupon_lv);
        waitUntil("offers", () -> offers.getAdapter() != null);
        // The account starts with 30 points.
        assertEquals("30", text(get, R.id.tv_point));
        assertEquals(4, offers.getAdapter().getCount());
        // Row 1 is the VIP offer, costing 20 points.
        View vipOffer = offers.getAdapter().getView(1, null, offers);
        assertEquals("VIP立减券", text(vipOffer, R.id.item_title));
        assertEquals("20", text(vipOffer, R.id.item_num));
        vipOffer.performClick();
        waitUntil("redeemed", get::isFinishing);
        assertEquals("兑换成功", lastToast());
        assertEquals("[全场通用券, VIP立减券]", coupons(open(main, R.id.lin_coupon, CouponActivity.class)));
        GetCouponActivity again = open(mine, R.id.message, GetCouponActivity.class);
        ListView left = again.findViewById(R.id.getcoupon_lv);
        // 30 minus 20 leaves 10 points.
        waitUntil("points left", () -> text(again, R.id.tv_point).equals("10"));
        // Ten points fall short of the 20-point offer, so the second redemption is refused and the
        // screen stays open.
        left.getAdapter().getView(1, null, left).performClick();
        waitUntil("refused", () -> "积分不足".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    /** Signs in, starts the app and shows the Me tab once it has loaded the customer's profile. */
    private static MainActivity me(String phone, String name) {
        signIn(phone, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        // The Me fragment is found among the attached fragments, and its name field is polled
        // until it matches, showing the profile has loaded; if no such fragment is attached,
        // nothing waits.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                TextView shown = f.getView().findViewById(R.id.name);
                waitUntil("profile", () -> name.equals(shown.getText().toString()));
            }
        }
        // The home tab's permission request stays on the started list: clear it for awaitStarted.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Taps a view of one screen and launches the screen it started. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> next) {
        // Looks the view up by id on the source screen, then delegates to the overload below.
        return open(from, from.findViewById(id), next);
    }

    /**
     * Clicks the view, takes the next intent the source screen started, which must be for the
     * given class, and launches that screen from it.
     */
    private static <T extends Activity> T open(Activity from, View v, Class<T> next) {
        v.performClick();
        return launch(next, nextStarted(from, next));
    }

    /** The card list once it shows n cards (between its header and footer rows). */
    private static ListView cards(ChooseBankActivity chooser, int n) {
        ListView cards = chooser.findViewById(R.id.lv_bank);
        // The adapter count and the laid-out child count must both be n + 2, for the header and
        // footer rows, because callers read rows through getChildAt.
        waitUntil(n + " cards", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == n + 2
                && cards.getChildCount() == n + 2);
        return cards;
    }

    /** The names the coupon list shows, once loaded. */
    private static String coupons(CouponActivity a) {
        ListView list = a.findViewById(R.id.coupon_list);
        waitUntil("coupons", () -> list.getAdapter() != null);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A separator goes before every title but the first, so an empty list gives "[]" and
            // two coupons give "[A, B]".
            b.append(b.length() == 0 ? "" : ", ").append(text(list.getAdapter().getView(i, null, list), R.id.item_title));
        }
        return "[" + b + "]";
    }

    private static String text(Activity a, int id) {
        // Searches from the content view, so the lookup stays inside the activity's own layout.
        return text(a.findViewById(android.R.id.content), id);
    }

    private static String text(View v, int id) {
        // Throws if the id is missing or the view found is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
