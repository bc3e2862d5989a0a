/*
 * Hosts three question tabs (hot, newest and experts) in a ViewPager, with a title TextView and an
 * indicator view per tab kept in step with the pager. The child fragments come from their
 * getInstance singletons when this fragment is constructed, so the pager adapter and the refresh
 * calls reach the same objects. Tapping a title and swiping both mark the shown tab and record it
 * in selIndex. The top bar's right icon opens AddQuestionActivity; an OK result moves to the
 * newest tab and reloads it, and showing this fragment again reloads whichever tab is selected.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.ui.activity.AddQuestionActivity;

public class QuestionFagment extends BaseFragment implements View.OnClickListener {
    private View[] view_titles;
    private TextView[] tv_titles;
    private ViewPager vp_question;
    private Fragment[] fragments;
    private QuestionViewPagerAdapter viewPagerAdapter;
    /**
     * Taken at construction, before initView, so fragments[] and getItem hand out these same
     * instances.
     */
    private QueHotFragment fragment_hot = QueHotFragment.getInstance();
    private QueNewFragment fragment_new = QueNewFragment.getInstance();
    private QueExpertsFragment fragment_exper = QueExpertsFragment.getInstance();
    /**
     * -1 means no tab is marked, so the first showIndex(0) always applies its styling.
     */
    private int selIndex=-1;
    /**
     * Request code that onActivityResult matches to recognise the return from the add-question
     * screen.
     */
    public int  CODE_ADD=0x345;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    public void initView(View view) {
        topBar = f(R.id.top_bar);
        topBar.setTitle(getResources().getString(R.string.str_question))
                .setRightIv1(R.drawable.img_questions)
                .getIv_right1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddQuestionActivity.class);
                // Started for a result so that onActivityResult can switch to and refresh the
                // newest tab.
                startActivityForResult(intent, CODE_ADD);
            }
        });
        tv_titles = new TextView[3];
        view_titles = new View[3];
        fragments = new Fragment[3];
        fragments[0] = fragment_hot;
        fragments[1] = fragment_new;
        fragments[2] = fragment_exper;
        view_titles[0] = f(R.id.view_question_1);
        view_titles[1] = f(R.id.view_question_2);
        view_titles[2] = f(R.id.view_question_3);
        tv_titles[0] = f(R.id.tv_question_1);
        tv_titles[1] = f(R.id.tv_question_2);
        tv_titles[2] = f(R.id.tv_question_3);
        vp_question = f(R.id.vp_question);
        // The loop bound comes from view_titles but indexes tv_titles; both arrays hold three
        // entries.
        for (int i = 0; i < view_titles.length; i++) {
            tv_titles[i].setOnClickListener(this);
        }
        // Marks the first tab and sets selIndex to 0.
        showIndex(0);
        viewPagerAdapter = new QuestionViewPagerAdapter(getChildFragmentManager());
        vp_question.setAdapter(viewPagerAdapter);
        vp_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Swipes do not pass through showIndex, so the tab styling and selIndex are
                // updated here as well.
                returnStyle();
                tv_titles[position].setSelected(true);
                view_titles[position].setVisibility(View.VISIBLE);
                selIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_question_1:
                showIndex(0);
                break;
            case R.id.tv_question_2:
                showIndex(1);
                break;
            case R.id.tv_question_3:
                showIndex(2);
                break;
        }

    }


    private void showIndex(int index) {
        // A tap on the tab that is already selected does nothing, e.g. selIndex 1 and index 1.
        if (selIndex != index) {
            returnStyle();
            tv_titles[index].setSelected(true);
            view_titles[index].setVisibility(View.VISIBLE);
            selIndex = index;
            // Moving the pager also fires onPageSelected, which applies the same styling again.
            vp_question.setCurrentItem(index);
        }
    }

    private void returnStyle() {
        for (int i = 0; i < view_titles.length; i++) {
            tv_titles[i].setSelected(false);
            // INVISIBLE keeps the indicator's space, so the titles do not shift when the selection
            // moves.
            view_titles[i].setVisibility(View.INVISIBLE);
        }
    }

    //fragment 管理器
    private class QuestionViewPagerAdapter extends FragmentPagerAdapter {

        public QuestionViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment mFragment = null;
            switch (position) {
                case 0: {
                    mFragment = fragment_hot;
                }
                break;
                case 1: {
                    mFragment = fragment_new;
                }
                break;
                case 2: {
                    mFragment = fragment_exper;
                }
                break;
            }
            return mFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for CODE_ADD triggers the switch and reload.
        if(resultCode==getActivity().RESULT_OK){
            if (requestCode==CODE_ADD){
                // Resetting to -1 makes showIndex(1) restyle and move the pager even when tab 1 is
                // already selected.
                selIndex=-1;
                showIndex(1);
                // Reloads the newest list from page 1 so it includes the added question.
                fragment_new.onRef();
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when this fragment is shown again after being hidden, and reloads only the tab in
        // selIndex. With selIndex at -1 no tab is reloaded.
        if (!hidden){
        if (selIndex==0) {
            fragment_hot.onRef();
        }else if (selIndex==1){
            fragment_new.onRef();
        }else if (selIndex==2){
            fragment_exper.onRef();
        }
      }
    }
}
