/*
 * Base class for the tab fragments. Every onCreateView refreshes the context, the token and the
 * service. It inflates the layout and runs initView only when no root view is cached, and
 * otherwise hands back the same root after detaching it from its old parent. Subclasses look up
 * views with f, which depends on that cached root. toast does nothing once the fragment has no
 * activity, and the progress dialog is created once and reused.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.http.RequestService;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.UserUtil;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected RequestService mService;
    protected String mToken;
    protected TopBar topBar;
    protected ProgressDialog mProgress;
    /**
     * Paging defaults for subclasses: pages are counted from 1, with 10 items per page.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;
    private View rootView;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The token is read again every time the view is created, so a login change made elsewhere
        // is seen the next time this tab builds its view.
        mToken = UserUtil.getUserToken(mContext);
        // Set with the view: a tab asked to refresh before it has one sends nothing.
        mService = HttpClient.getService();
        // A pager that drops this tab's view gets the same view back, so initView (adapters, first load) runs once.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached view, so that a later onCreateView on this instance inflates again and
        // runs initView again.
        rootView = null;
    }

    protected <T extends View> T f(int id) {
        // Works only between onCreateView and onDestroy; outside that window rootView is null and
        // the lookup throws NullPointerException.
        return rootView.findViewById(id);
    }

    public void toast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        // The dialog is created on first use with the current activity and then kept for every
        // later call.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setMessage("加载中");
        }
        // Repeated calls while the dialog is up do not show it a second time.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
