/*
 * Covers the question area: the hot, new and experts tabs inside MainActivity, asking a question
 * with or without a picture, the question detail screen with likes, collects and comments, and the
 * lists of one's own or another user's questions and answers. Tests seed and check data through
 * api and drive the app through its screens; server.answerNext and server.failNext make the next
 * call to an endpoint return a given body or fail. Lists are read by laying them out tall and
 * finding rows by adapter position, where cell returns null when a row or view isn't there. Before
 * each test the static tab fragments are cleared, so every test builds them fresh.
 */
package com.lanravel.yunzhubo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.AppTestBase;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.QuestionListBean;
import com.lanravel.yunzhubo.bean.QuestionMsgBean;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.http.RequestService;
import com.lanravel.yunzhubo.ui.activity.AddQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.HisAnswerActivity;
import com.lanravel.yunzhubo.ui.activity.HisQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.MainActivity;
import com.lanravel.yunzhubo.ui.activity.MyQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.OtherInfoAactivity;
import com.lanravel.yunzhubo.ui.activity.QuestionMessageActivity;
import com.lanravel.yunzhubo.ui.activity.ShowIamgeViewActivity;
import com.lanravel.yunzhubo.ui.fragment.MinFragment;
import com.lanravel.yunzhubo.ui.fragment.QueExpertsFragment;
import com.lanravel.yunzhubo.ui.fragment.QueHotFragment;
import com.lanravel.yunzhubo.ui.fragment.QueNewFragment;
import com.lanravel.yunzhubo.ui.fragment.QuestionFagment;
import com.meldatia.base.utils.V;
import com.meldatia.base.view.image.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionJobsTest extends AppTestBase {

    /**
     * PNG bytes that png() writes to disk and that the image store must hand back unchanged after
     * an upload.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * One service instance shared by the test and its helpers for seeding data and reading server
     * state.
     */
    private final RequestService api = HttpClient.getService();

    @Before
    public void freshTabs() {
        // the tab singletons are statics that outlive a test, so each test starts them anew
        QueHotFragment.queHotFragment = null;
        QueNewFragment.queNewFragment = null;
        QueExpertsFragment.queExpertsFragment = null;
    }

    @Test
    public void hotQuestionsArePagedAndOpen() throws Exception {
        LoginBean me = registerAndLogin(newPhone(), "secret1");
        // Eleven questions make sure the hot list has more than one page of ten.
        for (int i = 0; i < 11; i++) ask(me, "热门" + i, "内容");
        // All hot questions fetched in one call of 100 give the order the screen is compared
        // against.
        List<QuestionListBean> all = api.getQuestionList("QUESTION_HOT", 1, 100).execute().body().getList();
        MainActivity main = questionTab();
        View hot = QueHotFragment.getInstance().getView();
        waitFor(() -> rows(hot, R.id.rl_hot_recyview).getAdapter().getItemCount() == 10);
        assertEquals(all.get(0).getTitle(), cell(row(hot, R.id.rl_hot_recyview, 0), R.id.tv_content));
        refresh(hot.findViewById(R.id.rl_hot_recyview), true);
        // A pull-up loads page two: twenty rows, or every question there is if there are fewer.
        waitFor(() -> rows(hot, R.id.rl_hot_recyview).getAdapter().getItemCount() == Math.min(20, all.size()));
        assertEquals(all.get(10).getTitle(), cell(row(hot, R.id.rl_hot_recyview, 10), R.id.tv_content));
        // the pager drops 热门's view on the way to 专家; back on 热门 it shows what it had
        int had = rows(hot, R.id.rl_hot_recyview).getAdapter().getItemCount();
        // Going to the experts tab and back checks that the hot list keeps its rows after its view
        // is detached.
        click(main, R.id.tv_question_3);
        settle(main);
        assertEquals(null, hot.getParent());
        click(main, R.id.tv_question_1);
        settle(main);
        assertEquals(had, rows(QueHotFragment.getInstance().getView(), R.id.rl_hot_recyview).getAdapter().getItemCount());
        // Tapping a row opens the detail screen with that question's id as "questionId".
        row(hot, R.id.rl_hot_recyview, 0).performClick();
        Intent open = nextIntent(main);
        assertEquals(QuestionMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(all.get(0).getId(), open.getIntExtra("questionId", 0));
    }

    @Test
    public void aFirstPageWithNoListLeavesNoRowsShown() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MainActivity main = questionTab();
        int[] titles = {R.id.tv_question_1, R.id.tv_question_2}, lists = {R.id.rl_hot_recyview, R.id.rl_new_recyview};
        for (int i = 0; i < 2; i++) {
            click(main, titles[i]);
            settle(main);
            RecyclerView rv = rows((i == 0 ? QueHotFragment.getInstance() : QueNewFragment.getInstance()).getView(), lists[i]);
            // Waits until the first row has content, so the empty answer below has something to
            // clear.
            waitFor(() -> cell(rv.getChildAt(0), R.id.tv_content) != null);
            // the question tab shown again reloads its page 1, which comes without a list
            server.answerNext("api/portal/course/questionList", "{}");
            // Switching to the first main tab and back to the third shows the question tab again,
            // which triggers the reload.
            click(main, R.id.iv_main1);
            click(main, R.id.iv_main3);
            settle(main);
            // After a page one with no list, the first row has no content left.
            assertEquals(null, cell(rv.getChildAt(0), R.id.tv_content));
        }
    }

    @Test
    public void questionTabWorksInAMainRecreatedAsOnRotation() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // setup() runs the full create–start–resume lifecycle, so recreate() below replaces a
        // fully shown activity the same way a rotation would.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.iv_main3);
        settle(c.get());
        MainActivity main = c.recreate().get();
        click(main, R.id.iv_main3);
        settle(main);
        // the progress a tab shows is on the new window, not on the destroyed one
        assertEquals(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        View shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The question fragment that is not hidden is taken, since the recreated activity may
            // hold more than one instance.
            if (f instanceof QuestionFagment && !f.isHidden()) shown = f.getView();
        }
        assertTrue(rows(shown, R.id.rl_hot_recyview).getChildCount() > 0);
    }

    @Test
    public void expertsTabListsExpertsAndOpensAProfile() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MainActivity main = questionTab();
        click(main, R.id.tv_question_3);
        waitFor(() -> QueExpertsFragment.getInstance().getView() != null);
        View ex = QueExpertsFragment.getInstance().getView();
        // Waits for both rows and a bound name, because the count can arrive before the rows are
        // bound.
        waitFor(() -> rows(ex, R.id.rl_expe_recyview).getAdapter().getItemCount() == 2
                && cell(row(ex, R.id.rl_expe_recyview, 0), R.id.tv_ex_name) != null);
        View first = row(ex, R.id.rl_expe_recyview, 0);
        assertEquals("林老师", text(first, R.id.tv_ex_name));
        // The question count shown must match the server's value for the first expert.
        assertEquals(api.getExpertInfo().execute().body().get(0).getQuestionCount() + "", text(first, R.id.tv_ex_questionCount));
        first.performClick();
        Intent info = nextIntent(main);
        assertEquals(OtherInfoAactivity.class.getName(), info.getComponent().getClassName());
        // The profile screen gets the expert's token and name as "intentToken" and "intentName".
        assertEquals("seedexpert01", info.getStringExtra("intentToken"));
        assertEquals("林老师", info.getStringExtra("intentName"));
    }

    @Test
    public void askWithoutPictureIsListedUnderNew() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MainActivity main = questionTab();
        // The question tab's right icon starts the ask screen for a result, which is captured with
        // its request intent.
        tab(main, QuestionFagment.class).findViewById(R.id.iv_right_1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        AddQuestionActivity add = start(AddQuestionActivity.class, asked.intent);
        View submit = add.findViewById(R.id.tv_submit);
        // Submit is enabled only while both the title and the content are non-empty, and turns off
        // again when the title is cleared.
        assertFalse(submit.isEnabled());
        type(add, R.id.clet_title, "麦克风有杂音");
        assertFalse(submit.isEnabled());
        type(add, R.id.et_content, "电流声怎么消除？");
        assertTrue(submit.isEnabled());
        type(add, R.id.clet_title, "");
        assertFalse(submit.isEnabled());
        type(add, R.id.clet_title, "麦克风有杂音");
        submit.performClick();
        waitForToast("添加成功");
        // A successful post finishes the screen with RESULT_OK.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Delivering that result selects the "new" tab and reloads it, so the new question appears
        // first there.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(main.findViewById(R.id.tv_question_2).isSelected());
        View news = QueNewFragment.getInstance().getView();
        waitFor(() -> "麦克风有杂音".equals(cell(row(news, R.id.rl_new_recyview, 0), R.id.tv_content)));
        // A question without a picture shows no image in its row.
        assertEquals(View.GONE, row(news, R.id.rl_new_recyview, 0).findViewById(R.id.iv_show).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void askWithPicturePreviewDeleteAndUpload() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        AddQuestionActivity add = start(AddQuestionActivity.class, null);
        String path = png("ask.png");
        pick(add, path);
        ImageView shown = add.findViewById(R.id.iv_show);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.iv_add).getVisibility());
        // the picked picture (half-transparent blue) is drawn in its place
        waitFor(() -> shown.getDrawable() != null);
        int pixel = drawn(shown).getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.blue(pixel) > Color.red(pixel) + 60);
        click(add, R.id.iv_show);
        Intent preview = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ShowIamgeViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the picked file as a single file URI in "image_urls".
        assertEquals(Arrays.asList("file://" + path), preview.getSerializableExtra("image_urls"));
        ShowIamgeViewActivity show = start(ShowIamgeViewActivity.class, preview);
        // The preview's top-bar button deletes the picture, and returning that result brings back
        // the add button.
        click(show, R.id.tv_topbar_right);
        assertTrue(show.isFinishing());
        shadowOf(add).receiveResult(preview, shadowOf(show).getResultCode(), null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.iv_show).getVisibility());

        pick(add, path);
        type(add, R.id.clet_title, "带图的问题");
        type(add, R.id.et_content, "看看这张图");
        click(add, R.id.tv_submit);
        waitForToast("添加成功");
        // The newest question is read back from the server to find its stored image key.
        QuestionListBean q = api.getQuestionList("QUESTION_NEW", 1, 1).execute().body().getList().get(0);
        assertEquals("带图的问题", q.getTitle());
        // The image is fetched from the media base URL plus that key and must match the written
        // PNG byte for byte.
        try (InputStream in = new URL(HttpClient.QINIUURL + q.getImageUrl()).openStream()) {
            byte[] got = new byte[PNG.length];
            assertEquals(PNG.length, in.read(got));
            assertArrayEquals(PNG, got);
        }
    }

    @Test
    public void questionDetailsLikeAndCollect() throws Exception {
        LoginBean author = registerAndLogin(newPhone(), "secret1");
        int id = ask(author, "直播间背景", "用什么布置比较好？");
        // Registering a second account makes it the logged-in user, so the screen acts for a
        // viewer who is not the author.
        LoginBean me = registerAndLogin(newPhone(), "secret1");
        QuestionMessageActivity q = open(id);
        waitFor(() -> "直播间背景".equals(text(q.getWindow().getDecorView(), R.id.tv_title)));
        assertEquals("用什么布置比较好？", text(q.getWindow().getDecorView(), R.id.magtextview));
        assertEquals(author.getNickname(), text(q.getWindow().getDecorView(), R.id.tv_name));
        TextView praise = q.findViewById(R.id.tv_praise);
        // The praise button shows a label until it is liked, then shows the count and is disabled.
        assertEquals("赞", praise.getText().toString());
        praise.performClick();
        waitFor(() -> "1".equals(praise.getText().toString()));
        assertFalse(praise.isEnabled());
        click(q, R.id.iv_collage);
        waitFor(() -> q.findViewById(R.id.iv_collage).isSelected());
        assertEquals("收藏成功", toastMessage());
        QuestionMsgBean detail = api.getQuestionDetails(me.getToken(), id).execute().body();
        // Server state confirms that the like and the collect were both stored for this viewer.
        assertTrue(detail.isLike() && detail.isCollect());
        assertEquals(1, detail.getLikeCount());
        click(q, R.id.iv_collage);
        waitFor(() -> !q.findViewById(R.id.iv_collage).isSelected());
        assertEquals("取消收藏", toastMessage());
        assertFalse(api.getQuestionDetails(me.getToken(), id).execute().body().isCollect());
        // back, at the left of a bar with a share icon, leaves the screen
        tap(q, q.findViewById(R.id.iv_back));
        assertTrue(q.isFinishing());
    }

    @Test
    public void commentIsPostedLikedAndDeletedAndCommentsArePaged() throws Exception {
        LoginBean other = registerAndLogin(newPhone(), "secret1");
        int id = ask(other, "怎么涨粉", "有什么办法？");
        // Another user posts eleven comments, which is more than one page of ten.
        for (int i = 0; i < 11; i++) api.setQuestionCommentsPublish(URLEncoder.encode("回答" + i), other.getToken(), id).execute();
        LoginBean me = registerAndLogin(newPhone(), "secret1");
        QuestionMessageActivity q = open(id);
        ListView lv = q.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // The delete control is hidden on comments the viewer did not write.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_user_del).getVisibility());

        click(q, R.id.tv_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.tv_send);
        // Send stays disabled while the comment box is empty.
        assertFalse(send.isEnabled());
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("坚持每天开播");
        send.performClick();
        // Posting reloads page one, so there are still ten rows, now with the viewer's comment on
        // top.
        waitFor(() -> lv.getAdapter().getCount() == 10 && "坚持每天开播".equals(cell(row(lv, 0), R.id.tv_user_content)));
        assertEquals(me.getNickname(), cell(row(lv, 0), R.id.tv_user_name));
        // a failed pull-up asks for the same page again
        server.failNext("api/portal/course/questionCommentsList");
        refresh(q.findViewById(R.id.sc_view), true);
        // After the failed pull-up the list keeps its ten rows.
        assertEquals(10, lv.getAdapter().getCount());
        refresh(q.findViewById(R.id.sc_view), true);
        waitFor(() -> "回答0".equals(cell(row(lv, lv.getAdapter().getCount() - 1), R.id.tv_user_content)));
        // The retried page two adds the last two of the twelve comments; the oldest, the first one
        // posted, ends up at the bottom.
        assertEquals(12, lv.getAdapter().getCount());
        assertEquals("回答1", cell(row(lv, 10), R.id.tv_user_content));

        row(lv, 0).findViewById(R.id.tv_user_pare).performClick();
        waitFor(() -> "1".equals(cell(row(lv, 0), R.id.tv_user_pare)));
        assertFalse(row(lv, 0).findViewById(R.id.tv_user_pare).isEnabled());
        // The like is checked on the server's first comment of page one, which is the viewer's
        // own.
        assertEquals(1, api.getQuestionCommentsList(me.getToken(), id, 1, 10).execute().body().getList().get(0).getLikeCount());
        row(lv, 0).findViewById(R.id.tv_user_del).performClick();
        // Deleting the viewer's comment leaves eleven rows, with the newest remaining answer on
        // top.
        waitFor(() -> lv.getAdapter().getCount() == 11);
        assertEquals("回答10", cell(row(lv, 0), R.id.tv_user_content));
        assertEquals(11, api.getQuestionCommentsList(me.getToken(), id, 1, 20).execute().body().getList().size());
        // posting reloads page 1; answered with no list, no stale rows stay
        server.answerNext("api/portal/course/questionCommentsList", "{\"last\": true}");
        click(q, R.id.tv_comment);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("x");
        dialog.findViewById(R.id.tv_send).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the empty page and a second of idle time, no row views remain in the list.
        assertEquals(0, lv.getChildCount());
    }

    @Test
    public void pictureFullScreenShareAndProfiles() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // Question 2 is seeded with a picture and comments.
        QuestionMessageActivity q = open(2);
        View picture = q.findViewById(R.id.iv_title);
        // Waits until the picture can be tapped and the comments have loaded, since both are used
        // below.
        waitFor(() -> picture.isEnabled() && ((ListView) q.findViewById(R.id.lv_list)).getAdapter().getCount() > 0);
        picture.performClick();
        Intent full = nextIntent(q);
        assertEquals(ImagePagerActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen viewer starts at index 0 with the single picture URL.
        assertEquals(0, full.getIntExtra("image_index", -1));
        assertEquals(Arrays.asList(HttpClient.QINIUURL + "seed/question2"), full.getStringArrayListExtra("image_urls"));
        start(ImagePagerActivity.class, full);

        click(q, R.id.iv_head);
        // The author's avatar opens that user's profile by token.
        assertEquals("seedexpert01", nextIntent(q).getStringExtra("intentToken"));
        ListView lv = q.findViewById(R.id.lv_list);
        // The last comment's avatar opens the commenter's profile with their token and name.
        row(lv, lv.getAdapter().getCount() - 1).findViewById(R.id.iv_user_head).performClick();
        Intent commenter = nextIntent(q);
        assertEquals(OtherInfoAactivity.class.getName(), commenter.getComponent().getClassName());
        assertEquals("seedexpert02", commenter.getStringExtra("intentToken"));
        assertEquals("周老师", commenter.getStringExtra("intentName"));

        // The share target is installed first so the share can go ahead and report success.
        install(V.PAGE_WEICAT_NAME);
        click(q, R.id.iv_right_1);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.tv_wecat).performClick();
        waitForToast("分享成功");
        // The share dialog closes after sharing.
        assertFalse(share.isShowing());
    }

    @Test
    public void myQuestionsAndAnswersFromTheMeTab() throws Exception {
        LoginBean me = registerAndLogin(newPhone(), "secret1");
        int mine = ask(me, "我的第一个问题", "内容");
        // The viewer answers question 3, so it appears in the viewer's answer list.
        api.setQuestionCommentsPublish(URLEncoder.encode("我的回答内容"), me.getToken(), 3).execute();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.iv_main4);
        // The Me tab fragment is created asynchronously after the tab click.
        waitFor(() -> tab(main, MinFragment.class) != null);
        tab(main, MinFragment.class).findViewById(R.id.tv_mine_ask).performClick();
        Intent asks = nextIntent(main);
        assertEquals(MyQuestionActivity.class.getName(), asks.getComponent().getClassName());
        MyQuestionActivity my = start(MyQuestionActivity.class, asks);
        View root = my.getWindow().getDecorView();
        waitFor(() -> "我的第一个问题".equals(cell(row(root, R.id.rl_playlist, 0), R.id.tv_content)));
        assertEquals(me.getNickname(), cell(row(root, R.id.rl_playlist, 0), R.id.tv_name));
        row(root, R.id.rl_playlist, 0).performClick();
        // Tapping a row of one's own questions opens that question by id.
        assertEquals(mine, nextIntent(my).getIntExtra("questionId", 0));

        tab(main, MinFragment.class).findViewById(R.id.tv_mine_reply).performClick();
        HisAnswerActivity answers = start(HisAnswerActivity.class, nextIntent(main));
        View aroot = answers.getWindow().getDecorView();
        // The answer list opened from the Me tab is titled with the "my" wording.
        assertEquals("我的回答", text(aroot, R.id.tv_topbar_title));
        waitFor(() -> "我的回答内容".equals(cell(row(aroot, R.id.rl_playlist, 0), R.id.tv_a_content)));
        assertEquals("一天播几个小时合适？", cell(row(aroot, R.id.rl_playlist, 0), R.id.tv_q_title));
        row(aroot, R.id.rl_playlist, 0).performClick();
        // An answer row opens the question it answers.
        assertEquals(3, nextIntent(answers).getIntExtra("questionId", 0));
    }

    @Test
    public void someonesQuestionsAndAnswersFromTheirProfile() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // Opening the profile directly by token and name skips the steps that lead to it.
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), OtherInfoAactivity.class)
                .putExtra("intentToken", "seedexpert02").putExtra("intentName", "周老师");
        OtherInfoAactivity info = start(OtherInfoAactivity.class, profile);
        click(info, R.id.tv_questions);
        HisQuestionActivity his = start(HisQuestionActivity.class, nextIntent(info));
        View root = his.getWindow().getDecorView();
        // The title joins the name from "intentName" with a fixed suffix.
        assertEquals("周老师的提问", text(root, R.id.tv_topbar_title));
        waitFor(() -> "一天播几个小时合适？".equals(cell(row(root, R.id.rl_playlist, 0), R.id.tv_content)));
        assertEquals("开播总是冷场怎么办？", cell(row(root, R.id.rl_playlist, 1), R.id.tv_content));
        row(root, R.id.rl_playlist, 1).performClick();
        assertEquals(1, nextIntent(his).getIntExtra("questionId", 0));

        click(info, R.id.tv_answer);
        HisAnswerActivity answers = start(HisAnswerActivity.class, nextIntent(info));
        View aroot = answers.getWindow().getDecorView();
        assertEquals("周老师的回答", text(aroot, R.id.tv_topbar_title));
        waitFor(() -> "可以准备几个小话题轮换着聊。".equals(cell(row(aroot, R.id.rl_playlist, 1), R.id.tv_a_content)));
    }

    @Test
    public void aRefreshWithNoListEmptiesQuestionAndAnswerLists() throws Exception {
        // The second account is logged in last, so it is the viewer for the screens below.
        LoginBean other = registerAndLogin(newPhone(), "secret1"), me = registerAndLogin(newPhone(), "secret1");
        // Each pass gives the other account one question, and the viewer one question plus an
        // answer to it, so each list holds eight rows.
        for (int i = 0; i < 8; i++) {
            ask(other, "问题" + i, "内容");
            api.setQuestionCommentsPublish(URLEncoder.encode("回答" + i), me.getToken(), ask(me, "问题" + i, "内容")).execute();
        }
        // With no intent the screen lists the logged-in user's questions.
        emptied(start(MyQuestionActivity.class, null), "api/portal/countInfo/questionList");
        Intent his = new Intent(RuntimeEnvironment.getApplication(), HisQuestionActivity.class).putExtra("hisToken", other.getToken());
        emptied(start(HisQuestionActivity.class, his), "api/portal/countInfo/questionList");
        // The same intent is reused for the answer list, switching its class and its "hisToken".
        his.setClass(RuntimeEnvironment.getApplication(), HisAnswerActivity.class).putExtra("hisToken", me.getToken());
        emptied(start(HisAnswerActivity.class, his), "api/portal/countInfo/answerList");
    }

    @Test
    public void failedUploadSaysSoAndPublishesNothing() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        int before = api.getQuestionList("QUESTION_NEW", 1, 1000).execute().body().getList().size();
        AddQuestionActivity add = start(AddQuestionActivity.class, null);
        // The picked path points to a file that was never written, so the upload fails.
        pick(add, new File(add.getFilesDir(), "gone.png").getPath());
        type(add, R.id.clet_title, "图片丢了");
        type(add, R.id.et_content, "内容");
        click(add, R.id.tv_submit);
        waitForToast("上传失败");
        // After the failure the screen stays open, and the server gets no new question.
        assertFalse(add.isFinishing());
        assertEquals(before, api.getQuestionList("QUESTION_NEW", 1, 1000).execute().body().getList().size());
    }

    @Test
    public void likeAndCollectAnswerFromTheServerState() throws Exception {
        LoginBean author = registerAndLogin(newPhone(), "secret1");
        int id = ask(author, "耳返延迟", "怎么办");
        LoginBean me = registerAndLogin(newPhone(), "secret1");
        // The like and the collect are stored through the service before the screen opens, so the
        // screen must read them from the server.
        api.setQuestionLike(me.getToken(), id, "SURE").execute();
        api.setQuestionCollect(me.getToken(), id, "SURE").execute();
        QuestionMessageActivity q = open(id);
        TextView praise = q.findViewById(R.id.tv_praise);
        waitFor(() -> "1".equals(praise.getText().toString()));
        // A liked question shows its count and is both selected and disabled.
        assertTrue(praise.isSelected() && !praise.isEnabled());
        assertTrue(q.findViewById(R.id.iv_collage).isSelected());

        // Cancelling on the server first makes the screen's own cancel fail, so the icon stays
        // selected.
        api.setQuestionCollect(me.getToken(), id, "CANCEL").execute();
        click(q, R.id.iv_collage);
        waitFor(() -> "取消收藏失败".equals(toastMessage()));
        assertTrue(q.findViewById(R.id.iv_collage).isSelected());

        int other = ask(author, "第二问", "内容");
        QuestionMessageActivity q2 = open(other);
        TextView praise2 = q2.findViewById(R.id.tv_praise);
        waitFor(() -> "赞".equals(praise2.getText().toString()));
        // Liking on the server after the screen loaded as unliked makes the tap report that it was
        // already liked, while the button stays unchanged.
        api.setQuestionLike(me.getToken(), other, "SURE").execute();
        praise2.performClick();
        waitForToast("已经赞过了");
        assertEquals("赞", praise2.getText().toString());
        assertTrue(praise2.isEnabled());
    }

    @Test
    public void blankCommentIsRefusedWithTheServersMessage() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // A null token reads the comment list as a visitor; the count is compared again after the
        // refused post.
        int count = api.getQuestionCommentsList(null, 3, 1, 1000).execute().body().getList().size();
        QuestionMessageActivity q = open(3);
        // The author's avatar becomes enabled once the detail has loaded.
        waitFor(() -> q.findViewById(R.id.iv_head).isEnabled());
        click(q, R.id.tv_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("   ");
        dialog.findViewById(R.id.tv_send).performClick();
        waitForToast("请输入评论内容");
        assertEquals(count, api.getQuestionCommentsList(null, 3, 1, 1000).execute().body().getList().size());
    }

    // ---- helpers

    private MainActivity questionTab() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.iv_main3);
        // The hot tab's view appears only after the question tab has been created.
        waitFor(() -> QueHotFragment.getInstance().getView() != null);
        return main;
    }

    /** Draws frames until the pager's page change ends, then waits for the loads it started. */
    private static void settle(Activity activity) {
        // Three rounds of idling and drawing let the pager finish its page change; then the loads
        // it started are waited for.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawn(activity.getWindow().getDecorView());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Progress is shown as a dialog, so loading is over when no dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View tab(MainActivity main, Class<?> cls) {
        // Returns the view of the first fragment of that class, or null when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    /** Rows shown, then a pull down answered with no list and a scroll before the next layout: the list is empty. */
    private static void emptied(Activity a, String endpoint) throws Exception {
        View root = a.getWindow().getDecorView();
        // Waits until all eight rows are laid out before the empty reload.
        waitFor(() -> rows(root, R.id.rl_playlist).getChildCount() == 8);
        server.answerNext(endpoint, "{}");
        refreshUnlaid(root.findViewById(R.id.rl_playlist));
        ((PullToRefreshRecyclerView) root.findViewById(R.id.rl_playlist)).getRefreshableView().scrollBy(0, 1000);
        assertNull(cell(row(root, R.id.rl_playlist, 0), R.id.tv_content));
    }

    private QuestionMessageActivity open(int id) {
        // Opens the detail screen for a question id the same way a list row does.
        return start(QuestionMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionMessageActivity.class).putExtra("questionId", id));
    }

    private int ask(LoginBean who, String title, String content) throws Exception {
        // Title and content are URL-encoded before sending; returns the new question's server id.
        return api.setQuestionPublish(who.getToken(), URLEncoder.encode(title), URLEncoder.encode(content),
                new HashMap<String, Object>()).execute().body().getId();
    }

    private static String png(String name) throws Exception {
        // Writes the PNG bytes into the app's files directory and returns the path, which pick can
        // use.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        return f.getPath();
    }

    /** Taps the add button and answers the picker as the system would. */
    private static void pick(AddQuestionActivity add, String path) {
        click(add, R.id.iv_add);
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is opened for a single image only.
        assertEquals(1, picker.getIntExtra("max_select_count", 0));
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path))));
    }

    private static RecyclerView rows(View root, int id) {
        // Unwraps the pull-to-refresh wrapper and lays out the RecyclerView inside it.
        return tall(((PullToRefreshRecyclerView) root.findViewById(id)).getRefreshableView());
    }

    /** Lays a list out tall enough for all its rows. */
    private static <T extends View> T tall(T list) {
        // 30000 px of height is tall enough for every row in these tests, so no row is missing
        // just because it is off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list;
    }

    private static View row(View root, int id, int position) {
        // Null when no row is bound at that position, which lets cell and waitFor treat it as not
        // there yet.
        RecyclerView.ViewHolder holder = rows(root, id).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of a row's view, or null while the row or the view isn't there. */
    private static String cell(View row, int id) {
        View v = row == null ? null : row.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static View row(ListView lv, int position) {
        // ListView children are indexed from the first visible position, so that offset turns an
        // adapter position into a child index.
        return tall(lv).getChildAt(position - lv.getFirstVisiblePosition());
    }
}
