/*
 * Launches the app's screens through explicit Intents. Every helper either builds the Intent
 * itself or fills a Bundle and passes it to startIntent, which attaches the extras and calls
 * startActivity. The extra keys ("questionId", "classId", "hisToken", "intentToken" and so on) are
 * a contract with each target activity and must match what it reads.
 */
package com.lanravel.yunzhubo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanravel.yunzhubo.bean.ArticleRecommendBean;
import com.lanravel.yunzhubo.ui.activity.CollegeMessageActivity;
import com.lanravel.yunzhubo.ui.activity.HisAnswerActivity;
import com.lanravel.yunzhubo.ui.activity.HisQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.MyQuestionActivity;
import com.lanravel.yunzhubo.ui.activity.OtherInfoAactivity;
import com.lanravel.yunzhubo.ui.activity.QuestionMessageActivity;
import com.lanravel.yunzhubo.ui.activity.TalkCardMsgActivity;
import com.lanravel.yunzhubo.ui.activity.WebActivity;

public class IntentUtil {

    /**
     * A null bundle starts the activity with no extras.
     */
    public static void startIntent(Context context, Class cls, Bundle bd) {
        Intent it = new Intent(context, cls);
        if (bd != null) {
            it.putExtras(bd);
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; Android refuses
        // this call from most non-Activity contexts.
        context.startActivity(it);
    }


    public static void startQuestionIntent(Context context, int qusId) {
        Intent it = new Intent(context, QuestionMessageActivity.class);
        it.putExtra("questionId", qusId);
        context.startActivity(it);
    }


    public static void startCollegeIntent(Context context, int colId) {
        Intent it = new Intent(context, CollegeMessageActivity.class);
        it.putExtra("classId", colId);
        context.startActivity(it);
    }

    public static void startWebActivity(Context context, String title, String url) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        bd.putString("url", url);
        startIntent(context, WebActivity.class, bd);
    }

    /**
     * token must be non-null, since equals is called on it. If it matches the stored user token,
     * the caller's own question list opens and the empty bundle is unused. Otherwise the other
     * user's token and name are passed.
     */
    public static void startAskActivity(Context context, String token, String name) {
        Bundle bd = new Bundle();
        if (token.equals(UserUtil.getUserToken(context))) {
            startIntent(context, MyQuestionActivity.class, null);
        } else {
            bd.putString("hisToken", token);
            bd.putString("hisName", name);
            startIntent(context, HisQuestionActivity.class, bd);
        }

    }

    /**
     * Unlike startAskActivity, this does not compare the token with the current user, so it always
     * opens HisAnswerActivity.
     */
    public static void startAnswerActivity(Context context, String token, String name) {
        Bundle bd = new Bundle();
        bd.putString("hisToken", token);
        bd.putString("hisName", name);
        startIntent(context, HisAnswerActivity.class, bd);
    }


    /**
     * The whole bean travels serialized under "intentBean", so the receiver gets a copy, not the
     * caller's object.
     */
    public static void startWebCard(Context context, ArticleRecommendBean bean) {
        Bundle bd = new Bundle();
        bd.putSerializable("intentBean", bean);
        startIntent(context, TalkCardMsgActivity.class, bd);
    }

    /**
     * Uses "intentToken" and "intentName" rather than the "his" keys, because OtherInfoAactivity
     * reads its own key names.
     */
    public static void startInfoActivity(Context context, String token, String name) {
        Bundle bd = new Bundle();
        bd.putString("intentToken", token);
        bd.putString("intentName", name);
        startIntent(context, OtherInfoAactivity.class, bd);
    }
}
