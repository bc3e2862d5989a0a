/*
 * Final step of a phone number change. It receives the new number and the earlier verification
 * code as Intent extras, lets the user request an SMS code for the new number, and submits all
 * three with the session token. The get-code view sends the request and starts MyTimer only on
 * success, and the timer blocks further requests while it counts down. The top-bar save button
 * checks the code length before submitting. On success the stored login info gets the new number
 * and the screen closes, and onDestroy cancels the timer so it stops writing to the views.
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
import com.lanravel.yunzhubo.util.UserUtil;

public class UpdatePhoneThreeActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_getcode;
    private EditText et_code;

    private String phone;
    private String oldCode;
    private MyTimer mTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updatephthree);
        // phone is the number that receives the code and is saved locally, while oldCode is only
        // forwarded to setUpPhone.
        phone = getIntent().getStringExtra("phone");
        oldCode = getIntent().getStringExtra("oldCode");
        initView();
    }

    private void initView() {
        // 59000 ms with 1000 ms ticks gives a countdown of about 59 seconds; it is built here so
        // it exists before any click can start it.
        mTimer = new MyTimer(59000, 1000);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("修改手机号码").setRightTitle("保存").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString();
                // Only the length is checked: input of six or more characters is submitted, and
                // shorter input shows a toast and sends nothing.
                if (code.length()<6){
                    toast("请输入完整验证码");
                    return;
                }

                http_updatePhone(code);
            }
        });
        // The save listener reads et_code only when clicked, so looking the view up after
        // registering that listener still works.
        tv_getcode = f(R.id.tv_getcode);
        et_code = f(R.id.et_code);
        tv_getcode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the get-code view is routed here; any other id does nothing.
            case R.id.tv_getcode:
                http_getCode();
            break;
        }
    }

    private void http_getCode() {
        showProgress();
        mService.getCode(phone, Constant.CODE_RESET_MOBILE).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the view clickable for an immediate retry.
                mTimer.start();
            }

            @Override
            public void onFailed(Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    //修改手机号
    private void http_updatePhone(String code){
        // The token is reread from storage on every submit instead of being kept from onCreate.
        mToken = UserUtil.getUserToken(mContext);
        showProgress();
        mService.setUpPhone(mToken,phone,oldCode,code).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                dismissProgress();
                // The cached login info is changed in place and written back, so later reads of it
                // see the new number without a refetch.
                LoginBean  loginBean = UserUtil.getLoginUserInfo(mContext);
                loginBean.setPhoneNumber(phone);
                UserUtil.setUserInfo(mContext,loginBean);
                finish();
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
        // Stops pending ticks so onTick and onFinish cannot touch the views after the activity is
        // gone.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * It is an inner class so it can reach tv_getcode; it makes the view unclickable while
     * counting and restores it with a "get again" label.
     */
    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getcode.setClickable(true);
            tv_getcode.setText("再次获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setClickable(false);
            // Seconds left come from integer division, so 58999 ms shows 58.
            tv_getcode.setText("重新获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }

}
