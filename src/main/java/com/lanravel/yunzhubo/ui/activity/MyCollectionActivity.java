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
    private CollectSchoolFragment schoolFragment = new CollectSchoolFragment();
    private CollectQuestionFragment questionFragment = new CollectQuestionFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("我的收藏");
        tv_collect_school = f(R.id.tv_collect_school);
        tv_collect_question = f(R.id.tv_collect_question);
        tv_collect_school.setOnClickListener(this);
        tv_collect_question.setOnClickListener(this);
        onClick(tv_collect_school);
    }

    @Override
    public void onClick(View v) {
        boolean school = v.getId() == R.id.tv_collect_school;
        tv_collect_school.setSelected(school);
        tv_collect_question.setSelected(!school);
        tv_collect_school.setTextColor(getResources().getColor(school ? R.color.c_ff5777 : R.color.color_4a));
        tv_collect_question.setTextColor(getResources().getColor(school ? R.color.color_4a : R.color.c_ff5777));
        showFragment(school ? schoolFragment : questionFragment, R.id.fl_collection);
    }
}
