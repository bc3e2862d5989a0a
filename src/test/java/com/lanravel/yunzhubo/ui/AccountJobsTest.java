/*
 * Drives the account, login, settings and main-tab screens end to end under Robolectric, each test
 * registering a fresh phone on the stub server and then clicking, typing and waiting as a user
 * would. Screen changes are checked through the intents recorded as started, which the started and
 * open helpers consume one at a time. Dialogs are looked up among those shown, and SMS codes are
 * read back from the server. Tests that set system properties for a third-party login user clear
 * them in finally blocks so that later tests never see them.
 */
package com.lanravel.yunzhubo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanravel.yunzhubo.AppTestBase;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.http.RequestService;
import com.lanravel.yunzhubo.ui.activity.AboutActivity;
import com.lanravel.yunzhubo.ui.activity.FeedBackActivity;
import com.lanravel.yunzhubo.ui.activity.ForgetPaswordActivity;
import com.lanravel.yunzhubo.ui.activity.LoginActivity;
import com.lanravel.yunzhubo.ui.activity.LoginBindingpActivity;
import com.lanravel.yunzhubo.ui.activity.MainActivity;
import com.lanravel.yunzhubo.ui.activity.MyQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.RegAccountActivity;
import com.lanravel.yunzhubo.ui.activity.RelationLoginActivity;
import com.lanravel.yunzhubo.ui.activity.SettingActivity;
import com.lanravel.yunzhubo.ui.activity.StartActivity;
import com.lanravel.yunzhubo.ui.activity.UpdateCodeActivity;
import com.lanravel.yunzhubo.ui.activity.UpdatePhoneOneActivity;
import com.lanravel.yunzhubo.ui.activity.UpdatePhoneThreeActivity;
import com.lanravel.yunzhubo.ui.activity.UpdatePhoneTwoActivity;
import com.lanravel.yunzhubo.ui.activity.UpdatePsdActivity;
import com.lanravel.yunzhubo.ui.activity.WebActivity;
import com.lanravel.yunzhubo.util.MD5;
import com.lanravel.yunzhubo.util.UserUtil;
import com.meldatia.base.utils.V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void splashWithoutLoginOffersRegisterAndLogin() {
        final StartActivity start = start(StartActivity.class, null);
        waitFor(() -> start.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        backTwiceExits(start);
    }

    @Test
    public void splashStopsSwappingPicturesWhenDestroyed() {
        // The controller is kept so that the test can destroy the activity itself.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        View bg = c.get().findViewById(R.id.rl_bgcolor);
        waitFor(() -> c.get().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        Drawable first = bg.getBackground();
        // Each check first moves the main looper's clock 500 ms forward, so the wait advances the
        // slideshow until the background object changes.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); return bg.getBackground() != first; });
        c.destroy();
        Drawable shown = bg.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The background must stay the same instance through three more looper seconds: no swap
        // may run after destroy.
        assertSame(shown, bg.getBackground());
    }

    @Test
    public void splashLeftWithinTwoSecondsOpensNothing() throws Exception {
        // A stored login makes the splash head for the main screen after its delay, and finishing
        // and destroying it first must stop that.
        registerAndLogin(newPhone(), "secret1");
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        c.get().finish();
        c.destroy();
        // Waits out the delay in real time, then runs whatever the looper has due; afterwards no
        // start may have been recorded.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextIntent(c.get()));
    }

    @Test
    public void splashWithStoredLoginOpensMain() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        final StartActivity start = start(StartActivity.class, null);
        waitFor(() -> start.isFinishing());
        // With a stored login the splash finishes by itself, and its recorded intent targets
        // MainActivity.
        assertEquals(MainActivity.class.getName(), nextIntent(start).getComponent().getClassName());
    }

    @Test
    public void registerWithSmsCodeOpensMain() {
        StartActivity splash = splash();
        RegAccountActivity reg = open(splash, R.id.tv_reg, RegAccountActivity.class);
        String phone = newPhone();
        type(reg, R.id.et_account, phone);
        click(reg, R.id.tv_getcode);
        // The code exists on the server only once the request has been answered, which the success
        // toast signals.
        waitForToast("验证码发送成功");
        type(reg, R.id.et_verification_code, server.smsCode(phone, "CREATE_USER"));
        type(reg, R.id.et_psd, "secret1");
        // With all three fields filled in, submit is enabled.
        assertTrue(reg.findViewById(R.id.tv_submit).isEnabled());
        click(reg, R.id.tv_submit);
        started(MainActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, UserUtil.getLoginUserInfo(reg).getPhoneNumber());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerRulesAndAgreement() throws Exception {
        RegAccountActivity reg = start(RegAccountActivity.class, null);
        // A seven-digit number is rejected before any request is made, so the toast can be checked
        // without waiting.
        type(reg, R.id.et_account, "1391234");
        click(reg, R.id.tv_getcode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_verification_code, "12345");
        type(reg, R.id.et_psd, "secret1");
        assertFalse(reg.findViewById(R.id.tv_submit).isEnabled());

        String phone = newPhone();
        // The phone is registered first so that submitting hits the already-registered path; the
        // code typed below is not one the server issued.
        registerAndLogin(phone, "secret1");
        type(reg, R.id.et_account, phone);
        type(reg, R.id.et_verification_code, "123456");
        click(reg, R.id.tv_submit);
        // The app leaves registration for login and passes the phone along, so the login screen
        // shows it prefilled with an empty password.
        Intent toLogin = started(LoginActivity.class);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        LoginActivity login = start(LoginActivity.class, toLogin);
        assertEquals(phone, text(login.getWindow().getDecorView(), R.id.et_account));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.et_psd));

        reg = start(RegAccountActivity.class, null);
        WebActivity web = open(reg, R.id.tv_result, WebActivity.class);
        // The agreement link passes the protocol URL as the url extra, and the web view loads
        // exactly that URL.
        assertEquals(HttpClient.webRegisterProtocol, web.getIntent().getStringExtra("url"));
        assertEquals(HttpClient.webRegisterProtocol, shadowOf((WebView) web.findViewById(R.id.my_web)).getLastLoadedUrl());
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        String phone = newPhone();
        LoginBean bean = registerAndLogin(phone, "secret1");
        // Clears the stored login so that the splash shows its buttons instead of moving on.
        logOut();
        LoginActivity login = open(splash(), R.id.tv_start, LoginActivity.class);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_psd, "secret1");
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        click(login, R.id.tv_login);
        started(MainActivity.class);
        // The server hands out the same token as at registration, and the app stores it.
        assertEquals(bean.getToken(), UserUtil.getUserToken(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordsGoInTheBodyNotTheUrl() throws Exception {
        // The calls are only built, never executed: request() exposes what Retrofit would send, so
        // the query and the body can be inspected offline.
        RequestService s = HttpClient.getService();
        for (Call<?> c : Arrays.asList(s.setLogin("13900000000", "pw1"), s.getRegistered("13900000000", "1", "pw1"),
                s.setForgetPsd("13900000000", "1", "pw1"), s.setRestPwd("t", "1", "pw1"))) {
            assertNull(c.request().url().queryParameter("password"));
            Buffer body = new Buffer();
            c.request().body().writeTo(body);
            // The body must hold the password field and nothing else, and the URL must not carry
            // it.
            assertEquals("password=pw1", body.readUtf8());
        }
    }

    @Test
    public void loginErrors() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        logOut();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_psd, "short");
        // Five characters keep login disabled; the seven-character wrong password below enables
        // it.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        type(login, R.id.et_psd, "wrong12");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        assertNull(UserUtil.getLoginUserInfo(login));

        type(login, R.id.et_account, newPhone());
        click(login, R.id.tv_login);
        // An unknown number brings up a dialog offering registration; confirming it opens
        // RegAccountActivity and closes the dialog.
        Dialog offer = dialog(R.id.tv_title, "未注册");
        offer.findViewById(R.id.tv_ok).performClick();
        started(RegAccountActivity.class);
        assertFalse(offer.isShowing());
    }

    @Test
    public void thirdPartyLoginBindsPhoneThenLogsInDirectly() {
        String phone = newPhone(), id = "wb" + phone;
        // Set before the login screen starts; the extras checked below show that the flow picks up
        // this id and name.
        System.setProperty("sharesdk.SinaWeibo.userId", id);
        System.setProperty("sharesdk.SinaWeibo.userName", "微博用户");
        try {
            LoginActivity login = start(LoginActivity.class, null);
            // iv_qq stays gone here; qqIsBoundAndUnbound shows its matching row only after calling
            // install.
            assertEquals(View.GONE, login.findViewById(R.id.iv_qq).getVisibility());
            click(login, R.id.iv_wb);
            // An unbound third-party id leads to the binding screen, carrying the provider key, id
            // and name as extras.
            Intent toBind = started(LoginBindingpActivity.class);
            assertEquals("WB", toBind.getStringExtra("keyType"));
            assertEquals(id, toBind.getStringExtra("keyId"));
            assertEquals("微博用户", toBind.getStringExtra("keyName"));

            LoginBindingpActivity bind = start(LoginBindingpActivity.class, toBind);
            type(bind, R.id.et_login_phnumber, phone);
            click(bind, R.id.tv_login_getcode);
            waitForToast("验证码发送成功");
            type(bind, R.id.et_login_code, server.smsCode(phone, "BIND_MOBILE"));
            click(bind, R.id.tv_login_affirm);
            started(MainActivity.class);
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertEquals(phone, UserUtil.getLoginUserInfo(bind).getPhoneNumber());
            assertTrue(bind.isFinishing());

            // The same third-party id after logging out is now bound, so it goes straight to the
            // main screen with the bound phone.
            logOut();
            login = start(LoginActivity.class, null);
            click(login, R.id.iv_wb);
            started(MainActivity.class);
            assertEquals(phone, UserUtil.getLoginUserInfo(login).getPhoneNumber());
        } finally {
            // Cleared in finally so that later tests in the JVM see no third-party user.
            System.clearProperty("sharesdk.SinaWeibo.userId");
            System.clearProperty("sharesdk.SinaWeibo.userName");
        }
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        logOut();
        ForgetPaswordActivity forget = open(start(LoginActivity.class, null), R.id.tv_frget_psd, ForgetPaswordActivity.class);
        type(forget, R.id.et_account, phone);
        click(forget, R.id.tv_getcode);
        waitForToast("验证码发送成功");
        // Each flow reads the code for its own purpose from the server, here the forgot-password
        // one.
        type(forget, R.id.et_verification_code, server.smsCode(phone, "FORGET_PWD"));
        type(forget, R.id.et_psd, "newpass1");
        click(forget, R.id.tv_submit);
        waitForToast("密码重置成功");
        assertTrue(forget.isFinishing());
        // Checked against the server directly: the new password logs in and the old one no longer
        // does.
        assertTrue(canLogIn(phone, "newpass1"));
        assertFalse(canLogIn(phone, "secret1"));
    }

    @Test
    public void passwordIsChangedFromSettings() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        UpdatePsdActivity psd = open(start(SettingActivity.class, null), R.id.tv_up_psd, UpdatePsdActivity.class);
        // Submitting before a code is typed is refused locally with a toast, so no wait is needed.
        click(psd, R.id.tv_topbar_right);
        assertEquals("请输入完整验证码", ShadowToast.getTextOfLatestToast());
        click(psd, R.id.tv_getcode);
        waitForToast("验证码发送成功");
        type(psd, R.id.et_code, server.smsCode(phone, "RESET_PWD"));
        // A five-character password is refused; the eight-character one below is accepted.
        type(psd, R.id.et_psd, "new12");
        click(psd, R.id.tv_topbar_right);
        assertEquals("请输入六位以上密码", ShadowToast.getTextOfLatestToast());
        type(psd, R.id.et_psd, "newpass1");
        click(psd, R.id.tv_topbar_right);
        waitForToast("密码修改成功");
        assertTrue(psd.isFinishing());
        assertTrue(canLogIn(phone, "newpass1"));
    }

    @Test
    public void phoneIsChangedInThreeSteps() throws Exception {
        String old = newPhone(), phone = newPhone();
        registerAndLogin(old, "secret1");
        UpdatePhoneOneActivity one = open(start(SettingActivity.class, null), R.id.tv_up_phone, UpdatePhoneOneActivity.class);
        click(one, R.id.tv_getcode);
        // Waits until the server holds the code for the old phone rather than waiting for a toast.
        waitFor(() -> server.smsCode(old, "RESET_MOBILE") != null);
        type(one, R.id.et_getcde, server.smsCode(old, "RESET_MOBILE"));
        UpdatePhoneTwoActivity two = open(one, R.id.tv_topbar_right, UpdatePhoneTwoActivity.class);
        assertTrue(one.isFinishing());
        type(two, R.id.clet_phone, "12");
        click(two, R.id.tv_topbar_right);
        // A two-digit number is refused before any request is made.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(two, R.id.clet_phone, phone);
        UpdatePhoneThreeActivity three = open(two, R.id.tv_topbar_right, UpdatePhoneThreeActivity.class);
        click(three, R.id.tv_getcode);
        waitFor(() -> server.smsCode(phone, "RESET_MOBILE") != null);
        type(three, R.id.et_code, server.smsCode(phone, "RESET_MOBILE"));
        click(three, R.id.tv_topbar_right);
        waitFor(three::isFinishing);
        assertEquals(phone, UserUtil.getLoginUserInfo(three).getPhoneNumber());
        // The new phone becomes the stored login and logs in with the unchanged password.
        assertTrue(canLogIn(phone, "secret1"));
    }

    /**
     * Native graphics make drawn() return real pixels, which drawnOn needs to read the switch
     * colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qqIsBoundAndUnbound() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // Marking this package installed makes the ll_qq row visible, while ll_wx stays gone.
        install(V.PAGE_QQ_NAME);
        System.setProperty("sharesdk.QQ.userId", "qq" + System.nanoTime());
        System.setProperty("sharesdk.QQ.userName", "企鹅");
        try {
            RelationLoginActivity rel = open(start(SettingActivity.class, null), R.id.tv_relationlogin, RelationLoginActivity.class);
            assertEquals(View.VISIBLE, rel.findViewById(R.id.ll_qq).getVisibility());
            assertEquals(View.GONE, rel.findViewById(R.id.ll_wx).getVisibility());
            View sb = rel.findViewById(R.id.sb_qq);
            assertFalse(drawnOn(sb));
            sb.performClick();
            // The switch click sends the binding request, and the stored login's flag flips once
            // the answer is handled.
            waitFor(() -> UserUtil.getLoginUserInfo(rel).isBindQQ());
            assertTrue(drawnOn(sb));
            assertEquals("企鹅", text(rel.getWindow().getDecorView(), R.id.tv_qq));
            // The binding is held on the server too: a third-party login with the same id now
            // succeeds, and after unbinding it gets 404.
            assertTrue(HttpClient.getService().setThirdLogin("QQ", "企鹅", System.getProperty("sharesdk.QQ.userId"))
                    .execute().isSuccessful());

            sb.performClick();
            waitFor(() -> !UserUtil.getLoginUserInfo(rel).isBindQQ());
            assertFalse(drawnOn(sb));
            assertEquals("", text(rel.getWindow().getDecorView(), R.id.tv_qq));
            assertEquals(404, HttpClient.getService().setThirdLogin("QQ", "企鹅", System.getProperty("sharesdk.QQ.userId"))
                    .execute().code());
        } finally {
            System.clearProperty("sharesdk.QQ.userId");
            System.clearProperty("sharesdk.QQ.userName");
        }
    }

    @Test
    public void logoutClearsLoginAndSplashAsksAgain() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.tv_exit);
        // The exit confirmation is found by its layout_exit view; cancel closes it and the login
        // stays.
        Dialog exit = dialog(R.id.layout_exit, null);
        exit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        assertTrue(UserUtil.getLoginUserInfo(setting) != null);

        click(setting, R.id.tv_exit);
        // The layout_exit view itself acts as the confirm button.
        dialog(R.id.layout_exit, null).findViewById(R.id.layout_exit).performClick();
        started(LoginActivity.class);
        assertNull(UserUtil.getLoginUserInfo(setting));
        assertTrue(setting.isFinishing());
        // The splash shows its buttons again, so no login is left.
        splash();
    }

    @Test
    public void disabledAccountIsLoggedOut() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        // Once the server disables the member, the next request the app makes (submitting
        // feedback) is answered as disabled, and the app logs out and opens login.
        server.disableMember(phone);
        FeedBackActivity feedback = start(FeedBackActivity.class, null);
        type(feedback, R.id.et_comment, "意见");
        click(feedback, R.id.tv_topbar_right);
        started(LoginActivity.class);
        assertTrue(ShadowToast.showedToast("该用户已被禁用，请尽快联系管理员"));
        assertNull(UserUtil.getLoginUserInfo(feedback));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsShareClearCacheAboutQuestionsFeedback() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // With V.PAGE_WEIBO_NAME marked installed, the share sheet shows tv_sina and hides tv_qq.
        install(V.PAGE_WEIBO_NAME);
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.tv_sharefriend);
        Dialog sheet = dialog(R.id.tv_sina, null);
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_qq).getVisibility());
        sheet.findViewById(R.id.tv_sina).performClick();
        waitForToast("分享成功");
        assertFalse(sheet.isShowing());

        // Puts a file in the image cache folder on external storage; clearing the cache must
        // remove the folder itself.
        File cache = new File(Environment.getExternalStorageDirectory(), V.SAVE_IMGPATH);
        cache.mkdirs();
        assertTrue(new File(cache, "a.jpg").createNewFile());
        click(setting, R.id.tv_clearcache);
        dialog(R.id.tv_title, "清理缓存").findViewById(R.id.tv_ok).performClick();
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.exists());

        AboutActivity about = open(setting, R.id.tv_about, AboutActivity.class);
        // The about screen shows the app's own version, the same 2.0.0 the server is reset to
        // below.
        assertEquals("v2.0.0", text(about.getWindow().getDecorView(), R.id.tv_about_version));

        click(setting, R.id.tv_myquestion);
        started(MyQuestionActivity.class);

        FeedBackActivity feedback = open(setting, R.id.tv_feedback, FeedBackActivity.class);
        click(feedback, R.id.tv_topbar_right);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The text includes an ampersand, which form encoding has to escape, and the submit must
        // still succeed.
        type(feedback, R.id.et_comment, "很好用 & 谢谢");
        click(feedback, R.id.tv_topbar_right);
        waitForToast("提交反馈成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void versionCheckOffersUpdate() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        try {
            server.setVersion("9.0.0", "9.0.0", "重要更新");
            MainActivity main = start(MainActivity.class, null);
            // With both version values above the app's 2.0.0, the main screen shows the
            // forced-update dialog, and cancelling it closes the main screen.
            dialog(R.id.tv_msg, "有重大更新，需跟新后才能使用").findViewById(R.id.tv_cancel).performClick();
            waitFor(main::isFinishing);
            start(MainActivity.class, null);
            dialog(R.id.tv_msg, "有重大更新，需跟新后才能使用").findViewById(R.id.tv_ok).performClick();
            started(UpdateCodeActivity.class);

            // Lowering the first value to 1.0.0 turns this into an optional update whose dialog
            // shows the log text.
            server.setVersion("1.0.0", "9.0.0", "新功能");
            start(MainActivity.class, null);
            dialog(R.id.tv_msg, "新功能").findViewById(R.id.tv_ok).performClick();
            // started() consumes the intent the ok button sent, and the update screen is started
            // with it.
            UpdateCodeActivity update = start(UpdateCodeActivity.class, started(UpdateCodeActivity.class));
            waitFor(() -> "新功能".equals(text(update.getWindow().getDecorView(), R.id.tv_log)));
            assertEquals("当前版本 v2.0.0，最新版本 v9.0.0", text(update.getWindow().getDecorView(), R.id.tv_version));
            click(update, R.id.tv_update);
            Intent download = nextIntent(update);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // Updating opens the apk URL set in AppTestBase with a view intent.
            assertEquals(System.getProperty("yunzhubo.apk"), download.getDataString());
        } finally {
            // Restores the default so that later tests see matching versions on the main screen.
            server.setVersion("2.0.0", "2.0.0", "修复已知问题");
        }
    }

    @Test
    public void tabsKeepTheirFragmentsAndBackTwiceExits() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MainActivity main = start(MainActivity.class, null);
        int[] tabs = {R.id.iv_main1, R.id.iv_main2, R.id.iv_main3, R.id.iv_main4};
        Fragment[] seen = new Fragment[4];
        // Round 0 records the fragment each tab shows, and round 1 requires the very same
        // instances, so switching tabs reuses fragments rather than making new ones.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 4; i++) {
                click(main, tabs[i]);
                // shown() is null while zero or several tab fragments are visible, so this waits
                // out the switch.
                waitFor(() -> shown(main) != null);
                if (round == 0) seen[i] = shown(main);
                assertSame(seen[i], shown(main));
                assertTrue(main.findViewById(tabs[i]).isSelected());
                // The next tab, wrapping from the fourth back to the first, must not be selected.
                assertFalse(main.findViewById(tabs[(i + 1) % 4]).isSelected());
            }
        }
        int inTabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fmlayout_main) inTabs++;
        }
        // Exactly four fragments sit in the tab container, so no tab was added twice.
        assertEquals(4, inTabs);
        backTwiceExits(main);
    }

    @Test
    public void callFailuresBecomeMessages() {
        final Error[] got = new Error[1];
        CusCallBack<Object> cb = new CusCallBack<Object>() {
            @Override
            public void onSuccess(Object bean) {
            }

            @Override
            public void onFailed(Error error) {
                got[0] = error;
            }
        };
        // The callback is driven by hand with a null call: an IO failure becomes code -1 with the
        // network-error message.
        cb.onFailure(null, new IOException("refused"));
        assertEquals(-1, got[0].getCode());
        assertEquals("网络异常", got[0].getMessage());
        // An error body that is not JSON becomes the server-error message.
        cb.onResponse(null, Response.error(502, ResponseBody.create(MediaType.parse("text/html"), "<html>bad gateway")));
        assertEquals("服务器异常", got[0].getMessage());
        // A JSON error body passes its own code and message through.
        cb.onResponse(null, Response.error(400, ResponseBody.create(MediaType.parse("application/json"), "{\"code\":3,\"message\":\"验证码错误\"}")));
        assertEquals(3, got[0].getCode());
        assertEquals("验证码错误", got[0].getMessage());
    }

    // ---- helpers

    private static StartActivity splash() {
        StartActivity start = start(StartActivity.class, null);
        waitFor(() -> start.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        return start;
    }

    private static void backTwiceExits(Activity a) {
        // The first back press is consumed and only shows the press-again toast; the second one
        // finishes the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Waits for the next started activity, which must be cls. */
    private static Intent started(Class<?> cls) {
        final Intent[] it = new Intent[1];
        // Reads from the application's shadow, so a start from any activity counts, and each call
        // consumes one intent; if another screen was started first, the class check fails.
        waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), it[0].getComponent().getClassName());
        return it[0];
    }

    /** Clicks the entry control and starts the screen with the intent it sent. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        // Starting with the recorded intent keeps the extras the caller put on it.
        return start(cls, started(cls));
    }

    /** A showing dialog that holds a view id (with the given text, unless null). */
    private static Dialog dialog(int id, String text) {
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count. When text is given the view is cast to
                // TextView, and a cast or lookup that throws counts as not yet inside waitFor.
                View v = d.isShowing() ? d.findViewById(id) : null;
                if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Returns the single visible fragment in the tab container, or null when there are none or
     * more than one.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fmlayout_main && f.isAdded() && !f.isHidden()) {
                if (visible != null) return null;
                visible = f;
            }
        }
        return visible;
    }

    private static void logOut() {
        // Clears the app's preferences wholesale, and the tests rely on this leaving no login
        // behind.
        com.meldatia.base.utils.SpUtils.clear(RuntimeEnvironment.getApplication());
    }

    private static boolean canLogIn(String phone, String password) throws IOException {
        // Hashes the password the way registerAndLogin does and reports only whether the server
        // accepted it.
        return HttpClient.getService().setLogin(phone, MD5.EncoderByMd5(password)).execute().isSuccessful();
    }


    /** Whether the switch's track is drawn in the "on" colour. */
    private static boolean drawnOn(View sb) {
        // Samples the pixel at the horizontal middle of the second row from the top and compares
        // it exactly with the on colour.
        return drawn(sb).getPixel(sb.getWidth() / 2, 1) == Color.parseColor("#FF5777");
    }
}
