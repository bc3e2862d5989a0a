/*
 * Drives the article screens end to end under Robolectric: the recommendation card deck on the
 * main screen's second tab, the single article page, the user's play list and the play library.
 * Each check compares view state with what the server then holds. Every test logs in a fresh user
 * first, so the play list starts empty, and sets up server state directly through HttpClient
 * before opening a screen. The helpers synthesize touches, advance the main looper and wait for
 * asynchronous answers to reach the views, while serverList reads the play list back as the ground
 * truth for each change.
 */
package com.lanravel.yunzhubo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.AppTestBase;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ArticleRecommendBean;
import com.lanravel.yunzhubo.bean.MyArticleListBean;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.ui.activity.MainActivity;
import com.lanravel.yunzhubo.ui.activity.MyPlayLibraryActivity;
import com.lanravel.yunzhubo.ui.activity.MyPlayLineActivity;
import com.lanravel.yunzhubo.ui.activity.SelectTagActivity;
import com.lanravel.yunzhubo.ui.activity.TalkCardMsgActivity;
import com.lanravel.yunzhubo.ui.fragment.BbplayerFragment;
import com.lanravel.yunzhubo.ui.view.PullToRefreshSwipeRecyclerView;
import com.lanravel.yunzhubo.ui.view.flingswipe.SwipeFlingAdapterView;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.UserUtil;
import com.meldatia.base.utils.V;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleJobsTest extends AppTestBase {

    /**
     * Token of the user registered in login; every direct HttpClient call passes it, so setup and
     * checks act on the same account the screens use.
     */
    private String token;

    @Before
    public void login() throws Exception {
        // A new phone per test gives each test its own account, so play list contents never carry
        // over between tests.
        registerAndLogin(newPhone(), "secret1");
        token = UserUtil.getUserToken(RuntimeEnvironment.getApplication());
    }

    // ---- helpers

    private static void idle(long ms) {
        // Runs the main looper's queued and delayed tasks up to ms of simulated time, which is how
        // posted callbacks and animations get to run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // All events of one gesture share the down time, while the event time is taken fresh so
        // later moves carry later times; meta state 0 means no modifier keys.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched, so it must not be kept after this call.
        e.recycle();
    }

    /** Presses v at (x, y), holds for holdMs, moves by (dx, dy) in steps and lifts. */
    private static void drag(View v, float x, float y, float dx, float dy, long holdMs) throws Exception {
        // The hold before the first move lets long-press detection fire when holdMs is long
        // enough, as the sort-mode drags use 1000; zero gives a plain swipe.
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x, y);
        idle(holdMs);
        // Ten equal steps: with dx = -600 the moves land at x-60, x-120 and so on up to x-600, so
        // the gesture handlers see continuous motion instead of a jump.
        for (int i = 1; i <= 10; i++) {
            touch(v, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
            idle(20);
            // Besides the simulated 20 ms, the test thread pauses 50 ms of real time per step,
            // giving other threads real time to run during the gesture.
            Thread.sleep(50);
        }
        touch(v, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        // The 500 ms idle after lifting lets fling animations and posted callbacks finish before
        // the caller inspects the views.
        idle(500);
    }

    private static void tap(View v, float x, float y) {
        // Down and up share one down time with no idle between, so the gesture is a short tap and
        // never a long press; the 300 ms idle lets the click run.
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x, y);
        touch(v, down, MotionEvent.ACTION_UP, x, y);
        idle(300);
    }

    /**
     * Adds each id to the play list on the server, one synchronous call at a time in the order
     * given, which sets the row order the play list tests expect.
     */
    private void add(int... ids) throws Exception {
        for (int id : ids) {
            HttpClient.getService().setArticleCollect(token, id, Constant.SURE).execute();
        }
    }

    private List<Integer> serverList() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Ids keep the server's list order, so comparisons with Arrays.asList check order as well
        // as membership.
        for (MyArticleListBean b : HttpClient.getService().getMyArticleList(token).execute().body().getList()) {
            ids.add(b.getId());
        }
        return ids;
    }

    /** MainActivity's second tab: the card deck fragment's view once its cards are in. */
    private View deckTab(MainActivity main) {
        // Opening the tab is asynchronous twice over: the fragment's view must exist, then its
        // adapter must be filled and a top card chosen. A test reading the deck earlier would get
        // null or an empty adapter.
        click(main, R.id.iv_main2);
        waitFor(() -> deck(main) != null);
        View tab = deck(main);
        final SwipeFlingAdapterView deck = tab.findViewById(R.id.frame);
        waitFor(() -> deck.getAdapter().getCount() > 0 && deck.getSelectedView() != null);
        idle(100);
        return tab;
    }

    /**
     * Returns the view of the first BbplayerFragment that has one, or null while none exists,
     * which the wait in deckTab polls on.
     */
    private static View deck(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BbplayerFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private MyPlayLineActivity playLine() {
        final MyPlayLineActivity a = start(MyPlayLineActivity.class, null);
        // Waits for at least one row and checks the activity is not finishing; callers put rows on
        // the server first, so an empty list would leave this waiting.
        waitFor(() -> rows(a).getAdapter().getItemCount() > 0 && !a.isFinishing());
        idle(100);
        return a;
    }

    private static RecyclerView rows(Activity a) {
        // The pull-to-refresh wrapper holds the RecyclerView the rows live in, and every row
        // lookup goes through it.
        return ((PullToRefreshSwipeRecyclerView) a.findViewById(R.id.pull_swipe_recyclerView)).getRefreshableView();
    }

    private static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so this waits
        // rather than failing on an unbound row.
        waitFor(() -> rows(a).findViewHolderForAdapterPosition(position) != null);
        return rows(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads only attached children in screen order, so rows scrolled out of view are missing from
     * the result.
     */
    private static List<String> shownTitles(Activity a) {
        List<String> l = new ArrayList<>();
        RecyclerView rv = rows(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(text(rv.getChildAt(i), R.id.tv_content));
        }
        return l;
    }

    // ---- the card deck tab

    @Test
    public void deckCardLikeAndPlayListAddRemove() throws Exception {
        View tab = deckTab(start(MainActivity.class, null));
        SwipeFlingAdapterView deck = tab.findViewById(R.id.frame);
        final View card = deck.getSelectedView();
        // Adapter item 0 is the card on top, which the first assertion ties to the selected view.
        ArticleRecommendBean top = (ArticleRecommendBean) deck.getAdapter().getItem(0);
        assertEquals(top.getTitle(), text(card, R.id.tv_title));
        final int likes = top.getLikeCount();
        card.findViewById(R.id.tv_par).performClick();
        // The like count must grow by exactly one and the button must then be disabled, so the
        // same card cannot be liked twice.
        waitFor(() -> text(card, R.id.tv_par).equals("" + (likes + 1)));
        assertFalse(card.findViewById(R.id.tv_par).isEnabled());

        final View col = card.findViewById(R.id.tv_col);
        col.performClick();
        waitFor(col::isSelected);
        assertEquals("成功加入播单", toastMessage());
        // Each toggle is also checked on the server, so a view that flips without the request
        // taking effect fails here.
        assertEquals(Arrays.asList(top.getId()), serverList());
        col.performClick();
        waitFor(() -> !col.isSelected());
        assertEquals("已移出播单", toastMessage());
        assertTrue(serverList().isEmpty());
    }

    @Test
    public void playListAnswerAfterASwipeMarksTheTappedCardOnly() throws Exception {
        View tab = deckTab(start(MainActivity.class, null));
        SwipeFlingAdapterView deck = tab.findViewById(R.id.frame);
        View card = deck.getSelectedView();
        int top = ((ArticleRecommendBean) deck.getAdapter().getItem(0)).getId();
        synchronized (server) { // a slow server: the answer comes after the card is swiped away
            card.findViewById(R.id.tv_col).performClick();
            // Swipes the top card left by 60 percent of the deck width from its middle, with no
            // hold, so the card leaves before the add is answered.
            drag(deck, card.getLeft() + deck.getWidth() / 2f, card.getTop() + 100, -deck.getWidth() * 0.6f, 0, 0);
        }
        waitFor(() -> "成功加入播单".equals(toastMessage()));
        assertEquals(Arrays.asList(top), serverList());
        View next = deck.getSelectedView();
        next.findViewById(R.id.tv_par).performClick(); // the like's answer binds the cards again
        waitFor(() -> !next.findViewById(R.id.tv_par).isEnabled());
        idle(100);
        // After that rebinding, the card now on top must not show the swiped card's play list
        // state.
        assertFalse(deck.getSelectedView().findViewById(R.id.tv_col).isSelected());
    }

    @Test
    public void deckCardTapOpensItsArticle() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View tab = deckTab(main);
        SwipeFlingAdapterView deck = tab.findViewById(R.id.frame);
        View card = deck.getSelectedView();
        View title = card.findViewById(R.id.tv_title);
        // getLeft and getTop are relative to the parent, so adding the card's and the title's
        // offsets lands inside the title only when the title sits directly in the card; the extra
        // 20 and 10 pixels keep the tap off the title's corner.
        tap(deck, card.getLeft() + title.getLeft() + 20, card.getTop() + title.getTop() + 10);
        Intent next = nextIntent(main);
        assertEquals(TalkCardMsgActivity.class.getName(), next.getComponent().getClassName());
        ArticleRecommendBean sent = (ArticleRecommendBean) next.getSerializableExtra("intentBean");
        // The article page must receive the top card's bean under "intentBean".
        assertEquals(((ArticleRecommendBean) deck.getAdapter().getItem(0)).getId(), sent.getId());
    }

    @Test
    public void swipingEveryCardAwayShowsNoRecommendations() throws Exception {
        View tab = deckTab(start(MainActivity.class, null));
        final SwipeFlingAdapterView deck = tab.findViewById(R.id.frame);
        // count is fixed before swiping, since the adapter shrinks as cards leave.
        int count = deck.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View card = deck.getSelectedView();
            Object top = deck.getAdapter().getItem(0);
            float w = deck.getWidth();
            // Even turns swipe left and odd turns swipe right, each by 60 percent of the width, so
            // both directions are shown to remove the card.
            drag(deck, card.getLeft() + w / 2, card.getTop() + 100, i % 2 == 0 ? -w * 0.6f : w * 0.6f, 0, 0);
            // Each swipe must either empty the deck or change the top item; comparing by reference
            // catches a swipe that left the same bean on top.
            assertTrue(deck.getAdapter().getCount() == 0 || deck.getAdapter().getItem(0) != top);
        }
        View empty = tab.findViewById(R.id.lv_nor);
        assertEquals(View.VISIBLE, empty.getVisibility());
        server.answerNext("api/portal/course/articleRecommendList", "{}"); // a page with no list is none either
        // The first refresh gets the empty answer and must show the no-recommendation toast. The
        // second gets a normal answer and must restore the starting card count and hide the empty
        // view.
        tab.findViewById(R.id.tv_ref).performClick();
        waitForToast("暂无推荐");
        tab.findViewById(R.id.tv_ref).performClick();
        waitFor(() -> deck.getAdapter().getCount() == count);
        assertEquals(View.GONE, empty.getVisibility());
    }

    // ---- the article card page

    @Test
    public void cardPageLikePlayListAndShare() throws Exception {
        View tab = deckTab(start(MainActivity.class, null));
        final ArticleRecommendBean bean = (ArticleRecommendBean) ((SwipeFlingAdapterView) tab.findViewById(R.id.frame))
                .getAdapter().getItem(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkCardMsgActivity.class);
        intent.putExtra("intentBean", bean);
        // The card page gets the same bean the deck shows, so its like count and play list state
        // start from the deck's values.
        final TalkCardMsgActivity card = start(TalkCardMsgActivity.class, intent);
        assertEquals("" + bean.getLikeCount(), text(card, R.id.tv_par));
        click(card, R.id.line_par);
        waitFor(() -> text(card, R.id.tv_par).equals("" + (bean.getLikeCount() + 1)));
        assertFalse(card.findViewById(R.id.line_par).isEnabled());

        click(card, R.id.layout_joinline);
        waitFor(() -> card.findViewById(R.id.tv_joinline).isSelected());
        assertEquals("成功加入播单", toastMessage());
        assertEquals(Arrays.asList(bean.getId()), serverList());
        click(card, R.id.layout_joinline);
        waitFor(() -> !card.findViewById(R.id.tv_joinline).isSelected());
        // The card page's removal toast differs from the deck's, and each screen's text is checked
        // as it stands.
        assertEquals("移出播单", toastMessage());
        assertTrue(serverList().isEmpty());

        // The share option is used only after V.PAGE_WEICAT_NAME is installed, and the sheet must
        // be closed once the share reports success.
        install(V.PAGE_WEICAT_NAME);
        click(card, R.id.iv_right_1);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.tv_wecat).performClick();
        waitForToast("分享成功");
        assertFalse(share.isShowing());
    }

    // ---- my play list

    @Test
    public void playListFromDeckTabShowsServerList() throws Exception {
        // Both ids are on the server before the deck opens, so the play list must show them from
        // its own load, in the order they were added.
        add(1, 3);
        View tab = deckTab(start(MainActivity.class, null));
        tab.findViewById(R.id.tv_topbar_left).performClick();
        Intent next = nextIntent((Activity) tab.getContext());
        assertEquals(MyPlayLineActivity.class.getName(), next.getComponent().getClassName());
        MyPlayLineActivity a = start(MyPlayLineActivity.class, next);
        waitFor(() -> rows(a).getChildCount() == 2);
        assertEquals(Arrays.asList("万能开场白", "冷场救急"), shownTitles(a));
        assertEquals(View.GONE, a.findViewById(R.id.line_norplay).getVisibility());
    }

    @Test
    public void swipeRowOpensDeleteMenuThatRemovesIt() throws Exception {
        add(1, 2);
        final MyPlayLineActivity a = playLine();
        RecyclerView rv = rows(a);
        View first = row(a, 0);
        float y = first.getTop() + first.getHeight() / 2f;
        // Starts 20 pixels from the right edge and swipes left half the width with no hold, which
        // opens the row's menu instead of dragging the row.
        drag(rv, rv.getWidth() - 20, y, -rv.getWidth() / 2f, 0, 0);
        assertTrue(first.getTranslationX() < 0);
        // The tap 10 pixels from the right edge hits what the swipe revealed; the list then drops
        // to one row and the server keeps only id 2.
        tap(rv, rv.getWidth() - 10, y);
        waitFor(() -> rows(a).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(2), serverList());
    }

    @Test
    public void dragInSortModeReordersOnServer() throws Exception {
        add(1, 2, 3);
        final MyPlayLineActivity a = playLine();
        // iv_right_1 puts the list in sort mode.
        click(a, R.id.iv_right_1);
        idle(100);
        View first = row(a, 0);
        // The one-second hold starts the drag, and moving down 1.2 row heights carries the first
        // row past the second, so the server order becomes 2, 1, 3.
        drag(rows(a), 50, first.getTop() + first.getHeight() / 2f, 0, first.getHeight() * 1.2f, 1000);
        waitFor(() -> serverList().equals(Arrays.asList(2, 1, 3)));
        // tv_del then leaves sort mode, and the shown titles must follow the new order.
        click(a, R.id.tv_del);
        idle(100);
        assertEquals(Arrays.asList("节日开场", "万能开场白", "冷场救急"), shownTitles(a));
    }

    @Test
    public void tagChosenInSelectTagShowsOnTheRow() throws Exception {
        add(1);
        final MyPlayLineActivity a = playLine();
        row(a, 0).findViewById(R.id.iv_tag).performClick();
        Intent pick = nextIntent(a);
        final SelectTagActivity sel = start(SelectTagActivity.class, pick);
        final ListView lv = sel.findViewById(R.id.lv_tag);
        // The picker lists five tags, and the first one is the no-tag entry.
        waitFor(() -> lv.getChildCount() == 5);
        assertEquals("不显示", text(lv.getChildAt(0), R.id.tv_tag));
        lv.getChildAt(2).performClick();
        waitFor(sel::isFinishing);
        // Robolectric does not hand the picked result back by itself, so the result code and
        // intent the picker set are delivered to the play list here.
        shadowOf(a).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        idle(100);
        assertEquals("开场", text(row(a, 0), R.id.tv_tagshow));
        // The tag is checked on the server too, so showing it without saving it fails.
        assertEquals("开场", HttpClient.getService().getMyArticleList(token).execute().body().getList().get(0).getTagName());
    }

    // ---- play library

    @Test
    public void playLibraryShowsChannelsAndTheirArticles() throws Exception {
        View tab = deckTab(start(MainActivity.class, null));
        tab.findViewById(R.id.tv_topbar_right).performClick();
        final MyPlayLibraryActivity lib = start(MyPlayLibraryActivity.class, nextIntent((Activity) tab.getContext()));
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) lib.findViewById(R.id.hc_title)).getChildAt(0);
        final RecyclerView rv = ((PullToRefreshRecyclerView) lib.findViewById(R.id.rl_recyview)).getRefreshableView();
        // Three channel tabs and the first channel's two rows must be in before any click.
        waitFor(() -> tabs.getChildCount() == 3 && rv.getChildCount() == 2);
        assertEquals(Arrays.asList("节日开场", "万能开场白"), libTitles(rv));
        tabs.getChildAt(1).performClick();
        waitFor(() -> libTitles(rv).equals(Arrays.asList("欢迎新粉丝", "冷场救急")));
        rv.getChildAt(0).performClick();
        Intent next = nextIntent(lib);
        // The first row of the second channel opens the article page with bean id 4.
        assertEquals(4, ((ArticleRecommendBean) next.getSerializableExtra("intentBean")).getId());
    }

    // ---- rules these screens rest on

    @Test
    public void cardPagePlayListFailureKeepsTheButtonState() throws Exception {
        ArticleRecommendBean bean = HttpClient.getService().getArticleRecommendList(token, 1, 10).execute().body()
                .getList().get(0);
        // The id goes onto the server while the fetched bean still says not collected, so the page
        // tries to add it again and the test expects that add to fail.
        add(bean.getId());
        final TalkCardMsgActivity adding = cardPage(bean);
        click(adding, R.id.layout_joinline);
        waitFor(() -> "加入播单失败".equals(toastMessage()));
        // A failure leaves the button as it was: not selected after a failed add, selected after a
        // failed removal.
        assertFalse(adding.findViewById(R.id.tv_joinline).isSelected());

        HttpClient.getService().setArticleCollect(token, bean.getId(), Constant.CANCEL).execute();
        // The id is now off the server while the bean claims it is collected, so the page's
        // removal is expected to fail.
        bean.setCollect(true);
        final TalkCardMsgActivity removing = cardPage(bean);
        click(removing, R.id.layout_joinline);
        waitFor(() -> "移出播单失败".equals(toastMessage()));
        assertTrue(removing.findViewById(R.id.tv_joinline).isSelected());
    }

    /**
     * Opens the article page on bean the way the deck does, under the "intentBean" key.
     */
    private static TalkCardMsgActivity cardPage(ArticleRecommendBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkCardMsgActivity.class);
        intent.putExtra("intentBean", bean);
        return start(TalkCardMsgActivity.class, intent);
    }

    @Test
    public void multiDeleteSendsOnlyTheIdsStillChosen() throws Exception {
        add(1, 2, 3);
        final MyPlayLineActivity a = playLine();
        // iv_right_2 starts choosing rows for deletion, and pressing delete with nothing chosen
        // only shows a toast.
        tap(a, a.findViewById(R.id.iv_right_2));
        click(a, R.id.tv_del);
        assertEquals("请选择删除播单", ShadowToast.getTextOfLatestToast());
        row(a, 0).performClick();
        // Clicking row 0 twice chooses it and then unchooses it, so only row 1, id 2, is sent for
        // deletion and ids 1 and 3 remain.
        row(a, 0).performClick();
        row(a, 1).performClick();
        click(a, R.id.tv_del);
        waitFor(() -> rows(a).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(1, 3), serverList());
        // After the delete the title is back to the plain play list title, so the choosing mode
        // has ended.
        assertEquals("我的播单", text(a, R.id.tv_topbar_title));

        tap(a, a.findViewById(R.id.iv_right_2));
        // Select-all then delete empties the list on screen and on the server, and shows the empty
        // view.
        click(a, R.id.tv_selall);
        click(a, R.id.tv_del);
        waitFor(() -> rows(a).getAdapter().getItemCount() == 0);
        assertTrue(serverList().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.line_norplay).getVisibility());
    }

    @Test
    public void dragOnlyInSortModeAndSwipeMenuOnlyInNormalMode() throws Exception {
        add(1, 2);
        final MyPlayLineActivity a = playLine();
        click(a, R.id.iv_right_1);
        // Sort mode is entered and left again, so the same long-hold drag as in the sort test must
        // leave the server order at 1, 2.
        click(a, R.id.tv_del);
        RecyclerView rv = rows(a);
        View first = row(a, 0);
        float y = first.getTop() + first.getHeight() / 2f;
        drag(rv, 50, y, 0, first.getHeight() * 1.2f, 1000);
        assertEquals(Arrays.asList(1, 2), serverList());

        // In choosing mode a left swipe must not move the row. The row is looked up again because
        // the mode change may rebind it, and y from before still points at it.
        click(a, R.id.iv_right_2);
        first = row(a, 0);
        drag(rv, rv.getWidth() - 20, y, -rv.getWidth() / 2f, 0, 0);
        assertEquals(0f, first.getTranslationX(), 0f);
    }

    @Test
    public void tagPickerMarksCurrentTagAndNoTagClearsIt() throws Exception {
        add(1);
        // Tag 2 is set on the server before the list opens, so the row and the picker both start
        // from it.
        HttpClient.getService().setArticleTag(token, 1, 2).execute();
        final MyPlayLineActivity a = playLine();
        assertEquals("开场", text(row(a, 0), R.id.tv_tagshow));
        row(a, 0).findViewById(R.id.iv_tag).performClick();
        Intent pick = nextIntent(a);
        final SelectTagActivity sel = start(SelectTagActivity.class, pick);
        final ListView lv = sel.findViewById(R.id.lv_tag);
        waitFor(() -> lv.getChildCount() == 5);
        // The picker marks the current tag, which is row 2.
        assertTrue(lv.getChildAt(2).findViewById(R.id.iv_sel).isSelected());
        lv.getChildAt(2).performClick();
        idle(300);
        // Picking the tag that is already set does not close the picker.
        assertFalse(sel.isFinishing());
        // The no-tag entry closes the picker, hides the row's tag label and clears the tag id to 0
        // on the server.
        lv.getChildAt(0).performClick();
        waitFor(sel::isFinishing);
        shadowOf(a).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        idle(100);
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_tagshow).getVisibility());
        assertEquals(0, HttpClient.getService().getMyArticleList(token).execute().body().getList().get(0).getTagId());
    }

    /**
     * Same as shownTitles but reads tv_title, the field the library rows use.
     */
    private static List<String> libTitles(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(text(rv.getChildAt(i), R.id.tv_title));
        }
        return l;
    }
}
