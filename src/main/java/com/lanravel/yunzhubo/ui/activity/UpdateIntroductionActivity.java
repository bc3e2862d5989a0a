/*
 * Edits the user's introduction. It is prefilled from the "introduction" intent extra, and the
 * Save button sends the text URL-encoded to setUpUserInfo. On success, the plain text is written
 * into the stored login info and returned to the caller under the same key with RESULT_OK, and the
 * screen finishes. Empty input is not sent.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.UserUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 修改个人介绍
 */
public class UpdateIntroductionActivity extends BaseActivity {
    /**
     * Replaced in initData by the intent extra, which may be null when the caller passes none.
     */
    private String introduction = "";
    private EditText et_comment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("个人介绍").setRightTitle("保存").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               final String introductions = et_comment.getText().toString();
                // Only a zero-length text is rejected; text made only of spaces is still sent.
                if (!TextUtils.isEmpty(introductions)){
                    http_setUserInfo(introductions);
                }else {
                    toast("请输入个人介绍");
                }
            }
        });
        et_comment = f(R.id.et_comment);
    }

    private void initData() {
        introduction = getIntent().getStringExtra("introduction");
        et_comment.setText(introduction);
    }

    private void http_setUserInfo(final String introductions) {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        Map<String, Object> map = new HashMap<>();
        // URLEncoder.encode(String) uses the platform default charset, so "a b" is sent as "a+b".
        // The stored copy at setIntroduction keeps the raw text.
        map.put("introduction", URLEncoder.encode(introductions));
        mService.setUpUserInfo(mToken,map).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // Re-reads the stored login, changes one field and writes the whole object back,
                // so the other saved fields are kept.
                LoginBean loginBean = UserUtil.getLoginUserInfo(mContext);
                loginBean.setIntroduction(introductions);
                UserUtil.setUserInfo(mContext,loginBean);
                Intent intent = new Intent();
                intent.putExtra("introduction", introductions);
                // The caller gets the new text through onActivityResult without reloading the
                // user.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }
}
