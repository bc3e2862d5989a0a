/*
 * Runs a screen with four bottom tabs that each show one fragment. The subclass supplies the tab
 * labels, the selected and unselected icons, and the fragments through the abstract getters.
 * onCreate collects the four tab TextViews, then initData fills them in and marks tab 0 as
 * selected. onAttachedToWindow shows fragment 0. Each tap on a tab restyles all the tabs, swaps
 * the fragment shown in fl_base, and reports the new position through curSelMenuPos.
 */
package com.meldatia.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面底部的四个tab页面可进行扩展
 */
public abstract class BaseMenuActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Indexed by tab position, so the subclass must return at least four fragments, like each
	 * array below.
	 */
	public List<Fragment> mFragments;
	public String[] names;
	public int[] selDraws;
	public int[] defDraws;
	public TextView tv1, tv2, tv3, tv4;
	public int selColor = Color.BLUE; // 选中颜色
	public int defColor = Color.GRAY; // 默认颜色
	/**
	 * Starts at 0, matching the tab initData styles as selected, so a first tap on tab 0 is
	 * ignored.
	 */
	private int curTvPos; // 当前选中以哪个tv为核心
	public List<TextView> views = new ArrayList<TextView>();

	/**
	 * The order fixes tab positions: index i here and index i in views are the same tab, which
	 * onClick relies on.
	 */
	private int[] textViewIds = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		initView();
		// initView must run first because initData iterates views.
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// 初始化4个选项的view
		for (int v : textViewIds) {
			TextView tvTemp = this.findViewById(v);
			views.add(tvTemp);
		}

	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		names = getNames();
		selDraws = getSelDrawablIds();
		defDraws = getDefDrawablIds();
		mFragments = getFragments();

		for (int i = 0; i < views.size(); i++) {
			TextView textView = views.get(i);
			textView.setText(names[i]);

			if (i == 0) {// 默认第0个是选中状态
				textView.setTextColor(selColor);

				setTvDraw(textView, selDraws[i]);
			} else {
				textView.setTextColor(defColor);
				setTvDraw(textView, defDraws[i]);
			}
			textView.setOnClickListener(this);
		}

	}

	/**
	 * 获取tab名称
	 * 
	 * @return
	 */
	public abstract String[] getNames();

	/**
	 * 当前选中哪个menu
	 */
	public abstract void curSelMenuPos(int pos);

	/**
	 * 获取选中状态的drawables
	 * 
	 * @return
	 */
	public abstract int[] getSelDrawablIds();

	/**
	 * 获取默认未选中状态的drawables
	 * 
	 * @return
	 */
	public abstract int[] getDefDrawablIds();

	/**
	 * 获取装载的fragment集合
	 * 
	 * @return
	 */
	public abstract List<Fragment> getFragments();

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// onCreate has already set mFragments by the time this runs.
		showFragment(mFragments.get(0)); // 默认显示第一个页面

	}

	/**
	 * 界面底部选中tab时的触发事件
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < views.size(); i++) {
			TextView tv = views.get(i);
			// For example, with tab 0 selected, tapping tv_3 unstyles tabs 0, 1 and 3, selects tab
			// 2, shows fragment 2 and sets curTvPos to 2.
			if (v.getId() == textViewIds[i]) {
				// Returning stops the loop early, but the later tabs are already unselected
				// because only curTvPos was selected.
				if (curTvPos == i)
					return;// 跳到相同的页面就终止
				tv.setTextColor(selColor);
				setTvDraw(tv, selDraws[i]);
				showFragment(mFragments.get(i));
				curTvPos = i;

				curSelMenuPos(i); // 将当前选中的位子传给子类

			} else {
				tv.setTextColor(defColor);
				setTvDraw(tv, defDraws[i]);
			}
		}

	}

	/**
	 * 设置drawable
	 * 
	 * @param tv
	 * @param resId
	 */
	public void setTvDraw(TextView tv, int resId) {
		Drawable draw = getResources().getDrawable(resId);
		// Places the icon above the label at its intrinsic size.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
	}

	/**
	 * 选中某个fragement
	 * 
	 * @param fragment
	 */
	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fb = fm.beginTransaction();
		// replace removes whatever fragment currently sits in fl_base, so one tab page is attached
		// at a time.
		fb.replace(R.id.fl_base, fragment).commit();
	}

}
