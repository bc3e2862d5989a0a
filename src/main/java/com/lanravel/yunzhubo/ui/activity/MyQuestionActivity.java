/*
 * Shows the signed-in user's own questions as a paged list with pull-to-refresh. onCreate builds
 * the views and then loads the first page. Pull-down resets pageNo to 1 and pull-up advances it,
 * and both call http_getData, which asks getHisQuestionList for that page using the stored token.
 * The shared mList backs CommonAdapter, which is wrapped in EmptyWrapper, so each result is added
 * to mList and the wrapper is notified. Each response's isLast flag decides whether pull-up stays
 * on, and a failed request moves pageNo back so the next pull asks for the same page again.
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
import com.lanravel.yunzhubo.bean.CommentUserBean;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.QuestionListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.QuestionListResp;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionActivity extends BaseActivity {
    private PullToRefreshRecyclerView pull_recyiew;
    /**
     * Holds the rows of every page loaded so far; it is cleared only when page 1 arrives, so later
     * pages append in order.
     */
    private List<QuestionListBean> mList = new ArrayList<>();
    private CommonAdapter<QuestionListBean> mAdapter;
    private RecyclerView rc_view;
    /**
     * EmptyWrapper around mAdapter; this is the adapter set on the RecyclerView, so change notices
     * go to it, and it shows layout_nor while mList is empty.
     */
    private EmptyWrapper adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulllist);
        // initView must run first, because the callbacks in http_getData use pull_recyiew and
        // adapter, which initView creates.
        initView();
        http_getData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("我的提问");
        pull_recyiew = f(R.id.rl_playlist);

        rc_view = pull_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(mContext));

        // Starts with pull-down only; pull-up is turned on later by a response whose isLast is
        // false.
        pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page number goes up before the request and onFailed undoes it, so if page 3
                // fails, pageNo goes back to 2.
                pageNo++;
                http_getData();
            }
        });


        mAdapter = new CommonAdapter<QuestionListBean>(mContext, R.layout.item_quehot, mList) {
            @Override
            protected void convert(ViewHolder holder, final QuestionListBean listBean, int position) {

                ImageView iv_head = holder.getView(R.id.iv_head);
                ImageView iv_show = holder.getView(R.id.iv_show);

                CommentUserBean userBean = listBean.getAuthorUser();

                // Each row shows the logged-in user's nickname from UserUtil, not the author's; an
                // empty nickname sets empty text, so a recycled row keeps no old name.
                LoginBean logBean = UserUtil.getLoginUserInfo(mContext);

                if (!TextUtils.isEmpty(logBean.getNickname())) {
                    holder.setText(R.id.tv_name, logBean.getNickname());
                } else {
                    holder.setText(R.id.tv_name, "");
                }
                // With no author the default head is shown.
                if (userBean != null) {


                    ImageLoad.loadCircleImg(mContext, HttpClient.getQiniuUser(listBean.getAuthorUser().getHeaderImageUrl())
                            , R.drawable.img_default_head, iv_head);
                } else {
                    ImageLoad.loadCircleImg(mContext, (String) null, R.drawable.img_default_head, iv_head);
                }

                holder.setText(R.id.tv_time, DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日"));
                holder.setText(R.id.tv_talkcount, listBean.getAnswerCount() + "");

                if (!TextUtils.isEmpty(listBean.getTitle())) {
                    holder.setText(R.id.tv_content, listBean.getTitle());
                } else {
                    holder.setText(R.id.tv_content, "");
                }

                // The image view is hidden when imageUrl is empty, yet loadImg still runs for
                // every row with whatever getQiniuImg returns.
                if (!TextUtils.isEmpty(listBean.getImageUrl())) {
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setVisibility(View.GONE);
                }
                ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(listBean.getImageUrl()), R.color.c_deft, iv_show);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startQuestionIntent(mContext, listBean.getId());
                    }
                });
                holder.setVisible(R.id.view_line, true);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startQuestionIntent(mContext, listBean.getId());
                    }
                });
            }
        };
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);

    }

    private void http_getData() {
        showProgress();


        // The token is read again on each request, so a change of login shows up on the next
        // refresh.
        mToken = UserUtil.getUserToken(mContext);

        mService.getHisQuestionList(mToken, pageNo, pageSize).enqueue(new CusCallBack<QuestionListResp>() {
            @Override
            public void onSuccess(QuestionListResp questionListResp) {
                dismissProgress();
                pull_recyiew.onRefreshComplete();
                // Page 1 replaces the list, as on pull-down refresh; later pages append to it.
                if (pageNo == 1) {
                    mList.clear();
                }

                // After the last page only pull-down is allowed, so no further page is asked for;
                // otherwise both directions stay on.
                if (questionListResp.isLast()) {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // A null list adds nothing; the adapter is told of the change either way.
                if (questionListResp.getList() != null) {
                    mList.addAll(questionListResp.getList());
                }
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
                pull_recyiew.onRefreshComplete();
                // This undoes the increment from pull-up, so the same page is asked for again; a
                // failed page 1 leaves pageNo at 0, and the next pull-up then asks for page 1.
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }

}
