/*
 * Changes the password after SMS verification. The code goes to the phone number in the stored
 * login info, and save submits the code, the MD5 digest of the new password and the session token.
 * Login info is read once in initView, so getCode uses the number stored when the screen opened.
 * MyTimer locks the get-code view for about 59 seconds after a successful send, and onDestroy
 * cancels it. A successful change shows a toast and closes the screen, while failures show the
 * server message.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.MD5;
import com.lanravel.yunzhubo.util.UserUtil;

public class UpdatePsdActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_psd;
    private TextView tv_getcode;
    private EditText et_code;

    private MyTimer mTimer;
    /**
     * A copy of the stored login info taken in initView and used only for its phone number.
     */
    private LoginBean loginBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updatepsd);
        initView();
    }

    private void initView() {
        loginBean= UserUtil.getLoginUserInfo(mContext);
        mTimer = new MyTimer(59000, 1000);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("修改密码").setRightTitle("保存").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code= et_code.getText().toString();
                String psd=et_psd.getText().toString();
                // The code is checked before the password, so if both are short only the code
                // message appears; each needs at least six characters.
                if (code.length()<6){
                    toast("请输入完整验证码");
                    return;
                }else if (psd.length()<6){
                    toast("请输入六位以上密码");
                    return;
                }

                http_upPsd(code,psd);
            }
        });
        et_psd =f(R.id.et_psd);
        et_code =f(R.id.et_code);
        tv_getcode = f(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
               http_getCode();
            break;
        }
    }



    private void http_upPsd(String code,String psd) {
        mToken = UserUtil.getUserToken(mContext);
        showProgress();
        // Only the digest from EncoderByMd5 is passed to setRestPwd, never the typed text.
        mService.setRestPwd(mToken,code,MD5.EncoderByMd5(psd)).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                toast("密码修改成功");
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
        // This is the same getCode call as the phone screens, with CODE_RESET_PWD in place of
        // CODE_RESET_MOBILE.
        mService.getCode(loginBean.getPhoneNumber(),Constant.CODE_RESET_PWD).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                toast("验证码发送成功");
                // The timer starts only after a successful send, so a failure leaves the view
                // clickable.
                mTimer.start();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they cannot update tv_getcode after destroy.
        mTimer.cancel();
        super.onDestroy();
    }

    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getcode.setClickable(true);
            // Makes the view clickable again once the countdown ends.
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setClickable(false);
            // Integer division truncates, so 1999 ms left shows 1.
            tv_getcode.setText("重新获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }

}
