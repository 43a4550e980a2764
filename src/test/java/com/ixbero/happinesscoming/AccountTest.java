/*
 * Robolectric tests that drive the account screens against Backend. Each test launches an
 * activity, types and clicks, then follows the Intent it starts by launching the next screen from
 * that Intent. Assertions check on-screen text, toasts, the stored uid and the results passed
 * between screens. Social sign-in and sharing are steered through static hooks on UMShareAPI and
 * ShareAction, which the @After method sets back to null. The private helpers at the end find
 * views by their text and pick ages on the age sheet.
 */
package com.ixbero.happinesscoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.UpService;
import com.ixbero.happinesscoming.activity.AboutUsActivity;
import com.ixbero.happinesscoming.activity.BundActivity;
import com.ixbero.happinesscoming.activity.FankuiActivity;
import com.ixbero.happinesscoming.activity.ForgetPWActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.PersonSettingActivity;
import com.ixbero.happinesscoming.activity.QRcodeActivity;
import com.ixbero.happinesscoming.activity.RegisterActivity;
import com.ixbero.happinesscoming.activity.SettingActivity;
import com.ixbero.happinesscoming.views.UpdataDialogActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

/** J7-J13: log in, register, reset the password, QQ/WeChat sign-in, profile, settings, QR card. */
public class AccountTest extends JobTest {

    @After
    public void forgetSignInProfiles() {
        // Sets both platforms' profiles and the share pick back to null after each test, so a
        // profile set by one test is not seen by the next.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, null);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
        ShareAction.pickForTests(null);
    }

