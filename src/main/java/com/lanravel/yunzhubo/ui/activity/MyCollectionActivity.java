/*
 * Two text tabs switch one container between the collected-courses fragment and the
 * collected-questions fragment. Both fragments are created with the activity and shown through
 * BaseActivity.showFragment, so switching hides one and shows the other without recreating it.
 * showIndex first resets both tabs to the plain style and then marks the chosen one; the screen
 * opens on the courses tab.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.ui.fragment.CollectQuestionFragment;
import com.lanravel.yunzhubo.ui.fragment.CollectSchoolFragment;

/**
 * 我的收藏: a courses tab and a questions tab.
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_collect_school, tv_collect_question;
    /**
     * Created once per activity instance; showFragment adds each one to fl_collection only the
     * first time it is shown.
     */
    private CollectSchoolFragment schoolFragment = new CollectSchoolFragment();
    private CollectQuestionFragment questionFragment = new CollectQuestionFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        initView();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("我的收藏");
        tv_collect_school = f(R.id.tv_collect_school);
        tv_collect_question = f(R.id.tv_collect_question);
        tv_collect_school.setOnClickListener(this);
        tv_collect_question.setOnClickListener(this);
        showIndex(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect_school:
                showIndex(0);
                break;
            case R.id.tv_collect_question:
                showIndex(1);
                break;
        }
    }

    private void showIndex(int index) {
        // Resetting both tabs first means exactly one tab is selected and colored after each call,
        // whichever tab was chosen before.
        returnStyle();
        if (index == 0) {
            tv_collect_school.setSelected(true);
            tv_collect_school.setTextColor(getResources().getColor(R.color.c_ff5777));
            showFragment(schoolFragment, R.id.fl_collection);
        } else {
            tv_collect_question.setSelected(true);
            tv_collect_question.setTextColor(getResources().getColor(R.color.c_ff5777));
            showFragment(questionFragment, R.id.fl_collection);
        }
    }

    private void returnStyle() {
        tv_collect_school.setSelected(false);
        tv_collect_question.setSelected(false);
        tv_collect_school.setTextColor(getResources().getColor(R.color.color_4a));
        tv_collect_question.setTextColor(getResources().getColor(R.color.color_4a));
    }
}
