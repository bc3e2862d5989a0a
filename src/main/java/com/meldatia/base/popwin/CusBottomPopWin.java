/*
 * Builds a full-screen popup from cus_bottom_popwin with a title, two option rows and a cancel
 * row. Taps on the first row call listener.capture() and taps on the second call listener.album().
 * Neither of these closes the popup, so the caller dismisses it. The cancel row, or releasing a
 * touch above the cus_learn panel, dismisses it directly.
 */
package com.meldatia.base.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldatia.base.R;
import com.meldatia.base.utils.V;

/**
 * 自定义PopWindow
 */

public class CusBottomPopWin extends PopupWindow {

	private View view;
	private TextView txt_photo;
	private TextView txt_Cus;
	private TextView txt_fail;
	private String str1;
	private String str2;
	private TextView tv_title;

	/**
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param str1
	 *            第一项名称
	 * @param str2
	 *            第二项名称
	 * @param listener
	 *            接口方法实现者
	 */
	public CusBottomPopWin(Activity context, String title, String str1,
			String str2, final PopWinClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.cus_bottom_popwin, null);
		txt_Cus = V.find(view, R.id.custom_cus);
		txt_photo = V.find(view, R.id.custom_photo);
		txt_fail = V.find(view, R.id.custor_fail);
		tv_title = V.find(view, R.id.tv_buttom_pop_title);
		tv_title.setText(title);
		txt_Cus.setText(str1);
		txt_photo.setText(str2);
		// str1 labels this row, and a tap on it triggers capture.
		txt_Cus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.capture(); // 点击得到相机图片
			}
		});
		// str2 labels this row, and a tap on it triggers album.
		txt_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.album(); // 点击得到相册图片
			}
		});

		txt_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only touches that no child consumes reach the root. Returning true takes the whole
		// gesture, so just ACTION_UP is acted on.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured within cus_learn's parent, so a lift above that edge counts
				// as a tap outside the panel.
				int top = v.findViewById(R.id.cus_learn).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int y = (int) event.getY();
					if (y < top) {
						dismiss();
					}
				}
				return true;
			}
		});

		this.setContentView(view);
		// Matching the parent in both directions makes the popup cover the window, so the empty
		// area above the panel receives the touches handled above.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A focusable popup takes input focus, including key events, away from the activity
		// beneath it.
		this.setFocusable(true);
	}

	/**
	 * 点击触发的方法 抽象接口
	 * 
	 */
	public interface PopWinClickListener {
		/**
		 * 拍照
		 */
		void capture();

		/**
		 * 从相册中选择
		 */
		void album();
	}
}
