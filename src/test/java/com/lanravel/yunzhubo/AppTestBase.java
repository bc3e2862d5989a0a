/*
 * Shared base for the app's Robolectric tests: one stub HTTP server per JVM, helpers that act as a
 * user would (start screens, click, tap, type, pull lists) and helpers that read back what the app
 * showed. Server answers are posted to the main looper from other threads, so checks that depend
 * on them go through waitFor. The only state kept across tests is the server and the phone
 * counter.
 */
package com.lanravel.yunzhubo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/java/stubserver), started once on a free port
 * on this machine before HttpClient is first used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    static {
        // Runs once, when the first subclass loads, so the base URLs below are set before any test
        // body calls HttpClient.
        try {
            // Port 0 lets the operating system pick an unused port, and server.port() reports the
            // one it chose.
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("yunzhubo.http", "http://127.0.0.1:" + server.port() + "/cloud2/");
        System.setProperty("yunzhubo.media", "http://127.0.0.1:" + server.port() + "/media/");
        System.setProperty("yunzhubo.apk", "http://127.0.0.1:" + server.port() + "/media/yunzhubo.apk");
    }

    /**
     * Runs the main looper until the condition holds (answers come from OkHttp's threads), at most 10 s. A condition
     * that throws (e.g. a row not bound yet) counts as not yet.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        // Keeps the latest exception so that a timeout reports why the condition kept failing.
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            // Runs tasks already posted to the main looper, so callbacks from network threads are
            // handled before the check.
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
        // Asks for a registration code first, so the server has one to hand back through smsCode;
        // both calls run synchronously.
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
        // Microseconds plus a counter, folded to eight zero-padded digits: a value of 42 gives
        // 13900000042.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and clickable on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextIntent(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A finger's tap on the middle of the view: whatever is drawn on top there gets it. */
    protected static void tap(Activity activity, View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates, which the decor view's hit testing uses.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        // Sent to the decor view rather than the target, so a view drawn over the target takes the
        // touch instead.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pixels the view draws (real ones under native graphics). */
    protected static Bitmap drawn(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** Makes an app look installed to the package manager. */
    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The message of the app's own toast view (DialogUtil's), or null. */
    protected static String toastMessage() {
        // Null when no toast was shown, when the toast has no custom view, or when that view has
        // no tv_msg, so plain-text toasts give null.
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        v = v == null ? null : v.findViewById(R.id.tv_msg);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    protected static void layout(View v) {
        View root = v.getRootView();
        // Forces a 1080 by 1920 layout of the whole window, so a pull has real sizes to work with.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger's pull down (or up at the end); true when it started a refresh. */
    protected static boolean pull(PullToRefreshBase<?> v, boolean up) {
        layout(v);
        // Scrolls far past either end so the list sits at its top for a pull down or at its bottom
        // for a pull up.
        v.getRefreshableView().scrollBy(0, up ? 100000 : -100000);
        float y = 800, d = up ? -500 : 500;
        long t = SystemClock.uptimeMillis();
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < acts.length; i++) {
            // Finger at x 500: down at y 800, then moves to 1050 and 1300 (550 and 300 going up),
            // and it is released where the last move ended; events are 20 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, acts[i], 500, y + d * Math.min(i, 2) / 2, 0));
        }
        // A pull down counts as started when child 0 is visible, a pull up when child 2 is.
        return v.getChildAt(up ? 2 : 0).getVisibility() == View.VISIBLE;
    }

    /** A pull that must start a refresh, waited for until the answer has come. */
    protected static void refresh(final PullToRefreshBase<?> v, boolean up) {
        assertTrue(pull(v, up));
        waitFor(() -> v.getChildAt(0).getVisibility() == View.GONE
                && v.getChildAt(2).getVisibility() == View.GONE);
    }

    /** A pull down that stops once its answer is handled, before the screen lays the list out again. */
    protected static void refreshUnlaid(PullToRefreshBase<?> v) throws InterruptedException {
        assertTrue(pull(v, false));
        // Runs main-looper tasks one at a time and stops as soon as child 0 is hidden, so later
        // layout tasks are left unrun. When nothing is queued it sleeps 10 ms for the answer, for
        // at most 1000 rounds, and it returns without failing if they run out.
        for (int i = 0; i < 1000 && v.getChildAt(0).getVisibility() == View.VISIBLE; i++) {
            if (Shadows.shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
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
