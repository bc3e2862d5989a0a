/*
 * Shows a horizontally scrolling row of tabs, each a HorizontalCardViewItem with a title and an
 * icon above it, placed in one LinearLayout that is the scroll view's only child. setStrList
 * stores the titles and icon ids and calls notifyDataSetChanged. That method rebuilds every tab
 * through addTextTab and then restyles them with updateViewStyle. A tab click scrolls that tab
 * toward the centre when the tabs are wider than the available width, then records selPos,
 * restyles the tabs and reports the position to the listener. onMeasure switches all tabs between
 * equal-weight and wrap-content params, depending on whether their measured widths fit.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 带滑动的选项卡
 */
public class HorizontalCardView extends HorizontalScrollView {

	/**
	 * Tab点击监听接口
	 */
	public interface onItemClickListener {
		void onClick(int position);
	}

	private onItemClickListener listener;   //tab点击监听


	/**
	 * The order fixes the indexes read in the constructor: index 0 is textSize and index 1 is
	 * textColor.
	 */
	private static final int[] ATTRS = new int[]{
			android.R.attr.textSize,
			android.R.attr.textColor
	};


	private int tabPadding = 0; //tab左右边距
	/**
	 * Starts in sp units. The constructor replaces it with a pixel value, and then with the
	 * layout's textSize if the layout gives one.
	 */
	private int tabTextSize = 14; //tab字体大小

	/**
	 * Also converted to pixels in the constructor, but no attribute overrides it, so a layout
	 * textSize changes only the unselected tabs.
	 */
	private int tabSelTextSize = 14; //tab选中字体大小

	private int tabTextColor; //tab字体颜色

	private LinearLayout.LayoutParams matchParams;    //宽度自适应


	private LinearLayout.LayoutParams weightParmas; //平分屏幕

	/**
	 * Index into strList; updateViewStyle highlights the tab whose index equals it, and the
	 * default 0 highlights the first tab.
	 */
	private int selPos = 0; //当前选中位置

	/**
	 * Display width minus this view's left and right padding, read once in the constructor; every
	 * tab width and the centring scroll are computed from it.
	 */
	private int screenWidth;  //屏幕宽度


	private Context context;


	/**
	 * Set by notifyDataSetChanged; until then it is 0, so onMeasure and updateViewStyle touch no
	 * children.
	 */
	private int count;  //tab个数

	private List<String> strList; //tab 名称的集合

	private List<Integer> intDrawabs;


	private LinearLayout container; //tab盛放控件

	/**
	 * Reset to 0 on each rebuild and increased by each tab's layout listener, so it holds the
	 * tabs' total width only after they have been laid out; a click before that does not scroll.
	 */
	private int childViewWidth; //tab总宽度


	@SuppressWarnings("deprecation")
	public HorizontalCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//根据子View设置容器的视图范围
		setFillViewport(true);
		//隐藏水平滚动条
		setHorizontalScrollBarEnabled(false);

		this.context = context;

		//实例化容器容器
		container = new LinearLayout(getContext());

		container.setOrientation(LinearLayout.HORIZONTAL);

		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.addView(container);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;

		int paddingLeft = this.getPaddingLeft();

		int paddingRight = this.getPaddingRight();

