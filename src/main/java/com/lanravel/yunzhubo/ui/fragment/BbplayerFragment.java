/*
 * Shows recommended articles as a stack of swipeable cards, fed by one page from
 * getArticleRecommendList. The field list is shared by CardAdapter, the fling and item-click
 * listeners and every network callback, so each of them reads or changes the same cards. Swiping
 * always drops index 0 of the list. The like and collect calls update the card's bean and the
 * tapped view when the answer arrives. The lv_nor view is shown whenever the list is empty, and
 * tv_ref reloads only in that case.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ArticleRecommendBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.resp.ArticleRecommendResp;
import com.lanravel.yunzhubo.ui.activity.MyPlayLibraryActivity;
import com.lanravel.yunzhubo.ui.activity.MyPlayLineActivity;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;
import com.lanravel.yunzhubo.ui.view.LeanTextView;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.ui.view.flingswipe.SwipeFlingAdapterView;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.ToastUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class BbplayerFragment extends BaseFragment implements View.OnClickListener {
    private SwipeFlingAdapterView flingContainer;
    /**
     * Cards in display order; index 0 is the top card, since removeFirstObjectInAdapter always
     * removes index 0.
     */
    private List<ArticleRecommendBean> list = new ArrayList<>();
    private CardAdapter adapter;
    private LinearLayout lv_nor;
    private TextView tv_ref;
    ArticleRecommendResp dataBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bbplayer;
    }

    @Override
    public void initView(View view) {
        // mToken, topBar, mService, pageNo and pageSize are inherited from BaseFragment; the token
        // is read here before the first request uses it.
        mToken = UserUtil.getUserToken(getActivity());
        topBar = f(R.id.top_bar);
        topBar.setLeftTitle("我的播单").setRightTitle("播霸库").setTitle("播霸");
        topBar.getTv_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startIntent(getActivity(), MyPlayLineActivity.class, null);
            }
        });
        topBar.getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startIntent(getActivity(), MyPlayLibraryActivity.class, null);
            }
        });
        flingContainer = f(R.id.frame);
        lv_nor = f(R.id.lv_nor);
        tv_ref = f(R.id.tv_ref);
        // initData must run before http_getBPline, because the request's callbacks call
        // adapter.notifyDataSetChanged and would hit a null adapter otherwise.
        initData();
        http_getBPline();
        tv_ref.setOnClickListener(this);
    }

    /**
     * 初始化卡片适配器和滑动监听
     */
    private void initData() {
        // The adapter holds the same list instance, so later changes to list appear after
        // notifyDataSetChanged and need no new adapter.
        adapter = new CardAdapter(list, getActivity());
        flingContainer.setAdapter(adapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the Adapter (/AdapterView)
                if (list.size() > 0) {
                    list.remove(0);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() <= 0) {
                    lv_nor.setVisibility(View.VISIBLE);
                } else {
                    lv_nor.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
            }

            @Override
            public void onRightCardExit(Object dataObject) {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
            }
        });
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {

            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // itemPosition indexes the current list, which shrinks from the front with each
                // swipe, so it counts from the card now on top.
                IntentUtil.startWebCard(getActivity(),list.get(itemPosition));
            }
        });
    }


    /**
     * 获取文章推荐列表
     */
    private void http_getBPline() {
        // Every showProgress here is matched by a dismissProgress in both onSuccess and onFailed.
        showProgress();
        mService.getArticleRecommendList(mToken, pageNo, pageSize).enqueue(new CusCallBack<ArticleRecommendResp>() {
            @Override
            public void onSuccess(ArticleRecommendResp articleRecommendResp) {
                dismissProgress();
                // Each load replaces the cards rather than appending. pageNo is never changed in
                // this class, so every reload asks for the same page.
                list.clear();
                dataBean = articleRecommendResp;
                if (articleRecommendResp.getList() != null) {
                    list.addAll(articleRecommendResp.getList());
                }
                adapter.notifyDataSetChanged();
                // The "no recommendations" toast appears only on a successful empty answer; a
                // failure shows the server's error message instead.
                if(list.size()<=0){
                    toast("暂无推荐");
                    lv_nor.setVisibility(View.VISIBLE);
                }else{
                lv_nor.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
                // On failure the cards already loaded are kept, and the empty view only reflects
                // whether any remain.
                if(list.size()<=0){
                    lv_nor.setVisibility(View.VISIBLE);
                }else{
                    lv_nor.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * ui点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ref:
                // The refresh button reloads only when no cards are left; while cards remain it
                // just hides the empty view.
                if (list.size() <= 0) {
                    lv_nor.setVisibility(View.VISIBLE);
                    http_getBPline();
                } else {
                    lv_nor.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点赞
     *
     * @param postion
     * @param groupid
     * @param textView
     */
    private void http_par(final int postion, final int groupid, final TextView textView) {
        showProgress();
        mToken = UserUtil.getUserToken(MyApplication.mContext);
        // The card tapped: a swipe before the answer moves the other cards up.
        final ArticleRecommendBean bean = list.get(postion);
        // groupid is the article id passed from the card, and Constant.SURE is the like operation
        // type.
        mService.setArticleLike(mToken, groupid, Constant.SURE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // Updating the bean captured before the request keeps the like on the tapped
                // article even if swipes have moved the list.
                bean.setLike(true);
                bean.setLikeCount(bean.getLikeCount() + 1);
                textView.setSelected(true);
                textView.setText("" + bean.getLikeCount());
                // The view is disabled so it cannot send a second like; convert does the same for
                // any bean whose isLike is true.
                textView.setEnabled(false);
                // The list is refilled with the same items in the same order, then the adapter
                // redraws, so rebound cards pick up the new like state from their beans.
                List<ArticleRecommendBean> listSecond = new ArrayList<>();
                listSecond.addAll(list);
                list.clear();
                list.addAll(listSecond);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * add true adds the article to the play list (Constant.SURE), false removes it
     * (Constant.CANCEL). Unlike http_par, no progress dialog is shown.
     */
    private void http_setCol(final boolean add, final int position, final int id, final TextView tv_col) {
        mToken = UserUtil.getUserToken(getActivity());
        final ArticleRecommendBean bean = list.get(position);
        String operatorType;
        if (add) {
            operatorType = Constant.SURE;
        } else {
            operatorType = Constant.CANCEL;
        }
        mService.setArticleCollect(mToken, id, operatorType).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                // On success the bean's collect flag and the view's selected state both flip. The
                // next tap on tv_col reads that selection and sends the opposite operation.
                if (add) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_msg_add, null);
                    ToastUtil.showToast(getActivity(), view);
                    bean.setCollect(true);
                    tv_col.setSelected(true);
                } else {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_msg_move, null);
                    ToastUtil.showToast(getActivity(), view);
                    bean.setCollect(false);
                    tv_col.setSelected(false);
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                // On failure the bean and selection stay as they were; the same toast layouts are
                // reused with tv_msg replaced by a failure message.
                if (add) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_msg_add, null);
                    TextView tv_msg = V.find(view, R.id.tv_msg);
                    tv_msg.setText("加入播单失败");
                    ToastUtil.showToast(getActivity(), view);
                } else {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_msg_move, null);
                    TextView tv_msg = V.find(view, R.id.tv_msg);
                    tv_msg.setText("移出播单失败");
                    ToastUtil.showToast(getActivity(), view);
                }
            }
        });
    }


    /**
     * Binds one card per bean in list using the item_card layout and wires the like and collect
     * buttons to this fragment's requests.
     */
    private class CardAdapter extends MyBaseAdapter<ArticleRecommendBean> {

        public CardAdapter(List<ArticleRecommendBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_card;
        }

        @Override
        protected void convert(View convertView, final int position) {
            ImageView view = f(R.id.iv_bp_top);
            LeanTextView ltv_top = f(R.id.ltv_top);
            RelativeLayout rl_bp_top = f(R.id.rl_bp_top);
            final TextView tv_col = f(R.id.tv_col);
            final TextView tv_par = f(R.id.tv_par);
            TextView tv_title = f(R.id.tv_title);
            TextView tv_content = f(R.id.tv_content);
            ltv_top.setmDegrees(315);
            // The category banner starts hidden and is shown further down only when the bean has a
            // non-empty class name.
            rl_bp_top.setVisibility(View.GONE);
            final ArticleRecommendBean listBean = list.get(position);
            if (!TextUtils.isEmpty(listBean.getTitle())) {
                tv_title.setText(listBean.getTitle());
            } else {
                tv_title.setText("");
            }
            if (!TextUtils.isEmpty(listBean.getSummary())) {
                tv_content.setText(Html.fromHtml(listBean.getSummary()));
            } else {
                tv_content.setText("");
            }
            // A positive count is shown as a number and anything else as the word "赞", so 3 gives
            // "3" and 0 gives "赞".
            if (listBean.getLikeCount() > 0) {
                tv_par.setText(listBean.getLikeCount() + "");
            } else {
                tv_par.setText("赞");
            }
            // A liked card's like view is disabled, so it cannot be liked again from the card.
            if (listBean.isLike()) {
                tv_par.setSelected(true);
                tv_par.setEnabled(false);
            } else {
                tv_par.setSelected(false);
                tv_par.setEnabled(true);
            }
            if (listBean.isCollect()) {
                tv_col.setSelected(true);
            } else {
                tv_col.setSelected(false);
            }
            if (!TextUtils.isEmpty(listBean.getClassName())) {
                rl_bp_top.setVisibility(View.VISIBLE);
                ltv_top.setText(listBean.getClassName());
            } else {
                rl_bp_top.setVisibility(View.GONE);
                ltv_top.setText("");
            }
            tv_col.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected state decides the operation: selected sends a removal,
                    // unselected sends an add.
                    if (tv_col.isSelected()) {
                        //移出播单
                        http_setCol(false, position, listBean.getId(), tv_col);
                    } else {
                        http_setCol(true, position, listBean.getId(), tv_col);
                        //加入播单
                    }
                }
            });
            tv_par.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点赞
                    http_par(position, listBean.getId(), tv_par);
                }
            });
        }


    }

}
