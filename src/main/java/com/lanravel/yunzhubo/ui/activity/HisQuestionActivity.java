/*
 * Shows a paged list of questions asked by the user whose token arrives in the hisToken extra.
 * Each row opens that question. It follows the same flow as the answer list: onCreate builds the
 * views and loads page one, and pulls change the inherited pageNo before calling http_getData,
 * which replaces or extends mList. Each response sets the pull mode, which decides whether more
 * pages can be requested. The adapter reads mList by reference through an EmptyWrapper, so
 * refreshing the wrapper shows every change.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meldatia.base.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.QuestionListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.QuestionListResp;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe： 看他、我的问题列表
 */

public class HisQuestionActivity extends BaseActivity {

    private PullToRefreshRecyclerView pull_recyiew;
    private RecyclerView rc_view;
    private String hisName, hisToken;
    /**
     * This backing list is shared with the adapter and is only cleared or appended in place, so it
     * is never swapped for a new list.
     */
    private List<QuestionListBean> mList = new ArrayList<>();
    private CommonAdapter<QuestionListBean> mAdapter;
    private EmptyWrapper adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulllist);
        initView();
        http_getData();
    }

    private void initView() {
        hisToken = getIntent().getStringExtra("hisToken");
        mToken = UserUtil.getUserToken(mContext);
        topBar = f(R.id.top_bar);
        topBar.setBack(this);
        // The title uses the hisName extra when it is present and falls back to a generic title;
        // unlike the answer list, it never checks whether the viewed user is the current one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("hisName"))) {
            hisName = getIntent().getStringExtra("hisName");
            topBar.setTitle(hisName + "的提问");
        } else {
            topBar.setTitle("提问");
        }
        pull_recyiew = f(R.id.rl_playlist);
        rc_view = pull_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-up stays off until a response says another page exists.
        pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down restarts at page 1 so the old rows are cleared on success.
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up requests the next page; a failed load steps pageNo back again.
                pageNo++;
                http_getData();
            }
        });

        mAdapter = new CommonAdapter<QuestionListBean>(mContext, R.layout.item_hisquestion, mList) {
            @Override
            protected void convert(ViewHolder holder, final QuestionListBean listBean, int position) {
                ImageView iv_show = holder.getView(R.id.iv_show);
                // The image view is hidden when there is no URL, though the image load still runs
                // either way.
                if (!TextUtils.isEmpty(listBean.getImageUrl())) {
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setVisibility(View.GONE);
                }
                ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(listBean.getImageUrl()), R.color.c_deft, iv_show);
                holder.setText(R.id.tv_time, DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日"));
                if (!TextUtils.isEmpty(listBean.getTitle())) {
                    holder.setText(R.id.tv_content, listBean.getTitle());
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                holder.setText(R.id.tv_count, listBean.getAnswerCount() + "");
                // The divider is forced visible on every row because recycled rows may come back
                // in any state.
                holder.setVisible(R.id.view_line, true);
                // The click target is rebound on each convert, so it always opens the question
                // currently shown, by the bean's id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看问题
                        IntentUtil.startQuestionIntent(mContext, listBean.getId());
                    }
                });
            }
        };
        adapter = new EmptyWrapper<>(mAdapter);
        // While mList is empty, EmptyWrapper shows layout_nor in place of rows.
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);
    }

    private void http_getData() {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        mService.getHisQuestionList(hisToken, pageNo, pageSize).enqueue(new CusCallBack<QuestionListResp>() {
            @Override
            public void onSuccess(QuestionListResp questionListResp) {
                dismissProgress();
                pull_recyiew.onRefreshComplete();
                // Only a first-page response discards the old rows; later pages append.
                if (pageNo == 1) {
                    mList.clear();
                }
                // true means this was the last page, so pull-up is disabled; false switches to
                // BOTH so the next pull-up loads pageNo + 1.
                if (questionListResp.isLast()) {  //是否有下一页数据  false 为有下一页
                    pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (questionListResp.getList() != null) {
                    mList.addAll(questionListResp.getList());
                }
                // The RecyclerView holds the wrapper, so the wrapper is the adapter notified.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
                pull_recyiew.onRefreshComplete();
                // Stepping back keeps a retry on the same page; for example, a failed page 2 drops
                // pageNo to 1, and the next pull-up asks for 2 again.
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }
}
