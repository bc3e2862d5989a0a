/*
 * Shows a paged list of answers by the user whose token arrives in the hisToken extra, each row
 * paired with the question it answered. onCreate builds the views and loads the first page.
 * Pull-to-refresh changes the inherited pageNo and calls http_getData again, which either replaces
 * mList (page 1) or appends to it. The refresh mode set after each response decides whether
 * pull-up paging is offered. mList is shared by reference with the CommonAdapter, which sits
 * inside an EmptyWrapper, so changes appear once the wrapper is notified.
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
import com.lanravel.yunzhubo.bean.AnswerListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.AnswerListResp;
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
 * Describe: 看他、我的回答列表
 */

public class HisAnswerActivity extends BaseActivity {
    private PullToRefreshRecyclerView pull_recyiew;
    private RecyclerView rc_view;
    private String hisName, hisToken;
    /**
     * This backing list is handed to the adapter and is only changed in place, never replaced, so
     * the adapter always reads the current rows.
     */
    private List<AnswerListBean> mList = new ArrayList<>();
    private CommonAdapter<AnswerListBean> mAdapter;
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
        // When the viewed token matches the logged-in user's token, the title reads as your own
        // answers. Otherwise the hisName extra is used if present, and a generic title is used if
        // not.
        if (hisToken.equals(mToken)) {
            topBar.setTitle("我的回答");
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("hisName"))) {
            hisName = getIntent().getStringExtra("hisName");
            topBar.setTitle(hisName + "的回答");
        } else {
            topBar.setTitle("回答");
        }
        pull_recyiew = f(R.id.rl_playlist);
        rc_view = pull_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(mContext));
        // Only pull-down is allowed until a response reports that another page exists.
        pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down restarts from page 1 so that the success handler clears the old rows.
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up asks for the next page; if that load fails, the failure handler steps
                // pageNo back.
                pageNo++;
                http_getData();
            }
        });

        mAdapter = new CommonAdapter<AnswerListBean>(mContext, R.layout.item_hisanswer, mList) {
            @Override
            protected void convert(ViewHolder holder, final AnswerListBean listBean, int position) {
                ImageView iv_q_show = holder.getView(R.id.iv_q_show);
                holder.setText(R.id.tv_q_time, DateUtil.num_format(listBean.getQuestionDate(), "yyyy年MM月dd日"));
                holder.setText(R.id.tv_q_count, listBean.getQuestionAnswerCount() + "");
                if (!TextUtils.isEmpty(listBean.getQuestionTitle())) {
                    holder.setText(R.id.tv_q_title, listBean.getQuestionTitle());
                } else {
                    holder.setText(R.id.tv_q_title, "");
                }
                // The image view is hidden when the question has no image URL, although the load
                // call below still runs in both cases.
                if (!TextUtils.isEmpty(listBean.getQuestionImageUrl())) {
                    iv_q_show.setVisibility(View.VISIBLE);
                } else {
                    iv_q_show.setVisibility(View.GONE);
                }
                ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(listBean.getQuestionImageUrl()), R.color.c_deft, iv_q_show);
                holder.setText(R.id.tv_a_time, DateUtil.num_format(listBean.getAnswerDate(), "yyyy年MM月dd日"));
                holder.setText(R.id.tv_a_count, listBean.getAnswerLikeCount() + "");
                if (!TextUtils.isEmpty(listBean.getAnswerContent())) {
                    holder.setText(R.id.tv_a_content, listBean.getAnswerContent());
                } else {
                    holder.setText(R.id.tv_a_content, "");
                }
                // A listener is bound each time a row is converted, so a recycled row always opens
                // the question of the bean it now shows, by that bean's question id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看问题
                        IntentUtil.startQuestionIntent(mContext, listBean.getQuestionId());
                    }
                });

            }
        };
        adapter = new EmptyWrapper<>(mAdapter);
        // EmptyWrapper shows layout_nor instead of rows while mList is empty.
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);
    }

    private void http_getData() {
        showProgress();
        mService.getAnswerList(hisToken, pageNo, pageSize).enqueue(new CusCallBack<AnswerListResp>() {
            @Override
            public void onSuccess(AnswerListResp answerListResp) {
                dismissProgress();
                // The pull indicator is ended before the list changes, in both the success and
                // failure paths.
                pull_recyiew.onRefreshComplete();
                // Page 1 replaces the list; later pages append to it.
                if (pageNo == 1) {
                    mList.clear();
                }
                // isLast true means there is no next page, so pull-up is switched off. false
                // enables BOTH, so the user can pull up for pageNo + 1.
                if (answerListResp.isLast()) {  //是否有下一页数据  false 为有下一页
                    pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (answerListResp.getList() != null) {
                    mList.addAll(answerListResp.getList());
                }
                // The wrapper is notified rather than mAdapter because the wrapper is the adapter
                // the RecyclerView holds.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
                pull_recyiew.onRefreshComplete();
                // Undoing the increment makes the next pull-up request the same page again; for
                // example, a failed page 3 leaves pageNo at 2, and the retry fetches 3.
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }
}
