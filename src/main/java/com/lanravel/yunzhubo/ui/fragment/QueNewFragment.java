/*
 * Shows the newest questions as a paged, pull-to-refresh RecyclerView. initView sets up the pull
 * gestures and a row adapter over mList, wraps the adapter with an empty view, and starts loading.
 * http_getData requests pageNo with type Constant.QUESTION_NEW and clears or appends mList from
 * the reply. The inherited pageNo counter is shared by pull-down, pull-up, onRef and the reply
 * callbacks. After a question is added, QuestionFagment calls onRef here to reload the first page.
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

public class QueNewFragment extends BaseFragment {
    /**
     * The adapter set on the RecyclerView. It wraps mAdapter, which is why notifications are sent
     * to this field.
     */
    private EmptyWrapper adapter;
    private CommonAdapter<QuestionListBean> mAdapter;
    private PullToRefreshRecyclerView pull_new_recyiew;
    private RecyclerView rc_view;
    /**
     * Filled in place by http_getData and read by mAdapter; it is never replaced, so the adapter
     * keeps seeing the current rows.
     */
    private List<QuestionListBean> mList = new ArrayList<>();
    public static QueNewFragment queNewFragment;
    /**
     * Returns one shared instance, created on first call and again once the last one is destroyed.
     * QuestionFagment holds it and calls onRef on it after a question is added.
     */
    public static  synchronized QueNewFragment getInstance(){
        if (queNewFragment==null)
            queNewFragment=new QueNewFragment();
        return queNewFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_new_pullrecyview;
    }

    @Override
    public void initView(View view) {
        pull_new_recyiew=f(R.id.rl_new_recyview);
        rc_view = pull_new_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-down works at first; a reply with more pages turns on pull-up as well.
        pull_new_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_new_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down resets to page 1, whose reply replaces the whole list.
                pageNo = 1;
                http_getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up moves to the next page: after page 2 is loaded it requests page 3 and
                // appends the result.
                pageNo++;
                http_getData();
            }
        });
        mAdapter = new CommonAdapter<QuestionListBean>(MyApplication.mContext, R.layout.item_quehot, mList) {
            @Override
            protected void convert(ViewHolder holder, final QuestionListBean listBean, int position) {
                // Puts a 10dp top gap on every row, converted to pixels for the screen density.
                holder.itemView.setPadding(0, V.dip2px(mContext, 10),0,0);
                ImageView iv_head = holder.getView(R.id.iv_head);
                ImageView iv_show = holder.getView(R.id.iv_show);
                CommentUserBean userBean=listBean.getAuthorUser();
                // Both branches set name and avatar because recycled rows would otherwise show an
                // earlier question's author.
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
                // Formats the question date with a year-month-day pattern written with Chinese
                // unit characters.
                holder.setText(R.id.tv_time, DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日"));
                // Concatenating an empty string hands setText the count as text.
                holder.setText(R.id.tv_talkcount, listBean.getAnswerCount()+"");
                if (!TextUtils.isEmpty(listBean.getTitle())) {
                    holder.setText(R.id.tv_content, listBean.getTitle());
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                // The picture view takes space only when an image URL is present.
                if (!TextUtils.isEmpty(listBean.getImageUrl())) {
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setVisibility(View.GONE);
                }
                ImageLoad.loadImg(getActivity(), HttpClient.getQiniuImg( listBean.getImageUrl()),R.color.c_deft,iv_show);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen of the tapped question by its id.
                        IntentUtil.startQuestionIntent(getActivity(), listBean.getId());
                    }
                });
            }
        };
        // The wrapper needs mAdapter already built, and loading starts only once the adapter is on
        // the list.
        initData();
        http_getData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field lets getInstance create a new fragment instead of reusing this
        // destroyed one.
        queNewFragment = null;
    }

    public void  onRef(){
        // Restarts at page 1. If mService is still null nothing is sent, and the next load still
        // starts from the first page.
        pageNo=1;
        if (mService!=null)
            http_getData();
    }
    private void initData(){
        // EmptyWrapper shows layout_nor while mList has no rows.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);

    }
    /**
     * Sends one request for pageNo of the newest list, shows progress until either callback runs,
     * and applies the reply to mList.
     */
    private void http_getData(){

       // An answer for a page that onRef has replaced since is dropped.
       final int page = pageNo;
       showProgress();
       mService.getQuestionList(Constant.QUESTION_NEW,pageNo,pageSize).enqueue(new CusCallBack<QuestionListResp>() {
           @Override
           public void onSuccess(QuestionListResp questionListResp) {
               // The loading indicators stop before the stale check, so a dropped reply still ends
               // the spinner.
               dismissProgress();
               pull_new_recyiew.onRefreshComplete();
               // Example: onRef sets pageNo to 1 while page 2 is loading, so the page 2 reply sees
               // 2 != 1 and is ignored.
               if (page != pageNo) return;
               // Page 1 replaces the list; later pages are added after it.
               if (pageNo == 1) {
                   mList.clear();
               }
               // The last page turns pull-up off; otherwise BOTH allows pulling up for the next
               // page.
               if (questionListResp.isLast()) {
                   pull_new_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
               } else {
                   pull_new_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
               }
               // A null list adds nothing.
               if (questionListResp.getList() != null) {
                   mList.addAll(questionListResp.getList());
               }
               // Notifying the wrapper lets it swap between the empty view and the rows.
               adapter.notifyDataSetChanged();
           }

           @Override
           public void onFailed(com.lanravel.yunzhubo.http.Error error) {
               dismissProgress();
               pull_new_recyiew.onRefreshComplete();
               // The toast is shown even if this reply is stale.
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
