/*
 * Builds the college home screen: a banner, three category entries and a paged list of recommended
 * courses, all inside a pull-to-refresh scroll view. initView binds the views, places
 * bannerViewPagerFragment in the layout, and starts both the course request and the category
 * request. Pull-down resets pageNo to 1 and reloads the courses, the categories and the banner;
 * pull-up only fetches the next course page. Categories arrive through http_getTitleTag into
 * mListTag. setTitleTag copies at most the first three of them into the title and id fields, and
 * onClick opens CloudSchoolActivity only for an entry whose id has been set.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldatia.base.utils.DateUtil;
import com.meldatia.base.view.MaxListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ModuleListBean;
import com.lanravel.yunzhubo.bean.RecommendClassListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.RecommendClassResp;
import com.lanravel.yunzhubo.ui.activity.CloudSchoolActivity;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollegeFragment extends BaseFragment implements View.OnClickListener {


    private MaxListView lv_list;
    private CollegeAdapter adapter_college;
    private List<RecommendClassListBean> mList = new ArrayList<>();
    private PullToRefreshScrollView pull_scroll;

    private TextView tv_select1;
    private TextView tv_select2;
    private TextView tv_select3;

    /**
     * These default labels stay on screen until the server returns names; an empty server name
     * also leaves the current label in place.
     */
    private String str_title1 = "新手攻略";
    private String str_title2 = "技巧提升";
    private String str_title3 = "主播头条";

    /**
     * 分类id
     */
    private int int_title1 = -1;
    /**
     * A value of -1 marks a slot that has no category id yet, and onClick refuses to open such a
     * slot.
     */
    private int int_title2 = -1;
    private int int_title3 = -1;

    /**
     * 分类列表
     */
    private List<ModuleListBean> mListTag = new ArrayList<>();

    private LinearLayout ll_select1;
    private LinearLayout ll_select2;
    private LinearLayout ll_select3;

    /**
     * The banner fragment is created once with this fragment, so showBanner and the pull-down
     * refresh both work on the same instance.
     */
    BannerViewPagerFragment bannerViewPagerFragment = new BannerViewPagerFragment();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_college;
    }

    @Override
    public void initView(View view) {
        topBar = f(R.id.top_bar);
        topBar.setTitle("云主播学院");

        lv_list = f(R.id.lv_list);
        pull_scroll = f(R.id.sc_view);
        tv_select1 = f(R.id.tv_select1);
        tv_select2 = f(R.id.tv_select2);
        tv_select3 = f(R.id.tv_select3);

        ll_select1 = f(R.id.ll_select1);
        ll_select2 = f(R.id.ll_select2);
        ll_select3 = f(R.id.ll_select3);

        // The view starts with pull-down only; http_getData enables BOTH while more course pages
        // remain.
        pull_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pull_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only a pull-down reloads the categories and the banner; a pull-up fetches course
                // pages alone.
                CollegeFragment.this.pageNo = 1;
                http_getData();
                http_getTitleTag();
                bannerViewPagerFragment.http_getBanner();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                CollegeFragment.this.pageNo++;
                http_getData();
            }
        });

        // The adapter holds the mList reference, so http_getData's in-place changes show up after
        // notifyDataSetChanged.
        adapter_college = new CollegeAdapter(mList, getActivity());
        lv_list.setAdapter(adapter_college);

        ll_select1.setOnClickListener(this);
        ll_select2.setOnClickListener(this);
        ll_select3.setOnClickListener(this);

        // The banner is placed before the two requests are started; the requests run independently
        // and each one updates its own views.
        showBanner();
        http_getData();
        http_getTitleTag();
    }

    /**
     * 加载分类标签
     */
    private void http_getTitleTag() {
        showProgress();
        mService.getMainTag().enqueue(new CusCallBack<List<ModuleListBean>>() {
            @Override
            public void onSuccess(List<ModuleListBean> moduleListBeen) {
                dismissProgress();
                // The whole tag list is replaced on each success, and setTitleTag then reads only
                // the new contents.
                mListTag.clear();
                mListTag.addAll(moduleListBeen);

                setTitleTag();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * 设置分类标题
     */
    private void setTitleTag() {
        // Example: a reply with 2 categories fills slots 1 and 2, while slot 3 keeps its current
        // label and id (on the first load these are "主播头条" and -1). A reply with 5 categories uses
        // only the first three. With 0 categories nothing changes, and values from an earlier load
        // stay in place.
        if (mListTag.size() >= 3) {
            if (!TextUtils.isEmpty(mListTag.get(0).getName())) {
                str_title1 = mListTag.get(0).getName();
            }

            if (!TextUtils.isEmpty(mListTag.get(1).getName())) {
                str_title2 = mListTag.get(1).getName();
            }

            if (!TextUtils.isEmpty(mListTag.get(2).getName())) {
                str_title3 = mListTag.get(2).getName();
            }

            int_title1 = mListTag.get(0).getId();
            int_title2 = mListTag.get(1).getId();
            int_title3 = mListTag.get(2).getId();
        } else if (mListTag.size() == 1) {
            if (!TextUtils.isEmpty(mListTag.get(0).getName())) {
                str_title1 = mListTag.get(0).getName();
            }

            int_title1 = mListTag.get(0).getId();

        } else if (mListTag.size() == 2) {
            if (!TextUtils.isEmpty(mListTag.get(0).getName())) {
                str_title1 = mListTag.get(0).getName();
            }

            if (!TextUtils.isEmpty(mListTag.get(1).getName())) {
                str_title2 = mListTag.get(1).getName();
            }

            int_title1 = mListTag.get(0).getId();
            int_title2 = mListTag.get(1).getId();
        }

        // All three labels are written even when nothing changed, so the defaults appear after the
        // first category load.
        tv_select1.setText(str_title1);
        tv_select2.setText(str_title2);
        tv_select3.setText(str_title3);
    }

    /**
     * Binds RecommendClassListBean rows to item_college, the same row layout the collect list
     * uses, but it reads the course fields directly from each bean.
     */
    private class CollegeAdapter extends MyBaseAdapter<RecommendClassListBean> {
        public CollegeAdapter(List<RecommendClassListBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_college;
        }

        @Override
        protected void convert(View convertView, int position) {
            TextView tv_title = f(R.id.tv_title);
            ImageView iv_tag = f(R.id.iv_tag);
            TextView tv_play = f(R.id.tv_play);
            TextView tv_playtime = f(R.id.tv_playtime);
            ImageView iv_head = f(R.id.iv_head);
            final TextView tv_col_type = f(R.id.tv_col_type);

            final RecommendClassListBean listBean = list.get(position);
            if (!TextUtils.isEmpty(listBean.getAuthor())) {
                tv_col_type.setText(listBean.getAuthor());
            } else {
                tv_col_type.setText("");
            }
            if (!TextUtils.isEmpty(listBean.getTitle())) {
                tv_title.setText(listBean.getTitle());
            } else {
                tv_title.setText("");
            }

            // The tag is hidden first, so a row that is neither recommended nor hot shows no tag.
            // When both flags are set, the hot check runs second, so its image wins.
            iv_tag.setVisibility(View.GONE);
            if (listBean.isRecommend()) {
                iv_tag.setVisibility(View.VISIBLE);
                iv_tag.setImageResource(R.drawable.img_recommended);
            }
            if (listBean.isHot()) {
                iv_tag.setVisibility(View.VISIBLE);
                iv_tag.setImageResource(R.drawable.img_hotspeak);
            }

            // Concatenating with "" turns the play count into text before it is passed to setText.
            tv_play.setText(listBean.getPlayCount() + "");
            // The play length in seconds is formatted by DateUtil.setHms.
            tv_playtime.setText(DateUtil.setHms(listBean.getPlayTimeLengthSeconds()));

            ImageLoad.loadImg(getActivity(), HttpClient.getQiniuImg(listBean.getImageUrl()), R.color.c_deft, iv_head);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    IntentUtil.startCollegeIntent(getActivity(), listBean.getId());
                }
            });
        }
    }

    /**
     * 网络请求
     */
    private void http_getData() {
        showProgress();
        // Unlike the collect list, this request sends no user token, only the paging values.
        mService.getRecommendClass(pageNo, pageSize).enqueue(new CusCallBack<RecommendClassResp>() {
            @Override
            public void onSuccess(RecommendClassResp recommendClassResp) {
                dismissProgress();
                pull_scroll.onRefreshComplete();
                // As in the collect list, page 1 replaces the rows and later pages append, and the
                // isLast flag decides whether pull-up is offered.
                if (CollegeFragment.this.pageNo == 1) {
                    mList.clear();
                }

                if (recommendClassResp.isLast()) {
                    pull_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_scroll.setMode(PullToRefreshBase.Mode.BOTH);
                }

                if (recommendClassResp.getList() != null) {
                    mList.addAll(recommendClassResp.getList());
                }
                adapter_college.notifyDataSetChanged();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                pull_scroll.onRefreshComplete();
                // The failed page number is rolled back the same way as in the collect list; this
                // path shows no toast, while a failed category request does.
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }

    /**
     * 显示轮播图
     */
    private void showBanner() {
        // Replaces whatever sits in fm_banner with the bannerViewPagerFragment instance that
        // pull-down asks to reload. fm_banner is in this fragment's view, so this fragment's
        // child manager holds the banner.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fm_banner, bannerViewPagerFragment).commit();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Every entry receives the full category list. The cast works because mListTag is created
        // as an ArrayList.
        Bundle bd = new Bundle();
        bd.putSerializable("titleList", (Serializable) mListTag);

        switch (v.getId()) {
            case R.id.ll_select1:

                // The id is still -1 when fewer categories came back than this slot needs, or when
                // no category request has succeeded yet.
                if (int_title1 == -1) {
                    toast("该标题不存在");
                    return;
                }
                // index is the 1-based slot number (1 to 3), not a position in titleList.
                bd.putInt("index", 1);

                IntentUtil.startIntent(getActivity(), CloudSchoolActivity.class, bd);
                break;
            case R.id.ll_select2:
                if (int_title2 == -1) {
                    toast("该标题不存在");
                    return;
                }
                bd.putInt("index", 2);

                IntentUtil.startIntent(getActivity(), CloudSchoolActivity.class, bd);
                break;
            case R.id.ll_select3:
                if (int_title3 == -1) {
                    toast("该标题不存在");
                    return;
                }
                bd.putInt("index", 3);

                IntentUtil.startIntent(getActivity(), CloudSchoolActivity.class, bd);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The method only calls super; nothing is reloaded when the fragment is shown again.
        super.onHiddenChanged(hidden);
    }
}
