/*
 * Shows a web page in a WebView under the top bar, with both values taken from the starting
 * intent. initView titles the bar from the "title" extra and sets up the WebView. initData then
 * loads the "url" extra. That order is required, because initData uses my_web.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanravel.yunzhubo.R;

/**
 * A web page under a top bar: extras "title" and "url".
 */
public class WebActivity extends BaseActivity {
    private WebView my_web;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initData();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        topBar = f(R.id.top_bar);
        // A missing title extra gives an empty bar title rather than passing null.
        topBar.setBack(this).setTitle(title == null ? "" : title);
        my_web = f(R.id.my_web);
        my_web.getSettings().setJavaScriptEnabled(true);
        my_web.getSettings().setDomStorageEnabled(true);
        // Links stay in this page view.
        my_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView that this client has handled the navigation
                // itself.
                return true;
            }
        });
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank.
        if (url != null) {
            my_web.loadUrl(url);
        }
    }
}
