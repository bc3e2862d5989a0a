/*
 * Lets the user choose up to six personal tags and save them. The tags passed in are both the
 * shown list and the starting selection. Tapping a tag toggles it in the selection and redraws the
 * FlowLayout, and a bottom dialog appends a new tag that is already selected. Save is enabled only
 * while the selection differs from the tags passed in. Saving posts the names as tags[0], tags[1],
 * ..., then writes the selection into the stored login info and returns it as the intentList extra
 * with RESULT_OK.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.LoginTagsBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.view.FlowLayout;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置个人标签
 */

public class AddOwnTagActivity extends BaseActivity implements View.OnClickListener {

    private FlowLayout flowLayout;
    private TextView tv_addtag;
    /**
     * Every tag on screen: the passed-in tags followed by any added in the dialog; the adapter
     * holds this same list.
     */
    private List<LoginTagsBean> mList = new ArrayList<>();
    /**
     * Currently selected tags; it holds the same bean objects as mList, so contains and remove
     * find them.
     */
    private List<LoginTagsBean> mSelList = new ArrayList<>();
    /**
     * The tags as passed in, kept to tell whether the selection has changed.
     */
    private List<LoginTagsBean> intentTag = new ArrayList<>();
    private TagAdapter mAdapter;
    private TextView topbarRight;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_owntag);
        initView();
        initData();
    }

    private void initView() {
        // The caller must put a tag list under listTags; a null extra would make addAll throw.
        intentTag = (List<LoginTagsBean>) getIntent().getSerializableExtra("listTags");
        mList.addAll(intentTag);
        mSelList.addAll(intentTag);

        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("B格标签").setRightTitle("保存");
        topbarRight = topBar.getTv_right();
        // Nothing has changed yet, so save starts disabled.
        topbarRight.setEnabled(false);
        tv_addtag = f(R.id.tv_addtag);
        flowLayout = f(R.id.flowview);

        tv_addtag.setOnClickListener(this);
        topbarRight.setOnClickListener(this);

    }

    private void initData() {
        mAdapter = new TagAdapter(mList);
        flowLayout.setAdapter(mAdapter);
        flowLayout.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Tapping toggles the tag: it is removed if selected, or appended to the end of
                // the selection if not.
                if (mSelList.contains(mList.get(position))) {
                    mSelList.remove(mList.get(position));
                } else {
                    mSelList.add(mList.get(position));
                }
                // Setting the adapter again rebuilds every tag view, which is how getView re-reads
                // the selection.
                flowLayout.setAdapter(mAdapter);
                //判断是否修改了标签，修改则能点击保存
                if (mSelList.size() == intentTag.size()){
                    if (mSelList.containsAll(intentTag)){
                        topbarRight.setEnabled(false);
                        topbarRight.setTextColor(getResources().getColor(R.color.color_72));
                    }else {
                        topbarRight.setEnabled(true);
                        topbarRight.setTextColor(getResources().getColor(R.color.c_ff5777));
                    }
                }else {
                    topbarRight.setEnabled(true);
                    topbarRight.setTextColor(getResources().getColor(R.color.c_ff5777));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addtag:    //添加标签
                showAddTagDialog();
                break;
            case R.id.tv_topbar_right:      //保存
                // An empty selection is refused before any request is made.
                if (mSelList.size() > 0) {
                    http_setTag();
                } else {
                    toast("请选择标签");
                }
                break;
            default:
                break;
        }
    }

    /*
    * 设置标签 网络请求设置B格标签
    * */
    private void http_setTag() {
        // The token is read afresh on each save.
        mToken = UserUtil.getUserToken(mContext);
        Map<String, Object> map = new HashMap<>();
        // More than six selected tags stops here with a toast and no request, and the selection is
        // left as it is.
        if (mSelList.size() > 6) {
            toast("最多只允许设置6个标签");
        } else {
            for (int i = 0; i < mSelList.size(); i++) {
                // Keys are indexed from 0 in selection order; for example, [Travel, Food] gives
                // tags[0]=Travel and tags[1]=Food.
                map.put("tags[" + i + "]", mSelList.get(i).getName());
            }
            // The progress shown here is dismissed in both callbacks.
            showProgress();
            mService.setUpUserInfo(mToken, map).enqueue(new CusCallBack<Empty>() {
                @Override
                public void onSuccess(Empty empty) {
                    dismissProgress();
                    // The stored login info gets the same list that was sent, so the stored copy
                    // matches the saved selection.
                    LoginBean bean = UserUtil.getLoginUserInfo(mContext);
                    bean.setTags(mSelList);
                    UserUtil.setUserInfo(mContext, bean);
                    Intent intent = new Intent();
                    // mSelList is an ArrayList, which is Serializable, so the cast holds.
                    intent.putExtra("intentList", (Serializable) mSelList);
                    AddOwnTagActivity.this.setResult(RESULT_OK, intent);
                    AddOwnTagActivity.this.finish();
                }

                @Override
                public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                    dismissProgress();
                    toast(error.getMessage());
                }
            });
        }
    }

    /**
     * Shows the keyboard for any message; what is ignored, so the handler only serves as a delayed
     * trigger.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            V.showKeyboard(mContext);
        }
    };

    /*
    * 添加标签
    * */
    private void showAddTagDialog() {
        final View commentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_addtag, null);
        final EditText et_comment = V.find(commentView, R.id.et_comment);
        final TextView tv_send = V.find(commentView, R.id.tv_send);
        TextView tv_cancel = V.find(commentView, R.id.tv_cancel);

        // Focus goes to the input before the delayed keyboard call.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();

        final Dialog dialog = DialogUtil.createDialog(mContext, commentView, 1.0f, Gravity.BOTTOM);
        // new Message().what is 0, so this posts an empty message with what 0 after 50 ms.
        handler.sendEmptyMessageDelayed(new Message().what, 50);    //延时弹出虚拟键盘

        tv_send.setEnabled(false); //根据输入内容改变发送按钮样式及点击状态
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, spaces included, enables send; clearing the text disables it
                // again.
                String title = et_comment.getText().toString();
                if (title.length() > 0) {
                    tv_send.setEnabled(true);
                    tv_send.setSelected(true);
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                V.hideKeyboard(mContext, commentView);

            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = et_comment.getText().toString();

                // Text with emoji keeps the dialog open and shows a toast; any other text is taken
                // as typed.
                if(V.containsEmoji(tag)){
                    toast("只支持中英文数字");
                    return;
                }
                dialog.dismiss();
                V.hideKeyboard(mContext, commentView);
                // The new tag goes into both lists, so it appears selected once the adapter is
                // reset.
                LoginTagsBean bean = new LoginTagsBean();
                bean.setName(tag);
                mList.add(bean);
                mSelList.add(bean);
                flowLayout.setAdapter(mAdapter);


                // Adding always grows the selection, so save is enabled without the size check
                // used on taps.
                topbarRight.setEnabled(true);
                topbarRight.setTextColor(getResources().getColor(R.color.c_ff5777));

            }
        });

    }

    /*
    * 标签添加适配器
    * */
    private class TagAdapter implements FlowLayout.Adapter {
        private List<LoginTagsBean> mOptions;
        private int mMargin;
        private int mPaddingLeftRight;
        private int mPaddingTopBottom;

        public TagAdapter(List<LoginTagsBean> tag) {
            // Keeps a reference, not a copy, so the adapter follows later additions to mList.
            mOptions = tag;
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // The dp values are converted to pixels and truncated by the cast; at density 2.0, the
            // 14 dp padding is 28 px, the 3 dp padding is 6 px and the 15 dp margin is 30 px.
            mPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, d);
            mPaddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, d);
            mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, d);
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            // Each tag gets only left and top margins of mMargin, while the right and bottom
            // margins stay 0.
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = mMargin;
            p.topMargin = mMargin;
            return p;
        }

        @Override
        public View getView(int position) {
            final TextView tv = new TextView(mContext);
            tv.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
            // The single-argument setTextSize is in sp.
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(mOptions.get(position).getName());
            // setMinWidth takes pixels, so 71 is not scaled by density the way the paddings are.
            tv.setMinWidth(71);
            tv.setBackgroundResource(R.drawable.select_white_ff57_10);
            // Selection is checked against mList at the same position, which is the list this
            // adapter was built on.
            if (mSelList.contains(mList.get(position))) {
                tv.setSelected(true);
                tv.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv.setSelected(false);
                tv.setTextColor(getResources().getColor(R.color.color_9b));
            }
            return tv;
        }


    }
}
