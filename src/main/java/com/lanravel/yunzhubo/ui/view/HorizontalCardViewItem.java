/*
 * A single tab for HorizontalCardView: a FrameLayout that inflates layout_cardtitle and forwards
 * text, size, typeface, caps, a top icon and a selected flag to the TextView tv_title found in it.
 * Every setter acts on tv_title.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;

/**
 * 带顶部图标的选项卡
 */
public class HorizontalCardViewItem extends FrameLayout{
    private TextView tv_title;
    private View view;

    public HorizontalCardViewItem(Context context) {
        this(context,null);
    }

    public HorizontalCardViewItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalCardViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化View
     */
    private void init(){
        // Inflated without a parent and then added, so FrameLayout gives it default layout params;
        // HorizontalCardView reads those through getitmeView and resizes them.
        view= LayoutInflater.from(getContext()).inflate(R.layout.layout_cardtitle,null);
        tv_title= view.findViewById(R.id.tv_title);
        addView(view);
    }

    /**
     * 获取自定义View对象
     * @return
     */
    public View getitmeView(){
        // Returns the inflated child layout, not this FrameLayout, so callers change the child's
        // params.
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
        // The one-argument form always treats size as pixels.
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

    public  void setTextDrawableTop(int drawableTop){
        Drawable  drawable = getContext().getResources().getDrawable(drawableTop);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(null,drawable,null,null);
    }

    public void  setTextSel(boolean selected){
        // Sets the selected state on the title, so state-dependent resources on it, such as a
        // color state list, can mark the chosen tab.
        tv_title.setSelected(selected);
    }
}
