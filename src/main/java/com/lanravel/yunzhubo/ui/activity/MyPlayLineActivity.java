/*
 * Shows the signed-in user's list of collected articles, loaded from the server with the user
 * token, and lets the user remove entries, reorder them and tag them. Two flags, isRemove and
 * isSorting, set the screen's mode. The adapter reads them to pick the row icons, the swipe-menu
 * creator reads them to decide whether to add a delete item, and the drag callbacks read them to
 * allow drags. onClick switches the modes and then resets the adapter so that every row is bound
 * again. Each server success updates mList, notifies the adapter and calls sethidden to show or
 * hide the empty-state view.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CityBean;
import com.lanravel.yunzhubo.bean.MyArticleListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.MyArticleListResp;
import com.lanravel.yunzhubo.ui.adapter.SwipeBaseAdapter;
import com.lanravel.yunzhubo.ui.view.PullToRefreshSwipeRecyclerView;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc 我的播单
 */
public class MyPlayLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper around the swipe recycler view; initData turns its refresh mode off.
     */
    private PullToRefreshSwipeRecyclerView pullToRefreshSwipeRecyclerView;

    /**
     * Taken from the wrapper in initData and null before that, so initView must not use it.
     */
    private SwipeMenuRecyclerView swipe_recyclerView;

    /**
     * The adapter receives this same list object, so changing it and then calling a notify method
     * is enough to update the rows; each fetch replaces its contents.
     */
    private List<MyArticleListBean> mList = new ArrayList<>();

    private PlayLineAdapter mAdapter;

    /**
     * Request code passed to startActivityForResult for SelectTagActivity; onActivityResult only
     * handles results that carry this code.
     */
    private int CODE_TAG = 0x48;   //设置标签选择

    //删除标签
    private TextView tv_del;

    /**
     * Bottom bar holding tv_del and tv_selall; it is visible while either edit mode is on and
     * hidden by setContentCancle.
     */
    private RelativeLayout rl_sel;

    private TextView tv_selall;

    /**
     * Delete-selection mode: rows show a selection icon, taps toggle selection instead of opening
     * the card, and the swipe menu gets no delete item.
     */
    private boolean isRemove = false;

    /**
     * Sort mode: drag flags become UP|DOWN, rows show the sorting handle, and lifting a finger
     * resets the adapter.
     */
    private boolean isSorting = false;

    /**
     * Empty-state view, visible only when sethidden finds mList empty.
     */
    private LinearLayout line_norplay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplayline);
        // initView must run first because initData reads the wrapper it finds. http_getData comes
        // last because its callback notifies mAdapter, which initData creates.
        initView();
        initData();
        http_getData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("我的播单")
                .setRightIv1(R.drawable.img_the_sorting)
                .setRightIv2(R.drawable.img_editor);
        // These three views are all routed to onClick, which tells them apart by view id: right
        // icon 2 toggles delete mode, right icon 1 toggles sorting and the left text cancels.
        topBar.getIv_right2().setOnClickListener(this);
        topBar.getIv_right1().setOnClickListener(this);
        topBar.getTv_left().setOnClickListener(this);

        tv_del = f(R.id.tv_del);
        rl_sel = f(R.id.rl_sel);
        tv_selall = f(R.id.tv_selall);
        line_norplay = f(R.id.line_norplay);
        pullToRefreshSwipeRecyclerView = f(R.id.pull_swipe_recyclerView);
        tv_del.setOnClickListener(this);
        tv_selall.setOnClickListener(this);
    }

    private void initData() {
        swipe_recyclerView = pullToRefreshSwipeRecyclerView.getRefreshableView();
        //取消刷新
        pullToRefreshSwipeRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        // pageNo is moved here, but http_getData sends only the token, so every call fetches the
        // same full list.
        pullToRefreshSwipeRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuRecyclerView> refreshView) {
                pageNo = 1;
                http_getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuRecyclerView> refreshView) {
                pageNo++;
                http_getData();
            }
        });
        swipe_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        swipe_recyclerView.setHasFixedSize(true);
        swipe_recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        swipe_recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        swipe_recyclerView.setOnItemMoveListener(iteMove);
        swipe_recyclerView.setOnItemMovementListener(itemMovement);
        // In sort mode, a finger lift resets the adapter so every row is bound again with mList's
        // new order and with the positions its click listeners capture. Returning false leaves the
        // normal touch handling in place.
        swipe_recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isSorting && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    swipe_recyclerView.setAdapter(mAdapter);
                }
                return false;
            }
        });
        // The adapter is built over mList itself, not a copy, which is why the callbacks only
        // mutate mList and notify.
        mAdapter = new PlayLineAdapter(mList, mContext);
        swipe_recyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取播单列表数据
     */
    private void http_getData() {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        mService.getMyArticleList(mToken)
                .enqueue(new CusCallBack<MyArticleListResp>() {
                    @Override
                    public void onSuccess(MyArticleListResp myArticleListResp) {
                        dismissProgress();
                        pullToRefreshSwipeRecyclerView.onRefreshComplete();
                        // A successful fetch replaces the whole list; if the response list is
                        // null, mList stays empty and sethidden shows the empty view.
                        mList.clear();
                        if (myArticleListResp.getList() != null) {
                            mList.addAll(myArticleListResp.getList());
                        }
                        mAdapter.notifyDataSetChanged();
                        sethidden();
                    }

                    @Override
                    public void onFailed(Error error) {
                        dismissProgress();
                        pullToRefreshSwipeRecyclerView.onRefreshComplete();
                        toast(error.getMessage());
                        // Rolls the page counter back after a failure. For example, 3 becomes 2,
                        // while 1 or anything lower becomes 0.
                        if (pageNo > 1) {
                            pageNo--;
                        } else {
                            pageNo = 0;
                        }
                        sethidden();

                    }
                });
    }

    /**
     * 取消收藏
     */
    private void http_removeCol(final int adapterPosition) {
        mToken = UserUtil.getUserToken(mContext);
        showProgress();
        // The id is read from mList at adapterPosition when the request is sent; on success that
        // same index is removed from mList.
        mService.setArticleCollect(mToken, mList.get(adapterPosition).getId(), Constant.CANCEL)
                .enqueue(new CusCallBack<Empty>() {
                    @Override
                    public void onSuccess(Empty empty) {
                        dismissProgress();
                        mList.remove(adapterPosition);
                        mAdapter.notifyDataSetChanged();

                        sethidden();

                    }

                    @Override
                    public void onFailed(Error error) {
                        dismissProgress();
                        toast(error.getMessage());
                        sethidden();
                    }
                });
    }

    //多选删除
    private void http_setDelAll() {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        // Selected ids become indexed form keys. For example, selIdList [7, 9] produces id[0]=7
        // and id[1]=9 in a single request.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < selIdList.size(); i++) {
            map.put("id[" + i + "]", selIdList.get(i));
        }
        mService.setCancelCollect(mToken, map).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // Matching beans are gathered first and then removed with removeAll, so mList is
                // not changed while the loop walks it.
                List<MyArticleListBean> delList = new ArrayList<>();
                for (MyArticleListBean cb : mList) {
                    if (selIdList.contains(cb.getId())) {
                        delList.add(cb);
                    }
                }
                mList.removeAll(delList);
                mAdapter.notifyDataSetChanged();
                // After deleting, setContentCancle leaves delete mode and resets the adapter, and
                // setVisible restores the top-bar icons hidden by setGone.
                setContentCancle();
                sethidden();
                setVisible();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }


    //判断是否没有播单
    private void sethidden() {
        // Called after every list change and after failures, so the empty view always matches
        // mList's current size.
        if (mList.size() > 0) {
            line_norplay.setVisibility(View.GONE);
        } else {
            line_norplay.setVisibility(View.VISIBLE);
        }
    }

    //排序
    private void http_setSport(int fromPosition, int toPosition) {
        mToken = UserUtil.getUserToken(mContext);
        // Both ids are read before onItemMove swaps the entries, so they are the items at the
        // positions the drag started from and moved to. A success is ignored; a failure only shows
        // a toast and keeps the local order.
        mService.setSro(mToken, mList.get(fromPosition).getId(), mList.get(toPosition).getId())
                .enqueue(new CusCallBack<Empty>() {
                    @Override
                    public void onSuccess(Empty empty) {

                    }

                    @Override
                    public void onFailed(Error error) {
                        toast(error.getMessage());
                    }
                });
    }


    //排序时是否允许拖动
    OnItemMovementListener itemMovement = new OnItemMovementListener() {
        // Returning 0 means no drag directions, so rows can only be dragged vertically while in
        // sort mode.
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int top = 0;
            if (isSorting) {
                com.meldatia.base.utils.V.Vibrate((Activity) mContext, 200);
                top = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return top;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // In sort mode this also gives the item view a shadow (color 0x77000000, radius 5) and
            // returns vertical directions.
            int top = 0;
            if (isSorting) {
                com.meldatia.base.utils.V.Vibrate((Activity) mContext, 200);
                ShadowProperty shadowProperty = new ShadowProperty()
                        .setShadowColor(0x77000000)
                        .setShadowRadius(5);
                ShadowViewHelper.bindShadowHelper(shadowProperty, viewHolder.itemView);
                top = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return top;
        }
    };

    //排序接口/
    OnItemMoveListener iteMove = new OnItemMoveListener() {
        // Called for each step of a drag. Moving row 0 to position 1 sends the ids at 0 and 1,
        // swaps them in mList and moves the row on screen; returning true accepts the move.
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            //排序上服务器
            http_setSport(fromPosition, toPosition);
            Collections.swap(mList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }
    };
    //滑动菜单设置
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The delete item is as wide as dp_80 and as tall as the row. The mode flags are read
            // when the menu is created, so in either edit mode it is not added.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_80);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem remove = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.c_ff5777)
                    .setText(getString(R.string.str_delete))
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(width)
                    .setHeight(height);
            if (isRemove || isSorting) {
                rightMenu.removeMenuItem(remove);
            } else {
                rightMenu.addMenuItem(remove);
            }
        }
    };
    //侧滑点击事件
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {//Menu点击事件
            // The menu is closed before acting; index 0 is the only item the creator adds, the
            // delete entry.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {//删除
                http_removeCol(adapterPosition);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_selall:
                // Select-all rebuilds the selection from every loaded row, clearing it first so no
                // id is listed twice.
                selIdList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    selIdList.add(mList.get(i).getId());
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_del:
                // tv_del does different work per mode. In delete mode it sends the batch delete,
                // or shows a toast if nothing is selected. In sort mode its text is "确定" and it
                // only leaves sort mode, since each move was already sent.
                if (isRemove) {
                    if (selIdList.size() > 0) {
                        http_setDelAll();
                    } else {
                        toast("请选择删除播单");
                    }
                } else if (isSorting) {
                    setVisible();
                    setContentCancle();
                }


                break;
            case R.id.tv_topbar_left:
                // The left "取消" text, shown by setGone, leaves either mode and restores the
                // top-bar icons.
                setVisible();
                setContentCancle();
                break;
            case R.id.iv_right_1://排序
                // Entering sort mode clears any delete selection and turns delete mode off.
                // Toggling again turns long-press drag off and hides the bottom bar.
                setGone();
                selIdList.clear();
                isRemove = false;
                if (!isSorting) {
                    swipe_recyclerView.setLongPressDragEnabled(true);
                    topBar.setTitle("长按进行排序");
                    rl_sel.setVisibility(View.VISIBLE);
                    tv_del.setText("确定");
                    tv_selall.setVisibility(View.INVISIBLE);
                } else {
                    swipe_recyclerView.setLongPressDragEnabled(false);
                    topBar.setTitle("我的播单");
                    rl_sel.setVisibility(View.GONE);
                }
                isSorting = !isSorting;
                // Resetting the adapter binds every row again with the new mode's icons.
                swipe_recyclerView.setAdapter(mAdapter);
                break;
            case R.id.iv_right_2://管理
                // The manage button toggles delete mode, always ends sort mode and always starts
                // with an empty selection.
                selIdList.clear();
                setGone();
                if (!isRemove) {
                    rl_sel.setVisibility(View.VISIBLE);
                    topBar.setTitle("删除");
                    tv_del.setText("删除");
                    tv_selall.setVisibility(View.VISIBLE);

                } else {
                    rl_sel.setVisibility(View.GONE);
                    topBar.setTitle("我的播单");
                }
                isRemove = !isRemove;
                isSorting = false;
                swipe_recyclerView.setAdapter(mAdapter);
                break;
        }
    }

    //取消排序
    public void setContentCancle() {
        // Puts the screen back in browse mode: both flags off, bottom bar hidden and rows bound
        // again. It does not restore the top-bar icons; callers pair it with setVisible.
        rl_sel.setVisibility(View.GONE);
        topBar.setTitle("我的播单");
        isRemove = false;
        isSorting = false;
        swipe_recyclerView.setAdapter(mAdapter);
    }

    //隐藏
    public void setGone() {
        // Swaps the top bar's icons for a "取消" text while an edit mode is on.
        topBar.getIv_right2().setVisibility(View.GONE);
        topBar.getIv_right1().setVisibility(View.GONE);
        topBar.getIv_left().setVisibility(View.GONE);
        topBar.getTv_left().setVisibility(View.VISIBLE);
        topBar.getTv_left().setText("取消");

    }

    //显示
    public void setVisible() {
        topBar.getIv_right2().setVisibility(View.VISIBLE);
        topBar.getIv_right1().setVisibility(View.VISIBLE);
        topBar.getIv_left().setVisibility(View.VISIBLE);
        topBar.getTv_left().setVisibility(View.GONE);
    }

    /**
     * Ids of the rows chosen for deletion. Row taps and select-all fill it, binding reads it for
     * the selection icon, and http_setDelAll sends it.
     */
    private List<Integer> selIdList = new ArrayList<>();//选中待删除的播单ID

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the chosen tag bean and the row position from the result extras, defaulting the
        // position to 0. The size check skips positions outside mList before the row's tag id and
        // name are set.
        if (resultCode == RESULT_OK && requestCode == CODE_TAG) {
            CityBean bean = (CityBean) data.getSerializableExtra("intnetBean");
            int postion = data.getIntExtra("position", 0);
            if (mList.size() > postion) {
                mList.get(postion).setTagId(bean.getId());
                mList.get(postion).setTagName(bean.getName());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 列表数据适配
     */
    private class PlayLineAdapter extends SwipeBaseAdapter<MyArticleListBean> {


        public PlayLineAdapter(List<MyArticleListBean> list, Context context) {
            super(list, context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_playline;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ImageView iv_sel = holder.getView(R.id.iv_sel);
            ImageView iv_tage = holder.getView(R.id.iv_tag);
            ImageView iv_sorting = holder.getView(R.id.iv_sorting);
            ImageView iv_head = holder.getView(R.id.iv_head);

            TextView tv_tagshow = holder.getView(R.id.tv_tagshow);
            TextView tv_par = holder.getView(R.id.tv_par);
            TextView tv_content = holder.getView(R.id.tv_content);
            iv_sel.setVisibility(View.GONE);
            iv_tage.setVisibility(View.VISIBLE);
            iv_sorting.setVisibility(View.GONE);
            if (isRemove) {
                iv_sel.setVisibility(View.VISIBLE);
                iv_tage.setVisibility(View.GONE);
            }
            if (isSorting) {
                iv_sorting.setVisibility(View.VISIBLE);
                iv_tage.setVisibility(View.GONE);
            }
            // position is also captured by the tag-button listener; it stays correct only while
            // rows are bound again after mList changes, which is why the modes reset the adapter.
            final MyArticleListBean listBean = list.get(position);
            if (!TextUtils.isEmpty(listBean.getTitle())) {
                tv_content.setText(listBean.getTitle());
            } else {
                tv_content.setText("");
            }
            // The tag label is shown only when the name is non-empty and the tag id is non-zero.
            if (TextUtils.isEmpty(listBean.getTagName()) || listBean.getTagId() == 0) {
                tv_tagshow.setVisibility(View.GONE);
                tv_tagshow.setText("");
            } else {
                tv_tagshow.setText(listBean.getTagName());
                tv_tagshow.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(listBean.getLogoUrl())) {
                iv_head.setVisibility(View.VISIBLE);
            } else {
                iv_head.setVisibility(View.GONE);
            }
            // The image load is requested even when the row hides iv_head for an empty logo URL;
            // c_deft is passed as the placeholder.
            ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(listBean.getLogoUrl())
                    , R.color.c_deft, iv_head);
            if (!TextUtils.isEmpty(listBean.getClassName())) {
                holder.setVisible(R.id.tv_card_title, true);
                holder.setText(R.id.tv_card_title, listBean.getClassName());
            } else {
                holder.setVisible(R.id.tv_card_title, false);
                holder.setText(R.id.tv_card_title, "");
            }

            // Like count is shown as text, and the selected state reflects whether the user has
            // liked the item.
            tv_par.setText(listBean.getLikeCount() + "");
            if (listBean.isLike()) {
                tv_par.setSelected(true);
            } else {
                tv_par.setSelected(false);
            }

            // Opens tag selection with this row's bean and position; the result comes back through
            // onActivityResult under CODE_TAG.
            iv_tage.setOnClickListener((View v) -> {
                Intent intent = new Intent(mContext, SelectTagActivity.class);
                intent.putExtra("intentBean", listBean);
                intent.putExtra("position", position);
                startActivityForResult(intent, CODE_TAG);
            });
            //删除
            if (isRemove) {
                // The selection icon reflects membership in selIdList, and is only set while
                // delete mode is on.
                if (selIdList.contains(listBean.getId())) {
                    iv_sel.setSelected(true);
                } else {
                    iv_sel.setSelected(false);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In delete mode a tap toggles this row's id in selIdList and binds all rows
                    // again. Otherwise it marks the bean as collected and opens its card.
                    if (isRemove) {
                        if (selIdList.contains(listBean.getId())) {
                            for (int i = 0; i < selIdList.size(); i++) {
                                if (selIdList.get(i) == listBean.getId()) {
                                    selIdList.remove(i);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            selIdList.add(listBean.getId());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        listBean.setCollect(true);
                        IntentUtil.startWebCard(mContext, listBean);
                    }
                }
            });
        }

    }

}
