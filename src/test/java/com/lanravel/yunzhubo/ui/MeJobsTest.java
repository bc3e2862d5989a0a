/*
 * Drives the Me tab and the profile screens it leads to, end to end under Robolectric, against the
 * backend reached through HttpClient.getService(). Each test calls login() first, which stores the
 * token that serverProfile() and the direct service calls need. Screens are walked by clicking a
 * view, reading the Intent the click started, starting that activity with it, and then delivering
 * the callee's result back to the caller with returnTo so the caller's result handling runs.
 * Assertions compare what a screen shows with what the server returns, and sometimes with the copy
 * UserUtil keeps on the device.
 */
package com.lanravel.yunzhubo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravel.yunzhubo.AppTestBase;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.LoginTagsBean;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.ui.activity.AddOwnTagActivity;
import com.lanravel.yunzhubo.ui.activity.MainActivity;
import com.lanravel.yunzhubo.ui.activity.MyCollectionActivity;
import com.lanravel.yunzhubo.ui.activity.MyMessageActivity;
import com.lanravel.yunzhubo.ui.activity.MyQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.OtherInfoAactivity;
import com.lanravel.yunzhubo.ui.activity.SelCityActivity;
import com.lanravel.yunzhubo.ui.activity.SelCityTwoActivity;
import com.lanravel.yunzhubo.ui.activity.UpdateIntroductionActivity;
import com.lanravel.yunzhubo.ui.activity.UpdateNameActivity;
import com.lanravel.yunzhubo.ui.activity.UpdateSexActivity;
import com.lanravel.yunzhubo.ui.activity.UserInfoActivity;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeJobsTest extends AppTestBase {

    /**
     * Set by login() and read by serverProfile() and by tests that call the service directly; it
     * is null until login() runs in the current test.
     */
    private String token;

    private String login() throws Exception {
        // A fresh phone number each call creates a new account, so tests never share profile data
        // such as tags, city or unread messages.
        token = registerAndLogin(newPhone(), "secret1").getToken();
        return token;
    }

    private LoginBean serverProfile() throws Exception {
        // Reads the profile from the service instead of the app's stored copy, so assertions check
        // what was saved on the server.
        return HttpClient.getService().getUserInfo(token).execute().body();
    }

    /** MainActivity, fourth tab shown. */
    private static MainActivity meTab() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.iv_main4);
        // Running the posted main-looper work after the tab click lets the tab switch and its
        // views complete before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks an entry of the Me tab and opens the screen it starts. */
    private static <T extends Activity> T openFromMe(MainActivity main, int id, Class<T> cls) {
        click(main, id);
        Intent next = nextIntent(main);
        // Checking the component here makes a wrong entry fail at the click rather than later,
        // when the wrong screen is started.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Opens the screen the caller started for a result. */
    private static <T extends Activity> T follow(Activity caller, Class<T> cls) {
        Intent next = nextIntent(caller);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Waits for the callee to finish and hands its result back to the caller, as the system would. */
    private static void returnTo(Activity caller, Activity callee) {
        // Waiting for finish first means the result code and data the callee set before finishing
        // are final when they are read.
        waitFor(callee::isFinishing);
        ShadowActivity s = shadowOf(callee);
        // The callee's own intent is passed so the caller's shadow can match the result to the
        // request it started with that intent.
        shadowOf(caller).receiveResult(callee.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /**
     * Depth-first search that checks root before its children, in child order, and returns the
     * first match or null. A non-null text is only valid when cls is TextView or a subclass,
     * because the view is cast to TextView to compare it.
     */
    private static <T extends View> T find(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lays out the RecyclerView under root and returns the texts of id in its rows. */
    private static List<String> rows(View root, int id) {
        // Assumes the tree holds a RecyclerView; find returns null otherwise and the next line
        // would throw.
        RecyclerView rv = find(root, RecyclerView.class, null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without an explicit measure and layout in a test the RecyclerView has no children, so no
        // rows could be read. Only rows that fit within the 1920 px height are created.
        rv.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View t = rv.getChildAt(i).findViewById(id);
            // Rows that lack the id view are skipped instead of failing.
            if (t != null) {
                out.add(((TextView) t).getText().toString());
            }
        }
        return out;
    }

    private static View shownFragment(FragmentActivity a) {
        // Returns the view of the first visible fragment in the manager's order, or null when none
        // is visible.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps the row of the ListView whose text (id) is name. */
    private static void tapRow(ListView lv, int id, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The row is built fresh by the adapter rather than taken from laid-out children, so
            // this works even if the list was never laid out. performClick on this detached row
            // runs only the click listener set on the row itself, not the ListView's item click
            // listener.
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(row, id))) {
                row.performClick();
                return;
            }
        }
        // Fails with the missing name instead of returning as if a row had been tapped.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void meTabShowsProfileCompletenessUnreadAndEntries() throws Exception {
        login();
        // Two profile fields are set through the service before the tab opens, so the tab has to
        // load them from the server.
        Map<String, Object> m = new HashMap<>();
        m.put("nickName", "阿明");
        m.put("introduction", "爱唱歌");
        HttpClient.getService().setUpUserInfo(token, m).execute();
        MainActivity main = meTab();
        // Both the name and the unread badge must appear before checking, since they fill in after
        // the tab is first shown.
        waitFor(() -> "阿明".equals(text(main, R.id.tv_name)) && main.findViewById(R.id.tv_msg_num).isShown());
        assertEquals("爱唱歌", text(main, R.id.tv_self_intro));
        // 20% is the score expected for a new account with only the nickname and introduction set
        // above.
        assertEquals("20%", text(main, R.id.tv_pro));
        assertEquals(20, ((ProgressBar) main.findViewById(R.id.pb_userinfo)).getProgress());
        // A new account starts with one unread message, the same count the message screen test
        // expects.
        assertEquals("1", text(main, R.id.tv_msg_num));
        // Hidden because this account has no city.
        assertEquals(View.GONE, main.findViewById(R.id.tv_location).getVisibility());
        int[] ids = {R.id.tv_setmin, R.id.rl_mine_msg, R.id.tv_mine_collect};
        Class<?>[] to = {UserInfoActivity.class, MyMessageActivity.class, MyCollectionActivity.class};
        // nextIntent is read after each click, so each assertion sees the intent started by that
        // click, paired by index with to[i].
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(to[i].getName(), nextIntent(main).getComponent().getClassName());
        }
    }

    @Test
    public void nameSexIntroductionAndBirthYearChangedAndShownAgain() throws Exception {
        login();
        UserInfoActivity info = openFromMe(meTab(), R.id.tv_setmin, UserInfoActivity.class);

        click(info, R.id.linear_name);
        UpdateNameActivity name = follow(info, UpdateNameActivity.class);
        // An empty nickname and then one containing an emoji are each refused with a toast, and
        // only the third entry is saved.
        type(name, R.id.clet_phone, "");
        click(name, R.id.tv_topbar_right);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.clet_phone, "小明😀");
        click(name, R.id.tv_topbar_right);
        assertEquals("只支持输入中英文数字", ShadowToast.getTextOfLatestToast());
        type(name, R.id.clet_phone, "小明");
        click(name, R.id.tv_topbar_right);
        // Delivering the result lets the info screen take the new name before the next field is
        // edited.
        returnTo(info, name);

        click(info, R.id.layout_sex);
        UpdateSexActivity sex = follow(info, UpdateSexActivity.class);
        // A new account's sex screen opens with the male option selected.
        assertTrue(sex.findViewById(R.id.tv_men).isSelected());
        click(sex, R.id.layout_women);
        click(sex, R.id.tv_topbar_right);
        returnTo(info, sex);

        click(info, R.id.layout_introduction);
        UpdateIntroductionActivity intro = follow(info, UpdateIntroductionActivity.class);
        // Spaces and an ampersand are included to check that the introduction reaches the server
        // and comes back unchanged.
        type(intro, R.id.et_comment, "爱 唱歌 & 跳舞");
        click(intro, R.id.tv_topbar_right);
        returnTo(info, intro);

        click(info, R.id.layout_year);
        // The birth-year picker is the latest dialog; its NumberPicker and its confirm button are
        // found by type and by text.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, NumberPicker.class, null).setValue(50);
        find(picker, TextView.class, "确定").performClick();
        // The screen shows the year with a suffix, while the server value and the reopened screen
        // hold the bare year, as checked below.
        waitFor(() -> "1990年".equals(text(info, R.id.tv_year)));

        LoginBean s = serverProfile();
        assertEquals("小明", s.getNickname());
        // The server stores gender as an enum-like word, while the screen shows the Chinese label.
        assertEquals("FEMALE", s.getGender());
        assertEquals("爱 唱歌 & 跳舞", s.getIntroduction());
        assertEquals("1990", s.getBirthday());
        // A new UserInfoActivity with no intent shows that the values are loaded again, not just
        // kept by the first instance.
        UserInfoActivity again = start(UserInfoActivity.class, null);
        waitFor(() -> "小明".equals(text(again, R.id.tv_name)));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("爱 唱歌 & 跳舞", text(again, R.id.tv_introduction));
        assertEquals("1990", text(again, R.id.tv_year));
    }

    @Test
    public void atMostSixTagsAreSaved() throws Exception {
        login();
        UserInfoActivity info = openFromMe(meTab(), R.id.tv_setmin, UserInfoActivity.class);
        // A new account starts with zero tags.
        waitFor(() -> "已贴0个".equals(text(info, R.id.tv_tags)));
        click(info, R.id.layout_tag);
        AddOwnTagActivity tags = follow(info, AddOwnTagActivity.class);
        // Save stays disabled until at least one tag exists.
        assertTrue(!tags.findViewById(R.id.tv_topbar_right).isEnabled());
        // Eight entries, and the second contains an emoji. It is refused, so seven chips remain.
        for (String t : new String[]{"唱歌", "跳舞😀", "跳舞", "聊天", "游戏", "美食", "旅行", "户外"}) {
            click(tags, R.id.tv_addtag);
            Dialog d = ShadowDialog.getLatestDialog();
            ((TextView) d.findViewById(R.id.et_comment)).setText(t);
            d.findViewById(R.id.tv_send).performClick();
        }
        // Valid additions raise no toast, so the emoji refusal from the second entry is still the
        // latest toast.
        assertEquals("只支持中英文数字", ShadowToast.getTextOfLatestToast());
        ViewGroup chips = tags.findViewById(R.id.flowview);
        assertEquals(7, chips.getChildCount());
        click(tags, R.id.tv_topbar_right);
        // Saving with all seven selected is refused, because the limit is six.
        assertEquals("最多只允许设置6个标签", ShadowToast.getTextOfLatestToast());
        // Tapping the seventh chip deselects it, which leaves exactly six selected.
        chips.getChildAt(6).performClick();
        assertTrue(!((ViewGroup) tags.findViewById(R.id.flowview)).getChildAt(6).isSelected());
        click(tags, R.id.tv_topbar_right);
        returnTo(info, tags);
        assertEquals("已贴6个", text(info, R.id.tv_tags));
        List<String> names = new ArrayList<>();
        for (LoginTagsBean b : serverProfile().getTags()) {
            names.add(b.getName());
        }
        // The server keeps the tags in the order they were entered, without the deselected last
        // one.
        assertEquals(Arrays.asList("唱歌", "跳舞", "聊天", "游戏", "美食", "旅行"), names);
    }

    @Test
    public void cityChosenFromListsOrFromLocation() throws Exception {
        login();
        UserInfoActivity info = openFromMe(meTab(), R.id.tv_setmin, UserInfoActivity.class);
        click(info, R.id.layout_city);
        SelCityActivity sel = follow(info, SelCityActivity.class);
        // With no location properties set, the current-location line is empty.
        assertEquals("", text(sel, R.id.tv_current_local));
        ListView provinces = sel.findViewById(R.id.lv_city);
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        tapRow(provinces, R.id.tv_pro, "广东省");
        SelCityTwoActivity two = follow(sel, SelCityTwoActivity.class);
        ListView cities = two.findViewById(R.id.lv_adress);
        // The chosen province is expected to list exactly three cities from the server.
        waitFor(() -> cities.getAdapter().getCount() == 3);
        tapRow(cities, R.id.tv_adress, "深圳市");
        // Results go back innermost first: the city screen to the province screen, then the
        // province screen to the info screen.
        returnTo(sel, two);
        returnTo(info, sel);
        waitFor(() -> "广东省,深圳市".equals(text(info, R.id.tv_city)));
        // Checks the id the server stored for the chosen city, not just the text on screen.
        assertEquals(302, serverProfile().getCityId());

        // These system properties make the city screen report a located province and city, and
        // finally clears them so other tests see no location.
        System.setProperty("amap.province", "浙江省");
        System.setProperty("amap.city", "杭州市");
        try {
            click(info, R.id.layout_city);
            SelCityActivity located = follow(info, SelCityActivity.class);
            assertEquals("浙江省-杭州市", text(located, R.id.tv_current_local));
            // Tapping the located line chooses that place directly, without going through the
            // lists.
            click(located, R.id.tv_current_local);
            returnTo(info, located);
        } finally {
            System.clearProperty("amap.province");
            System.clearProperty("amap.city");
        }
        waitFor(() -> "浙江省,杭州市".equals(text(info, R.id.tv_city)));
        assertEquals(401, serverProfile().getCityId());
        // The new city id is also written to the profile copy on the device.
        assertEquals(401, UserUtil.getLoginUserInfo(info).getCityId());

        System.setProperty("amap.province", "北京市");
        try {
            click(info, R.id.layout_city);
            SelCityActivity provinceOnly = follow(info, SelCityActivity.class);
            // With only a province set, the located line shows the province alone, with no
            // separator.
            assertEquals("北京市", text(provinceOnly, R.id.tv_current_local));
            click(provinceOnly, R.id.tv_current_local);
            returnTo(info, provinceOnly);
        } finally {
            System.clearProperty("amap.province");
        }
        waitFor(() -> "北京市".equals(text(info, R.id.tv_city)));
        assertEquals(1, serverProfile().getProvinceId());
        UserInfoActivity again = start(UserInfoActivity.class, null);
        // The phone field filling in is used as the sign that the reopened screen has finished
        // loading the profile.
        waitFor(() -> !text(again, R.id.tv_phone).isEmpty());
        // A province-only choice leaves the city line empty when the screen is reopened.
        assertEquals("", text(again, R.id.tv_city));
    }

    @Test
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        login();
        UserInfoActivity info = openFromMe(meTab(), R.id.tv_setmin, UserInfoActivity.class);
        // An 8×8 PNG written to the app's files directory becomes the image the album picker
        // returns.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xffff5777);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        click(info, R.id.layout_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_album).performClick();
        Intent pick = nextIntent(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the file's URI from the picker makes the screen start a crop request on that
        // same URI.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = nextIntent(info);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(png), crop.getData());
        // The crop result carries the bitmap in the "data" extra, decoded here from the picked
        // file.
        Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeFile(crop.getData().getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);

        // The upload finishes asynchronously; the stored profile gets the header key only after it
        // succeeds.
        waitFor(() -> !UserUtil.getLoginUserInfo(info).getHeaderImageUrl().isEmpty());
        String key = UserUtil.getLoginUserInfo(info).getHeaderImageUrl();
        assertEquals(key, serverProfile().getHeaderImageUrl());
        // The media base comes from a system property; the first four bytes must be the PNG
        // signature, proving the stored object is the uploaded image.
        try (InputStream in = new URL(System.getProperty("yunzhubo.media") + key).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }

    @Test
    public void someonesProfileShownAndReported() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        // Opens another user's profile the same way the app does, then starts the screen from the
        // intent that call produced.
        IntentUtil.startInfoActivity(main, "seedexpert01", "林老师");
        OtherInfoAactivity other = follow(main, OtherInfoAactivity.class);
        // The address becomes visible only after the profile has loaded, so it gates the checks
        // below.
        waitFor(() -> other.findViewById(R.id.tv_adress).isShown());
        assertEquals("林老师", text(other, R.id.tv_name));
        assertEquals("深圳市", text(other, R.id.tv_adress));
        assertEquals("女", text(other, R.id.tv_sex));
        assertEquals("八年直播经验，专注新人成长。", text(other, R.id.tv_content));
        assertEquals("云主播认证：资深主播培训师", text(other, R.id.tv_platform));
        ViewGroup tags = other.findViewById(R.id.fl_tag);
        assertEquals(2, tags.getChildCount());
        assertEquals("培训师", ((TextView) tags.getChildAt(0)).getText().toString());

        // The top-bar right button starts a report, and the dialog's OK button sends it.
        click(other, R.id.tv_topbar_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitForToast("举报成功");
    }

    @Test
    public void ownProfileOffersNoReportAndOpensMyLists() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        // Passing the logged-in user's own token makes the screen treat the profile as the
        // viewer's own.
        IntentUtil.startInfoActivity(main, token, "");
        OtherInfoAactivity own = follow(main, OtherInfoAactivity.class);
        // The report button is hidden on one's own profile, and the list titles read "my" instead
        // of naming the user.
        assertEquals(View.GONE, own.findViewById(R.id.tv_topbar_right).getVisibility());
        assertEquals("我的提问", text(own, R.id.tv_questions));
        assertEquals("我的回答", text(own, R.id.tv_answer));
        click(own, R.id.tv_questions);
        assertEquals(MyQuestionActivity.class.getName(), nextIntent(own).getComponent().getClassName());
    }

    @Test
    public void systemMessagesShownWithUnreadCountsAndMarkedReadWhenLeft() throws Exception {
        login();
        MyMessageActivity msg = openFromMe(meTab(), R.id.rl_mine_msg, MyMessageActivity.class);
        waitFor(() -> msg.findViewById(R.id.tv_num_sys).isShown());
        assertEquals("1", text(msg, R.id.tv_num_sys));
        // The comment badge stays hidden while its count is zero.
        assertEquals(View.GONE, msg.findViewById(R.id.tv_num_comment).getVisibility());
        assertEquals(Arrays.asList("欢迎加入！完善个人资料，开始你的主播之路。"), rows(shownFragment(msg), R.id.tv_title));

        // Leaving the screen marks the messages read: the server count drops to zero, and the
        // badge on the finished screen hides too.
        msg.finish();
        waitFor(() -> HttpClient.getService().getMsgTotal(token).execute().body().getTotalUnreadMessageCount() == 0);
        waitFor(() -> msg.findViewById(R.id.tv_num_sys).getVisibility() == View.GONE);
    }

    @Test
    public void collectedCoursesAndQuestionsListed() throws Exception {
        login();
        // One course and one question are collected through the service before the screen opens.
        HttpClient.getService().setCourseCol(token, 2, "SURE").execute();
        HttpClient.getService().setQuestionCollect(token, 3, "SURE").execute();
        MyCollectionActivity col = openFromMe(meTab(), R.id.tv_mine_collect, MyCollectionActivity.class);
        // The course list shows first; shownFragment is read again on each check because the tabs
        // are separate fragments.
        waitFor(() -> rows(shownFragment(col), R.id.tv_title).size() == 1);
        assertEquals("如何给直播间起一个好名字", rows(shownFragment(col), R.id.tv_title).get(0));
        // Switching to the question tab shows another fragment, whose rows use tv_content and
        // tv_name.
        click(col, R.id.tv_collect_question);
        waitFor(() -> rows(shownFragment(col), R.id.tv_content).size() == 1);
        assertEquals("一天播几个小时合适？", rows(shownFragment(col), R.id.tv_content).get(0));
        assertEquals("周老师", rows(shownFragment(col), R.id.tv_name).get(0));
    }

    @Test
    public void completenessScoreCountsEachFilledField() {
        Context ctx = RuntimeEnvironment.getApplication();
        // setProNum takes only a context, so it scores the stored user info; the bean must be
        // stored again with setUserInfo after every change.
        assertEquals(0, UserUtil.setProNum(ctx));
        LoginBean b = new LoginBean();
        UserUtil.setUserInfo(ctx, b);
        // An empty bean scores zero.
        assertEquals(0, UserUtil.setProNum(ctx));
        b.setHeaderImageUrl("k");
        b.setTags(new ArrayList<LoginTagsBean>());
        UserUtil.setUserInfo(ctx, b);
        // A header image key together with an empty tag list scores 30.
        assertEquals(30, UserUtil.setProNum(ctx));
        b.setCityId(302);
        UserUtil.setUserInfo(ctx, b);
        // Adding a city id adds 10.
        assertEquals(40, UserUtil.setProNum(ctx));
        b.setProvinceId(3);
        b.setGender("MALE");
        b.setNickname("n");
        b.setBirthday("1990");
        b.setIntroduction("i");
        b.setTags(Arrays.asList(new LoginTagsBean()));
        UserUtil.setUserInfo(ctx, b);
        // The remaining fields plus one tag bring the score to the full 100.
        assertEquals(100, UserUtil.setProNum(ctx));
    }
}
