/*
 * Builds the version screen. onCreate inflates the layout, then initView sets up the top bar,
 * hooks the update button and writes the 当前版本 line, and only then sends the ANDROID version
 * request. A successful reply rewrites that line with the newest version and fills the log. The
 * button hands HttpClient.UPDATE_APK to an ACTION_VIEW intent, so this screen never downloads
 * anything itself.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.VersionBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.meldatia.base.utils.V;

/**
 * 版本更新: the installed and the newest version with the update log; 立即更新 hands the APK
 * address to the system to download.
 */
public class UpdateCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_version, tv_log;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatecode);
        // initView has to run before the request, because the callback writes into tv_version and
        // tv_log, which are looked up there.
        initView();
        http_getVersion();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("版本更新");
        tv_version = f(R.id.tv_version);
        tv_log = f(R.id.tv_log);
        f(R.id.tv_update).setOnClickListener(this);
        tv_version.setText("当前版本 v" + V.getVersionName(mContext));
    }

    private void http_getVersion() {
        mService.checkVersion("ANDROID").enqueue(new CusCallBack<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {
                // A null or empty currentVersion leaves the line from initView as it was; the log
                // below follows the same rule.
                if (!TextUtils.isEmpty(versionBean.getCurrentVersion())) {
                    tv_version.setText("当前版本 v" + V.getVersionName(mContext)
                            + "，最新版本 v" + versionBean.getCurrentVersion());
                }
                if (!TextUtils.isEmpty(versionBean.getUpdateLog())) {
                    tv_log.setText(versionBean.getUpdateLog());
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                // A failure only shows the error's message, so both fields keep what initView
                // wrote.
                toast(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                // A null or empty address ends here with a toast, so no intent is sent.
                if (TextUtils.isEmpty(HttpClient.UPDATE_APK)) {
                    toast("暂无下载地址");
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpClient.UPDATE_APK)));
                break;
        }
    }
}