    /** J7: from the "我的" tab to LoginActivity; the customer is then signed in. */
    @Test
    public void logInFromTheMeTab() {
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        click(main, R.id.lin_person);
        // LoginActivity is launched from the exact Intent MainActivity started, so it runs with
        // the extras that screen gave it.
        LoginActivity login = launch(LoginActivity.class, nextStarted(main, LoginActivity.class));
        shadowOf(main).clearNextStartedActivities(); // the home tab's permission request, under the login
        type(login, R.id.et_tel, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        // Logging in ends by starting MainActivity; by then the uid and the push alias, both "1",
        // must be stored.
        Intent home = awaitStarted(login, MainActivity.class);
        assertEquals("1", BastApplication.getUid());
        assertEquals("1", JPushInterface.getAlias());
        assertTrue(login.isFinishing());
        MainActivity again = launch(MainActivity.class, home);
        click(again, R.id.me_tv);
        waitUntil("my page", () -> "张三".equals(text(me(again), R.id.name)));
        // A LoginActivity opened while signed in goes straight on to MainActivity and finishes
        // itself.
        LoginActivity skipped = launch(LoginActivity.class);
        nextStarted(skipped, MainActivity.class);
        assertTrue(skipped.isFinishing());
    }

    /** J7: the form checks in order, and a wrong password shows the server's message. */
    @Test
    public void logInChecksTheFormAndShowsTheServersRefusal() {
        LoginActivity login = launch(LoginActivity.class);
        // Each row holds a phone, a password and the expected toast. Every case leaves one field
        // wrong, in the order the form checks them; "1380000" has only 7 digits, so it passes the
        // empty check and fails the format check.
        String[][] cases = {{"", PASSWORD, "请输入手机号"}, {"1380000", PASSWORD, "请输入正确的手机号"}, {PHONE, "", "请输入密码"}};
        for (String[] c : cases) {
            type(login, R.id.et_tel, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.tv_login);
            assertEquals(c[2], lastToast());
        }
        // The phone is still PHONE from the last case, so only the password is wrong now.
        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        waitUntil("refusal", () -> "密码错误".equals(lastToast()));
        // A refused login leaves no uid and keeps the screen open.
        assertEquals("", BastApplication.getUid());
        assertFalse(login.isFinishing());
    }

    /** J8: register with an SMS code, then log in with the new account. */
    @Test
    public void registerWithAnSmsCodeThenLogIn() {
        RegisterActivity reg = openRegister();
        fillRegistration(reg, "新用户", "13900000009");
        click(reg, R.id.tv_regist);
        waitUntil("registered", reg::isFinishing);
        assertEquals("注册成功", lastToast());
        // Signing in with the new phone and password must give the new account's uid, 7.
        assertEquals("7", signIn("13900000009", "24680a"));
    }

    /** J8: the registration form's checks, and the server's refusal of a wrong code. */
    @Test
    public void registerChecksTheFormAndTheCode() {
        RegisterActivity reg = openRegister();
        // The code button checks the phone first; with the field empty it refuses and sends
        // nothing.
        click(reg, R.id.tv_getcode);
        assertEquals("请输入正确的手机号码", lastToast());
        int[] fields = {R.id.et_username, R.id.et_password, R.id.et_passwordagain, R.id.et_tel, R.id.et_telcode};
        String[] checks = {"请输入用户名", "请输入密码", "请再次输入密码", "请输入手机号", "请输入验证码"};
        String[] values = {"新用户", "24680a", "24680a", "13900000009", "000000"};
        // Each pass clicks register before filling the next field, so each click stops at the
        // first empty field in form order. At i = 0 an empty username gives "请输入用户名", and then the
        // username is typed.
        for (int i = 0; i < fields.length; i++) {
            click(reg, R.id.tv_regist);
            assertEquals(checks[i], lastToast());
            type(reg, fields[i], values[i]);
        }
        click(reg, R.id.tv_regist);
        // With every text field filled, the age is the last thing checked.
        assertEquals("请选择您的年龄段", lastToast());
        pickAge(reg, "26-35岁");
        click(reg, R.id.tv_regist);
        // No code was sent for this number in this test, so Backend refuses "000000" and the
        // screen stays open.
        waitUntil("refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(reg.isFinishing());
    }

    /** J8, J11: while the age groups have not come (their request failed), the age row shows no sheet. */
    @Test
    public void theAgeRowWaitsForTheAgeGroups() {
        // While Backend is down the age request fails, so tapping the age row opens no dialog at
        // all.
        Backend.down(true);
        RegisterActivity reg = openRegister();
        click(reg, R.id.lin_age);
        assertNull(ShadowDialog.getLatestDialog());
        Backend.down(false);
        // The sign-in runs with Backend up; it is taken down again before the profile screen
        // opens, so only that screen's requests fail.
        signIn(PHONE, PASSWORD);
        Backend.down(true);
        PersonSettingActivity person = launch(PersonSettingActivity.class);
        // The loading dialog closes when the failed request ends. After that, tapping the age must
        // not bring up a showing dialog, because the latest one is still the closed loading
        // dialog.
        waitUntil("profile failed", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(person, R.id.tv_age);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J9: reset the password with an SMS code (the screen sends "confirm"), then log in with it. */
    @Test
    public void resetTheForgottenPasswordThenLogInWithIt() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forget_pw);
        ForgetPWActivity forget = launch(ForgetPWActivity.class, nextStarted(login, ForgetPWActivity.class));
        type(forget, R.id.et_tel, PHONE);
        click(forget, R.id.tv_getcode);
        // Waits until Backend holds a code for PHONE, then types that code.
        waitUntil("sms code", () -> Backend.lastSmsCode(PHONE) != null);
        type(forget, R.id.et_telcode, Backend.lastSmsCode(PHONE));
        type(forget, R.id.et_password, "654321");
        // A second password one digit off is refused. The other fields stay as typed, so only this
        // field is retyped below.
        type(forget, R.id.et_passwordagain, "654320");
        click(forget, R.id.tv_regist);
        waitUntil("refusal", () -> "两次输入的密码不一致".equals(lastToast()));
        type(forget, R.id.et_passwordagain, "654321");
        click(forget, R.id.tv_regist);
        waitUntil("reset", forget::isFinishing);
        assertEquals("密码已重置，请重新登录", lastToast());
        type(login, R.id.et_tel, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        // After the reset the old PASSWORD is refused, and the new one signs in as uid 1.
        waitUntil("old password refused", () -> "密码错误".equals(lastToast()));
        assertEquals("1", signIn(PHONE, "654321"));
    }

    /** J10: an unbound QQ account goes to BundActivity and is bound; then QQ logs straight in. */
    @Test
    public void qqSignInBindsAnUnboundAccountToAPhoneAccount() {
        // A QQ profile whose openid is not bound to any account, so signing in leads to binding.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, profile("openid", "qq-openid-new", "name", "QQ新朋友",
                "iconurl", "http://api.example/img/qq.png"));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.QQ_img);
        BundActivity bund = launch(BundActivity.class, awaitStarted(login, BundActivity.class));
        assertEquals("绑定QQ", text(bund, R.id.title));
        // Nobody is signed in while the binding screen is shown.
        assertEquals("", BastApplication.getUid());
        type(bund, R.id.et_tel, PHONE);
        type(bund, R.id.et_password, PASSWORD);
        click(bund, R.id.tv_bund);
        awaitStarted(bund, MainActivity.class);
        assertEquals("1", BastApplication.getUid());
        assertTrue(bund.isFinishing());
        // After logging out, the same QQ profile is now bound, so sign-in goes straight to
        // MainActivity as uid 1.
        BastApplication.Logout();
        LoginActivity again = launch(LoginActivity.class);
        click(again, R.id.QQ_img);
        awaitStarted(again, MainActivity.class);
        assertEquals("1", BastApplication.getUid());
    }

