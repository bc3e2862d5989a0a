/*
 * Robolectric tests that drive the library's menu host, bottom popup, scan viewfinder and two
 * horizontal tab strips. They build real activities, run the main looper until it is idle, then
 * click or touch views and check texts, colours, shown fragments and listener calls.
 * RecordingCanvas replaces a real canvas so that ViewfinderView.onDraw can be checked as a list of
 * coloured rectangles, strings and bitmap positions. host() attaches a tab strip to an activity
 * and returns the container whose children are the tabs.
 */
package com.meldatia.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.ui.view.HorizontalCardView;
import com.lanravel.yunzhubo.ui.view.HorizontalView;
import com.meldatia.base.popwin.CusBottomPopWin;
import com.meldatia.base.utils.V;
import com.meldatia.base.zxing.camera.CameraManager;
import com.meldatia.base.zxing.view.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework on the JVM, including resources, the main
 * looper and the shadows used by idle().
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    /** The smallest host a caller would write: four named tabs, four fragments. */
    public static class TabsActivity extends BaseMenuActivity {
        /**
         * The list order maps a tab index to a fragment: clicking tv_3 (index 2) must show
         * frags.get(2) in fl_base.
         */
        final List<Fragment> frags = Arrays.asList(new Fragment(), new Fragment(), new Fragment(), new Fragment());
        /**
         * Records each curSelMenuPos call. The start-up selection of tab 0 never shows up here,
         * because after one click the list is exactly [2].
         */
        final List<Integer> picked = new ArrayList<>();

        /**
         * The four names land on tv_1 to tv_4 in this order.
         */
        @Override public String[] getNames() { return new String[]{"首页", "课程", "问答", "我的"}; }
        @Override public void curSelMenuPos(int pos) { picked.add(pos); }
        @Override public int[] getSelDrawablIds() { return icons(); }
        @Override public int[] getDefDrawablIds() { return icons(); }
        @Override public List<Fragment> getFragments() { return frags; }

        /**
         * The same drawable serves as both the selected and the default icon, because the tests
         * only need four entries, one per name.
         */
        private int[] icons() {
            int i = R.drawable.img_default_head;
            return new int[]{i, i, i, i};
        }
    }

    /**
     * Runs every task posted to the main looper, so fragment transactions and layout passes finish
     * before the next assertion reads views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuHostSwitchesTabs() {
        // setup() takes the activity through create, start and resume, so the menu and the first
        // fragment get built.
        TabsActivity a = Robolectric.buildActivity(TabsActivity.class).setup().get();
        idle();
        TextView tv1 = a.findViewById(R.id.tv_1), tv3 = a.findViewById(R.id.tv_3);
        assertEquals("首页", tv1.getText().toString());
        assertEquals("我的", ((TextView) a.findViewById(R.id.tv_4)).getText().toString());
        // At start the first fragment sits in fl_base and tab 1 uses the selected colour, blue.
        // Unselected tabs turn gray, as checked after the click.
        assertSame(a.frags.get(0), a.getSupportFragmentManager().findFragmentById(R.id.fl_base));
        assertEquals(Color.BLUE, tv1.getCurrentTextColor());

        tv3.performClick();
        idle();
        assertSame(a.frags.get(2), a.getSupportFragmentManager().findFragmentById(R.id.fl_base));
        assertEquals(Color.BLUE, tv3.getCurrentTextColor());
        assertEquals(Color.GRAY, tv1.getCurrentTextColor());
        assertEquals(Arrays.asList(2), a.picked);

        // Clicking the tab that is already selected must not call curSelMenuPos again, so picked
        // stays [2].
        tv3.performClick();
        idle();
        assertEquals(Arrays.asList(2), a.picked);
    }

    @Test
    public void bottomPopupOffersTwoChoicesAndCancel() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // The arguments are the title, the first and second choice labels, and the callbacks fired
        // by those two choices.
        CusBottomPopWin pop = new CusBottomPopWin(a, "更换头像", "拍照", "相册", new CusBottomPopWin.PopWinClickListener() {
            @Override public void capture() { calls.add("capture"); }
            @Override public void album() { calls.add("album"); }
        });
        pop.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View root = pop.getContentView();
        TextView first = root.findViewById(R.id.custom_cus), second = root.findViewById(R.id.custom_photo);
        assertEquals("更换头像", ((TextView) root.findViewById(R.id.tv_buttom_pop_title)).getText().toString());
        assertEquals("拍照", first.getText().toString());
        assertEquals("相册", second.getText().toString());
        first.performClick();
        second.performClick();
        assertEquals(Arrays.asList("capture", "album"), calls);
        assertTrue(pop.isShowing());
        // custor_fail acts as the cancel row; clicking it dismisses the popup.
        root.findViewById(R.id.custor_fail).performClick();
        assertFalse(pop.isShowing());

        // a tap above the panel closes the window
        pop.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The content view is measured and laid out by hand at 480x800 so cus_learn gets a real
        // top below y=10, which places the later touch at (100, 10) above the panel.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(root.findViewById(R.id.cus_learn).getTop() > 10);
        // A bare ACTION_UP at y=10 lands outside cus_learn, and that alone must close the popup.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
        assertFalse(pop.isShowing());
    }

    /** Records the rectangles (with their paint colour) and the text the view draws. */
    static class RecordingCanvas extends Canvas {
        /**
         * The lists run in parallel: colors.get(i) is the paint colour used for rects.get(i).
         */
        final List<Rect> rects = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        final List<PointBitmap> bitmaps = new ArrayList<>();

        /**
         * The fixed 1080x1920 size is why the full-width mask rectangles are expected to span 0 to
         * 1080 and the bottom one to end at 1920.
         */
        @Override public int getWidth() { return 1080; }
        @Override public int getHeight() { return 1920; }
        /**
         * Float edges are cut to int, so the recorded rectangles can be compared with Rect values
         * built from the framing rect.
         */
        @Override public void drawRect(float l, float t, float r, float b, Paint p) {
            rects.add(new Rect((int) l, (int) t, (int) r, (int) b));
            colors.add(p.getColor());
        }
        @Override public void drawRect(RectF r, Paint p) { drawRect(r.left, r.top, r.right, r.bottom, p); }
        @Override public void drawText(String s, float x, float y, Paint p) { texts.add(s); }
        /**
         * Lines and circles are dropped, because no assertion inspects them.
         */
        @Override public void drawLine(float a, float b, float c, float d, Paint p) { }
        @Override public void drawCircle(float x, float y, float r, Paint p) { }
        @Override public void drawBitmap(Bitmap b, float x, float y, Paint p) { bitmaps.add(new PointBitmap((int) x, (int) y)); }
    }

    /**
     * Holds only the top-left point where a bitmap was drawn, which is all the result-bitmap check
     * needs.
     */
    static class PointBitmap {
        final int x, y;
        PointBitmap(int x, int y) { this.x = x; this.y = y; }
    }

    @Test
    public void viewfinderMasksAroundTheFramingRect() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewfinderView v = new ViewfinderView(a, null);
        // The copy lets the offset below move only the local rect and not the one held by
        // CameraManager.
        Rect f = new Rect(CameraManager.get().getFramingRect());
        // the whole scan frame is drawn 80dp above the framing rect
        f.offset(0, -V.dip2px(a, 80));
        int mask = a.getResources().getColor(R.color.viewfinder_mask);
        int corner = a.getResources().getColor(R.color.c_ff7a7a);

        RecordingCanvas c = new RecordingCanvas();
        v.onDraw(c);
        int masks = 0, corners = 0;
        for (int i = 0; i < c.rects.size(); i++) {
            Rect r = c.rects.get(i);
            // Rectangles are sorted by paint colour. Any colour that is neither mask nor corner is
            // ignored.
            if (c.colors.get(i) == mask) {
                masks++;
                // Rect.intersects needs real overlap, and the inner rect starts one pixel in on
                // the left and top. So masks may share those frame edges but never cover the
                // frame's inside.
                assertFalse("mask over the frame: " + r, Rect.intersects(r, new Rect(f.left + 1, f.top + 1, f.right, f.bottom)));
            } else if (c.colors.get(i) == corner) {
                corners++;
                assertTrue("corner outside the frame: " + r, f.contains(r));
            }
        }
        // Exactly four mask strips surround the frame; the two asserted below are the full-width
        // strips above and below it. The eight corner-coloured rectangles all lie within the
        // frame.
        assertEquals(4, masks);
        assertEquals(8, corners);
        assertTrue(c.rects.contains(new Rect(0, 0, 1080, f.top)));
        assertTrue(c.rects.contains(new Rect(0, f.bottom + 1, 1080, 1920)));
        // While not logged in, the only text drawn is the scan hint.
        assertEquals(Arrays.asList(a.getString(R.string.shaomiao)), c.texts);

        // With the login flag set, the str_meer string is drawn as well.
        v.setIslogin(true);
        c = new RecordingCanvas();
        v.onDraw(c);
        assertTrue(c.texts.contains(a.getString(R.string.str_meer)));

        // a decoded result replaces the live frame: darker mask, the bitmap drawn inside the frame
        v.drawResultBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        c = new RecordingCanvas();
        v.onDraw(c);
        int result = a.getResources().getColor(R.color.result_view);
        // With a result bitmap set, only four rectangles are drawn, all in result_view; the corner
        // marks are gone. The bitmap is drawn once, at the frame's top-left.
        assertEquals(Arrays.asList(result, result, result, result), c.colors);
        assertEquals(1, c.bitmaps.size());
        assertEquals(f.left, c.bitmaps.get(0).x);
        assertEquals(f.top, c.bitmaps.get(0).y);
    }

    /**
     * The strip gets full width and a height of 200 px. Idling lays it out, and its first child is
     * returned as the tab container; strip must be a ViewGroup or the cast fails.
     */
    private static ViewGroup host(Activity a, View strip) {
        FrameLayout root = new FrameLayout(a);
        root.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        a.setContentView(root);
        idle();
        return (ViewGroup) ((ViewGroup) strip).getChildAt(0);
    }

    @Test
    public void horizontalViewSelectsTappedTab() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalView hv = new HorizontalView(a, null);
        final List<Integer> clicked = new ArrayList<>();
        hv.setItemClickListener(new HorizontalView.onItemClickListener() {
            @Override public void onClick(int position) { clicked.add(position); }
        });
        // One tab child is built per string, so three strings give three children.
        hv.setStrList(Arrays.asList("全部", "入门", "进阶"));
        ViewGroup tabs = host(a, hv);
        assertEquals(3, tabs.getChildCount());
        int sel = a.getResources().getColor(com.lanravel.yunzhubo.R.color.c_ff5777);
        int grey = a.getResources().getColor(com.lanravel.yunzhubo.R.color.color_9b);
        // Tab 0 starts selected, showing the c_ff5777 title colour.
        assertEquals(sel, title(tabs, 0).getCurrentTextColor());

        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), clicked);
        assertEquals(sel, title(tabs, 2).getCurrentTextColor());
        // A tab's tv_tip bar shows the selected colour when chosen and white otherwise.
        assertEquals(sel, ((ColorDrawable) tabs.getChildAt(2).findViewById(R.id.tv_tip).getBackground()).getColor());
        assertEquals(grey, title(tabs, 0).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.white),
                ((ColorDrawable) tabs.getChildAt(0).findViewById(R.id.tv_tip).getBackground()).getColor());
    }

    @Test
    public void horizontalCardViewSelectsTappedTab() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalCardView hv = new HorizontalCardView(a, null);
        final List<Integer> clicked = new ArrayList<>();
        hv.setItemClickListener(new HorizontalCardView.onItemClickListener() {
            @Override public void onClick(int position) { clicked.add(position); }
        });
        int icon = R.drawable.img_default_head;
        // Titles and icons are parallel lists of equal length, one pair per tab.
        hv.setStrList(Arrays.asList("一", "二", "三", "四", "五"), Arrays.asList(icon, icon, icon, icon, icon));
        ViewGroup tabs = host(a, hv);
        assertEquals(5, tabs.getChildCount());
        // This strip marks its choice with the title's selected state, not with a text colour.
        assertTrue(title(tabs, 0).isSelected());
        // Index 1 of getCompoundDrawables is the top drawable, so the icon sits above the title.
        assertTrue(title(tabs, 4).getCompoundDrawables()[1] != null);

        tabs.getChildAt(4).performClick();
        assertEquals(Arrays.asList(4), clicked);
        assertTrue(title(tabs, 4).isSelected());
        assertFalse(title(tabs, 0).isSelected());
    }

    /**
     * Each tab child holds its label in tv_title; both strip types use this id.
     */
    private static TextView title(ViewGroup tabs, int i) {
        return tabs.getChildAt(i).findViewById(R.id.tv_title);
    }
}