		// The superclass constructor has already applied padding from attrs, so for example a 1080
		// px display with 16 px on each side gives 1048.
		screenWidth = screenWidth - paddingLeft - paddingRight;

		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding,
				dm);

		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		tabSelTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabSelTextSize, dm);

		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

		// Falls back to the converted default when the layout gives no textSize.
		tabTextSize = a.getDimensionPixelSize(0, tabTextSize);

		tabTextColor = a.getColor(1, tabTextColor);

		a.recycle();

		matchParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Every tab gets weight 1.0, so when the tabs fit, the container splits its width evenly
		// among them.
		weightParmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	}

	/**
	 * 设置选中位置
	 *
	 * @param index
	 */
	public void setSelPos(int index) {
		this.selPos = index;
	}

	/**
	 * 设置tab 数据
	 *
	 *
	 */
	public void setStrList( List<String> list ,List<Integer> listdrawable) {
		this.strList = list;
		this.intDrawabs = listdrawable;
		// Fails fast on a null or empty title list. The icon list is read by index alongside the
		// titles, so it needs at least as many entries as there are titles.
		if (list == null || list.size() <= 0 || listdrawable == null || listdrawable.size() < 0) {
			throw new IllegalStateException("There is no data in the title list ");
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置tab点击监听
	 *
	 * @param listener
	 */
	public void setItemClickListener(onItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads strList directly, so setStrList must have stored a list first; it also zeroes
	 * childViewWidth before the new tabs report their widths.
	 */
	@SuppressWarnings("deprecation")
	public void notifyDataSetChanged() {
		//移除所有View
		container.removeAllViews();

		count = strList.size();

		childViewWidth = 0;

		for (int i = 0; i < count; i++) {
			addTextTab(i, strList.get(i), intDrawabs.get(i));
		}

		updateViewStyle();
	}

	/**
	 * 添加Tab
	 *
	 * @param position 当前位置
	 * @param title  名称
	 * @param drawable 图标
	 */
	public void addTextTab(final int position, String title, int drawable) {

		//设置文字属性
		final HorizontalCardViewItem view = new HorizontalCardViewItem(context);

		// The item added its inflated layout as a FrameLayout child, so this is that layout's
		// params object; the same object is then set on the item itself.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getitmeView().getLayoutParams();

		if (lp != null) {
			//当tab个数大于3个时每个tab占屏幕宽度的10/45
			if (strList.size() > 3) {
				// With more than three tabs, each gets 10/45 of screenWidth, e.g. 240 px of 1080
				// px, and the row scrolls; otherwise the width is divided evenly, e.g. three tabs
				// on 1080 px get 360 px each.
				lp.width = screenWidth * 10 / 45;
			} else {
				//否则采用平分屏幕宽度
				lp.width = screenWidth / strList.size();
			}
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(lp);
		}

		view.setFocusable(true);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断所有tab宽度总和是否大于屏幕宽度
				if (childViewWidth > screenWidth) {
					int tvWidth = view.getWidth();
					int left = view.getLeft();
					int tvMargin = screenWidth / 2 - tvWidth / 2;
					if (left < tvMargin) {
						HorizontalCardView.this.scrollTo(0, 0);
					} else {
						HorizontalCardView.this.scrollTo(left - tvMargin, 0);
					}
				}
				selPos = position;
				updateViewStyle();
				if (listener != null) {
					listener.onClick(position);
				}
			}
		});
		//tab内边距
		view.setPadding(tabPadding, 0, tabPadding, 0);
		//布局完成后累加tab总宽度
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on a layout pass after the tab is added, adds the tab's width, then asks
				// the observer to drop this listener.
				childViewWidth += view.getWidth();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		view.setText(title);

		view.setTextDrawableTop(drawable);
		container.addView(view);



	}

	/**
	 * 更改TabView默认属性
	 */
	public void updateViewStyle() {

		// Resets every tab to the normal size, bold and unselected state first, then gives the tab
		// at selPos the selected state and size, so only that tab stays highlighted.
		for (int i = 0; i < count; i++) {
			View v = container.getChildAt(i);

			if (v instanceof HorizontalCardViewItem) {
				HorizontalCardViewItem tab = (HorizontalCardViewItem) v;
				// Pixels, which match the sizes worked out in the constructor.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTypeface(null, Typeface.BOLD);

				tab.setTextSel(false);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					tab.setAllCaps(true);
				} else {
					// Below Ice Cream Sandwich, setAllCaps is not called and the title is simply
					// set again.
					tab.setText(tab.getText().toString());
				}
				if (selPos == i) {
					tab.setTextSel(true);
					tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelTextSize);
				}

			}
		}
	}

	/**
	 * 根据子View宽度总和设置子View宽度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Lets the superclass measure first, so the children have measured widths to sum.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//父控件容器宽度
		int myWidth = getMeasuredWidth();

		int childWidth = 0;

		for (int i = 0; i < count; i++) {
			childWidth += container.getChildAt(i).getMeasuredWidth();
		}
		if (childWidth > 0 && myWidth > 0) {
			LinearLayout.LayoutParams params;

			// If the tabs together fit the measured width, they share it by weight; otherwise they
			// keep their own widths and the row scrolls.
			if (childWidth <= myWidth) {
				params = weightParmas;
			} else {
				params = matchParams;
			}

			for (int i = 0; i < count; i++) {
				container.getChildAt(i).setLayoutParams(params);
			}

		}
	}
}