    /** J10: a bound WeChat account logs in; an unbound one registers (RegisterActivity, "three"). */
    @Test
    public void weixinSignInLogsInABoundAccountAndRegistersAnUnboundOne() {
        // This WeChat profile is expected to be bound already, to uid 4.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, profile("openid", "wx-openid-4", "unionid", "wx-union-4", "name", "王五"));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.WX_img);
        awaitStarted(login, MainActivity.class);
        assertEquals("4", BastApplication.getUid());
        BastApplication.Logout();
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, profile("openid", "wx-openid-new", "unionid", "wx-union-new",
                "name", "微信新朋友", "profile_image_url", "http://api.example/img/wx.png"));
        login = launch(LoginActivity.class);
        click(login, R.id.WX_img);
        BundActivity bund = launch(BundActivity.class, awaitStarted(login, BundActivity.class));
        assertEquals("绑定微信", text(bund, R.id.title));
        click(bund, R.id.tv_register);
        // The register button starts RegisterActivity at once, with flag "three".
        Intent three = nextStarted(bund, RegisterActivity.class);
        assertEquals("three", three.getStringExtra("flag"));
        RegisterActivity reg = launch(RegisterActivity.class, three);
        // The name comes prefilled from the WeChat profile, so fillRegistration gets null and
        // leaves it as it is.
        assertEquals("微信新朋友", text(reg, R.id.et_username));
        fillRegistration(reg, null, "13900000009");
        click(reg, R.id.tv_regist);
        waitUntil("registered", reg::isFinishing);
        LoginActivity third = launch(LoginActivity.class);
        click(third, R.id.WX_img);
        awaitStarted(third, MainActivity.class);
        // After registering, the same WeChat profile signs in as the new uid 7.
        assertEquals("7", BastApplication.getUid());
    }

    /** J11: a new name, age, city (CityPickerActivity) and avatar photo, saved and read back. */
    @Test
    public void editTheProfilePhotoAgeAndCity() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        click(main, R.id.lin_person);
        PersonSettingActivity person = launch(PersonSettingActivity.class, nextStarted(main, PersonSettingActivity.class));
        // Waits for the profile reply; the age and the city both come from Backend.
        waitUntil("profile", () -> "26-35岁".equals(text(person, R.id.tv_age)));
        assertEquals("大连", text(person, R.id.tv_city));
        type(person, R.id.et_name, "张三丰");
        pickAge(person, "36-45岁");

        click(person, R.id.tv_city);
        Intent toPicker = nextStarted(person, CityPickerActivity.class);
        CityPickerActivity picker = launch(CityPickerActivity.class, toPicker);
        ListView cities = picker.findViewById(R.id.city_lv);
        waitUntil("cities", () -> cities.getAdapter() != null);
        // Builds each row's view to read its text and clicks the row showing 上海. Header rows show
        // only a letter, so only a city row can match, and position i is passed as the id, as
        // CityAdapter.getItemId gives it.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("上海".equals(((TextView) cities.getAdapter().getView(i, null, cities)).getText().toString())) {
                cities.performItemClick(null, i, i);
            }
        }
        // Picking finishes the picker. The test then passes the picker's result code and Intent
        // back to the profile screen itself with receiveResult.
        assertTrue(picker.isFinishing());
        shadowOf(person).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("上海", text(person, R.id.tv_city));
        // The chosen city is also stored in BastApplication, not only shown.
        assertEquals("上海", BastApplication.getcity());

        click(person, R.id.header_lin);
        // The avatar row opens a dialog with a 图库 choice, which starts an ACTION_PICK Intent.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库");
        Intent gallery = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with a content URI, and the screen then asks for a crop of it.
        shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(person).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 320×320 red bitmap is returned as the crop's "data" extra.
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        click(person, R.id.person_btn);
        waitUntil("saved", person::isFinishing);
        assertEquals("保存成功", lastToast());
        MainActivity after = startApp();
        click(after, R.id.me_tv);
        waitUntil("my page", () -> "张三丰".equals(text(me(after), R.id.name)));
        // The URL is the assertion message, so a failure shows what was stored; the uploaded
        // avatar's name carries uid 1.
        assertTrue(Config.myPageBean.data.user.image, Config.myPageBean.data.user.image.startsWith("http://api.example/upload/avatar_1_"));
        click(after, R.id.lin_person);
        PersonSettingActivity reread = launch(PersonSettingActivity.class, nextStarted(after, PersonSettingActivity.class));
        waitUntil("profile", () -> "36-45岁".equals(text(reread, R.id.tv_age)));
        assertEquals("上海", text(reread, R.id.tv_city));
    }

    /** J12: cache size and clearing, the update check, the about page and feedback. */
    @Test
    public void settingsClearTheCacheCheckForUpdatesAndSendFeedback() throws Exception {
        // Writes 5000 bytes under the cache directory so the size shown cannot be "0K" before
        // clearing.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/old.jpg");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[5000]);
        }
        SettingActivity settings = openSettings();
        assertNotEquals("0K", text(settings, R.id.tv_cache));
        click(settings, R.id.lin_cleancache);
        // Clearing shows "0K" at once and deletes the file.
        assertEquals("0K", text(settings, R.id.tv_cache));
        assertFalse(junk.exists());

        click(settings, R.id.updata_lin);
        // Lambdas can only capture effectively final locals, so one-element arrays carry the
        // Intents found inside waitUntil.
        Intent[] service = new Intent[1];
        waitUntil("update service", () -> (service[0] = shadowOf(settings).getNextStartedService()) != null);
        // Builds and starts UpService from the Intent SettingActivity started; the service then
        // starts the update dialog activity.
        UpService up = Robolectric.buildService(UpService.class, service[0]).create().startCommand(0, 1).get();
        Intent[] offer = new Intent[1];
        waitUntil("update offer", () -> (offer[0] = shadowOf(up).getNextStartedActivity()) != null);
        launch(UpdataDialogActivity.class, offer[0]);
        // The dialog's text carries the version from Backend's update reply, 1.1.0.
        assertEquals("发现最新版本1.1.0是否下载更新", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView3));

        click(settings, R.id.lin_about_us);
        AboutUsActivity about = launch(AboutUsActivity.class, nextStarted(settings, AboutUsActivity.class));
        // The about page is a WebView, and the test checks the URL it loaded last.
        assertEquals("http://www.aboutpage.example/", shadowOf((WebView) about.findViewById(R.id.article_web)).getLastLoadedUrl());

        click(settings, R.id.fankui_lin);
        FankuiActivity fankui = launch(FankuiActivity.class, nextStarted(settings, FankuiActivity.class));
        click(fankui, R.id.tv_fankui);
        waitUntil("refusal", () -> "请输入反馈内容".equals(lastToast()));
        type(fankui, R.id.et_fankui, "希望多开一些线下课");
        click(fankui, R.id.tv_fankui);
        waitUntil("thanks", () -> "感谢您的反馈".equals(lastToast()));
        // After a successful send, the feedback box is cleared.
        assertEquals("", text(fankui, R.id.et_fankui));
    }

    /** J12: log out asks first; 退出 clears the signed-in state and the "我的" rows lead to login. */
    @Test
    public void logOutClearsTheSignedInState() {
        SettingActivity settings = openSettings();
        // Keeps the main screen so the test can check that logging out finishes it too.
        MainActivity main = MainActivity.mainActivity;
        click(settings, R.id.tv_logout);
        // Logging out asks through a PopupWindow; 取消 closes it and keeps the user signed in.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(ask.getContentView(), "取消");
        assertFalse(ask.isShowing());
        assertEquals("1", BastApplication.getUid());
        click(settings, R.id.tv_logout);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "退出");
        nextStarted(settings, LoginActivity.class);
        assertEquals("", BastApplication.getUid());
        // The uid and the rongyun token are both emptied.
        assertEquals("", BastApplication.Get_rongyun_token());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        MainActivity again = startApp();
        click(again, R.id.me_tv);
        // Once signed out, the settings row leads to login instead.
        click(again, R.id.setting_lin);
        nextStarted(again, LoginActivity.class);
    }

    /** J13: the QR card from the "我的" tab, and its share. */
    @Test
    public void theQrCardShowsTheCustomerAndSharesTheCode() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        waitUntil("my page", () -> "张三".equals(text(me(main), R.id.name)));
        click(main, R.id.img_erweima);
        Intent card = nextStarted(main, QRcodeActivity.class);
        QRcodeActivity qr = launch(QRcodeActivity.class, card);
        assertEquals("张三", text(qr, R.id.name));
        assertEquals("每天进步一点点", text(qr, R.id.motto));
        // The VIP mark is checked by the resource its drawable was created from.
        assertEquals(R.mipmap.vip, shadowOf(((ImageView) qr.findViewById(R.id.tv_vip)).getDrawable()).getCreatedFromResId());
        // The QR image URL reaches the card as the "crcode" extra.
        assertEquals("http://api.example/img/qrcode_1.png", card.getStringExtra("crcode"));
        // Picks WeChat as the share target before the share button is tapped.
        ShareAction.pickForTests(SHARE_MEDIA.WEIXIN);
        click(qr, R.id.message);
        // The shared image is the card's QR URL.
        assertEquals(card.getStringExtra("crcode"), ((UMImage) ShareAction.getLastShare().getMedia()).getUrl());
        waitUntil("shared", () -> "成功了".equals(lastToast()));
    }

    private static RegisterActivity openRegister() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_register);
        return launch(RegisterActivity.class, nextStarted(login, RegisterActivity.class));
    }

    /** Fills the form (name null: as prefilled) with an SMS code sent to tel and the age 26-35. */
    private static void fillRegistration(RegisterActivity reg, String name, String tel) {
        if (name != null) {
            type(reg, R.id.et_username, name);
        }
        type(reg, R.id.et_password, "24680a");
        type(reg, R.id.et_passwordagain, "24680a");
        type(reg, R.id.et_tel, tel);
        click(reg, R.id.tv_getcode);
        // Waits until Backend holds a code for this phone, then types it.
        waitUntil("sms code", () -> Backend.lastSmsCode(tel) != null);
        type(reg, R.id.et_telcode, Backend.lastSmsCode(tel));
        pickAge(reg, "26-35岁");
    }

    /** Taps the age row once the age groups have come, and picks one on the sheet. */
    private static void pickAge(Activity a, String age) {
        // Reads the activity's private argListBean field by reflection, so the test waits until
        // the age groups have arrived; this ties the test to that field name.
        waitUntil("age groups", () -> ReflectionHelpers.getField(a, "argListBean") != null);
        // The register screen has a lin_age row; a screen without one is tapped on tv_age instead.
        click(a, a.findViewById(R.id.lin_age) != null ? R.id.lin_age : R.id.tv_age);
        // The sheet is the latest dialog, and its row showing the age is clicked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), age);
        assertEquals(age, text(a, R.id.tv_age));
    }

    private static SettingActivity openSettings() {
        signIn(PHONE, PASSWORD);
        MainActivity main = startApp();
        click(main, R.id.me_tv);
        click(main, R.id.setting_lin);
        SettingActivity settings = launch(SettingActivity.class, nextStarted(main, SettingActivity.class));
        settle(); // the 我的 tab's profile reply is in
        return settings;
    }

    private static View me(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.me_fragment).getView();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pairs alternating arguments into a map: ("openid", "x", "name", "y") gives {openid=x,
     * name=y}. An odd count runs past the end of the array.
     */
    private static Map<String, String> profile(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Clicks the view showing text in a window's tree (a list row by performItemClick). */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        // Rows of a ListView go through performItemClick, because their clicks reach the list's
        // item listener and not the row's own.
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            int i = list.getPositionForView(v);
            list.performItemClick(v, i, list.getItemIdAtPosition(i));
        } else {
            v.performClick();
        }
        // Runs the work the click posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first view whose text equals the given
     * text exactly, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
