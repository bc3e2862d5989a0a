/*
 * A reusable title bar. The constructor inflates top_bar into this LinearLayout and keeps its
 * title and side texts, back icon, two right icons and background layout. The set methods fill one
 * piece and return this so calls can be chained. The get methods expose the child views so callers
 * can add their own listeners.
 */
package com.lanravel.yunzhubo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;

/**
 * Title:公共的toolbar
 */

public class TopBar extends LinearLayout {
    private TextView tv_title,tv_left,tv_right;
    private ImageView iv_left,iv_right1,iv_right2;
    private RelativeLayout rv_top_bg;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views are added to this TopBar and the returned
        // view is this TopBar, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.top_bar, this,true);
        tv_left = V.find(view, R.id.tv_topbar_left);
        tv_title = V.find(view, R.id.tv_topbar_title);
        tv_right = V.find(view, R.id.tv_topbar_right);
        iv_left = V.find(view, R.id.iv_back);
        iv_right1 = V.find(view, R.id.iv_right_1);
        iv_right2 = V.find(view, R.id.iv_right_2);
        rv_top_bg = V.find(view, R.id.rv_top_bg);
    }

    public RelativeLayout getTopView() {
        return rv_top_bg;
    }

    public TopBar setTitle(String title) {
        tv_title.setText(title);
        return this;
    }
    /**
     * Shows the back icon and makes a tap on it finish the given activity.
     */
    public TopBar setBack(final Activity activty) {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activty.finish();
            }
        });
        return this;
    }
    public TopBar setLeftTitle(String title) {
        // Each of these setters makes its view visible before filling it, whatever visibility
        // top_bar gives the view.
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(title);
        return this;
    }
    public TopBar setRightTitle(String title) {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(title);
        return this;
    }
    public TopBar setRightIv1(int drawable) {
        iv_right1.setVisibility(View.VISIBLE);
        iv_right1.setImageResource(drawable);
        return this;
    }
    public TopBar setLeftIvSrc(int drawable) {
        // Changes only the image; unlike the other icon setters it leaves visibility alone, so the
        // icon shows only if setBack or the layout makes it visible.
        iv_left.setImageResource(drawable);
        return this;
    }
    public TopBar setRightIv2(int drawable) {
        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setImageResource(drawable);
        return this;
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public ImageView getIv_left() {
        return iv_left;
    }


    public TextView getTv_right() {
        return tv_right;
    }
    public TopBar setTitleColor(int color) {
                tv_title.setTextColor(color);
        return this;
    }

    public ImageView getIv_right1() {
        return iv_right1;
    }

    public ImageView getIv_right2() {
        return iv_right2;
    }
}
