/*
 * Binds a phone number to a third-party identity that LoginActivity forwarded after server code
 * 101. The keyType/keyName/keyId extras are read in initData. The user first requests an SMS code,
 * and a successful send starts a 59-second countdown on the button. Then the confirm button sends
 * the keys with the phone number and code, and success stores the user, opens MainActivity and
 * finishes the activities tracked by AppManager. The countdown is cancelled in onDestroy.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;

public class LoginBindingpActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login_getcode, tv_login_affirm;
    private EditText et_login_number, et_login_code;
    /**
     * Copied from intent extras and sent unchanged; a missing extra leaves the value null.
     */
    private String keyName, keyType, keyId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bindingp);
        initView();
        initData();
    }

    private void initView() {
        topBar=f(R.id.top_bar);
        topBar.setBack(this);
        et_login_number=f(R.id.et_login_phnumber);
        et_login_code=f(R.id.et_login_code);
        tv_login_getcode=f(R.id.tv_login_getcode);
        tv_login_affirm=f(R.id.tv_login_affirm);

        tv_login_getcode.setOnClickListener(this);
        tv_login_affirm.setOnClickListener(this);
    }

    private void initData() {
        topBar.setBack(this).setTitle("绑定手机号");

        keyName=getIntent().getStringExtra("keyName");
        keyType=getIntent().getStringExtra("keyType");
        keyId=getIntent().getStringExtra("keyId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login_getcode:
                http_getCode();
                break;
            case R.id.tv_login_affirm:
                http_setBindThird();
                break;
        }
    }
    /**
     * Counts down 59000 ms in 1000 ms steps and keeps the button unclickable until onFinish. The
     * text uses integer division, so 58400 ms left shows "58秒重发". The callbacks touch views, but
     * they only run after start(), by which time initView has run.
     */
    private CountDownTimer timer = new CountDownTimer(59000, 1000) {
        //步长
        @Override
        public void onTick(long millisUntilFinished) {
            tv_login_getcode.setClickable(false);
            tv_login_getcode.setText(millisUntilFinished / 1000+ "秒重发");
        }

        // 当倒计时时间为0时
        @Override
        public void onFinish() {
            tv_login_getcode.setClickable(true);
            tv_login_getcode.setText("重新获取");
        }
    };

    private synchronized void http_setBindThird(){
        String phone=et_login_number.getText().toString();
        String code=et_login_code.getText().toString();

        // Checks run in order: the phone must pass V.isMobile, then the code must be at least 6
        // characters. A failed check only shows a toast and sends no request.
        if(!V.isMobile(phone)){
            toast("请输入11位号码");
        }else if(code.length()<6){
            toast("请输入验证码");
        }else{
            showProgress();
            mService.thirdBindPhone(keyType,keyName,keyId,phone,code).enqueue(new CusCallBack<LoginBean>() {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    toast("绑定成功");
                    dismissProgress();
                    UserUtil.setUserInfo(mContext,loginBean);
                    IntentUtil.startIntent(mContext, MainActivity.class, null);
                    // MainActivity is started before AppManager.finishAllActivity runs.
                    AppManager.getAppManager().finishAllActivity();
                }

                @Override
                public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                    toast(error.getMessage());
                    dismissProgress();
                }
            });
        }
    }

    private synchronized void http_getCode(){
        String phone=et_login_number.getText().toString();
        // This step only checks the length (at least 11 characters), while http_setBindThird
        // applies V.isMobile.
        if(phone.length()<11){
            toast("请输入11位号码");
        }else{
            showProgress();
            mService.getCode(phone, Constant.CODE_BIND_MOBILE).enqueue(new CusCallBack<Empty>() {
                @Override
                public void onSuccess(Empty empty) {
                    dismissProgress();
                    toast("验证码发送成功");
                    // The countdown starts only after the server accepts the send, so a failed
                    // send leaves the button clickable for a retry.
                    timer.start();
                }

                @Override
                public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                    dismissProgress();
                    toast(error.getMessage());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK and closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
