/*
 * Shows a refreshable list of experts, where each row links to that expert's info screen. Every
 * fetch asks getExpertInfo for the whole list with no paging arguments and replaces mList with the
 * result. A single instance is kept in a static field through getInstance, which onDestroy clears
 * so the next call builds a new fragment. Other code can trigger a reload through onRef.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ExpertInfoBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

public class QueExpertsFragment  extends BaseFragment {
    /**
     * The shared instance is set by getInstance and reset to null in onDestroy. getInstance is
     * synchronized so two concurrent first calls cannot create two fragments.
     */
    public static QueExpertsFragment  queExpertsFragment;
    private PullToRefreshRecyclerView pull_exept_recyiew;
    private RecyclerView rc_view;
    private List<ExpertInfoBean> mList = new ArrayList<>();
    private CommonAdapter<ExpertInfoBean> mAdapter;
    private EmptyWrapper adapter;

    public static synchronized QueExpertsFragment getInstance() {
        if (queExpertsFragment == null) {
            queExpertsFragment = new QueExpertsFragment();
        }
        return queExpertsFragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_question_expe_pullrecyview;
    }

    @Override
    public void initView(View view) {
        pull_exept_recyiew = f(R.id.rl_expe_recyview);
        rc_view = pull_exept_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This mode is set once and never changed here, so refreshing happens only by pulling
        // down.
        pull_exept_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_exept_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down reloads the full list; it does not request a page.
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        mAdapter = new CommonAdapter<ExpertInfoBean>(MyApplication.mContext, R.layout.item_experts, mList) {
            @Override
            protected void convert(ViewHolder holder, final ExpertInfoBean listBean, int position) {
                // The avatar URL goes through HttpClient.getQiniuUser and is loaded as a circle,
                // with img_default_head as the default drawable.
                ImageView iv_ex_head = holder.getView(R.id.iv_ex_head);
                ImageLoad.loadCircleImg(getActivity(), HttpClient.getQiniuUser(listBean.getHeaderImageUrl()), R.drawable.img_default_head, iv_ex_head);
                // Null or empty text fields set an empty string, so recycled rows never show
                // values from an earlier expert.
                if (!TextUtils.isEmpty(listBean.getNickName())) {
                    holder.setText(R.id.tv_ex_name, listBean.getNickName());
                } else {
                    holder.setText(R.id.tv_ex_name, "");
                }
                if (!TextUtils.isEmpty(listBean.getAuthorityInfo())) {
                    holder.setText(R.id.tv_ex_introduction, listBean.getAuthorityInfo());
                } else {
                    holder.setText(R.id.tv_ex_introduction, "");
                }
                // The counts are turned into strings by concatenation so that setText receives
                // text, not an int.
                holder.setText(R.id.tv_ex_questionCount, listBean.getQuestionCount() + "");
                holder.setText(R.id.tv_ex_answerCount, listBean.getAnswerCount() + "");
                // A new listener is set on every bind, and it captures this row's bean. It passes
                // the expert's token and a non-null nickname to the info screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startInfoActivity(getActivity(), listBean.getToken(), TextUtils.isEmpty(listBean.getNickName()) ? "" : listBean.getNickName());
                    }
                });
            }
        };
       // initData must run after mAdapter exists and before http_getData, because the success
       // callback calls notifyDataSetChanged on the wrapper built there.
       initData();
        http_getData();
    }
    private void initData() {
        // The wrapper is the adapter attached to the RecyclerView and shows layout_nor whenever
        // mList is empty.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        queExpertsFragment = null;
    }

    public void onRef() {
        // pageNo is reset here, but http_getData does not send it.
        pageNo = 1;
        // The request is skipped while mService is null, so an early call only resets pageNo.
        if (mService != null)
            http_getData();
    }
    private void http_getData() {
        showProgress();
        mService.getExpertInfo().enqueue(new CusCallBack<List<ExpertInfoBean>>() {
            @Override
            public void onSuccess(List<ExpertInfoBean> expertInfoBeen) {
                dismissProgress();
                pull_exept_recyiew.onRefreshComplete();
                // The list is always cleared first, so each response fully replaces the rows; a
                // null response leaves the list empty and shows the empty view.
                mList.clear();
                if (expertInfoBeen != null) {
                    mList.addAll(expertInfoBeen);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                // The refresh spinner is stopped on failure too, so the pull gesture can be used
                // again.
                pull_exept_recyiew.onRefreshComplete();
                toast(error.getMessage());
                if (pageNo > 1) {
                    --pageNo;
                } else {
                    pageNo = 0;
                }
            }
        });
    }
}
