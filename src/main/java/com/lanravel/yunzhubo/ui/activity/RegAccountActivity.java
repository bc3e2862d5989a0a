/*
 * Registers a new account from a phone number, an SMS verification code and a password. One shared
 * TextWatcher enables the submit button only while all three fields pass a local check. Requesting
 * a code sends the phone number to the server and, on success, starts a countdown that locks the
 * code button. Submitting sends the registration request; on success it stores the returned user
 * info and opens the main screen. On error code 2 it returns to login with the phone number
 * prefilled.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.view.ClearEditText;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.MD5;
import com.lanravel.yunzhubo.util.UserUtil;

/**
 * 注册页
 */

public class RegAccountActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_verification_code, et_psd;
    private ClearEditText et_account;
    private TextView tv_getcode, tv_submit, tv_acount_login, tv_result;
    private ImageView iv_showpsd;
    /**
     * Countdown that locks the get-code button; created once in initView and reused for every
     * successful code request.
     */
    private MyTimer mTimer;
    private boolean isCodeClick = true;
    /**
     * These hold the field text read at click time, so the HTTP callbacks use the values that were
     * sent even if the user edits the fields meanwhile.
     */
    private String str_phone = "", str_psd = "", str_code = "'";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regaccount);
        initView();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle(getResources().getString(R.string.str_reg));
        // 59 s total with 1 s ticks, so the button counts down from about 59 to 1 and then
        // unlocks.
        mTimer = new MyTimer(59000, 1000);
        et_verification_code = f(R.id.et_verification_code);
        et_psd = f(R.id.et_psd);
        et_account = f(R.id.et_account);
        tv_getcode = f(R.id.tv_getcode);
        tv_submit = f(R.id.tv_submit);
        tv_acount_login = f(R.id.tv_acount_login);
        iv_showpsd = f(R.id.iv_showpsd);
        tv_result = f(R.id.tv_result);

        // Starts disabled because the watcher only runs once text changes; an untouched form would
        // otherwise be submittable.
        tv_submit.setEnabled(false);
        // The same watcher is attached to all three fields because it re-reads every field on each
        // change, not just the one that fired.
        et_verification_code.addTextChangedListener(whatch);
        et_psd.addTextChangedListener(whatch);
        et_account.addTextChangedListener(whatch);

        tv_getcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_acount_login.setOnClickListener(this);
        iv_showpsd.setOnClickListener(this);
        tv_result.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // No validation here; the button can only be clicked after the watcher has
                // accepted all three fields.
                str_phone = et_account.getText().toString();
                str_code = et_verification_code.getText().toString();
                str_psd = et_psd.getText().toString();
                http_submit();
                break;
            case R.id.tv_getcode:
                str_phone = et_account.getText().toString();
                // Only the phone number is checked before a code request; an invalid number stops
                // here with a toast and no network call.
                if (!V.isMobile(str_phone)) {
                    toast("请输入正确的手机号码");
                    return;
                }
                http_getCode();
                break;
            case R.id.iv_showpsd:
                // The icon's selected state doubles as the visibility flag, so each click flips
                // both the icon and the password masking together.
                if (iv_showpsd.isSelected()) {
                    iv_showpsd.setSelected(false);
                    V.editPwdisShow(et_psd, false);
                } else {
                    iv_showpsd.setSelected(true);
                    V.editPwdisShow(et_psd, true);
                }
                break;
            case R.id.tv_acount_login:
                // Login is started before AppManager finishes the tracked activities, so the user
                // lands on login rather than back here.
                IntentUtil.startIntent(mContext, LoginActivity.class, null);
                AppManager.getAppManager().finishAllActivity();
                break;
            case R.id.tv_result:
                IntentUtil.startWebActivity(mContext, "注册协议", HttpClient.webRegisterProtocol);
                break;
        }
    }

    private void http_submit() {
        showProgress();
        // The password is passed through MD5.EncoderByMd5 before sending; the phone number and
        // code go as typed.
        mService.getRegistered(str_phone, str_code, MD5.EncoderByMd5(str_psd)).enqueue(new CusCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean o) {
                toast("注册成功");
                dismissProgress();
                // User info is saved before MainActivity starts, so the new screen can read the
                // logged-in user at once.
                UserUtil.setUserInfo(mContext, o);
                IntentUtil.startIntent(mContext, MainActivity.class, null);
                AppManager.getAppManager().finishAllActivity();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
                // On error code 2 the error message is still shown. Any existing LoginActivity is
                // then finished and a fresh one is started with the phone number under
                // "str_phone", and this screen closes.
                if (error.getCode() == 2) {
                    Bundle bd = new Bundle();
                    bd.putString("str_phone",str_phone);
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    IntentUtil.startIntent(mContext, LoginActivity.class, bd);
                    finish();
                }
            }
        });
    }

    private void http_getCode() {
        showProgress();
        mService.getCode(str_phone, Constant.CODE_CREATE_USER).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty o) {
                toast("验证码发送成功");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button clickable for a retry.
                mTimer.start();
                dismissProgress();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                toast(error.getMessage());
                dismissProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick/onFinish calls from touching this activity's views after
        // it is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    //CountDownTimer 是一个抽象类
    class MyTimer extends CountDownTimer {
        /**
         * millisInFuture is the total duration and countDownInterval the tick spacing, both in
         * milliseconds.
         */
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the countdown ends.
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        //每隔countDownInterval毫秒会回调一次onTick()方法
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows whole seconds left, truncated; for
            // example 58700 ms left shows (58).
            tv_getcode.setClickable(false);
            tv_getcode.setText("重新获取验证码(" + (millisUntilFinished / 1000) + ")");
        }
    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty because the check needs the
     * current text of all fields, not the edit details.
     */
    TextWatcher whatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String psd = et_psd.getText().toString();
            String account = et_account.getText().toString();
            String code = et_verification_code.getText().toString();
            // All three must hold: a valid mobile number, a password of at least 6 characters and
            // a code of at least 6 characters. For example, a 5-digit code keeps the button
            // disabled. Selected state mirrors enabled for styling.
            if (V.isMobile(account) && psd.length() >= 6 && code.length() >= 6) {
                tv_submit.setEnabled(true);
                tv_submit.setSelected(true);
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
