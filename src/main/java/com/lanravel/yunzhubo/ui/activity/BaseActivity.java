/*
 * Common base for the app's screens. onCreate records the context, reads the stored user token and
 * registers the activity with AppManager. onDestroy closes the loading dialog and unregisters it.
 * Subclasses also get a view finder, a toast helper, a lazily built loading dialog, paging
 * counters and a fragment switcher that hides fragments instead of replacing them.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.http.RequestService;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.UserUtil;

public class BaseActivity extends FragmentActivity {

    protected Context mContext;
    /**
     * Taken from HttpClient when the instance is constructed, before onCreate runs.
     */
    protected RequestService mService = HttpClient.getService();
    /**
     * Read only once in onCreate, so a login or logout afterwards is not seen by this activity.
     */
    protected String mToken;
    protected TopBar topBar;
    protected ProgressDialog mProgress;
    /**
     * Subclasses reset pageNo to 1 on a refresh and send pageSize (10) with each page request.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mToken = UserUtil.getUserToken(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        dismissProgress();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected <T extends View> T f(int id) {
        return findViewById(id);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // Built on first use and then reused, so repeated calls never stack dialogs.
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("加载中");
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Adds the fragment to the container once, then hides the others and shows it, so that the
     * fragments keep their state and get onHiddenChanged.
     */
    public void showFragment(Fragment fragment, int containerId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment added : manager.getFragments()) {
            // Only fragments in the same container are hidden, and the target is skipped so it is
            // not hidden and shown in one transaction.
            if (added != fragment && added.getId() == containerId) {
                transaction.hide(added);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
