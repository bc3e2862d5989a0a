/*
 * Shows one question with its author, title, image and text, and below it a paged list of comments
 * that the user can like, delete or add to. onCreate binds the views and attaches the adapter to
 * mList, then sends the detail request and the first comment-page request side by side. The detail
 * response fills queBean and userBean. The share button, the avatar and the image click handlers
 * read those fields, so before the response arrives they have nothing to use. The comment list,
 * pageNo and the pull-to-refresh mode are shared by the refresh listener, the comment request and
 * the publish, like and delete callbacks, each of which changes mList on success and then redraws
 * through mListAdapter.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldatia.base.utils.DateUtil;
import com.meldatia.base.utils.V;
import com.meldatia.base.view.MaxListView;
import com.meldatia.base.view.image.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CommentUserBean;
import com.lanravel.yunzhubo.bean.CourseCommentBean;
import com.lanravel.yunzhubo.bean.QuestionMsgBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.resp.CourseCommentResp;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;
import com.lanravel.yunzhubo.ui.view.MagicTextView;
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

public class QuestionMessageActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView sc_view;
    private ImageView iv_title;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_title;
    private MagicTextView magTextView;
    private MaxListView mListView;
    private ImageView iv_collage;
    private TextView tv_praise;
    private TextView tv_comment;

    /**
     * Given mList in initData; every callback that changes mList calls notifyDataSetChanged on
     * this adapter afterwards.
     */
    private mListViewAdapter mListAdapter;
    private List<CourseCommentBean> mList = new ArrayList<>();
    /**
     * The question's author, taken from the detail response; it is null until that response
     * arrives, or when the response carries no question, and then the avatar click does nothing.
     */
    private CommentUserBean userBean;
    /**
     * The whole detail response, read by the share button and the image click; it stays null until
     * the detail request succeeds.
     */
    private QuestionMsgBean queBean;

    /**
     * Read from the launching intent's "questionId" extra, 0 if absent, and sent with every
     * request and in the share link.
     */
    private int questionId = 0;
    /**
     * Local copy of the question's like count, so that a successful like can show the count plus
     * one without fetching again; for example 4 from the server becomes 5.
     */
    private int likeCount = 0;


    /**
     * initView must run first so that mListView exists when initData sets the adapter. The adapter
     * must exist before either callback runs, because the comment callback calls
     * notifyDataSetChanged on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionmessage);
        initView();
        initData();
        http_getData();
        http_getComment();
    }

    private void initView() {
        // Read once here and sent with every request; the adapter also compares it with each
        // comment author's token to decide where a delete button is shown.
        mToken = UserUtil.getUserToken(mContext);
        questionId = getIntent().getIntExtra("questionId", 0);
        topBar = f(R.id.top_bar);
        // The share dialog uses the question's title and content once they are loaded, or empty
        // strings before that, with a link made of getWebQuestion followed by the question id, so
        // id 42 gives getWebQuestion + "42".
        topBar.setBack(this).setRightIv1(R.drawable.img_share_black)
                .getIv_right1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "";
                String content = "";
                if (queBean != null) {
                    name = TextUtils.isEmpty(queBean.getTitle()) ? "" : queBean.getTitle();
                    content = TextUtils.isEmpty(queBean.getContent()) ? "" : queBean.getContent();
                } else {
                    name = "";
                    content = "";
                }
                PopupUtil.showShareDialog(mContext, name, HttpClient.getWebQuestion + questionId, content, "");
            }
        });

        iv_title = f(R.id.iv_title);
        iv_head = f(R.id.iv_head);
        tv_name = f(R.id.tv_name);
        tv_time = f(R.id.tv_time);
        tv_title = f(R.id.tv_title);
        sc_view = f(R.id.sc_view);
        magTextView = f(R.id.magtextview);
        mListView = f(R.id.lv_list);

        iv_collage = f(R.id.iv_collage);
        tv_praise = f(R.id.tv_praise);
        tv_comment = f(R.id.tv_comment);
        iv_title.setOnClickListener(this);
        // Both images stay disabled until the detail request answers: the avatar is enabled on any
        // successful response, and the question image only when setData finds an image URL.
        iv_head.setEnabled(false);
        iv_title.setEnabled(false);
        iv_collage.setOnClickListener(this);
        tv_praise.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        iv_head.setOnClickListener(this);

        // Starts with pull-down only; the comment callback widens this to both directions while
        // more pages remain.
        sc_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sc_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always restarts at page 1, which makes the comment callback clear the
                // list before it adds the fresh rows.
                pageNo = 1;
                http_getComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNo is incremented before the request and rolled back if the request fails.
                pageNo++;
                http_getComment();
            }
        });
    }


    //获取评论
    private void http_getComment() {
        // Shows the progress indicator; both callbacks dismiss it, so it stays up for the whole
        // life of the request.
        showProgress();
        mService.getQuestionCommentsList(mToken, questionId, pageNo, pageSize)
                .enqueue(new CusCallBack<CourseCommentResp>() {
                    @Override
                    public void onSuccess(CourseCommentResp courseCommentResp) {
                        dismissProgress();
                        sc_view.onRefreshComplete();
                        // Page 1 replaces the list and any other page appends to it. This also
                        // removes a comment that http_setComment put at the head, since the
                        // server's page 1 replaces it.
                        if (pageNo == 1) {
                            mList.clear();
                        }
                        // Pull-up is offered only while the server reports that this is not the
                        // last page, so no request asks for a page past the end.
                        if (courseCommentResp.isLast()) {
                            sc_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            sc_view.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (courseCommentResp.getList() != null) {
                            mList.addAll(courseCommentResp.getList());
                        }
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(Error error) {
                        dismissProgress();
                        sc_view.onRefreshComplete();
                        // Undoes the increment of a failed pull-up, so a failed request for page 3
                        // sets pageNo back to 2. A failed page 1 request sets it to 0, so the next
                        // pull-up asks for page 1 again, and that response clears the list.
                        pageNo = pageNo > 1 ? pageNo - 1 : 0;
                    }
                });
    }

    //获取详细文本
    private void http_getData() {
        // Loads the question header; on failure only a toast is shown, and the header views keep
        // their layout defaults.
        showProgress();
        mService.getQuestionDetails(mToken, questionId).enqueue(new CusCallBack<QuestionMsgBean>() {
            @Override
            public void onSuccess(QuestionMsgBean questionMsgBean) {
                dismissProgress();
                // Both fields are set even when the body is null, and then stay null, so the click
                // handlers skip their work.
                userBean = questionMsgBean == null ? null : questionMsgBean.getAuthorUser();
                queBean = questionMsgBean;
                // Enabled on any successful response; the avatar click still does nothing while
                // userBean is null.
                iv_head.setEnabled(true);
                if (questionMsgBean != null) {
                    setData(questionMsgBean);
                }
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * Copies the question into the header views. Title, name and content are set only when they
     * are non-empty; otherwise the views keep their existing text. The caller passes a non-null
     * bean.
     */
    private void setData(QuestionMsgBean questionBean) {
        ImageLoad.loadCircleImg(mContext, HttpClient.getQiniuUser(questionBean.getAuthorUser().getHeaderImageUrl()), R.drawable.img_default_head, iv_head);
        // The question image is shown and made clickable only when it has a URL; otherwise it is
        // hidden and stays disabled from initView.
        if (!TextUtils.isEmpty(questionBean.getImageUrl())) {
            iv_title.setVisibility(View.VISIBLE);
            iv_title.setEnabled(true);
        } else {
            iv_title.setVisibility(View.GONE);
        }
        ImageLoad.loadImg(mContext, HttpClient.getQiniuImg(questionBean.getImageUrl()), R.color.c_deft, iv_title);
        if (!TextUtils.isEmpty(questionBean.getAuthorUser().getNickName())) {
            tv_name.setText(questionBean.getAuthorUser().getNickName());
        }

        tv_time.setText(DateUtil.num_format(questionBean.getDate(), "yyyy-MM-dd HH:mm"));
        if (!TextUtils.isEmpty(questionBean.getTitle())) {
            tv_title.setText(questionBean.getTitle());
        }

        if (!TextUtils.isEmpty(questionBean.getContent())) {
            magTextView.setText(questionBean.getContent());
        }
        // The selected state of iv_collage is the collected flag itself; onClick reads it back to
        // choose between collecting and uncollecting.
        if (questionBean.isCollect()) {
            iv_collage.setSelected(true);
        } else {
            iv_collage.setSelected(false);
        }

        // A count of zero shows the word 赞 instead of 0.
        if (questionBean.getLikeCount() > 0) {
            tv_praise.setText("" + questionBean.getLikeCount());
        } else {
            tv_praise.setText("赞");
        }
        // An already liked question keeps the praise button disabled, so clicking cannot send a
        // second like request.
        if (questionBean.isLike()) {
            tv_praise.setSelected(true);
            tv_praise.setEnabled(false);
        } else {
            tv_praise.setSelected(false);
            tv_praise.setEnabled(true);
        }
        // Stored for http_setPar, which adds one to it on success.
        likeCount = questionBean.getLikeCount();
    }


    //收藏
    private void http_setCol(final boolean flag) {
        // Sends collect when flag is true and uncollect when false. On success it sets
        // iv_collage's selected state to match, which flips what the next click asks for. On
        // failure the state is left as it was and a custom toast reports the error. No progress
        // indicator is shown for this request.
        String type;
        if (flag) {
            type = Constant.SURE;
        } else {
            type = Constant.CANCEL;
        }
        mService.setQuestionCollect(mToken, questionId, type).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                // Both outcomes inflate the same toast layout and change only its text.
                View view = LayoutInflater.from(mContext).inflate(R.layout.toast_msg_add, null);
                TextView title = V.find(view, R.id.tv_msg);
                if (flag) {
                    title.setText("收藏成功");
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
                if (flag) {
                    title.setText("收藏失败");
                    ToastUtil.showToast((Activity) mContext, view);
                } else {
                    title.setText("取消收藏失败");
                    ToastUtil.showToast((Activity) mContext, view);
                }

            }
        });
    }


    //点赞
    private void http_setPar() {
        // Always sends a like, never an unlike. On success the count is raised locally from
        // likeCount instead of being reloaded, and the button is disabled.
        showProgress();
        mService.setQuestionLike(mToken, questionId, Constant.SURE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                tv_praise.setSelected(true);
                likeCount = likeCount + 1;
                tv_praise.setText(likeCount + "");
                tv_praise.setEnabled(false);
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }


    //发布评论
    private void http_setComment(String content) {
        // The text is sent URL-encoded with URLEncoder's one-argument form, which uses the
        // platform default charset. The dialog has already closed when this runs, so a failure
        // only shows a toast.
        showProgress();
        mService.setQuestionCommentsPublish(URLEncoder.encode(content), mToken, questionId).enqueue(new CusCallBack<CourseCommentBean>() {
            @Override
            public void onSuccess(CourseCommentBean data) {
                dismissProgress();
                // The new comment is put at the head of the list at once. pageNo goes back to 1,
                // and page 1 is reloaded, so the next pull-up asks for page 2.
                mList.add(0, data);
                mListAdapter.notifyDataSetChanged();
                pageNo = 1;
                // Reloads page 1 of the comments, so that rows already shown are not appended
                // again by the next pull-up.
                http_getComment();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    //评论点赞
    private void http_setCommentPar(final int position, final int id) {
        // On success it marks the matching comment as liked and adds one to its count locally
        // instead of reloading the page.
        showProgress();
        mService.setQuestionCommentsLike(mToken, id, Constant.SURE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // The liked comment is found by id, not by the row index captured when the row was
                // bound, since the list may have changed before this response arrives.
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

    /**
     * Deletes the comment on the server and, on success, removes at most one row, the first whose
     * id matches.
     */
    private void http_commentDel(final int position, final int id) {
        showProgress();
        mService.setQuestionCommentsDel(mToken, id).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // Removes by id, not by the index captured at bind time, since the list may have
                // changed while the request was in flight.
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


    /**
     * Must run after initView, because mListView has to be found already.
     */
    private void initData() {
        mListAdapter = new mListViewAdapter(mList, mContext);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Handles clicks for the five views registered in initView; the share button has a listener of
     * its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                showCommentDialog();
                break;

            case R.id.iv_collage:
                // Selected means collected, so a click on a selected icon asks to uncollect, and a
                // click on an unselected one asks to collect.
                if (iv_collage.isSelected()) {
                    http_setCol(false);
                } else {
                    http_setCol(true);
                }
                break;

            case R.id.tv_praise:
                http_setPar();
                break;
            case R.id.iv_head:
                // Opens the author's profile with the author's token and nickname, or an empty
                // nickname when it has none; nothing happens before the detail response.
                if (userBean != null) {
                    IntentUtil.startInfoActivity(mContext, userBean.getToken(), TextUtils.isEmpty(userBean.getNickName()) ? "" : userBean.getNickName());
                }
                break;
            case R.id.iv_title:
                // Opens the image pager at index 0 with a list of one full URL, built from
                // QINIUURL and the question's image path.
                if (queBean != null) {
                    Intent imagePagerIntent = new Intent(mContext, ImagePagerActivity.class);
                    imagePagerIntent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
                    // 图片的地址
                    ArrayList<String> array = new ArrayList<>();
                    array.add(HttpClient.QINIUURL + queBean.getImageUrl());
                    imagePagerIntent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, array);
                    mContext.startActivity(imagePagerIntent);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Builds the comment dialog, created with Gravity.BOTTOM. Its send button is enabled only
     * while the box holds text, and sending posts the text and closes the dialog without waiting
     * for the response.
     */
    private void showCommentDialog() {
        final View commentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comments, null);
        final EditText et_comment = V.find(commentView, R.id.et_comment);
        final TextView tv_send = V.find(commentView, R.id.tv_send);
        TextView tv_cancel = V.find(commentView, R.id.tv_cancel);
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        final Dialog dialog = DialogUtil.createDialog(mContext, commentView, 1.0f, Gravity.BOTTOM);
        // new Message().what is 0, so this posts an empty message with what 0 after 50 ms. The
        // handler ignores what and opens the soft keyboard, so the keyboard is asked for after the
        // dialog has had time to show its focused field.
        handler.sendEmptyMessageDelayed(new Message().what, 50);
        tv_send.setEnabled(false);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String com = et_comment.getText().toString();
                // Length is the only rule, so any character, including spaces only, enables send.
                if (com.length() > 0) {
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
                // Cancel hides the keyboard as well as closing the dialog, while the send path
                // only closes it.
                dialog.dismiss();
                V.hideKeyboard(mContext, commentView);

            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String com = et_comment.getText().toString();
                // Uses the text as typed, without trimming.
                http_setComment(com);
                dialog.dismiss();
            }
        });
    }


    /**
     * Binds one comment to each row. Each row's buttons capture the comment's id so that the
     * callbacks can find that comment later by id.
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
            // This local userBean is the comment's author and shadows the activity field that
            // holds the question's author.
            final CommentUserBean userBean = listBean.getCommentUser();
            if (!TextUtils.isEmpty(userBean.getNickName())) {
                tv_user_name.setText(userBean.getNickName());
            } else {
                tv_user_name.setText("");
            }
            // Comment avatars go through HttpClient.getQiniuUser, as the question author's does.
            ImageLoad.loadCircleImg(QuestionMessageActivity.this.mContext, HttpClient.getQiniuUser(userBean.getHeaderImageUrl()), R.drawable.img_default_head, iv_user_head);
            // Rows use a Chinese year-month-day pattern, unlike the header's yyyy-MM-dd.
            tv_user_time.setText(DateUtil.num_format(listBean.getDate(), "yyyy年MM月dd日 HH:mm"));
            if (!TextUtils.isEmpty(listBean.getContent())) {
                tv_user_content.setText(listBean.getContent());
            } else {
                tv_user_content.setText("");
            }
            if (listBean.getLikeCount() > 0) {
                tv_user_pare.setText("" + listBean.getLikeCount());
            } else {
                tv_user_pare.setText("赞");
            }
            // Same rule as the question header: a liked comment keeps its button selected and
            // disabled.
            if (listBean.isLike()) {
                tv_user_pare.setSelected(true);
                tv_user_pare.setEnabled(false);
            } else {
                tv_user_pare.setSelected(false);
                tv_user_pare.setEnabled(true);
            }
            // The delete button is shown only on comments whose author token equals the signed-in
            // user's token.
            if (userBean.getToken().equals(mToken)) {
                tv_user_del.setVisibility(View.VISIBLE);
            } else {
                tv_user_del.setVisibility(View.GONE);
            }
            tv_user_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    http_commentDel(position, listBean.getId());
                }
            });
            tv_user_pare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    http_setCommentPar(position, listBean.getId());
                }
            });
            // An avatar click opens the comment author's profile, passing an empty nickname when
            // the author has none.
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startInfoActivity(QuestionMessageActivity.this.mContext, userBean.getToken(), TextUtils.isEmpty(userBean.getNickName()) ? "" : userBean.getNickName());
                }
            });
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch the keyboard. Any message opens the keyboard, since msg.what is not
     * read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            V.showKeyboard(mContext);
        }
    };


}
