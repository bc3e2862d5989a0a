/*
 * Edits the user's nickname. It is prefilled from the "name" intent extra, and the Save button
 * rejects empty text or text that V.containsEmoji flags. On success, the name is written into the
 * stored login info and returned with RESULT_OK under "name", and the screen finishes. A failure
 * keeps the screen open and shows the server message.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.view.ClearEditText;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 更改昵称
 */
public class UpdateNameActivity extends BaseActivity {
    private ClearEditText clet_phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatename);
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("修改昵称").setRightTitle("保存").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is checked first, so the emoji check only ever sees non-empty text.
                final String name = clet_phone.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    if (V.containsEmoji(name)) {
                        toast("只支持输入中英文数字");
                    } else {
                        http_setUserInfo(name);
                    }
                } else {
                    toast("请输入昵称");
                }
            }
        });
        clet_phone = f(R.id.clet_phone);
    }

    private void initData() {
        String name = getIntent().getStringExtra("name");
        clet_phone.setText(name);
    }

    /**
     * Sends only the nickName field, unencoded. The progress dialog is dismissed on both outcomes
     * before anything else runs.
     */
    public void http_setUserInfo(final String values) {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", values);
        mService.setUpUserInfo(mToken, map).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // Patches only the nickname in the stored login and saves it back, keeping every
                // other stored field.
                LoginBean loginBean = UserUtil.getLoginUserInfo(mContext);
                loginBean.setNickname(values);
                UserUtil.setUserInfo(mContext, loginBean);
                Intent intent = new Intent();
                // The same "name" key the screen was opened with carries the new value back to the
                // caller.
                intent.putExtra("name", values);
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
