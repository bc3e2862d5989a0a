/*
 * Main screen with four tabs: each bottom icon in ivMains is paired by index with a fragment, and
 * showIndex keeps the selected icon and the shown fragment in step. onCreate builds the tabs,
 * shows tab 0, then asks the server for version limits. An install older than the minimum gets a
 * dialog whose dismissal either opens UpdateCodeActivity or finishes this activity. One older than
 * the current version gets an optional prompt. The back key exits only on a second press within
 * two seconds, stopping the shared Constant.player first.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatia.base.utils.LogUtil;
import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.VersionBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.impl.IClickListener;
import com.lanravel.yunzhubo.ui.fragment.BbplayerFragment;
import com.lanravel.yunzhubo.ui.fragment.CollegeFragment;
import com.lanravel.yunzhubo.ui.fragment.MinFragment;
import com.lanravel.yunzhubo.ui.fragment.QuestionFagment;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.IntentUtil;

import java.util.Date;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel arrays: ivMains[i] is the icon for fragments[i], with indexes 0 to 3.
     */
    private ImageView[] ivMains;
    private Fragment[] fragments;
    /**
     * -1 means no tab is shown yet, so the first showIndex(0) passes the inequality check.
     */
    private int selIndex = -1;
    /**
     * Each fragment is created once with the activity and reused on every tab switch.
     */
    private CollegeFragment fragment_colege = new CollegeFragment();
    private BbplayerFragment fragment_bbplayer = new BbplayerFragment();
    private QuestionFagment fragment_question = new QuestionFagment();
    private MinFragment fragment_min = new MinFragment();

    /**
     * Set to 1 only by the update button; onDismiss reads it to tell an update choice from any
     * other dismissal.
     */
    int disType = 0;       //dialog  的显示类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        http_checkVersion();
    }

    private void initView() {
        ivMains = new ImageView[4];
        fragments = new Fragment[4];
        ivMains[0] = f(R.id.iv_main1);
        ivMains[1] = f(R.id.iv_main2);
        ivMains[2] = f(R.id.iv_main3);
        ivMains[3] = f(R.id.iv_main4);

        fragments[0] = fragment_colege;
        fragments[1] = fragment_bbplayer;
        fragments[2] = fragment_question;
        fragments[3] = fragment_min;

        for (int i = 0; i < ivMains.length; i++) {
            ivMains[i].setOnClickListener(this);
        }
        showIndex(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main1:
                showIndex(0);
                break;
            case R.id.iv_main2:
                showIndex(1);
                break;
            case R.id.iv_main3:
                showIndex(2);
                break;
            case R.id.iv_main4:
                showIndex(3);
                break;
        }
    }

    public void showIndex(int index) {
        // Tapping the tab already shown does nothing. The index must be 0 to 3, because it indexes
        // both arrays directly.
        if (index != selIndex) {

            // Clears every icon first, so only the new one ends up selected.
            returnStyle();
            ivMains[index].setSelected(true);
            showFragment(fragments[index],R.id.fmlayout_main);
            selIndex = index;
        }
    }

    private void returnStyle() {
        for (int i = 0; i < ivMains.length; i++) {
            ivMains[i].setSelected(false);
        }

    }

    /**
     * Starts at 0, so the first back press is always outside the two-second window and only shows
     * the toast.
     */
    long preTime;
    public static final long TWO_SECOND = 2000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = new Date().getTime();
            // Example: with a press at t, a second press at t+1500 ms exits, while one at t+2500
            // ms shows the toast again and restarts the window.
            if (currentTime - preTime > TWO_SECOND) {
                toast("再按一次退出应用");
                preTime = currentTime;
                return true;
            } else {
                // The static player is stopped and cleared before AppManager exits the app.
                if (Constant.player != null) {
                    Constant.player.stop();
                    Constant.player = null;
                }
                AppManager.getAppManager().AppExit(mContext);
            }
        }
        // After the exit branch, and for every key other than back, the event still goes to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }

    private void http_checkVersion() {
        mService.checkVersion("ANDROID").enqueue(new CusCallBack<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {

                // If either version string is empty, no prompt is shown at all.
                if (TextUtils.isEmpty(versionBean.getMinVersion()) || TextUtils.isEmpty(versionBean.getCurrentVersion())) {
                    return;
                }
                String str_min = versionBean.getMinVersion();
                String str_max = versionBean.getCurrentVersion();
                String str_own = V.getVersionName(mContext);
                String str_log = "检查到有版本内容更新";
                // The branches below treat -1 from V.compareVersion as the installed version being
                // lower than the server's.
                int int_min = V.compareVersion(str_own, str_min);
                int int_max = V.compareVersion(str_own, str_max);

                if (!TextUtils.isEmpty(versionBean.getUpdateLog())) {
                    str_log = versionBean.getUpdateLog();
                }
                // The minimum check comes before the current-version check, so the forced dialog
                // wins. It replaces any update log with fixed text.
                if (int_min == -1) {     //最小限制
                    str_log = "有重大更新，需跟新后才能使用";

                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_seltoast, null);
                    final Dialog dia = DialogUtil.createDialog(mContext, view, 1f);
                    TextView tv_title = V.find(view, R.id.tv_title);
                    TextView tv_ok = V.find(view, R.id.tv_ok);
                    TextView tv_cancel = V.find(view, R.id.tv_cancel);
                    TextView tv_msg = V.find(view, R.id.tv_msg);
                    // Touching outside cannot close this dialog. Any dismissal except through the
                    // update button, including the cancel button, leads to finish() in onDismiss.
                    dia.setCanceledOnTouchOutside(false);

                    tv_title.setText("发现新版本");
                    tv_cancel.setText("取消");
                    tv_msg.setText(str_log);
                    tv_ok.setText("更新");
                    tv_msg.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                    tv_ok.setTextColor(mContext.getResources().getColor(R.color.c_ff7a7a));
                    tv_cancel.setTextColor(mContext.getResources().getColor(R.color.color_9b));

                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disType = 1;
                            dia.dismiss();
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                        }
                    });

                    dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // disType is reset before opening the update screen, so a later
                            // dismissal is not taken as a new update choice.
                            if (disType == 1) {
                                disType = 0;
                                IntentUtil.startIntent(mContext, UpdateCodeActivity.class, null);
                            } else {
                                finish();
                            }
                        }
                    });

                } else if (int_max == -1) {
                    // Optional update: confirm opens UpdateCodeActivity, and cancel leaves the app
                    // running unchanged.
                    DialogUtil.showSelDialog(mContext, "发现新版本", str_log, "更新", "取消", R.color.color_4a, R.color.c_ff7a7a, R.color.color_9b, new IClickListener() {
                        @Override
                        public void onConfirm() {
                            IntentUtil.startIntent(mContext, UpdateCodeActivity.class, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                // A failed check is only logged and the user sees nothing.
                LogUtil.i("check version errorMessage : " + error.getMessage());
            }
        });
    }
}
