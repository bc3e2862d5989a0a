/*
 * Shows the user's system messages as a paged, pull-to-refresh list and reports unread counts to
 * the rest of the app over EventBus. initView builds the list and loads the first page. Pull-down
 * reloads from page 1, and pull-up asks for the next page. http_getData appends or replaces rows,
 * and it only enables pull-up while the server says more pages remain. Each time the fragment is
 * hidden, http_clearSys marks the system messages read. Both requests post the same shared
 * EventMsgCountBean with the third flag set.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.meldatia.base.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.EventMsgCountBean;
import com.lanravel.yunzhubo.bean.SystemMsgBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.resp.SystemMsgResp;
import com.lanravel.yunzhubo.util.UserUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageSysFragment extends BaseFragment {
    private PullToRefreshRecyclerView pull_recyiew;
    private RecyclerView rc_view;
    /**
     * The adapter receives this list by reference and http_getData changes it in place.
     * Reassigning the field would leave the adapter showing the old list.
     */
    private List<SystemMsgBean> mList = new ArrayList<>();
    private CommonAdapter<SystemMsgBean> mAdapter;
    private EmptyWrapper adapter;
    /**
     * One instance is reused for every post, so subscribers receive the same object each time,
     * holding whatever values were set last.
     */
    private EventMsgCountBean eventBean =new EventMsgCountBean();

    @Override
    public int getLayoutId() {
        return R.layout.activity_pullrecyview;
    }

    @Override
    public void initView(View view) {
        pull_recyiew = f(R.id.rl_recyview);
        rc_view = pull_recyiew.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-down is enabled at the start; onSuccess switches to BOTH once a response
        // reports that the current page is not the last.
        pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_recyiew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down restarts paging, so onSuccess clears mList before adding the new
                // rows.
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The counter is incremented before the request; onFailed steps it back if the
                // request fails.
                pageNo++;
                http_getData();
            }
        });
        mAdapter = new CommonAdapter<SystemMsgBean>(MyApplication.mContext, R.layout.item_msgsys, mList) {
            @Override
            protected void convert(ViewHolder holder, SystemMsgBean listBean, int position) {
                // The item's date value goes through DateUtil.num_format with a year-month-day,
                // hour:minute pattern.
                holder.setText(R.id.tv_time, DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日 HH:mm"));
                // An empty or null content sets an empty title, so a recycled row never keeps text
                // from an earlier item.
                if (!TextUtils.isEmpty(listBean.getContent())) {
                    holder.setText(R.id.tv_title, listBean.getContent());
                } else {
                    holder.setText(R.id.tv_title, "");
                }
            }
        };
        // The EmptyWrapper is the adapter attached to the RecyclerView and shows layout_nor when
        // mList is empty. Later refreshes must notify this wrapper, not mAdapter.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);
        http_getData();
    }

    private void http_getData() {
        mToken = UserUtil.getUserToken(MyApplication.mContext);
        showProgress();
        // Every call reloads the token, so a changed login is picked up on the next refresh.
        mService.getSystemMsg(mToken, pageNo, pageSize).enqueue(new CusCallBack<SystemMsgResp>() {
            @Override
            public void onSuccess(SystemMsgResp systemMsgResp) {
                dismissProgress();
                pull_recyiew.onRefreshComplete();
                // Only a first-page response replaces the list; any later page is appended after
                // the rows already shown.
                if (pageNo == 1) {
                    mList.clear();
                }
                // If the server reports the last page, pull-up is switched off so pageNo stops
                // growing past the end.
                if(systemMsgResp.isLast()){
                    pull_recyiew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    pull_recyiew.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // A null list still runs the code below, so the mode and unread counts are updated
                // even when no rows come back.
                if (systemMsgResp.getList() != null) {
                    mList.addAll(systemMsgResp.getList());
                }
                adapter.notifyDataSetChanged();
                // All three unread counts are copied from the response, and only show3 is set true
                // before the bean is posted.
                eventBean.setCommentUnreadMessageCount(systemMsgResp.getCommentUnreadMessageCount());
                eventBean.setLikeUnreadMessageCount(systemMsgResp.getLikeUnreadMessageCount());
                eventBean.setSystemUnreadMessageCount(systemMsgResp.getSystemUnreadMessageCount());
                eventBean.setShow1(false);
                eventBean.setShow2(false);
                eventBean.setShow3(true);
                EventBus.getDefault().post(eventBean);

            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                pull_recyiew.onRefreshComplete();
                toast(error.getMessage());
                // This undoes the increment made on pull-up. Example: page 3 fails, pageNo goes
                // back to 2, and the next pull-up asks for 3 again. A failed first load sets
                // pageNo to 0, so a later pull-up would request 1.
                if (pageNo > 1) {
                    --pageNo;
                } else {
                    pageNo = 0;
                }
            }
        });
    }
    private void http_clearSys() {
        showProgress();
        mToken = UserUtil.getUserToken(getActivity());
        mService.setReadSystemMsg(mToken, 0).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // On success only the system count is zeroed. The comment and like counts keep the
                // values from the last list fetch.
                eventBean.setSystemUnreadMessageCount(0);
                eventBean.setShow1(false);
                eventBean.setShow2(false);
                eventBean.setShow3(true);
                EventBus.getDefault().post(eventBean);
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Marking the messages read happens when the fragment is hidden, not when it is shown, so
        // the unread rows stay visible while the user reads them.
        if(hidden){
            http_clearSys();
        }
    }

}
