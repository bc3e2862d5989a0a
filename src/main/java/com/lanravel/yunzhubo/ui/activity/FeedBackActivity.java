/*
 * Feedback screen that sends the text from one edit field when the top bar's "提交" button is
 * tapped. Empty text shows a prompt. A missing user token shows a not-logged-in toast and sends no
 * request. A successful send closes the screen.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.UserUtil;

import java.net.URLEncoder;

/**
 * description：反馈界面
 */

public class FeedBackActivity extends BaseActivity {
    private EditText et_comment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        // Read once at creation; http_feedBack checks this value rather than reading the token
        // again.
        mToken = UserUtil.getUserToken(this);
        initView();

    }

    private void initView() {
        topBar = f(R.id.top_bar);
        // The listener reads et_comment only when tapped, so assigning the field after registering
        // the listener is fine.
        topBar.setBack(this).setTitle("反馈").setRightTitle("提交").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_comment.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    http_feedBack(content);
                } else {
                    toast("请输入反馈内容");
                }
            }
        });
        et_comment = f(R.id.et_comment);
        et_comment.setHint("请输入反馈内容...");
    }

    /**
     * 账号反馈
     */
    private void http_feedBack(String content) {
        if (TextUtils.isEmpty(mToken)) {
            toast("用户未登录");
        } else {
            showProgress();
            // The content is URL-encoded before sending.
            mService.feedBack(mToken, URLEncoder.encode(content)).enqueue(new CusCallBack<Empty>() {
                @Override
                public void onSuccess(Empty empty) {
                    // On success the activity finishes right after the toast.
                    toast("提交反馈成功");
                    finish();
                }

                @Override
                public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                    toast(error.getMessage());
                    dismissProgress();
                }
            });
        }
    }
}
