/*
 * Shows the user's collected courseware as a pull-to-refresh list that is loaded from the server
 * one page at a time. initView sets up a linear RecyclerView and an EmptyWrapper around a
 * CommonAdapter backed by mList, then starts the first load. The refresh listener either resets or
 * advances the inherited pageNo and then calls http_getData. On success, http_getData replaces
 * mList for page 1 or appends to it for later pages, and it offers pull-up only while the response
 * says more pages remain. On failure it steps pageNo back.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meldatia.base.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CollectListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.CollectListResp;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

public class CollectSchoolFragment extends BaseFragment {

    private PullToRefreshRecyclerView pull_recyiew;
    private CommonAdapter<CollectListBean> mAdapter;
    private EmptyWrapper adapter;
    /**
     * The adapter is built over this same list object, so http_getData changes it in place with
     * clear and addAll and never reassigns it.
     */
    private List<CollectListBean> mList = new ArrayList<>();
    private RecyclerView rc_view;


    @Override
    public int getLayoutId() {
        return R.layout.activity_pullrecyview;
    }

    @Override
    public void initView(View view) {
        pull_recyiew = f(R.id.rl_recyview);

        rc_view = pull_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The view starts with pull-down only; http_getData switches to BOTH once a page reports
        // it is not the last.
        pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                CollectSchoolFragment.this.pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // pageNo is advanced before the request is sent; onFailed steps it back, so a
                // failed page is asked for again on the next pull-up.
                CollectSchoolFragment.this.pageNo++;
                http_getData();
            }
        });

        mAdapter = new CommonAdapter<CollectListBean>(MyApplication.mContext, R.layout.item_college, mList) {
            @Override
            protected void convert(ViewHolder holder, final CollectListBean listBean, int position) {
                // getCoursewareInfo() is read without a null check, so every item needs courseware
                // info. Empty author or title values are written as "", so a reused row never
                // keeps the previous item's text.
                if (!TextUtils.isEmpty(listBean.getCoursewareInfo().getAuthor())) {
                    holder.setText(R.id.tv_col_type, listBean.getCoursewareInfo().getAuthor());
                } else {
                    holder.setText(R.id.tv_col_type, "");
                }
                ImageView iv_head = holder.getView(R.id.iv_head);
                if (!TextUtils.isEmpty(listBean.getCoursewareInfo().getTitle())) {
                    holder.setText(R.id.tv_title, listBean.getCoursewareInfo().getTitle());
                } else {
                    holder.setText(R.id.tv_title, "");
                }
                // The logo URL is passed through HttpClient.getQiniuImg before loading, with
                // R.color.c_deft given to the loader.
                ImageLoad.loadImg(getActivity(), HttpClient.getQiniuImg(listBean.getCoursewareInfo().getLogoUrl()), R.color.c_deft, iv_head);


                holder.setText(R.id.tv_playtime, DateUtil.num_format(listBean.getDate(), "yyyy-MM-dd"));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startCollegeIntent(getActivity(), listBean.getCoursewareInfo().getId());
                    }
                });

            }
        };

        // Data changes are announced on this wrapper rather than on mAdapter, because the
        // RecyclerView holds the wrapper and it shows layout_nor when the list is empty.
        adapter = new EmptyWrapper(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);

        http_getData();
    }

    /**
     * 获取数据
     */
    private void http_getData() {
        // The token is read again on every request rather than cached from initView.
        mToken = UserUtil.getUserToken(getActivity());
        showProgress();
        mService.getCollectList(mToken, Constant.COURSEWARE_COLLECT, pageNo, pageSize).enqueue(new CusCallBack<CollectListResp>() {
            @Override
            public void onSuccess(CollectListResp collectListResp) {
                dismissProgress();
                pull_recyiew.onRefreshComplete();
                // Page 1 means a fresh load, so old rows are dropped first; later pages append to
                // the rows already shown.
                if (CollectSchoolFragment.this.pageNo == 1) {
                    mList.clear();
                }

                // Example: when the server marks page 3 as last, the view returns to pull-down
                // only, so no request for page 4 can start.
                if (collectListResp.isLast()) {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // A null list adds nothing, but the notify below still runs, so a cleared page 1
                // shows the empty view.
                if (collectListResp.getList() != null) {
                    mList.addAll(collectListResp.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                pull_recyiew.onRefreshComplete();
                toast(error.getMessage());
                // Example: if page 3 fails, pageNo goes back to 2, and the next pull-up asks for 3
                // again. If page 1 fails, pageNo becomes 0, so a pull-up moves it to 1.
                if (CollectSchoolFragment.this.pageNo > 1) {
                    CollectSchoolFragment.this.pageNo--;
                } else {
                    CollectSchoolFragment.this.pageNo = 0;
                }
            }
        });
    }

}
