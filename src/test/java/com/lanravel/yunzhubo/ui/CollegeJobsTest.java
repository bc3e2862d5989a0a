/*
 * Drives the college screens end to end under Robolectric: the main screen's first tab with its
 * banner and paged recommended courses, the cloud school's category tabs, and a course's detail
 * page. On that page it covers playback, sharing, likes, collecting, comments and pictures. Tests
 * log in a fresh user and open screens through the helpers, and answerNext and failNext give one
 * request an empty or failed answer. Playback runs on ShadowMediaPlayer with a duration registered
 * per source, and the main looper is advanced by hand to move the playback clock.
 */
package com.lanravel.yunzhubo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravel.yunzhubo.AppTestBase;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.ui.activity.CloudSchoolActivity;
import com.lanravel.yunzhubo.ui.activity.CollegeMessageActivity;
import com.lanravel.yunzhubo.ui.activity.MainActivity;
import com.lanravel.yunzhubo.ui.activity.OtherInfoAactivity;
import com.lanravel.yunzhubo.ui.fragment.CollegeFragment;
import com.lanravel.yunzhubo.util.Constant;
import com.meldatia.base.utils.V;
import com.meldatia.base.view.image.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CollegeJobsTest extends AppTestBase {

    /**
     * Path of the recommended-course request, used to make one of its answers fail.
     */
    private static final String RECOMMEND = "api/portal/course/courseRecommendList";
    /**
     * Static, so only the first addCourses call in the class loader adds rows, and later calls
     * return at once.
     */
    private static boolean extraCourses;

    /** 8 more recommended courses, older than the seed's, so the recommended list has 12 (two pages). */
    private static void addCourses() {
        if (extraCourses) {
            return;
        }
        extraCourses = true;
        // Ids 900 to 907 with dates 1000 to 1007; the list is expected newest first, so the course
        // with date 1000 ends up last, at row 11.
        for (int i = 0; i < 8; i++) {
            server.add("courses", "{\"id\": " + (900 + i) + ", \"classId\": 9, \"title\": \"旧课" + i + "\", \"author\": \"x\","
                    + " \"date\": " + (1000 + i) + ", \"playTimeLengthSeconds\": 60, \"recommend\": true, \"imageUrlList\": []}");
        }
    }

    private static MainActivity main() throws Exception {
        // Each call registers a new user, so tests sharing the seed data never see each other's
        // likes, collects or comments.
        registerAndLogin(newPhone(), "secret1");
        final MainActivity main = start(MainActivity.class, null);
        click(main, R.id.iv_main1);
        // Waits for the recommended list to fill before any test reads it.
        waitFor(() -> count(main.findViewById(R.id.lv_list)) > 0);
        return main;
    }

    private static CollegeMessageActivity course(int classId) {
        final CollegeMessageActivity a = start(CollegeMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeMessageActivity.class).putExtra("classId", classId));
        // The total time reads 00:00 until the detail's answer lands, so any other value means the
        // page has loaded.
        waitFor(() -> !"00:00".equals(text(a, R.id.tv_alltime)));
        return a;
    }

    private static int count(View list) {
        // RecyclerViews count adapter items and other lists their AdapterView adapter's count; any
        // other view type throws ClassCastException.
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                : ((AdapterView<?>) list).getAdapter().getCount();
    }

    /** Lays the window out and returns row pos of a list. */
    private static View row(View list, int pos) {
        layout(list);
        if (list instanceof AdapterView) {
            // AdapterView children hold only visible rows, so the position is shifted by the first
            // visible one: pos 11 with row 8 first visible is child 3.
            return ((AdapterView<?>) list).getChildAt(pos - ((AdapterView<?>) list).getFirstVisiblePosition());
        }
        // findViewHolderForAdapterPosition gives null for a row not laid out, and reading itemView
        // then throws a NullPointerException.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A finger's drag of the bar's thumb from its start to the given fraction of its track. */
    private static void drag(SeekBar bar, float to) {
        layout(bar);
        // The touch starts where the thumb starts, at the left padding, halfway down the bar.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft();
        // x1 spans the track between the paddings: width 500 with 20 padding each side and to 0.5
        // gives 20 + 460 × 0.5 = 250.
        float x1 = x + (bar.getWidth() - x - bar.getPaddingRight()) * to;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Move and up follow at 20 and 40 ms, all sharing down time t so they form one gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void collegeTabShowsTheBannerAndABannerOpensItsCourse() throws Exception {
        MainActivity main = main();
        ViewPager vp = main.findViewById(R.id.vp_banner);
        // The banner must have four pages, and its first page opens the course with classId 1.
        waitFor(() -> vp.getAdapter().getCount() == 4);
        layout(vp);
        vp.getChildAt(0).performClick();
        Intent next = nextIntent(main);
        assertEquals(CollegeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("classId", 0));
    }

    @Test
    public void bannerShownInAMainRecreatedAsOnRotation() throws Exception {
        // recreate destroys and rebuilds the activity as a rotation would, and the banner must
        // fill in whichever college fragment is shown afterwards; no user logs in here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        View shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollegeFragment && !f.isHidden()) shown = f.getView();
        }
        // shown stays null, and this line throws, if no visible CollegeFragment is left after
        // recreating.
        ViewPager vp = shown.findViewById(R.id.vp_banner);
        waitFor(() -> vp.getAdapter().getCount() == 4);
    }

    @Test
    public void recommendedCoursesPageUpToTheLastPage() throws Exception {
        addCourses();
        final MainActivity main = main();
        final View lv = main.findViewById(R.id.lv_list);
        PullToRefreshBase<?> sc = main.findViewById(R.id.sc_view);
        // The first page holds ten of the twelve courses.
        assertEquals(10, count(lv));
        assertEquals("新手直播第一课：设备与环境", text(row(lv, 3), R.id.tv_title));
        // Pulling up loads the second page. At twelve rows a further pull-up must return false,
        // while a pull-down refresh goes back to the first page's ten.
        assertTrue(pull(sc, true));
        waitFor(() -> count(lv) == 12);
        assertEquals("旧课0", text(row(lv, 11), R.id.tv_title));
        assertFalse(pull(sc, true));
        assertTrue(pull(sc, false));
        waitFor(() -> count(lv) == 10);
        row(lv, 0).performClick();
        // Row 0 after refreshing opens classId 4.
        assertEquals(4, nextIntent(main).getIntExtra("classId", 0));
    }

    @Test
    public void cloudSchoolTabsListTheirCategoryPaged() throws Exception {
        addCourses();
        MainActivity main = main();
        click(main, R.id.ll_select1);
        final CloudSchoolActivity school = start(CloudSchoolActivity.class, nextIntent(main));
        PullToRefreshBase<RecyclerView> ptr = school.findViewById(R.id.rl_recyview);
        final RecyclerView rv = ptr.getRefreshableView();
        // The school opens with two courses before any tab is clicked.
        waitFor(() -> count(rv) == 2);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) school.findViewById(R.id.hc_title)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        waitFor(() -> count(rv) == 1 && "本月平台新规解读".equals(text(row(rv, 0), R.id.tv_title)));
        tabs.getChildAt(0).performClick();
        waitFor(() -> count(rv) == 10);
        // Scrolling to row 9, the last of the first ten, lets the pull-up load the next page,
        // which brings the list to 13.
        rv.scrollToPosition(9);
        assertTrue(pull(ptr, true));
        waitFor(() -> count(rv) == 13);
        row(rv, 0).performClick();
        assertEquals(5, nextIntent(school).getIntExtra("classId", 0));
        server.answerNext("api/portal/course/courseList", "{}");
        // The refresh is answered with no list, and after scrolling, row 0 must be a view without
        // tv_title, so no stale course row stays.
        refreshUnlaid(ptr);
        rv.scrollBy(0, 1000);
        assertNull(row(rv, 0).findViewById(R.id.tv_title));
    }

    @Test
    public void courseDetailShowsItsData() throws Exception {
        MainActivity main = main();
        View lv = main.findViewById(R.id.lv_list);
        row(lv, 3).performClick();
        final CollegeMessageActivity a = start(CollegeMessageActivity.class, nextIntent(main));
        waitFor(() -> "新手直播第一课：设备与环境".equals(text(a, R.id.tv_title)));
        View root = a.getWindow().getDecorView();
        // The teacher's name shows in tv_type, and 10:20 is the course's length.
        assertEquals("林老师", text(root, R.id.tv_type));
        assertEquals("10:20", text(root, R.id.tv_alltime));
        assertEquals(2, count(a.findViewById(R.id.gv_list)));
        final View comments = a.findViewById(R.id.lv_list);
        waitFor(() -> count(comments) >= 2);
        // Comments are expected newest first, so the last row is the oldest seeded one.
        View oldest = row(comments, count(comments) - 1);
        assertEquals("讲得很实用，灯光那部分尤其重要。", text(oldest, R.id.tv_user_content));
        assertEquals("周老师", text(oldest, R.id.tv_user_name));
    }

    @Test
    public void playAndPauseMoveTheBar() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                System.getProperty("yunzhubo.media") + "seed/course1.mp3"), new ShadowMediaPlayer.MediaInfo(620000, 0));
        final CollegeMessageActivity a = course(1);
        final View play = a.findViewById(R.id.iv_play);
        SeekBar bar = a.findViewById(R.id.seekbar);
        play.performClick();
        waitFor(() -> play.isSelected());
        // After 62 simulated seconds, a tenth of 620, the bar must sit at a tenth of its max, or
        // one below it for rounding, and the clock must read 01:0x.
        ShadowLooper.idleMainLooper(62, java.util.concurrent.TimeUnit.SECONDS);
        int p = bar.getProgress();
        assertTrue("progress " + p, p >= bar.getMax() / 10 - 1 && p <= bar.getMax() / 10);
        assertTrue(text(a, R.id.tv_newtime).startsWith("01:0"));
        play.performClick();
        assertFalse(play.isSelected());
        // While paused, thirty more seconds must leave the progress unchanged.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(p, bar.getProgress());
        play.performClick();
        assertTrue(play.isSelected());
        assertTrue(Constant.player.mediaPlayer.isPlaying());
        // Dragging to half the track seeks to 310 s, so after a second the clock reads 05:1x.
        // Dragging to the end then shows 10:20 and playback stops.
        drag(bar, 0.5f);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(text(a, R.id.tv_newtime), text(a, R.id.tv_newtime).startsWith("05:1"));
        drag(bar, 1f);
        assertEquals("10:20", text(a, R.id.tv_newtime));
        assertFalse(Constant.player.isPaly());
    }

    @Test
    public void sharingACourseGoesToQq() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // QQ is installed before the share sheet opens; the sheet must close at once and success
        // must show as a toast.
        install(V.PAGE_QQ_NAME);
        CollegeMessageActivity a = course(1);
        a.findViewById(R.id.iv_right_1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_qq).performClick();
        assertFalse(sheet.isShowing());
        waitForToast("分享成功");
    }

    @Test
    public void likingACourseCountsOnce() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        CollegeMessageActivity a = course(3);
        final TextView praise = a.findViewById(R.id.tv_praise);
        // The expected count is one above the shown one. A second open of the same course must
        // show that count selected, so the like is kept on the server.
        final String liked = "" + (Integer.parseInt(praise.getText().toString()) + 1);
        praise.performClick();
        waitFor(() -> liked.equals(praise.getText().toString()));
        assertFalse(praise.isEnabled());
        final TextView again = course(3).findViewById(R.id.tv_praise);
        waitFor(() -> liked.equals(again.getText().toString()));
        assertTrue(again.isSelected());
    }

    @Test
    public void collectAndUncollectACourse() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        final View col = course(4).findViewById(R.id.iv_collage);
        col.performClick();
        waitFor(() -> col.isSelected());
        assertEquals("收藏成功", toastMessage());
        // Each reopening reads the collect state from the server: selected after collecting, not
        // selected after uncollecting.
        final View again = course(4).findViewById(R.id.iv_collage);
        waitFor(() -> again.isSelected());
        again.performClick();
        waitFor(() -> !again.isSelected());
        assertEquals("取消收藏", toastMessage());
        assertFalse(course(4).findViewById(R.id.iv_collage).isSelected());
    }

    @Test
    public void ownCommentIsPostedLikedAndDeleted() throws Exception {
        String token = registerAndLogin(newPhone(), "secret1").getToken();
        CollegeMessageActivity a = course(2);
        final View lv = a.findViewById(R.id.lv_list);
        click(a, R.id.tv_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView send = dialog.findViewById(R.id.tv_send);
        // Send stays disabled until the comment has text; the percent sign and ampersand in the
        // text must reach the server and come back unchanged.
        assertFalse(send.isEnabled());
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("好课 100%&");
        assertTrue(send.isEnabled());
        send.performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> count(lv) == 1 && "好课 100%&".equals(text(row(lv, 0), R.id.tv_user_content)));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the page 1 reload after posting has landed
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_user_del).getVisibility());
        // The user's own comment shows a delete control and no likes yet. One like turns the label
        // into 1, and deleting empties both the list and the server's first page for course 2.
        assertEquals("赞", text(row(lv, 0), R.id.tv_user_pare));
        row(lv, 0).findViewById(R.id.tv_user_pare).performClick();
        waitFor(() -> "1".equals(text(row(lv, 0), R.id.tv_user_pare)));
        row(lv, 0).findViewById(R.id.tv_user_del).performClick();
        waitFor(() -> count(lv) == 0);
        assertTrue(HttpClient.getService().getCommentList(token, 2, 1, 10).execute().body().getList().isEmpty());
    }

    @Test
    public void aCourseWithNoBodyAndAPageWithNoCommentsShowNothingStale() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // The detail answer is null, so the total time stays 00:00 while the comments still load.
        server.answerNext("api/portal/course/courseDetails", "null");
        final CollegeMessageActivity a = start(CollegeMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeMessageActivity.class).putExtra("classId", 1));
        final ViewGroup lv = a.findViewById(R.id.lv_list);
        waitFor(() -> count(lv) >= 2);
        assertEquals("00:00", text(a, R.id.tv_alltime));
        // posting reloads page 1, answered with no list
        server.answerNext("api/portal/course/courseCommentsList", "{\"last\": true}");
        click(a, R.id.tv_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("x");
        dialog.findViewById(R.id.tv_send).performClick();
        // An answer with no list must empty the comment list, and one second later no child rows
        // may remain.
        waitFor(() -> count(lv) == 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, lv.getChildCount());
    }

    @Test
    public void picturesOpenFullScreen() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        CollegeMessageActivity a = course(1);
        row(a.findViewById(R.id.gv_list), 1).findViewById(R.id.iv_showimg).performClick();
        Intent next = nextIntent(a);
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
        // The second picture opens the pager at index 1, with both picture urls in order, built
        // from the yunzhubo.media property.
        assertEquals(1, next.getIntExtra("image_index", 0));
        String media = System.getProperty("yunzhubo.media");
        assertEquals(Arrays.asList(media + "seed/course1-1", media + "seed/course1-2"), next.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void commenterHeadOpensTheirProfile() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        CollegeMessageActivity a = course(1);
        final View lv = a.findViewById(R.id.lv_list);
        waitFor(() -> count(lv) >= 2);
        // The oldest comment's head opens that commenter's profile, passing their token and name.
        row(lv, count(lv) - 1).findViewById(R.id.iv_user_head).performClick();
        Intent next = nextIntent(a);
        assertEquals(OtherInfoAactivity.class.getName(), next.getComponent().getClassName());
        assertEquals("seedexpert02", next.getStringExtra("intentToken"));
        assertEquals("周老师", next.getStringExtra("intentName"));
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        addCourses();
        MainActivity main = main();
        final View lv = main.findViewById(R.id.lv_list);
        PullToRefreshBase<?> sc = main.findViewById(R.id.sc_view);
        // The failed refresh is followed by a load that still gives 10, a failed load-more keeps
        // 10, and only the next load-more brings 12, so a failed page is asked for again instead
        // of being skipped.
        server.failNext(RECOMMEND);
        refresh(sc, false);
        refresh(sc, true);
        assertEquals(10, count(lv));
        server.failNext(RECOMMEND);
        refresh(sc, true);
        assertEquals(10, count(lv));
        refresh(sc, true);
        assertEquals(12, count(lv));
    }
}
