/*
 * About screen: sets up a transparent top bar with a white title and back icon, then shows the app
 * version prefixed with "v".
 */
package com.lanravel.yunzhubo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;

public class AboutActivity extends BaseActivity {

    private TextView tv_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    public void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this);
        topBar.setTitle("关于").setTitleColor(getResources().getColor(R.color.white))
                .setLeftIvSrc(R.drawable.img_back_white).getTopView().setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_about_version = f(R.id.tv_about_version);
        try {
            tv_about_version.setText("v" + V.getVersionName(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            tv_about_version.setText("v2.0.0");
        }
    }


}
