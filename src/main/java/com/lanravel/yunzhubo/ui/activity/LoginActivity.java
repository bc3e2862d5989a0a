/*
 * Login screen offering two ways in: phone number plus password, or a third-party account (QQ,
 * WeChat, Weibo) through ShareSDK. For the password path, one TextWatcher enables the login
 * button, the click copies both fields into str_account/str_psd, and http_Login sends them. For
 * the third-party path, ThirdClick picks a Platform, ThreadLogin authorizes it, and the listener
 * stores keyType/keyId/keyName in fields before http_serviceLogin sends them on the UI thread.
 * Either path stores the user and opens MainActivity when it succeeds. Server code 11 offers
 * registration, and code 101 forwards the three keys to LoginBindingpActivity for phone binding.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldatia.base.utils.LogUtil;
import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.impl.IClickListener;
import com.lanravel.yunzhubo.ui.view.ClearEditText;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.MD5;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.HashMap;

/**
 * description : 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled only when the login button is clicked and read by http_Login, so they never follow
     * later edits to the fields.
     */
    private String str_account = "";
    private String str_psd = "";
    private TextView tv_login, tv_regaccount, tv_frget_psd;
    private ClearEditText et_account;
    private EditText et_psd;
    private ImageView iv_wx, iv_wb, iv_qq, iv_showpsd;
    /**
     * Written in the onComplete callback and read by http_serviceLogin and its failure branch, so
     * each new third-party login overwrites the previous identity.
     */
    private String keyType, keyId, keyName;
    /**
     * Set only when the intent extra is non-empty, so it stays null otherwise; initData checks it
     * with isEmpty.
     */
    private String str_phone;
    /**
     * Holds the platform chosen by the last ThirdClick.
     */
    private Platform platform;

    /**
     * One watcher is shared by both fields and re-reads both on every change, so it makes no
     * difference which field fired.
     */
    TextWatcher whatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String psd = et_psd.getText().toString();
            String account = et_account.getText().toString();

            // The password rule is only a length check: "12345" (5 characters) keeps the button
            // disabled whatever the account is, and "123456" enables it once V.isMobile accepts
            // the account.
            if (V.isMobile(account) && psd.length() >= 6) {
                tv_login.setEnabled(true);
                tv_login.setSelected(true);
            } else {
                tv_login.setEnabled(false);
                tv_login.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Initialized before any ShareSDK.getPlatform call in ThirdClick can run.
        ShareSDK.initSDK(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("str_phone"))) {
            str_phone = getIntent().getStringExtra("str_phone");
        }
        // initView must come first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle(getResources().getString(R.string.str_login));
        tv_login = f(R.id.tv_login);
        et_account = f(R.id.et_account);
        et_psd = f(R.id.et_psd);
        tv_regaccount = f(R.id.tv_regaccount);
        tv_frget_psd = f(R.id.tv_frget_psd);
        iv_showpsd = f(R.id.iv_showpsd);
        iv_wx = f(R.id.iv_wx);
        iv_qq = f(R.id.iv_qq);
        iv_wb = f(R.id.iv_wb);

        // Starts disabled, and only the watcher can enable it.
        tv_login.setEnabled(false);
        iv_wx.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wb.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_regaccount.setOnClickListener(this);
        tv_frget_psd.setOnClickListener(this);
        et_account.addTextChangedListener(whatch);
        et_psd.addTextChangedListener(whatch);
        iv_showpsd.setOnClickListener(this);
    }

    private void initData() {
        setIsLogingShow();
        // Prefills the account from the extra. setText fires the watcher, but the password is
        // cleared, so login stays disabled until six characters are typed; focus is then moved to
        // the password field.
        if (!TextUtils.isEmpty(str_phone)) {
            et_account.setText(str_phone);
            et_psd.setText("");
            et_psd.setFocusable(true);
            et_psd.setFocusableInTouchMode(true);
            et_psd.requestFocus();
            et_psd.requestFocusFromTouch();
        }
    }

    /**
     * 判断是否安装了微信和QQ
     */
    private void setIsLogingShow() {
        // The QQ and WeChat icons are hidden when their client is not installed, while the Weibo
        // icon is always left as laid out.
        if (V.isClientAvailable(mContext, V.PAGE_QQ_NAME)) {
            iv_qq.setVisibility(View.VISIBLE);
        } else {
            iv_qq.setVisibility(View.GONE);
        }
        if (V.isClientAvailable(mContext, V.PAGE_WEICAT_NAME)) {
            iv_wx.setVisibility(View.VISIBLE);
        } else {
            iv_wx.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showpsd:
                // The selected state records whether the password is visible; each tap flips it
                // and passes the new state to V.editPwdisShow.
                if (iv_showpsd.isSelected()) {
                    iv_showpsd.setSelected(false);
                    V.editPwdisShow(et_psd, false);
                } else {
                    iv_showpsd.setSelected(true);
                    V.editPwdisShow(et_psd, true);
                }
                break;
            case R.id.tv_login:        //登陆
                str_account = et_account.getText().toString();
                str_psd = et_psd.getText().toString();
                http_Login();
                break;
            case R.id.tv_regaccount:
                IntentUtil.startIntent(mContext, RegAccountActivity.class, null);
                break;
            case R.id.tv_frget_psd:
                IntentUtil.startIntent(mContext, ForgetPaswordActivity.class, null);
                break;
            case R.id.iv_wx:
                // ThirdClick codes: 1 is QQ, 2 is WeChat, 3 is Weibo.
                ThirdClick(2);
                break;
            case R.id.iv_qq:
                ThirdClick(1);
                break;
            case R.id.iv_wb:
                ThirdClick(3);
                break;
        }
    }

    /**
     * 执行点击第三方登陆
     */
    private synchronized void ThirdClick(int num) {
        // Maps the numeric code from onClick to a ShareSDK platform and keeps it in the platform
        // field.
        if (num == 1) {
            platform = ShareSDK.getPlatform(this, QQ.NAME);
        } else if (num == 2) {
            platform = ShareSDK.getPlatform(this, Wechat.NAME);
        } else if (num == 3) {
            platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        }

        // When the platform already holds a valid authorization with a user id,
        // removeAccount(true) drops that cached account, so showUser goes through authorization
        // again.
        if (platform.isValid()) {
            String userid = platform.getDb().getUserId();
            if (userid != null) {
                platform.removeAccount(true);
            }
        }
        ThreadLogin(platform);

    }

    /**
     * Shows the progress dialog before starting. onError and onCancel close it, while onComplete
     * leaves it open until the callbacks of http_serviceLogin close it.
     */
    public synchronized void ThreadLogin(Platform thirdPlatform) {
        showProgress();
        mProgress.setMessage("登录中");
        // The listener is attached before showUser below, so every result of that call reaches it.
        thirdPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                LogUtil.i("Thirderror");
                Message msg = new Message();
                dismissProgress();
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                LogUtil.i("res=" + res.toString());
                LogUtil.i("plat==" + plat.toString());
                LogUtil.i(" plat.getDb().getUserName()==" + plat.getDb().getUserName());
                LogUtil.i("plat.getName==" + plat.getName());
                LogUtil.i("plat.getDb().getUserId()==" + plat.getDb().getUserId());

                // Kept in fields rather than locals so http_serviceLogin and the binding Bundle
                // can read them later.
                keyType = plat.getName();
                keyId = plat.getDb().getUserId();
                keyName = plat.getDb().getUserName();
                String type = "";

                // Converts the ShareSDK platform name into the server's login type. A name
                // matching none of the three leaves type as "", and that empty type is still sent.
                if (keyType.equals(Constant.THIRD_RESULT_QQ)) {
                    type = Constant.LOGIN_TYPE_QQ;
                } else if (keyType.equals(Constant.THIRD_RESULT_WEIXIN)) {
                    type = Constant.LOGIN_TYPE_WEICAT;
                } else if (keyType.equals(SinaWeibo.NAME)) {
                    type = Constant.LOGIN_TYPE_WB;
                }

                // An effectively final copy, which the anonymous Runnable needs in order to
                // capture it.
                String istype = type;
                // The request, and the dialog and toast work in its callbacks, are moved onto the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        http_serviceLogin(istype);
                    }
                });
            }

            @Override
            public void onCancel(Platform plat, int action) {
                LogUtil.i("Thirderror2");
                dismissProgress();
            }
        });
        // Starts authorization and the user lookup; the results arrive in the listener above.
        thirdPlatform.showUser(null);
    }

    private void http_serviceLogin(String istype) {
        LogUtil.i("istype" + istype);
        LogUtil.i("keyName" + keyName);
        LogUtil.i("keyId" + keyId);
        // Sends login type, user name and platform user id, taken from the fields set in
        // onComplete.
        mService.setThirdLogin(istype, keyName, keyId).enqueue(new CusCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {

                dismissProgress();
                // Stores the returned user, opens MainActivity and closes this screen, in the same
                // order as the password login.
                UserUtil.setUserInfo(mContext, loginBean);
                IntentUtil.startIntent(mContext, MainActivity.class, null);
                finish();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                mProgress.setMessage("加载中");

                // Code 101 opens the phone-binding screen with keyId, keyName and the mapped type.
                // This activity is not finished, so it stays beneath that screen.
                if (error.getCode() == 101) {
                    Bundle bd = new Bundle();
                    bd.putString("keyId", keyId);
                    bd.putString("keyName", keyName);
                    bd.putString("keyType", istype);
                    IntentUtil.startIntent(mContext, LoginBindingpActivity.class, bd);
                } else {
                    toast(error.getMessage());
                    mProgress.setMessage("加载中");
                    dismissProgress();
                }
            }
        });
    }

    private void http_Login() {
        showProgress();
        // The account is sent as typed and the password as the hash produced by MD5.EncoderByMd5.
        mService.setLogin(str_account, MD5.EncoderByMd5(str_psd)).enqueue(new CusCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                dismissProgress();
                UserUtil.setUserInfo(mContext, loginBean);
                IntentUtil.startIntent(mContext, MainActivity.class, null);
                finish();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                // Code 11 shows a confirm dialog: confirm opens registration and cancel does
                // nothing. Any other failure only shows the server message.
                if (error.getCode() == 11) {
                    DialogUtil.showSelDialog(mContext, "未注册", "您当前未注册，跳转到注册页面?", "确认", "取消", R.color.color_4a, R.color.c_ff7a7a, R.color.color_9b, new IClickListener() {
                        @Override
                        public void onConfirm() {
                            IntentUtil.startIntent(mContext, RegAccountActivity.class, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    toast(error.getMessage());
                }
            }
        });
    }


}
