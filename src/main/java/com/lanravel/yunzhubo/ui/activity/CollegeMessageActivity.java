/*
 * Shows one course item: it loads the item's details and a paged list of comments from the
 * service, fills a header, an image grid and a comment list, and plays the item's audio through
 * the static player held in Constant. onCreate clears any player already in that field, binds the
 * views and adapters, and only then sends both requests. Pulling down reloads the details and the
 * first comment page; pulling up asks for the next page. Posting, liking and deleting comments go
 * through the service and then change mList in place or reload it. The play button and the seek
 * bar listener both work on Constant.player.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldatia.base.utils.DateUtil;
import com.meldatia.base.utils.V;
import com.meldatia.base.view.MaxGridView;
import com.meldatia.base.view.MaxListView;
import com.meldatia.base.view.image.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CommentUserBean;
import com.lanravel.yunzhubo.bean.CourseCommentBean;
import com.lanravel.yunzhubo.bean.CourseMessageBean;
import com.lanravel.yunzhubo.bean.ImageUrlListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.CourseCommentResp;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;
import com.lanravel.yunzhubo.ui.view.Player;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.PopupUtil;
import com.lanravel.yunzhubo.util.ToastUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 云主播学院内容显示界面
 */
public class CollegeMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last course details loaded by http_getData; stays null until a request succeeds, and both
     * the share button and the play button check for that.
     */
    CourseMessageBean dataBean;
    private MaxGridView maxGridView;
    private ImageView iv_collage;
    private TextView tv_praise;
    /**
     * Both adapters wrap mList_grid and mList directly, so those lists are changed in place and
     * then notified, never replaced.
     */
    private mGridViewAdapter mGridAdapter;
    private mListViewAdapter mListAdapter;
    private MaxListView mListView;
    private PullToRefreshScrollView sc_view;
    private List<ImageUrlListBean> mList_grid = new ArrayList<>();
    private List<CourseCommentBean> mList = new ArrayList<>();
    private TextView tv_comment;
    private SeekBar skbProgress;
    private ImageView iv_play;
    private TextView tv_alltime;
    private TextView tv_newtime;
    int index = 0;
    private TextView tv_title;
    private TextView tv_type;
    private Display display;
    private TextView tv_date;
    /**
     * Read from the "classId" intent extra (0 when absent) and sent with every course request and
     * in the share link.
     */
    private int classId = 0;

    /**
     * Empty until setData finds an audio path, then the base media URL plus that path; the play
     * thread does nothing while it is empty.
     */
    private String AudioUrl = "";
    /**
     * Calls playUrl off the UI thread, then marks the play button selected back on the UI thread.
     * It is started only from onClick, when a new player has just been created, and a Thread
     * object can be started only once.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(AudioUrl)) {
                Constant.player.playUrl(AudioUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_play.setSelected(true);
                    }
                });
            }
        }
    });
    /**
     * Local copy of the course's like count, so a successful like can show count + 1 without
     * reloading the details.
     */
    private int likeCount;
    //延迟弹出软键盘
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            V.showKeyboard(mContext);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collegemessage);
        // Stops and drops any player left in the static field, so the first tap on play here
        // builds a new one tied to this screen's seek bar and time label.
        if (Constant.player != null) {
            Constant.player.stop();
            Constant.player = null;
        }
        // Order matters: initView reads classId and the token that the requests use, and initData
        // attaches the adapters that the callbacks later notify.
        initView();
        initData();
        http_getData();
        http_getCommentData();
    }
    private void initView() {
        classId = getIntent().getIntExtra("classId", 0);
        mToken = UserUtil.getUserToken(mContext);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setLeftIvSrc(R.drawable.img_back_white).setRightIv1(R.drawable.img_top_share).getTopView().setBackgroundResource(R.drawable.shape_start_gradient);
        topBar.getIv_right1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "";
                if (dataBean != null && !TextUtils.isEmpty(dataBean.getTitle())) {
                    msg = dataBean.getTitle();
                }
                // With no details loaded yet, the share title falls back to an empty string; the
                // link is getWebColle followed by classId.
                PopupUtil.showShareDialog(mContext, msg, HttpClient.getWebColle + classId, "云主播学院，精品课程全免费！", "");
            }
        });
        maxGridView = f(R.id.gv_list);
        mListView = f(R.id.lv_list);
        iv_collage = f(R.id.iv_collage);
        tv_praise = f(R.id.tv_praise);
        tv_comment = f(R.id.tv_comment);
        sc_view = f(R.id.sc_view);
        skbProgress = f(R.id.seekbar);
        iv_play = f(R.id.iv_play);
        tv_alltime = f(R.id.tv_alltime);
        tv_newtime = f(R.id.tv_newtime);
        tv_title = f(R.id.tv_title);
        tv_type = f(R.id.tv_type);
        tv_date = f(R.id.tv_date);
        display = getWindowManager().getDefaultDisplay();
        iv_collage.setOnClickListener(this);
        tv_praise.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        iv_play.setOnClickListener(this);

        // Only pull-down at first; http_getCommentData switches to BOTH once a page arrives that
        // is not the last one.
        sc_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sc_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //这里请求最新数据
                http_getData();

                // Going back to page 1 makes onSuccess clear mList before adding the fresh page.
                pageNo = 1;
                http_getCommentData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //这里加载更多数据
                pageNo++;
                http_getCommentData();
            }
        });
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
    }



    //获取评论列表
    private void http_getCommentData() {
        // Loads page pageNo of comments with pageSize entries per page. Page 1 replaces the list
        // and later pages are appended. Each callback also ends the pull-to-refresh animation.
        showProgress();
        mService.getCommentList(mToken, classId, pageNo, pageSize).enqueue(new CusCallBack<CourseCommentResp>() {
            @Override
            public void onSuccess(CourseCommentResp courseCommentResp) {
                dismissProgress();
                sc_view.onRefreshComplete();
                // Example: a pull-down sets pageNo to 1, so the old comments are removed; a
                // pull-up to page 3 keeps pages 1 and 2 and adds page 3 after them.
                if (pageNo == 1) {//刷新则清空列表
                    mList.clear();
                }
                //判断是否已经是最后一页
                if (courseCommentResp.isLast()) {//是则禁用上拉
                    sc_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    sc_view.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // A null page list adds nothing, but the adapter is still notified and the mode is
                // still updated.
                if (courseCommentResp.getList() != null) {
                    mList.addAll(courseCommentResp.getList());
                }
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                sc_view.onRefreshComplete();
                toast(error.getMessage());
                //如果请求失败则页码恢复之前
                if (pageNo > 1) {
                    pageNo--;
                } else {
                    pageNo = 0;
                }
            }
        });
    }

    //请求云主播学院数据
    private void http_getData() {
        showProgress();
        mService.getCourseMessage(mToken, classId).enqueue(new CusCallBack<CourseMessageBean>() {
            @Override
            public void onSuccess(CourseMessageBean courseMessageBean) {
                dismissProgress();
                // A null body keeps the earlier dataBean and leaves the header as it was.
                if (courseMessageBean != null) {
                    dataBean = courseMessageBean;
                    setData(courseMessageBean);
                }
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    //设置内容数据
    private void setData(CourseMessageBean courseMessageBean) {
        if (!TextUtils.isEmpty(courseMessageBean.getTitle())) {
            tv_title.setText(courseMessageBean.getTitle());
        }
        // The date is turned into a Long and formatted as a day only; the author goes into
        // tv_type.
        tv_date.setText(DateUtil.num_format(Long.valueOf(courseMessageBean.getDate()), "yyyy-MM-dd"));
        if (!TextUtils.isEmpty(courseMessageBean.getAuthor())) {
            tv_type.setText(courseMessageBean.getAuthor());
        }
        // The total length comes from a count of seconds, while the seek bar's live label
        // (tv_newtime) is fed milliseconds.
        tv_alltime.setText(DateUtil.setHms(courseMessageBean.getPlayTimeLengthSeconds()));
        // The grid shows the images of the latest load only, replaced rather than appended.
        mList_grid.clear();
        mList_grid.addAll(courseMessageBean.getImageUrlList());
        mGridAdapter.notifyDataSetChanged();
        // Play is enabled only when an audio path exists; AudioUrl gets the base media URL in
        // front of the path.
        if (!TextUtils.isEmpty(courseMessageBean.getAudioUrl())) {
            iv_play.setEnabled(true);
            AudioUrl = HttpClient.QINIUURL + courseMessageBean.getAudioUrl();
        } else {
            iv_play.setEnabled(false);
        }
        if (courseMessageBean.isCollect()) {
            iv_collage.setSelected(true);
        } else {
            iv_collage.setSelected(false);
        }
        // likeCount is reset from the server on every load, so a reload replaces any local +1.
        likeCount = courseMessageBean.getLikeCount();
        tv_praise.setText("" + courseMessageBean.getLikeCount());
        // A course the user already liked shows selected and disabled, so it cannot be liked again
        // from this screen.
        if (courseMessageBean.isLike()) {
            tv_praise.setSelected(true);
            tv_praise.setEnabled(false);
        } else {
            tv_praise.setSelected(false);
            tv_praise.setEnabled(true);
        }
    }

    /**
     * Attaches the two adapters to the lists that the network callbacks fill later.
     */
    private void initData() {
        mGridAdapter = new mGridViewAdapter(mList_grid, mContext);
        maxGridView.setAdapter(mGridAdapter);
        mListAdapter = new mListViewAdapter(mList, mContext);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // Needs loaded details with a non-null audio path. The first tap builds a Player
                // tied to the seek bar and starts the thread that loads and plays the URL; later
                // taps switch between pause and play using the player's own state.
                if (dataBean != null && dataBean.getAudioUrl() != null) {
                    if (Constant.player == null) {
                        Constant.player = new Player(skbProgress, new Player.onShowTimeListener() {
                            @Override
                            public void showTime(long cul) {
                                // The player reports its position through this callback, and the
                                // label shows it in the DateUtil.setHmsQian format.
                                tv_newtime.setText(DateUtil.setHmsQian(cul));
                            }
                        });
                        thread.start();
                    } else {
                        if (Constant.player.isPaly()) {
                            Constant.player.pause();
                            iv_play.setSelected(false);
                        } else {
                            Constant.player.play();
                            iv_play.setSelected(true);
                        }
                    }
                }
                break;
            case R.id.tv_comment://回复评论
                showCommentDialog();
                break;
            case R.id.iv_collage://收藏
                // The icon's selected state decides the request: a selected icon sends cancel, an
                // unselected one sends collect.
                if (iv_collage.isSelected()) {
                    http_setCol(false);
                } else {
                    http_setCol(true);
                }
                break;
            case R.id.tv_praise://点赞
                http_setPar();
                break;
        }
    }

    //点赞云主播学院内容
    private void http_setPar() {
        // Sends only a like (Constant.SURE); there is no unlike path. On success the label is
        // disabled and count + 1 is shown.
        showProgress();
        mService.setCoursePare(mToken, classId, Constant.SURE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                tv_praise.setSelected(true);
                tv_praise.setEnabled(false);
                likeCount++;
                tv_praise.setText("" + likeCount);
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    //删除评论
    private void http_commentDel(final int position, final int id) {
        showProgress();
        mService.setCommentDel(mToken, id).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                // Runs only after the server confirms the delete; on failure the row stays and a
                // toast shows the error.
                dismissProgress();
                // This removes the comment with the deleted id, not the row at the index captured
                // when the row was bound, since mList may have changed since.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId() == id) {
                        mList.remove(i);
                        break;
                    }
                }
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    //点赞评论
    private void http_setCommentPar(final int position, final int id) {
        showProgress();
        mService.setCommentPar(mToken, id, Constant.SURE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // Like delete, this finds the liked comment by id rather than by the bound index.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId() == id) {
                        mList.get(i).setLike(true);
                        mList.get(i).setLikeCount(mList.get(i).getLikeCount() + 1);
                    }
                }
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    //发表评论
    private void http_setComment(String comment) {
        showProgress();
        // The text is URL-encoded with the platform default charset before it is sent.
        mService.setComment(mToken, classId, URLEncoder.encode(comment)).enqueue(new CusCallBack<CourseCommentBean>() {
            @Override
            public void onSuccess(CourseCommentBean courseCommentBean) {
                dismissProgress();
                // The new comment is shown at the top at once, and then the reload from page 1
                // replaces the whole list with the server's order.
                mList.add(0, courseCommentBean);
                mListAdapter.notifyDataSetChanged();
                pageNo = 1;
                http_getCommentData();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * Maps the flag to SURE or CANCEL. Unlike the other calls it shows no progress dialog. On
     * success it switches the icon and shows a custom toast view; on failure the icon is left as
     * it was.
     */
    private void http_setCol(final boolean isCol) {
        String operatorType;
        if (isCol) {
            operatorType = Constant.SURE;
        } else {
            operatorType = Constant.CANCEL;
        }
        mService.setCourseCol(mToken, classId, operatorType).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.toast_msg_add, null);
                TextView title = V.find(view, R.id.tv_msg);
                if (isCol) {
                    title.setText("收藏成功");
                    // The cast assumes mContext is an Activity; ToastUtil needs one to show the
                    // inflated view.
                    ToastUtil.showToast((Activity) mContext, view);
                    iv_collage.setSelected(true);
                } else {
                    title.setText("取消收藏");
                    ToastUtil.showToast((Activity) mContext, view);
                    iv_collage.setSelected(false);
                }
            }

            @Override
            public void onFailed(Error error) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.toast_msg_add, null);
                TextView title = V.find(view, R.id.tv_msg);
                if (isCol) {
                    title.setText("收藏失败");
                    ToastUtil.showToast((Activity) mContext, view);
                } else {
                    title.setText("取消收藏失败");
                    ToastUtil.showToast((Activity) mContext, view);
                }
            }
        });
    }

    private void showCommentDialog() {
        final View commentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comments, null);
        final EditText et_comment = V.find(commentView, R.id.et_comment);
        final TextView tv_send = V.find(commentView, R.id.tv_send);
        TextView tv_cancel = V.find(commentView, R.id.tv_cancel);
        // Focus is requested before the dialog is built, so the delayed keyboard call has a target
        // field.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        final Dialog dialog = DialogUtil.createDialog(mContext, commentView, 1.0F, Gravity.BOTTOM);
        // A fresh Message has what equal to 0, and handleMessage ignores what, so this only delays
        // the keyboard by 50 ms.
        handler.sendEmptyMessageDelayed(new Message().what, 50);
        // Send starts disabled and is enabled while the field holds at least one character;
        // whitespace counts, so a blank comment can still be sent.
        tv_send.setEnabled(false);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String title = et_comment.getText().toString();
                if (title.length() > 0) {
                    tv_send.setEnabled(true);
                    tv_send.setSelected(true);
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard as well as closing the dialog.
                dialog.dismiss();
                V.hideKeyboard(mContext, commentView);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = et_comment.getText().toString();
                // The dialog closes right away and does not wait for the post; errors appear later
                // as a toast.
                http_setComment(comment);
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows the course images as square cells; tapping one opens the full-screen pager at that
     * image.
     */
    private class mGridViewAdapter extends MyBaseAdapter<ImageUrlListBean> {
        public mGridViewAdapter(List<ImageUrlListBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_gridview_img;
        }

        @Override
        protected void convert(View convertView, final int position) {
            ImageView iv_showimg = f(R.id.iv_showimg);
            final ImageUrlListBean listBean = list.get(position);
            // Each side is a quarter of the screen width after 40 dp is taken off. Example: 1080
            // px wide at density 3 gives (1080 - 120) / 4 = 240 px.
            int wid = display.getWidth();//获取屏幕的宽度
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (wid - V.dip2px(mContext, 40)) / 4;
            lp.width = (wid - V.dip2px(mContext, 40)) / 4;
            view.setLayoutParams(lp);
            ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(listBean.getPath()), R.color.c_deft, iv_showimg);
            iv_showimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets the full list of URLs built from the base media URL and each
                    // path, and starts at the tapped index.
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                    ArrayList<String> showlist = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        showlist.add(HttpClient.QINIUURL + list.get(i).getPath());
                    }
                    intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, showlist);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Binds each comment row: name, avatar, time, text and like state. The delete link shows only
     * on the current user's own comments, and a tap on the avatar opens that user's profile.
     */
    private class mListViewAdapter extends MyBaseAdapter<CourseCommentBean> {
        public mListViewAdapter(List<CourseCommentBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_college_comment;
        }

        @Override
        protected void convert(View convertView, final int position) {
            TextView tv_user_del = f(R.id.tv_user_del);
            ImageView iv_user_head = f(R.id.iv_user_head);
            TextView tv_user_name = f(R.id.tv_user_name);
            TextView tv_user_time = f(R.id.tv_user_time);
            TextView tv_user_content = f(R.id.tv_user_content);
            TextView tv_user_pare = f(R.id.tv_user_pare);
            final CourseCommentBean listBean = list.get(position);
            final CommentUserBean userBean = listBean.getCommentUser();
            if (!TextUtils.isEmpty(userBean.getNickName())) {
                tv_user_name.setText(userBean.getNickName());
            } else {
                tv_user_name.setText("");
            }
            ImageLoad.loadCircleImg(mContext, HttpClient.getQiniuUser(userBean.getHeaderImageUrl()), R.drawable.img_default_head, iv_user_head);

            // The comment date is turned into a Long and shown with the date and the hour and
            // minute.
            tv_user_time.setText(DateUtil.num_format(Long.valueOf(listBean.getDate()), "yyyy年MM月dd日 HH:mm"));
            if (!TextUtils.isEmpty(listBean.getContent())) {
                tv_user_content.setText(listBean.getContent());
            } else {
                tv_user_content.setText("");
            }
            // With zero likes the label shows the word 赞 instead of a number.
            if (listBean.getLikeCount() > 0) {
                tv_user_pare.setText("" + listBean.getLikeCount());
            } else {
                tv_user_pare.setText("赞");
            }
            if (listBean.isLike()) {
                tv_user_pare.setSelected(true);
                tv_user_pare.setEnabled(false);
            } else {
                tv_user_pare.setSelected(false);
                tv_user_pare.setEnabled(true);
            }
            // Delete is visible only when the comment's author token matches this user's token.
            if (userBean.getToken().equals(mToken)) {
                tv_user_del.setVisibility(View.VISIBLE);
            } else {
                tv_user_del.setVisibility(View.GONE);

            }
            tv_user_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is passed along, but the delete callback finds the entry by
                    // id.
                    http_commentDel(position, listBean.getId());
                }
            });
            tv_user_pare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    http_setCommentPar(position, listBean.getId());
                }
            });
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile by author token and passes an empty name when the nickname
                    // is missing.
                    IntentUtil.startInfoActivity(mContext, userBean.getToken(), TextUtils.isEmpty(userBean.getNickName()) ? "" : userBean.getNickName());
                }
            });

        }
    }

    /**
     * Turns the seek bar position into a time in milliseconds and seeks the shared player only
     * when the user lets go of the bar, not while dragging.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last target time in milliseconds, worked out on every progress change, whether the user
         * made it or not.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (Constant.player != null) {
                // Example: a 200000 ms track with max 100 and progress 25 gives 200000 * 25 / 100
                // = 50000 ms. The product is computed as an int before the division.
                this.progress = Constant.player.mediaPlayer.getDuration() * progress / seekBar.getMax();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (Constant.player != null) {
                // Seeks to the time saved by the last onProgressChanged.
                Constant.player.mediaPlayer.seekTo(progress);
                // Released at the very end: the label shows the full length and the player's
                // isplay flag is cleared.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    tv_newtime.setText(DateUtil.setHmsQian(Constant.player.mediaPlayer.getDuration()));
                    Constant.player.isplay = false;
                }
            }
        }
    }
}
