/*
 * Shows another user's profile, chosen by the intentToken and intentName extras, and lets the
 * viewer report that user. onCreate reads the extras and the viewer's own token, then builds the
 * views, attaches the tag adapter and starts getOtherInfo. That order matters: initData uses
 * fl_tag from initView, and setData fills mList, which TagAdapter already holds. When intentToken
 * equals the viewer's token, the page counts as the viewer's own and the report action is left
 * out. Taps on the question and answer labels open the ask and answer lists for intentToken.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.LoginTagsBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.impl.IClickListener;
import com.lanravel.yunzhubo.ui.view.FlowLayout;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherInfoAactivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_questions, tv_answer;
    private FlowLayout fl_tag;
    private TagAdapter mAdapter;
    /**
     * Shared with TagAdapter by reference: setData appends to it and the adapter reads from it, so
     * the list object is never replaced.
     */
    private List<LoginTagsBean> mList = new ArrayList<>();
    private ImageView iv_head;
    private TextView tv_name, tv_adress, tv_sex, tv_content, tv_platform;
    //云主播认证数据

    private String intentToken, intentName;
    /**
     * Container for the certification text and the tags; setData makes it visible when either is
     * present and never hides it.
     */
    private LinearLayout layout_tag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherinfo);
        intentToken = getIntent().getStringExtra("intentToken");
        intentName = getIntent().getStringExtra("intentName");
        // The viewer's own login token, compared with intentToken in initView and sent as the
        // reporter in http_reportUser.
        mToken = UserUtil.getUserToken(this);
        initView();
        initData();
        http_getInfo();
    }


    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("个人详情");
        tv_questions = f(R.id.tv_questions);
        tv_answer = f(R.id.tv_answer);
        fl_tag = f(R.id.fl_tag);
        iv_head = f(R.id.iv_head);
        tv_name = f(R.id.tv_name);
        tv_adress = f(R.id.tv_adress);
        tv_sex = f(R.id.tv_sex);
        tv_content = f(R.id.tv_content);
        tv_platform = f(R.id.tv_platform);

        layout_tag = f(R.id.layout_tag);

        // The intent must carry intentToken, since equals is called on it here. A different token
        // means someone else's page, so a report button is added; its confirm step calls
        // http_reportUser and cancel does nothing.
        if (!intentToken.equals(mToken)) {


            topBar.setRightTitle("举报").getTv_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogUtil.showSelDialog(mContext, "举报用户", "确认举报当前用户 ？"
                            , "确认", "取消", R.color.color_4a
                            , R.color.c_ff7a7a, R.color.color_9b, new IClickListener() {
                                @Override
                                public void onConfirm() {
                                    http_reportUser();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        } else {
            // On the viewer's own page the two labels read "my questions" and "my answers"; the
            // screens onClick opens stay the same.
            tv_questions.setText("我的提问");
            tv_answer.setText("我的回答");
        }

        tv_questions.setOnClickListener(this);
        tv_answer.setOnClickListener(this);


    }

    /**
     * 获取用户信息数据
     */
    private void http_getInfo() {
        showProgress();
        mService.getOtherInfo(intentToken).enqueue(new CusCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                dismissProgress();
                setData(loginBean);
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * 举报用户
     */
    private void http_reportUser() {
        // Without a login token no request is sent, and the user is told they are not logged in.
        if (TextUtils.isEmpty(mToken)) {
            toast("用户未登录");
        } else {
            showProgress();

            mService.reportUser(mToken, intentToken).enqueue(new CusCallBack<Empty>() {
                @Override
                public void onSuccess(Empty empty) {
                    dismissProgress();
                    toast("举报成功");
                }

                @Override
                public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                    dismissProgress();
                    toast(error.getMessage());
                }
            });
        }
    }


    private void setData(LoginBean loginBean) {

        //头像，昵称，性别，城市，个人简介，云主播认证信息、标签
        ImageLoad.loadCircleImg(mContext, HttpClient.getQiniuUser(loginBean.getHeaderImageUrl()), R.drawable.img_default_head, iv_head);
        // The name comes from the intent extra, not from the response; with no extra the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(intentName)) {
            tv_name.setText(intentName);
        }
        if (!TextUtils.isEmpty(loginBean.getCity())) {
            tv_adress.setText(loginBean.getCity());
            tv_adress.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(loginBean.getGender())) {
            tv_sex.setVisibility(View.VISIBLE);
            // Any non-empty gender value other than Constant.MALE is shown as female.
            tv_sex.setText((loginBean.getGender().equals(Constant.MALE)) ? "男" : "女");
        }
        if (!TextUtils.isEmpty(loginBean.getIntroduction())) {
            tv_content.setText(loginBean.getIntroduction());
        }

        // Certification text shows the platform line and opens layout_tag; without it only the
        // platform line is hidden.
        if (!TextUtils.isEmpty(loginBean.getAuthorityInfo())) {
            tv_platform.setText("云主播认证：" + loginBean.getAuthorityInfo());
            tv_platform.setVisibility(View.VISIBLE);
            layout_tag.setVisibility(View.VISIBLE);
        } else {
            tv_platform.setVisibility(View.GONE);
        }

        if (loginBean.getTags() != null) {
            if (loginBean.getTags().size() > 0) {

                // Tags are appended to the list TagAdapter already holds, and the adapter is set
                // again so FlowLayout is handed the filled list.
                mList.addAll(loginBean.getTags());
                fl_tag.setAdapter(mAdapter);
                fl_tag.setVisibility(View.VISIBLE);
                layout_tag.setVisibility(View.VISIBLE);
            } else {
                fl_tag.setVisibility(View.GONE);
            }
        } else {
            fl_tag.setVisibility(View.GONE);
        }

    }


    private void initData() {
        // Built over the still-empty mList; setData fills it after the request returns.
        mAdapter = new TagAdapter(mList);
        fl_tag.setAdapter(mAdapter);


    }

    @Override
    public void onClick(View v) {
        // Either label opens the list for the viewed user, passing intentToken and intentName, and
        // this holds on the viewer's own page too.
        switch (v.getId()) {
            case R.id.tv_questions://提问记录
                IntentUtil.startAskActivity(mContext, intentToken, intentName);
                break;
            case R.id.tv_answer:
                IntentUtil.startAnswerActivity(mContext, intentToken, intentName);
                break;
        }
    }

    /**
     * Gives FlowLayout one styled TextView per tag in mOptions, using sizes fixed once at
     * construction.
     */
    private class TagAdapter implements FlowLayout.Adapter {
        private List<LoginTagsBean> mOptions;
        //textView 的基本样式
        private int mPaddingLeftRight;
        private int mPaddingTopBottom;
        private int mMargin;


        public TagAdapter(List<LoginTagsBean> tag) {
            super();
            mOptions = tag;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The dp values are turned into pixels for this screen and truncated; at density 2.0,
            // 14dp gives 28px side padding, 3dp gives 6px top and bottom, and 15dp gives a 30px
            // margin.
            mPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
            mPaddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
            mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            // Each tag wraps its text and gets only a left and a top margin, which space it from
            // the tag before it and from the row above.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = mMargin;
            lp.topMargin = mMargin;

            return lp;
        }

        @Override
        public View getView(int position) {
            TextView tv = new TextView(mContext);

            tv.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
            // setTextSize(float) is in sp while setMinWidth(71) is in raw pixels, so the minimum
            // width does not scale with screen density.
            tv.setTextSize(14f);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(mOptions.get(position).getName());
            tv.setMinWidth(71);

            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.shape_radio_ff57_10);
            return tv;
        }
    }
}
