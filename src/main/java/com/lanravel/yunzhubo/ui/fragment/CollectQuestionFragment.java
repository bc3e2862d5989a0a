/*
 * Lists the user's collected questions, page by page, in a pull-to-refresh RecyclerView. Pulling
 * down resets pageNo to 1 and pulling up advances it; http_getData clears mList only for page 1
 * and otherwise appends. Pull-up is enabled only after a response that is not the last page. An
 * EmptyWrapper shows layout_nor while mList is empty, and a failed load rolls pageNo back.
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
import com.lanravel.yunzhubo.bean.CommentUserBean;
import com.lanravel.yunzhubo.bean.QuestionInfoBean;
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

public class CollectQuestionFragment extends BaseFragment {

    private PullToRefreshRecyclerView pull_recyiew;
    private RecyclerView rc_view;
    private CommonAdapter<CollectListBean> mAdapter;
    private List<CollectListBean> mList = new ArrayList<>();
    private EmptyWrapper adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pullrecyview;
    }

    @Override
    public void initView(View view) {
        pull_recyiew = f(R.id.rl_recyview);
        rc_view = pull_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-down is allowed at first; onSuccess switches to BOTH once a response says more
        // pages exist.
        pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Page 1 makes onSuccess clear mList before adding, so a pull-down replaces the
                // list instead of extending it.
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // pageNo is advanced before the request; onFailed steps it back so a retry asks
                // for the same page.
                pageNo++;
                http_getData();
            }
        });
        mAdapter = new CommonAdapter<CollectListBean>(MyApplication.mContext, R.layout.item_quehot, mList) {
            @Override
            protected void convert(ViewHolder holder, final CollectListBean listBean, int position) {
                final ImageView iv_head = holder.getView(R.id.iv_head);
                ImageView iv_show = holder.getView(R.id.iv_show);
                QuestionInfoBean cusBean = listBean.getQuestionInfo();
                // The name and avatar are the question's own asker's.
                CommentUserBean userBean = cusBean.getAuthorUser();
                if (userBean != null) {
                    if (!TextUtils.isEmpty(userBean.getNickName())) {
                        holder.setText(R.id.tv_name, userBean.getNickName());
                    } else {
                        holder.setText(R.id.tv_name, "");
                    }
                    // The avatar path is resolved through HttpClient.getQiniuUser. When there is
                    // no author user, a null URL is passed with the same default head placeholder.
                    ImageLoad.loadCircleImg(getActivity(), HttpClient.getQiniuUser(userBean.getHeaderImageUrl()), R.drawable.img_default_head, iv_head);
                } else {
                    holder.setText(R.id.tv_name, "");
                    ImageLoad.loadCircleImg(getActivity(), (String) null, R.drawable.img_default_head, iv_head);
                }
                // The collect record's own date is shown, formatted as year, month and day with
                // Chinese unit characters.
                holder.setText(R.id.tv_time, DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日"));
                holder.setText(R.id.tv_talkcount, cusBean.getAnswerCount() + "");
                if (!TextUtils.isEmpty(cusBean.getTitle())) {
                    holder.setText(R.id.tv_content, cusBean.getTitle());
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                // The picture view is shown only when the question has an image URL, but loadImg
                // below is still called in both cases.
                if (!TextUtils.isEmpty(cusBean.getImageUrl())) {
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setVisibility(View.GONE);
                }
                ImageLoad.loadImg(getActivity(), HttpClient.getQiniuImg(cusBean.getImageUrl()), R.color.c_deft, iv_show);
                holder.setVisible(R.id.view_line, true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startQuestionIntent(getActivity(), listBean.getQuestionInfo().getId());
                    }
                });
            }
        };
        // The wrapper shows layout_nor while mList is empty. Because it is what the RecyclerView
        // holds, change notifications go through it and not through mAdapter.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);
        http_getData();
    }

    /**
     * 网络请求
     */
    private void http_getData() {
        mToken = UserUtil.getUserToken(getActivity());
        showProgress();
        mService.getCollectList(mToken, Constant.QUESTION_COLLECT, pageNo, pageSize).enqueue(new CusCallBack<CollectListResp>() {
            @Override
            public void onSuccess(CollectListResp collectListResp) {
                dismissProgress();
                // The refresh indicator is ended on both success and failure, so a pull never
                // stays spinning.
                pull_recyiew.onRefreshComplete();
                if (pageNo == 1) {
                    mList.clear();
                }
                // A last page turns pull-up off; otherwise BOTH allows loading the next page.
                if (collectListResp.isLast()) {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // A null list adds nothing.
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
                // A failed page 3 goes back to 2. A failed page 1 sets 0, so a later pull-up asks
                // for page 1 again, while a pull-down sets 1 directly.
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }
}
