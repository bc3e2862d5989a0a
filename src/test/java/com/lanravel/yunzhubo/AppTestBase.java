package com.lanravel.yunzhubo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.util.MD5;
import com.lanravel.yunzhubo.util.UserUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/java/stubserver), started once on a free port
 * on this machine before HttpClient is first used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    static {
        try {
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("yunzhubo.http", "http://127.0.0.1:" + server.port() + "/cloud2/");
        System.setProperty("yunzhubo.media", "http://127.0.0.1:" + server.port() + "/media/");
    }

    /**
     * Runs the main looper until the condition holds (answers come from OkHttp's threads), at most 10 s. A condition
     * that throws (e.g. a row not bound yet) counts as not yet.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in time", last);
    }

    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers a member through the app's own RequestService and stores the login as the app does. */
    protected static LoginBean registerAndLogin(String phone, String password) throws Exception {
        HttpClient.getService().getCode(phone, "CREATE_USER").execute();
        LoginBean bean = HttpClient.getService()
                .getRegistered(phone, server.smsCode(phone, "CREATE_USER"), MD5.EncoderByMd5(password))
                .execute().body();
        UserUtil.setUserInfo(RuntimeEnvironment.getApplication(), bean);
        return bean;
    }

    private static int phones;

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextIntent(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
