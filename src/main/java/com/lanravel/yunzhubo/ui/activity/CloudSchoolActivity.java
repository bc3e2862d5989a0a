/*
 * Course list screen filtered by module tabs, with pull-to-refresh paging. The launching intent
 * supplies the module list and the initial tab index. Tab 0 is an added "all" entry, so tab n maps
 * to titleList[n-1], whose id becomes selId (0 for all). http_getData fetches page pageNo for
 * selId, replacing the list on page 1 and appending otherwise, and turns pull-up loading on or off
 * according to whether that page is the last. Pulling down resets to page 1, pulling up advances
 * one page, and a tab click clears the list and reloads from page 1.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatia.base.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ModuleListBean;
import com.lanravel.yunzhubo.bean.RecommendClassListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.RecommendClassResp;
import com.lanravel.yunzhubo.ui.view.HorizontalView;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * description：云校首页界面
 */

public class CloudSchoolActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rc_view;
    private PullToRefreshRecyclerView pull_view;
    private List<RecommendClassListBean> mList = new ArrayList<>();
    private CommonAdapter<RecommendClassListBean> mAdapter;
    private EmptyWrapper adapter;
    private HorizontalView hc_title;
    /**
     * Replaced by the intent's list in initView; the tab count is its size plus one.
     */
    private List<ModuleListBean> titleList = new ArrayList<>();
    /**
     * Selected tab position from the intent; 0 means all modules.
     */
    private int index = 0;
    /**
     * Module id passed to getClassLine; 0 requests all modules.
     */
    private int selId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudschool);
        initView();
        // initData builds tab labels from titleList, so initView must read the intent first.
        initData();
        // 第0项为“全部”
        selId = index == 0 ? 0 : titleList.get(index - 1).getId();
        http_getData();
    }


    private void initView() {
        titleList = (List<ModuleListBean>) getIntent().getSerializableExtra("titleList");
        index = getIntent().getIntExtra("index", 0);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle(getResources().getString(R.string.str_cloud_shcool));
        hc_title = f(R.id.hc_title);
        pull_view = f(R.id.rl_recyview);
    }

    private void initData() {
        rc_view = pull_view.getRefreshableView();
        rc_view.setLayoutManager(new LinearLayoutManager(this));
        // Only pull-down at first; http_getData enables pull-up once a page that is not the last
        // arrives.
        pull_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageNo = 1;
                http_getData();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageNo++;
                http_getData();
            }
        });

        mAdapter = new CommonAdapter<RecommendClassListBean>(mContext, R.layout.item_college, mList) {
            @Override
            protected void convert(ViewHolder holder, final RecommendClassListBean listBean, int position) {
                TextView tv_title = holder.getView(R.id.tv_title), tv_play = holder.getView(R.id.tv_play),
                        tv_playtime = holder.getView(R.id.tv_playtime), tv_col_type = holder.getView(R.id.tv_col_type);
                ImageView iv_tag = holder.getView(R.id.iv_tag), iv_head = holder.getView(R.id.iv_head);

                // Empty fields are set to blank text explicitly so a recycled row does not keep
                // the previous item's text.
                if (!TextUtils.isEmpty(listBean.getAuthor())) {
                    tv_col_type.setText(listBean.getAuthor());
                } else {
                    tv_col_type.setText("");
                }

                if (!TextUtils.isEmpty(listBean.getTitle())) {
                    tv_title.setText(listBean.getTitle());
                } else {
                    tv_title.setText("");
                }
                // The tag is hidden by default; when an item is both recommended and hot, the hot
                // image wins because it is applied second.
                iv_tag.setVisibility(View.GONE);
                if (listBean.isRecommend()) {
                    iv_tag.setVisibility(View.VISIBLE);
                    iv_tag.setImageResource(R.drawable.img_recommended);
                }
                if (listBean.isHot()) {
                    iv_tag.setVisibility(View.VISIBLE);
                    iv_tag.setImageResource(R.drawable.img_hotspeak);
                }
                tv_play.setText(listBean.getPlayCount() + "");
                // Play length in seconds is formatted by DateUtil.setHms.
                tv_playtime.setText(DateUtil.setHms(listBean.getPlayTimeLengthSeconds()));
                //大图
                ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(listBean.getImageUrl()), R.color.c_deft, iv_head);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startCollegeIntent(mContext, listBean.getId());
                    }
                });//跳转授课界面
            }
        };

        // The wrapper shows layout_nor while the list is empty; change notifications go to the
        // wrapper, not the inner adapter.
        adapter = new EmptyWrapper<>(mAdapter);
        adapter.setEmptyView(R.layout.layout_nor);
        rc_view.setAdapter(adapter);

        List<String> listTitle = new ArrayList<>();
        // Putting "全部" at position 0 shifts module names by one, which the click handler undoes
        // with position - 1.
        listTitle.add(0, "全部");
        for (int i = 0; i < titleList.size(); i++) {
            listTitle.add(titleList.get(i).getName());
        }

        hc_title.setStrList(listTitle);
        // For example, index 2 highlights the label of titleList[1], matching the selId computed
        // in onCreate.
        hc_title.setSelPos(index);
        hc_title.updateViewStyle();
        hc_title.setItemClickListener(new HorizontalView.onItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    selId = 0;
                } else {
                    selId = titleList.get(position - 1).getId();
                }
                // Old results are cleared at once, and pull-up is disabled until the new module's
                // first page reports whether more pages exist.
                mList.clear();
                adapter.notifyDataSetChanged();
                pull_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pageNo = 1;
                http_getData();
            }
        });
    }


    /**
     * 获取列表
     */
    private void http_getData() {
        showProgress();
        mService.getClassLine(selId, pageNo, pageSize).enqueue(new CusCallBack<RecommendClassResp>() {
            @Override
            public void onSuccess(RecommendClassResp recommendClassResp) {
                dismissProgress();
                pull_view.onRefreshComplete();
                // Page 1 replaces the list; later pages append.
                if (pageNo == 1) {
                    mList.clear();
                }
                // A last page stops further pull-up loading.
                if (recommendClassResp.isLast()) {
                    pull_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pull_view.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // A null list adds nothing; the adapter is told of the change either way.
                if (recommendClassResp.getList() != null) {
                    mList.addAll(recommendClassResp.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                pull_view.onRefreshComplete();
                // A failed load rolls back the page: a failed page 3 leaves pageNo at 2. A failed
                // first page sets 0, so the next pull-up asks for page 1 again.
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }
}
