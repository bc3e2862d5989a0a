/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the phone, the
 * code and a new password. One TextWatcher is shared by all three inputs and re-checks every field
 * on each edit, so the submit button is enabled only while the whole form is valid. Each click
 * copies the field text into the str_ fields just before the request, and the HTTP methods read
 * those fields rather than the views. A MyTimer countdown starts only after a code request
 * succeeds and keeps the code button unclickable until it finishes.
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
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.ui.view.ClearEditText;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.MD5;

/**
 * Describe: 忘记密码
 */

public class ForgetPaswordActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText et_account;
    private EditText et_verification_code;
    private EditText et_psd;
    private TextView tv_getcode;
    private TextView tv_submit, tv_acount_login;
    /**
     * Countdown for the resend button; it is created once in initView and cancelled in onDestroy.
     */
    private MyTimer mTimer;
    private ImageView iv_showpsd;
    private String str_phone = "", str_psd = "", str_code = "'";
    private boolean isCodeClick = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpasword);
        initView();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle(getResources().getString(R.string.str_forget_password));
        // 59000 ms in 1000 ms steps makes the button show a count from about 59 down to 1 before
        // onFinish restores it.
        mTimer = new MyTimer(59000, 1000);
        et_verification_code = f(R.id.et_verification_code);
        et_psd = f(R.id.et_psd);
        et_account = f(R.id.et_account);
        tv_getcode = f(R.id.tv_getcode);
        tv_submit = f(R.id.tv_submit);
        tv_acount_login = f(R.id.tv_acount_login);
        iv_showpsd = f(R.id.iv_showpsd);
        // Submit starts disabled; only the watcher below can turn it on.
        tv_submit.setEnabled(false);
        et_verification_code.addTextChangedListener(whatch);
        et_psd.addTextChangedListener(whatch);
        et_account.addTextChangedListener(whatch);
        tv_getcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_acount_login.setOnClickListener(this);
        iv_showpsd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                str_phone = et_account.getText().toString();
                str_code = et_verification_code.getText().toString();
                str_psd = et_psd.getText().toString();
                http_submit();
                break;
            case R.id.tv_getcode:
                str_phone = et_account.getText().toString();
                // Only the phone is checked here; an invalid number stops before any request is
                // made or any countdown starts.
                if (!V.isMobile(str_phone)) {
                    toast("请输入正确的手机号码");
                    return;
                }
                http_getCode();

                break;
            case R.id.iv_showpsd:
                // The icon's selected state doubles as the show-password flag, so each tap flips
                // the icon and the field's visibility together.
                if (iv_showpsd.isSelected()) {
                    iv_showpsd.setSelected(false);
                    V.editPwdisShow(et_psd, false);

                } else {
                    iv_showpsd.setSelected(true);
                    V.editPwdisShow(et_psd, true);
                }
                break;
            case R.id.tv_acount_login:
                // Going back to account login just closes this screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This watcher is attached to all three inputs. It ignores which one fired and re-reads them
     * all, so editing any field can enable or disable submit.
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
            // For example, a phone that passes V.isMobile with a 6-character password and a
            // 6-character code enables and highlights submit, while a 5-character password keeps
            // it off.
            if (V.isMobile(account) && psd.length() >= 6 && et_verification_code.length() >= 6) {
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

    /**
     * 重置密码
     */
    private void http_submit() {
        showProgress();
        // The password is hashed with MD5.EncoderByMd5 before sending; the phone and code are sent
        // as typed. On success the screen closes, and on failure it stays open and shows the
        // server message.
        mService.setForgetPsd(str_phone, str_code, MD5.EncoderByMd5(str_psd))
                .enqueue(new CusCallBack<Empty>() {
                    @Override
                    public void onSuccess(Empty empty) {
                        dismissProgress();
                        toast("密码重置成功");
                        finish();
                    }

                    @Override
                    public void onFailed(Error error) {
                        dismissProgress();
                        toast(error.getMessage());
                    }
                });
    }

    private void http_getCode() {
        showProgress();
        // The countdown starts only in onSuccess, so a failed send leaves the code button usable
        // for another try.
        mService.getCode(str_phone, Constant.CODE_FORGET_PWD).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                toast("验证码发送成功");
                mTimer.start();
                dismissProgress();
            }

            @Override
            public void onFailed(Error error) {
                toast(error.getMessage());
                dismissProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from writing to the code button after the screen is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            // Once the countdown ends, the button becomes clickable again with its original label.
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick blocks clicks and shows whole seconds left by integer division; for
            // example, 42500 ms remaining shows (42).
            tv_getcode.setClickable(false);
            tv_getcode.setText("重新获取验证码" + "(" + (millisUntilFinished / 1000) + ")");
        }
    }
}
