/*
 * Shows the hot question list as a paged, pull-to-refresh RecyclerView. initView wires the pull
 * gestures, builds a row adapter over mList, wraps it with an empty-state view and sends the first
 * request. http_getData fetches pageNo with type Constant.QUESTION_HOT and either replaces or
 * extends mList. pageNo, pageSize, mService and the progress helpers are inherited from
 * BaseFragment and are shared by the pull callbacks, onRef and the request callbacks. The pull
 * mode is reset on each reply, so pulling up only works while the server reports more pages.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meldatia.base.utils.DateUtil;
import com.meldatia.base.utils.V;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CommentUserBean;
import com.lanravel.yunzhubo.bean.QuestionListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.QuestionListResp;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

public class QueHotFragment extends BaseFragment {
    /**
     * Wraps mAdapter and is the adapter actually set on the RecyclerView, so change notifications
     * go to it rather than to mAdapter.
     */
    private EmptyWrapper adapter;
    private CommonAdapter<QuestionListBean> mAdapter;
    private PullToRefreshRecyclerView pull_hot_recyiew;
    private RecyclerView rc_view;
    /**
     * Backing list of mAdapter; it is cleared and appended in place and never reassigned, which
     * keeps the adapter reading the same list.
     */
    private List<QuestionListBean> mList = new ArrayList<>();
    public static QueHotFragment queHotFragment;
    /**
     * Returns one shared instance, created on first call and again once the last one is destroyed.
     * QuestionFagment's pager and its onRef calls both reach this same object.
     */
    public static  synchronized QueHotFragment getInstance(){
        if (queHotFragment==null)
            queHotFragment=new QueHotFragment();
        return queHotFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_hot_pullrecyview;
    }

    @Override
    public void initView(View view) {
        pull_hot_recyiew=f(R.id.rl_hot_recyview);
        rc_view = pull_hot_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with pull-down only; pull-up is enabled once a reply reports that more pages
        // exist.
        pull_hot_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_hot_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down restarts from the first page, and that reply clears mList before
                // adding rows.
                pageNo = 1;
                http_getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up asks for the following page: with pages 1 and 2 shown, pageNo becomes 3
                // and its reply is appended.
                pageNo++;
                http_getData();
            }
        });
        mAdapter = new CommonAdapter<QuestionListBean>(MyApplication.mContext, R.layout.item_quehot, mList) {
            @Override
            protected void convert(ViewHolder holder, final QuestionListBean listBean, int position) {
                ImageView iv_head = holder.getView(R.id.iv_head);
                ImageView iv_show = holder.getView(R.id.iv_show);
                // Adds a 10dp top gap above every row, converted to pixels for the screen density.
                holder.itemView.setPadding(0, V.dip2px(mContext, 10),0,0);
                CommentUserBean userBean=listBean.getAuthorUser();
                // Name and avatar are set in both branches because rows are recycled, and a view
                // left unset would keep the previous question's values.
                if (userBean!=null) {
                    ImageLoad.loadCircleImg(getActivity(), HttpClient.getQiniuUser(listBean.getAuthorUser().getHeaderImageUrl()), R.drawable.img_default_head, iv_head);
                    if (!TextUtils.isEmpty(userBean.getNickName())) {
                        holder.setText(R.id.tv_name, userBean.getNickName());
                    } else {
                        holder.setText(R.id.tv_name, "");
                    }
                } else {
                    holder.setText(R.id.tv_name, "");
                    ImageLoad.loadCircleImg(getActivity(), (String) null, R.drawable.img_default_head, iv_head);
                }
                // The date is rendered with a year-month-day pattern that uses Chinese unit
                // characters.
                holder.setText(R.id.tv_time, DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日"));
                // Appending an empty string turns the numeric count into text for setText.
                holder.setText(R.id.tv_talkcount, listBean.getAnswerCount()+"");
                if (!TextUtils.isEmpty(listBean.getTitle())) {
                    holder.setText(R.id.tv_content, listBean.getTitle());
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                // The picture view is shown only when the question has an image URL and is hidden
                // otherwise.
                if (!TextUtils.isEmpty(listBean.getImageUrl())) {
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setVisibility(View.GONE);
                }
                ImageLoad.loadImg(getActivity(), HttpClient.getQiniuImg( listBean.getImageUrl()),R.color.c_deft,iv_show);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens that question's detail screen by its id.
                        IntentUtil.startQuestionIntent(getActivity(), listBean.getId());
                    }
                });
            }
        };
        // mAdapter must exist before initData wraps it, and the first request is sent only after
        // the adapter is attached to the list.
        initData();
        http_getData();
    }
    private void initData(){
        // EmptyWrapper shows layout_nor in place of rows while mList is empty.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference makes getInstance build a fresh fragment next time instead
        // of returning this destroyed one.
        queHotFragment = null;
    }

    /**
     * Reloads from the first page. While mService is null no request is sent, but pageNo is still
     * left at 1, so the next load starts from the top.
     */
    public void onRef() {
            pageNo = 1;
            if (mService != null)
                http_getData();
    }

    private void http_getData(){
       // An answer for a page that onRef has replaced since is dropped.
       final int page = pageNo;
       showProgress();
       mService.getQuestionList(Constant.QUESTION_HOT,pageNo,pageSize).enqueue(new CusCallBack<QuestionListResp>() {
           @Override
           public void onSuccess(QuestionListResp questionListResp) {
               // Progress and the pull spinner are stopped before the stale check, so even a
               // dropped reply ends the loading state.
               dismissProgress();
               pull_hot_recyiew.onRefreshComplete();
               // Example: page 3 is in flight and a pull-down sets pageNo to 1, so the page 3
               // reply sees 3 != 1 and leaves mList untouched.
               if (page != pageNo) return;
               // A first-page reply replaces the list; any later page is added after the rows
               // already shown.
               if (pageNo == 1) {
                   mList.clear();
               }
               // On the last page pull-up is turned off; otherwise BOTH lets the user pull up for
               // pageNo + 1.
               if (questionListResp.isLast()) {
                   pull_hot_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
               } else {
                   pull_hot_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
               }
               // A null list adds nothing.
               if (questionListResp.getList() != null) {
                   mList.addAll(questionListResp.getList());
               }
               // The wrapper is notified so it can switch between the empty view and the rows.
               adapter.notifyDataSetChanged();
           }

           @Override
           public void onFailed(com.lanravel.yunzhubo.http.Error error) {
               dismissProgress();
               pull_hot_recyiew.onRefreshComplete();
               // The error toast appears even when the reply is stale.
               toast(error.getMessage());
               if (page != pageNo) return;
               // step the page number back after a failed load
               if (pageNo > 1) {
                   pageNo--;
               } else {
                   pageNo = 0;
               }
           }
       });
    }
}
