/*
 * Splash screen that loads the stored login once, waits 2 s on a background thread, then either
 * opens MainActivity and closes or shows the register and start buttons. When it shows the
 * buttons, a self-reposting Handler swaps two background pictures every 1.5 s until onDestroy
 * clears its queue. The back key must be pressed twice within 2 s to exit the app.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.Date;

/**
 * @Description : 启动页
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_reg,tv_start;
    private LinearLayout layout_bottom;
    private RelativeLayout rl_bgcolor;
    private LoginBean loginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Read before sleep() so the delayed branch on the UI thread sees the stored login.
        loginBean = UserUtil.getLoginUserInfo(mContext);
        initView();
        sleep();
    }

    private void initView() {
        layout_bottom = f(R.id.layout_bottom);
        tv_reg = f(R.id.tv_reg);
        tv_start = f(R.id.tv_start);
        rl_bgcolor = f(R.id.rl_bgcolor);
        tv_reg.setOnClickListener(this);
        tv_start.setOnClickListener(this);
    }


    /**
     * The 2 s wait runs on a plain thread, and the decision is posted back with runOnUiThread
     * because the views may only be touched on the UI thread.
     */
    private void sleep() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A splash left within the 2 s opens nothing and starts no pictures.
                            if (isFinishing()) {
                                return;
                            }
                            if (loginBean != null) {
                                IntentUtil.startIntent(mContext, MainActivity.class, null);
                                finish();
                            } else {
                                layout_bottom.setVisibility(View.VISIBLE);
                                // The first picture is set here, so the first handler switch 1.5 s
                                // later shows show2.
                                rl_bgcolor.setBackgroundResource(R.drawable.img_start_show1);
                                startshowImg();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Starts the picture loop by queuing one message with obj 1, delayed 1500 ms; after that,
     * handleMessage keeps the loop going on its own.
     */
    public void startshowImg(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message mymsg = new Message();
                mymsg.obj = 1;
                handler.sendMessageDelayed(mymsg,1500);
            }
        }).start();
    }

    /**
     * Each message flips the picture and queues the next one 1.5 s later, so the loop never stops
     * by itself. Trace: obj 1 at 1.5 s shows show2 and queues 2; at 3.0 s, 2 shows show1 and
     * queues 1; at 4.5 s show2 appears again.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // obj must hold an Integer; the cast unboxes it.
            int numObj = (int) msg.obj;
            if(numObj == 1){
                rl_bgcolor.setBackgroundResource(R.drawable.img_start_show2);
                numObj = 2;
            }else if(numObj ==2){
                rl_bgcolor.setBackgroundResource(R.drawable.img_start_show1);
                numObj =1;
            }
            Message mymsg = new Message();
            mymsg.obj = numObj;
            handler.sendMessageDelayed(mymsg,1500);
        }
    };

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, which is the only thing that ends the
        // picture loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg:
                IntentUtil.startIntent(mContext, RegAccountActivity.class, null);
                break;
            case R.id.tv_start:
                IntentUtil.startIntent(mContext, LoginActivity.class, null);
                break;

        }
    }

    public static final long TWO_SECOND = 2 * 1000;
    /**
     * Starts at 0, so the first back press is always more than 2 s after it.
     */
    long preTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last one only shows the toast and is consumed.
        // Example: presses at 10.0 s and 11.5 s differ by 1500 ms, so the second press calls
        // AppExit. A gap of exactly 2000 ms also exits, because the test is strict.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            final long currentTime = new Date().getTime();
            if(currentTime-preTime>TWO_SECOND){
                toast("再按一次退出应用");
                preTime = currentTime;
                return true;
            }
            AppManager.getAppManager().AppExit(mContext);
        }
        // Other keys, and a back press that reached AppExit, go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
