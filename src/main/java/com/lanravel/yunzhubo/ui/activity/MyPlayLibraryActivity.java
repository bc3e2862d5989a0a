/*
 * Loads the channel list once, fills the horizontal tab strip with the channel names, selects the
 * first channel and loads its first page of articles. Choosing a tab or pulling down resets pageNo
 * to 1 and reloads, while pulling up asks for the next page. Each result replaces the list when on
 * page 1 and is appended otherwise, and its isLast flag decides whether pull-up stays available.
 * classId and pageNo are shared state that every article request reads.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ArticleRecommendBean;
import com.lanravel.yunzhubo.bean.ModuleListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.resp.ArticleRecommendResp;
import com.lanravel.yunzhubo.ui.view.HorizontalView;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 播霸库: channel tabs (getBpTitle) over the chosen channel's articles (getArticleList, paged);
 * an article opens its card.
 */
public class MyPlayLibraryActivity extends BaseActivity {
    private HorizontalView hc_title;
    private PullToRefreshRecyclerView pull_view;
    private List<ModuleListBean> titleList = new ArrayList<>();
    private List<ArticleRecommendBean> mList = new ArrayList<>();
    private EmptyWrapper adapter;
    /**
     * Set to the chosen channel's id. It stays 0 until the channel list arrives, so a pull-down
     * before then sends 0.
     */
    private int classId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplaylibrary);
        initView();
        initData();
        http_getTitle();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("播霸库");
        hc_title = f(R.id.hc_title);
        pull_view = f(R.id.rl_recyview);
    }

    private void initData() {
        RecyclerView rc_view = pull_view.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(this));
        // Only pull-down at first; http_getData turns on pull-up once a page reports it is not the
        // last.
        pull_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Raised before the request; the failure path in http_getData lowers it again so
                // the same page is asked for next time.
                pageNo++;
                http_getData();
            }
        });
        CommonAdapter<ArticleRecommendBean> mAdapter = new CommonAdapter<ArticleRecommendBean>(mContext, R.layout.item_myplaylibrary, mList) {
            @Override
            protected void convert(ViewHolder holder, final ArticleRecommendBean listBean, int position) {
                holder.setText(R.id.tv_title, TextUtils.isEmpty(listBean.getTitle()) ? "" : listBean.getTitle());
                // The summary is HTML; fromHtml(...).toString() keeps only its text and drops the
                // tags.
                holder.setText(R.id.tv_content, TextUtils.isEmpty(listBean.getSummary()) ? ""
                        : Html.fromHtml(listBean.getSummary()).toString());
                holder.setVisible(R.id.tv_card_title, !TextUtils.isEmpty(listBean.getClassName()));
                holder.setText(R.id.tv_card_title, TextUtils.isEmpty(listBean.getClassName()) ? "" : listBean.getClassName());
                // A count of 0 or less shows the word 赞 instead of a number.
                holder.setText(R.id.tv_par, listBean.getLikeCount() > 0 ? listBean.getLikeCount() + "" : "赞");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startWebCard(mContext, listBean);
                    }
                });
            }
        };
        // EmptyWrapper shows layout_nor while mList is empty, which is why every notify call goes
        // to the wrapper and not to the inner adapter.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);
        hc_title.setItemClickListener(new HorizontalView.onItemClickListener() {
            @Override
            public void onClick(int position) {
                classId = titleList.get(position).getId();
                // Clearing and notifying right away removes the old channel's rows before the new
                // page arrives. The mode falls back to pull-down only until that page says more
                // exist.
                mList.clear();
                adapter.notifyDataSetChanged();
                pull_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pageNo = 1;
                http_getData();
            }
        });
    }

    /**
     * 获取频道
     */
    private void http_getTitle() {
        showProgress();
        mService.getBpTitle().enqueue(new CusCallBack<List<ModuleListBean>>() {
            @Override
            public void onSuccess(List<ModuleListBean> moduleListBeen) {
                dismissProgress();
                titleList.clear();
                // A null body counts as no channels: the strip stays empty and no article request
                // is made.
                if (moduleListBeen != null) {
                    titleList.addAll(moduleListBeen);
                }
                if (titleList.size() > 0) {
                    List<String> listTitle = new ArrayList<>();
                    for (int i = 0; i < titleList.size(); i++) {
                        listTitle.add(titleList.get(i).getName());
                    }
                    // After the strings are set, classId follows the first channel; for example,
                    // channels A (id 3) and B (id 5) load id 3, page 1.
                    hc_title.setSelPos(0);
                    hc_title.setStrList(listTitle);
                    classId = titleList.get(0).getId();
                    pageNo = 1;
                    http_getData();
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * 获取频道下的文章
     */
    private void http_getData() {
        showProgress();
        mService.getArticleList(mToken, classId, pageNo, pageSize).enqueue(new CusCallBack<ArticleRecommendResp>() {
            @Override
            public void onSuccess(ArticleRecommendResp articleRecommendResp) {
                dismissProgress();
                pull_view.onRefreshComplete();
                // On page 1 the old rows are cleared only here, after success, so a failed
                // pull-down refresh keeps what was already shown.
                if (pageNo == 1) {
                    mList.clear();
                }
                // isLast true limits the view to pull-down; false allows both directions so the
                // next page can be requested.
                if (articleRecommendResp.isLast()) {
                    pull_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_view.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (articleRecommendResp.getList() != null) {
                    mList.addAll(articleRecommendResp.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                pull_view.onRefreshComplete();
                toast(error.getMessage());
                // Undoes the pull-up increment so the same page is retried. Page 1 is never
                // lowered, so a failed first load still leaves pageNo at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }
}
