/*
 * Lets a logged-in user bind or unbind QQ and WeChat accounts to their login through switch rows.
 * The stored user info decides each switch's state and shown name, and is re-read after every
 * change. Tapping a bound switch sends an unbind request. Tapping an unbound one runs ShareSDK
 * authorization through the shared platform field, then sends a bind request with the returned
 * user id and name. Every successful server call updates loginBean, saves it through UserUtil and
 * refreshes the views from the saved copy.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldatia.base.utils.LogUtil;
import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.view.SwitchButton;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定登录方式
 */

public class RelationLoginActivity extends BaseActivity implements View.OnClickListener {

    private SwitchButton sb_wx, sb_qq;
    private LinearLayout ll_qq, ll_wx;
    /**
     * Cached bind flags that decide whether a switch click binds or unbinds; they are only
     * refreshed in setViewState.
     */
    private boolean isWx = false, isQq = false;
    /**
     * Set in the authorization callback from the platform's user data.
     */
    private String keyType, keyId, keyName;
    private TextView tv_qq, tv_wx;
    private LoginBean loginBean;
    /**
     * Set in onClick just before ThreadLogin, which reads it, so ThreadLogin must not run before a
     * platform is chosen.
     */
    private Platform platform;

    /**
     * Chooses the login-type constant sent to the server; anything not QQ is treated as WeChat.
     */
    private enum Type {
        QQ, WX
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationlogin);
        // ShareSDK is initialised before any platform is fetched in onClick.
        ShareSDK.initSDK(this);
        // The user token sent with every bind and unbind request.
        mToken = UserUtil.getUserToken(mContext);
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("关联登录");
        sb_wx = f(R.id.sb_wx);
        sb_qq = f(R.id.sb_qq);
        ll_qq = f(R.id.ll_qq);
        ll_wx = f(R.id.ll_wx);
        tv_qq = f(R.id.tv_qq);
        tv_wx = f(R.id.tv_wx);
        // Visibility is decided before the listeners are attached, so hidden rows are never
        // offered.
        setHidden();
        sb_wx.setOnClickListener(this);
        sb_qq.setOnClickListener(this);
    }

    private void setHidden() {
        // Each row is shown only when V.isClientAvailable reports the client for that package
        // name; otherwise it is removed from the layout with GONE.
        if (V.isClientAvailable(mContext, V.PAGE_QQ_NAME)) {
            ll_qq.setVisibility(View.VISIBLE);
        } else ll_qq.setVisibility(View.GONE);
        if (V.isClientAvailable(mContext, V.PAGE_WEICAT_NAME)) {
            ll_wx.setVisibility(View.VISIBLE);
        } else ll_wx.setVisibility(View.GONE);
    }

    private void initData() {
        loginBean = UserUtil.getLoginUserInfo(mContext);
        // Without stored login info there is nothing to bind, so the screen closes before
        // setViewState would read a null bean.
        if (loginBean == null) {
            toast("登录信息错误");
            finish();
            return;
        }
        setViewState();
    }

    private void setViewState() {
        // The bean is re-read from storage rather than trusted from memory, so the switches always
        // match what was last saved.
        loginBean = UserUtil.getLoginUserInfo(mContext);
        isQq = loginBean.isBindQQ();
        isWx = loginBean.isBindWX();
        if (isQq) {
            sb_qq.setChecked(true);
            // A name is shown only for a bound account with a non-empty stored name; every other
            // case clears the label.
            if (!TextUtils.isEmpty(loginBean.getQqName()))
                tv_qq.setText(loginBean.getQqName());
            else tv_qq.setText("");
        } else {
            sb_qq.setChecked(false);
            tv_qq.setText("");
        }
        if (isWx) {
            sb_wx.setChecked(true);
            if (!TextUtils.isEmpty(loginBean.getWxName()))
                tv_wx.setText(loginBean.getWxName());
            else tv_wx.setText("");
        } else {
            sb_wx.setChecked(false);
            tv_wx.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_qq:
                // Already bound: the switch is held checked while the unbind request runs, and it
                // flips only when setViewState runs after the server succeeds.
                if (isQq) {
                    sb_qq.setChecked(true);
                    http_BundingThire(Type.QQ);
                } else {
                    // Not bound: the switch stays unchecked until binding succeeds. Any stored
                    // authorization that has a user id is removed first, so showUser starts a new
                    // authorization instead of reusing the old account.
                    sb_qq.setChecked(false);
                    platform = ShareSDK.getPlatform(this, QQ.NAME);
                    if (platform.isValid()) {
                        String userid = platform.getDb().getUserId();
                        if (userid != null)
                            platform.removeAccount(true);
                    }
                    ThreadLogin(Type.QQ);
                }
                break;
            case R.id.sb_wx:
                if (isWx) {
                    sb_wx.setChecked(true);
                    http_BundingThire(Type.WX);
                } else {
                    sb_wx.setChecked(false);
                    platform = ShareSDK.getPlatform(this, Wechat.NAME);
                    if (platform.isValid()) {
                        String userid = platform.getDb().getUserId();
                        if (userid != null)
                            platform.removeAccount(true);
                    }
                    ThreadLogin(Type.WX);
                }
                break;
        }
    }

    private void ThreadLogin(final Type type) {
        showProgress();
        // The progress dialog is shown here and dismissed on error, cancel, or when the bind
        // request finishes.
        mProgress.setMessage("加载中");
        // 设置授权回调
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // 失败的回调，arg0:平台对象，arg1:表示当前的动作，arg2:异常信息
                Message msg = new Message();
                dismissProgress();

            }

            @Override
            public void onComplete(Platform plat, int arg1, HashMap<String, Object> res) {
                // The platform name is mapped onto the login-type constants in keyType. The bind
                // request instead takes its type from the Type argument, together with the
                // platform's user name and id.
                keyType = plat.getName();
                keyId = plat.getDb().getUserId();
                keyName = plat.getDb().getUserName();
                LogUtil.i("res=" + res.toString());
                LogUtil.i("plat==" + plat.toString());
                LogUtil.i(" plat.getDb().getUserName()==" + plat.getDb().getUserName());
                LogUtil.i("plat.getName==" + plat.getName());
                LogUtil.i("plat.getDb().getUserId()==" + plat.getDb().getUserId());
                if (keyType.equals(Constant.THIRD_RESULT_QQ)) {
                    keyType = Constant.LOGIN_TYPE_QQ;
                } else if (keyType.equals(Constant.THIRD_RESULT_WEIXIN)) {
                    keyType = Constant.LOGIN_TYPE_WEICAT;
                }
                http_BundingThire(type, keyName, keyId);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                // 取消的回调，arg0:平台对象，arg1:表示当前的动作
                dismissProgress();
            }
        });
        // Passing null requests authorization plus user info for the current user; the result
        // arrives in the listener above.
        platform.showUser(null);// 授权并获取用户信息
    }

    /**
     * Unbind variant: sends Constant.UNBIND with an empty parameter map. On success it clears the
     * bind flag and name for that type, saves the bean and refreshes the switches.
     */
    private void http_BundingThire(final Type type) {
        final String typeValue;
        if (type == Type.QQ) typeValue = Constant.LOGIN_TYPE_QQ;
        else typeValue = Constant.LOGIN_TYPE_WEICAT;
        showProgress();
        Map<String, Object> map = new HashMap<>();
        mService.setTpAccount(mToken, Constant.UNBIND, typeValue, map).
                enqueue(new CusCallBack<Empty>() {
                    @Override
                    public void onSuccess(Empty o) {
                        dismissProgress();
                        if (type == Type.QQ) {
                            loginBean.setBindQQ(false);
                            loginBean.setQqName("");
                        } else {
                            loginBean.setBindWX(false);
                            loginBean.setWxName("");
                        }
                        UserUtil.setUserInfo(mContext, loginBean);
                        setViewState();
                    }

                    @Override
                    public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                        dismissProgress();
                        toast(error.getMessage());
                    }
                });
    }

    /**
     * Bind variant: sends Constant.BIND with the platform user id as accountIdentity and its user
     * name as accountName.
     */
    private void http_BundingThire(final Type type, final String accountName, String accountIdentity) {
        final String typeValue;
        if (type == Type.QQ) typeValue = Constant.LOGIN_TYPE_QQ;
        else typeValue = Constant.LOGIN_TYPE_WEICAT;
        LogUtil.i("typeValue=" + typeValue);
        LogUtil.i("Constant.BIND=BIND");
        LogUtil.i("accountName" + accountName);

        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("accountIdentity", accountIdentity);
        map.put("accountName", accountName);
        mService.setTpAccount(mToken, Constant.BIND, typeValue, map).
                enqueue(new CusCallBack<Empty>() {
                    @Override
                    public void onSuccess(Empty o) {
                        dismissProgress();
                        if (type == Type.QQ) {
                            loginBean.setBindQQ(true);
                            // The name saved is the one from authorization, not a value returned
                            // by the server, since the response body is empty.
                            loginBean.setQqName(accountName);
                        } else {
                            loginBean.setBindWX(true);
                            loginBean.setWxName(accountName);
                        }
                        UserUtil.setUserInfo(mContext, loginBean);
                        setViewState();
                    }

                    @Override
                    public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                        dismissProgress();
                        // On failure nothing is saved and the switch keeps the state set in
                        // onClick, so the user can tap again.
                        toast(error.getMessage());
                    }
                });
    }
}
