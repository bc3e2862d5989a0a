/*
 * Shows the article passed in the intent as "intentBean" as a web page in a WebView, with a share
 * button and buttons to like it and to add it to or remove it from a list. initView must run
 * first, because it reads the bean and builds the url that initData and setUrl use. After a
 * request, the selected states of tv_joinline and tv_par are the only record of the current
 * collect and like status. The bean itself is never updated.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.ArticleRecommendBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.PopupUtil;
import com.lanravel.yunzhubo.util.ToastUtil;
import com.lanravel.yunzhubo.util.UserUtil;

/**
 * @Description : 口播详情
 */
public class TalkCardMsgActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_joinline, line_par;
    private TextView tv_joinline,tv_par;
    private WebView my_web;
    private WebSettings webset;
    private ArticleRecommendBean intentBean;
    /**
     * Built once in initView from HttpClient.getWebCard with the article id appended.
     */
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talkcardmsg);
        initView();
        initData();
        setUrl();
    }

    private void initView() {
        intentBean = (ArticleRecommendBean) getIntent().getSerializableExtra("intentBean");
        url = HttpClient.getWebCard+intentBean.getId();
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setRightIv1(R.drawable.img_share_black).getIv_right1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Empty defaults make the share dialog get "" whenever the title or content is
                // empty.
                String msg = "";
                String title ="";
                if (intentBean != null){
                    if (!TextUtils.isEmpty(intentBean.getTitle())){
                        title = intentBean.getTitle();
                    }
                    if (!TextUtils.isEmpty(intentBean.getContent())){
                        msg = intentBean.getContent();
                    }
                }
                // The shared link uses a different base, getWebBPlay, with the same id as the
                // loaded page.
                PopupUtil.showShareDialog(mContext, title, HttpClient.getWebBPlay+intentBean.getId(), msg, "");
            }
        });
        layout_joinline = f(R.id.layout_joinline);
        line_par = f(R.id.line_par);
        tv_joinline = f(R.id.tv_joinline);
        tv_par = f(R.id.tv_par);
        my_web = f(R.id.my_web);
        layout_joinline.setOnClickListener(this);
        line_par.setOnClickListener(this);
    }

    private void initData() {
        webset = my_web.getSettings();
        // The selected state of tv_joinline stands for "collected"; onClick reads it to decide
        // which request to send.
        if (intentBean.isCollect()){
            tv_joinline.setSelected(true);
        }else {
            tv_joinline.setSelected(false);
        }
        // An article already liked disables line_par, so it cannot be liked twice. The text set
        // here is overwritten just below in any case.
        if (intentBean.isLike()){
            tv_par.setText(""+intentBean.getLikeCount());
            tv_par.setSelected(true);
            line_par.setEnabled(false);
        }else {
            tv_par.setSelected(false);
        }
        // A positive count shows the number. Zero or less shows the label "赞" instead, so
        // likeCount 0 displays the word rather than "0".
        if (intentBean.getLikeCount() >0){
            tv_par.setText(""+intentBean.getLikeCount());
        }else {
            tv_par.setText("赞");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_joinline:

                // Toggles the current state: selected sends a cancel, and not selected sends an
                // add.
                if (tv_joinline.isSelected()) {
                    http_setCol(false);
                } else {
                    http_setCol(true);
                }

                break;
            case R.id.line_par:
                http_par();
                break;
        }
    }

    /**
     * Always sends Constant.SURE, and no unlike request exists. On success, the shown count is the
     * bean's count plus one (4 becomes 5), and the button is disabled so the count cannot climb
     * again.
     */
    private void http_par() {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        mService.setArticleLike(mToken, intentBean.getId(),Constant.SURE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                line_par.setEnabled(false);
                tv_par.setSelected(true);
                tv_par.setText(""+(intentBean.getLikeCount()+1));
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * Maps the flag to SURE or CANCEL. The selected state changes only on success, so after a
     * failure the next tap retries the same operation. No progress dialog is shown here, unlike
     * http_par.
     */
    private void http_setCol(final boolean collect) {
        mToken = UserUtil.getUserToken(mContext);
        String operatorType;
        if (collect) {
            operatorType = Constant.SURE;
        } else {
            operatorType = Constant.CANCEL;
        }
        mService.setArticleCollect(mToken, intentBean.getId(), operatorType).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                // A custom toast layout is inflated on each result. Both branches share it and
                // differ only in the text.
                View view = LayoutInflater.from(mContext).inflate(R.layout.toast_msg_add, null);
                TextView title = V.find(view, R.id.tv_msg);
                if (collect) {
                    title.setText("成功加入播单");
                    ToastUtil.showToast((Activity) mContext, view);
                    tv_joinline.setSelected(true);
                } else {
                    title.setText("移出播单");
                    ToastUtil.showToast((Activity) mContext, view);
                    tv_joinline.setSelected(false);
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.toast_msg_add, null);
                TextView title = V.find(view, R.id.tv_msg);
                if (collect) {
                    title.setText("加入播单失败");
                    ToastUtil.showToast((Activity) mContext, view);
                } else {
                    title.setText("移出播单失败");
                    ToastUtil.showToast((Activity) mContext, view);
                }

            }
        });

    }

    /**
     * Turns on JavaScript, DOM storage, and an app cache in the app's cache directory capped at
     * 8*1024*1024 = 8,388,608 bytes, then loads the article url.
     */
    private void setUrl() {
        webset.setJavaScriptEnabled(true);
        webset.setDomStorageEnabled(true);
        webset.setAppCacheMaxSize(8*1024*1024);
        String appCachePath = getCacheDir().getAbsolutePath();
        webset.setAppCachePath(appCachePath);
        webset.setAllowFileAccess(true);
        webset.setAppCacheEnabled(true);
        my_web.loadUrl(url);
        my_web.setWebViewClient(new WebViewClient(){
            // Loads every clicked link in this same WebView and returns true, so navigation stays
            // inside the activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
