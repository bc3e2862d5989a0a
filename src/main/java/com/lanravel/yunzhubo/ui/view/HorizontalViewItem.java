/*
 * One tab for HorizontalView: a FrameLayout that inflates layout_plattoptitle and exposes setters
 * for its title TextView tv_title and its bar tv_tip. Text, size, colour, typeface and caps go to
 * tv_title. setLineColor paints tv_tip's background, which is how HorizontalView marks the
 * selected tab.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;

/**
 * 带指示线的选项卡
 */
public class HorizontalViewItem extends FrameLayout{
    private TextView tv_title;
    private View view;
    private TextView tv_tip;
    public HorizontalViewItem(Context context) {
        this(context,null);
    }

    public HorizontalViewItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化View
     */
    private void init(){
        // Inflated with no parent and then added here, so FrameLayout gives the layout default
        // params, which HorizontalView later resizes through getitmeView.
        view= LayoutInflater.from(getContext()).inflate(R.layout.layout_plattoptitle,null);
        tv_title= view.findViewById(R.id.tv_title);
        tv_tip= view.findViewById(R.id.tv_tip);
        addView(view);
    }

    /**
     * 获取自定义View对象
     * @return
     */
    public View getitmeView(){
        // Returns the inflated child layout, not this FrameLayout.
        return  view;
    }
    /**
     *设置文字
     *
     * @param text
     */
    public void setText(String text) {
       tv_title.setText(text);
    }

    /**
     *设置文字
     *
     * @param text
     */
    public void setText(CharSequence text) {
     tv_title.setText(text);
    }

    /**
     *设置字体大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        // This overload always uses pixels.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }
    /**
     *设置字体大小
     *
     * @param size
     */
    public void setTextSize(int unit,int size) {
        tv_title.setTextSize(unit,size);
    }

    /**
     *  设置字体颜色
     * @param color
     */
    public void setTextColor(int color){
        tv_title.setTextColor(color);
    }

    /**
     *  设置线颜色
     * @param color
     */
    public void setLineColor(int color){
        // The bar's colour is its background; HorizontalView sets white for normal tabs and its
        // highlight colour for the selected one.
        tv_tip.setBackgroundColor(color);
    }

    /**
     *  字体样式
     * @param typeface
     * @param style
     */
    public void setTypeface(Typeface typeface, int style) {
       tv_title.setTypeface(typeface,style);
    }

    /**
     * 获取选项卡文字内容
     * @return
     */
    public CharSequence getText(){
        return tv_title.getText();
    }

    /**
     * 是否全部大写显示
     * @param allCaps
     */
    public void setAllCaps(boolean allCaps) {
        tv_title.setAllCaps(allCaps);
    }
}
