/*
 * The settings screen, which sends each tap on its rows through one onClick switch. Most rows open
 * another activity through IntentUtil. The share row opens a share dialog and the clear-cache row
 * asks for confirmation before deleting the saved image folder. Logout goes through a bottom
 * dialog that finishes the activities, clears saved preferences and opens LoginActivity.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatia.base.utils.SpUtils;
import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.impl.IClickListener;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.PopupUtil;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each of these rows has this activity set as its click listener in initView, and each is
     * handled by id in onClick.
     */
    private TextView tv_up_psd,tv_up_phone,tv_about,tv_sharefriend,tv_myquestion,tv_clearcache,tv_feedback,tv_exit,tv_relationlogin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }
    private void initView(){
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle(getResources().getString(R.string.str_setting));
        tv_up_psd = f(R.id.tv_up_psd);
        tv_up_phone = f(R.id.tv_up_phone);
        tv_about = f(R.id.tv_about);
        tv_sharefriend = f(R.id.tv_sharefriend);
        tv_myquestion = f(R.id.tv_myquestion);
        tv_clearcache = f(R.id.tv_clearcache);
        tv_feedback = f(R.id.tv_feedback);
        tv_exit = f(R.id.tv_exit);
        tv_relationlogin=f(R.id.tv_relationlogin);
        tv_up_psd.setOnClickListener(this);
        tv_up_phone.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_sharefriend.setOnClickListener(this);
        tv_myquestion.setOnClickListener(this);
        tv_clearcache.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        tv_relationlogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here fall to the default branch, which does nothing.
        switch (v.getId()){
            case R.id.tv_up_phone:
                IntentUtil.startIntent(mContext,UpdatePhoneOneActivity.class,null);
                break;
            case R.id.tv_up_psd:
                IntentUtil.startIntent(mContext,UpdatePsdActivity.class,null);
                break;
            case R.id.tv_about:
                IntentUtil.startIntent(mContext,AboutActivity.class,null);
                break;
            case R.id.tv_sharefriend:
                // The title, the link from HttpClient and the tagline go to the share dialog; the
                // last argument is an empty string.
                PopupUtil.showShareDialog(mContext,"云主播",HttpClient.getWebShareFriend,"新手主播的入门捷径，高薪主播的私藏神器!","");
                break;
            case R.id.tv_clearcache:
                // Nothing is deleted until the user confirms; cancelling does nothing.
                DialogUtil.showSelDialog(mContext, "清理缓存", "您确定要清理全部缓存内容 ？", "确认", "取消", R.color.color_4a, R.color.c_ff7a7a, R.color.color_9b, new IClickListener() {
                    @Override
                    public void onConfirm() {
                        // The folder is V.SAVE_IMGPATH under external storage; both branches show
                        // the same "done" toast, so the user sees the same message whatever
                        // DeleteFolder returns.
                        if (V.DeleteFolder(Environment.getExternalStorageDirectory() + File.separator + V.SAVE_IMGPATH)){
                            toast("清除完成");
                        }else {
                            toast("清除完成");
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_myquestion:
                IntentUtil.startIntent(mContext,MyQuestionActivity.class,null);
                break;
            case R.id.tv_feedback:
                IntentUtil.startIntent(mContext,FeedBackActivity.class,null);
                break;
            case R.id.tv_relationlogin:
                IntentUtil.startIntent(mContext,RelationLoginActivity.class,null);
                break;
            case R.id.tv_exit:
                showExitDia();
                break;
            default:
                break;
        }
    }
    private void showExitDia(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exit, null);
        LinearLayout layout_exit = V.find(view,R.id.layout_exit);
        TextView tv_cancel = V.find(view,R.id.tv_cancel);
        // The dialog uses the inflated dialog_exit layout and is placed at the bottom of the
        // screen.
        final Dialog dialog = DialogUtil.createDialog(mContext, view, 1f, Gravity.BOTTOM);
        layout_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls run in this order: finish the open activities, clear the SpUtils
                // preferences, start LoginActivity, then dismiss the dialog.
                AppManager.getAppManager().finishAllActivity();
                SpUtils.clear(mContext);
                IntentUtil.startIntent(mContext,LoginActivity.class,null);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the session as it was.
                dialog.dismiss();
            }
        });
    }
}
