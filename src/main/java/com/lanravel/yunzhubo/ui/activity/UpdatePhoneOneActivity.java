/*
 * First step of changing the phone number. It asks the server to send a reset-mobile verification
 * code to the phone number in the stored login info. Only after that request succeeds does a 59 s
 * countdown start, locking the get-code button. "Next" needs at least six characters in the code
 * field, then passes the code as "oldCode" to UpdatePhoneTwoActivity and closes this screen. The
 * timer is cancelled in onDestroy so ticks stop once the screen is gone.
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
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;

/**
 * @Description : 修改手机号1
 */
public class UpdatePhoneOneActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_getcode;
    private MyTimer mTimer;
    private EditText et_getcde;
    /**
     * Read once in onCreate; http_getCode takes the phone number from it.
     */
    private LoginBean loginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephone);
        loginBean = UserUtil.getLoginUserInfo(mContext);
        initView();
    }

    private void initView() {
        // 59000 ms with a tick every 1000 ms. The label shows whole seconds by integer division,
        // so 58,999 ms remaining displays 58.
        mTimer = new MyTimer(59000, 1000);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("修改手机号码").setRightTitle("下一步").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here: five characters are refused, and six or more
                // pass with any content.
                if (et_getcde.getText().length() < 6) {
                    toast("请输入验证码");
                } else {
                    Bundle bd = new Bundle();
                    bd.putString("oldCode", et_getcde.getText().toString());
                    IntentUtil.startIntent(mContext, UpdatePhoneTwoActivity.class, bd);
                    // Closing this step means the back button in step two does not return here.
                    finish();
                }
            }
        });
        tv_getcode = f(R.id.tv_getcode);
        et_getcde = f(R.id.et_getcde);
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

    private void http_getCode() {
        showProgress();
        mService.getCode(loginBean.getPhoneNumber(), Constant.CODE_RESET_MOBILE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // The countdown starts only after the server accepts the request; a failure leaves
                // the button usable.
                mTimer.start();
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching tv_getcode after the activity is
        // destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Inner class that drives the get-code button text directly through the outer activity's
     * tv_getcode.
     */
    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the click and the original label once the 59 s have passed.
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is set unclickable on every tick, so it stays locked for the whole
            // countdown.
            tv_getcode.setClickable(false);
            tv_getcode.setText("重新获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }
}
