/*
 * Drives the user's own profile screen: it shows the cached profile, tags, a completion percentage
 * and an unread-message badge, and routes taps to other screens. initView only binds views and
 * listeners. onResume does the work each time the screen returns: setInfo first draws from the
 * locally stored LoginBean, then http_getMinInfo fetches fresh user info, stores it through
 * UserUtil and calls setInfo again. http_getMesgCount updates the badge separately. mTagList is
 * shared with TagAdapter, so setInfo refills that list and then hands the adapter back to the
 * FlowLayout.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.MsgTotalBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.ui.activity.MyCollectionActivity;
import com.lanravel.yunzhubo.ui.activity.MyMessageActivity;
import com.lanravel.yunzhubo.ui.activity.MyPlayLineActivity;
import com.lanravel.yunzhubo.ui.activity.SettingActivity;
import com.lanravel.yunzhubo.ui.activity.UserInfoActivity;
import com.lanravel.yunzhubo.ui.view.FlowLayout;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class MinFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_setting;
    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_location;
    private TextView tv_self_intro;
    private FlowLayout fl_user_tag;
    private ProgressBar pb_userinfo;
    private TextView tv_setmin;
    private TextView tv_msg_num;
    private TextView tv_pro;
    private RelativeLayout rl_mine_msg;
    private TextView tv_mine_collect;
    private TextView tv_mine_vedio_list;
    private TextView tv_mine_ask;
    private TextView tv_mine_reply;

    /**
     * The adapter is created once in initView and keeps a reference to mTagList, not a copy of it.
     */
    private TagAdapter mAdapter;
    private List<String> mTagList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_min;
    }

    @Override
    public void initView(View view) {
        iv_setting = f(R.id.iv_setting);
        iv_header = f(R.id.iv_header);
        tv_name = f(R.id.tv_name);
        tv_location = f(R.id.tv_location);
        tv_self_intro = f(R.id.tv_self_intro);
        fl_user_tag = f(R.id.fl_user_tag);
        pb_userinfo = f(R.id.pb_userinfo);
        tv_setmin = f(R.id.tv_setmin);
        tv_msg_num = f(R.id.tv_msg_num);
        tv_pro = f(R.id.tv_pro);
        rl_mine_msg = f(R.id.rl_mine_msg);
        tv_mine_collect = f(R.id.tv_mine_collect);
        tv_mine_vedio_list = f(R.id.tv_mine_vedio_list);
        tv_mine_ask = f(R.id.tv_mine_ask);
        tv_mine_reply = f(R.id.tv_mine_reply);

        iv_setting.setOnClickListener(this);
        rl_mine_msg.setOnClickListener(this);
        tv_mine_collect.setOnClickListener(this);
        tv_mine_vedio_list.setOnClickListener(this);
        tv_mine_ask.setOnClickListener(this);
        tv_mine_reply.setOnClickListener(this);
        tv_setmin.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        // The adapter is only built here. setInfo attaches it to fl_user_tag after filling
        // mTagList.
        mAdapter = new TagAdapter(mTagList);
    }

    @Override
    public void onClick(View v) {
        // The token is read again on every tap because the ask and reply screens receive it as an
        // argument.
        mToken = UserUtil.getUserToken(getActivity());
        switch (v.getId()) {
            case R.id.iv_setting:
                IntentUtil.startIntent(getActivity(), SettingActivity.class, null);
                break;
            // The header image and tv_setmin both fall through to the same case and open the
            // user-info screen.
            case R.id.iv_header:
            case R.id.tv_setmin:
                IntentUtil.startIntent(getActivity(), UserInfoActivity.class, null);
                break;
            case R.id.rl_mine_msg:
                IntentUtil.startIntent(getActivity(), MyMessageActivity.class, null);
                break;
            case R.id.tv_mine_collect:
                IntentUtil.startIntent(getActivity(), MyCollectionActivity.class, null);
                break;
            case R.id.tv_mine_vedio_list:
                IntentUtil.startIntent(getActivity(), MyPlayLineActivity.class, null);
                break;
            case R.id.tv_mine_ask:
                IntentUtil.startAskActivity(getActivity(), mToken, null);
                break;
            case R.id.tv_mine_reply:
                IntentUtil.startAnswerActivity(getActivity(), mToken, null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mToken must be set before the two requests below, since both send it.
        mToken = UserUtil.getUserToken(getActivity());
        // Drawing from stored data first fills the screen at once; http_getMinInfo redraws it if
        // the server answers.
        setInfo();
        http_getMinInfo();
        http_getMesgCount();
    }

    private void http_getMesgCount() {
        mService.getMsgTotal(mToken).enqueue(new CusCallBack<MsgTotalBean>() {
            @Override
            public void onSuccess(MsgTotalBean msgTotalBean) {
                int count = msgTotalBean.getTotalUnreadMessageCount();
                // The badge shows the total unread count, capped visually. For example, 0 hides
                // it, 42 shows "42", and 120 shows "..." because it is over 99.
                if (count > 0) {
                    tv_msg_num.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        tv_msg_num.setText("...");
                    } else {
                        tv_msg_num.setText(count + "");
                    }

                } else {
                    // The text is cleared as well as hidden, so old numbers never reappear if the
                    // view is shown again elsewhere.
                    tv_msg_num.setVisibility(View.GONE);
                    tv_msg_num.setText("");
                }
            }

            @Override
            public void onFailed(Error error) {
            }

        });
    }


    private void http_getMinInfo() {
        mService.getUserInfo(mToken).enqueue(new CusCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // The new info is stored before setInfo runs, because setInfo reads it back
                // through UserUtil rather than taking loginBean directly.
                UserUtil.setUserInfo(getActivity(), loginBean);
                setInfo();
            }

            @Override
            public void onFailed(Error error) {
            }
        });
    }

    private void setInfo() {
        LoginBean loginInfo = UserUtil.getLoginUserInfo(getActivity());
        // The percentage comes from UserUtil.setProNum and is used for both the progress bar and
        // the label. For example, 60 gives a bar at 60 and the text "60%".
        int pro = UserUtil.setProNum(getActivity());
        pb_userinfo.setProgress(pro);
        tv_pro.setText(pro + "%");
        if (!TextUtils.isEmpty(loginInfo.getNickname())) {
            tv_name.setText(loginInfo.getNickname());
        } else {
            tv_name.setText("");
        }
        // The city line is hidden, not just emptied, when there is no city, so it takes no space
        // in the layout.
        if (!TextUtils.isEmpty(loginInfo.getCity())) {
            tv_location.setVisibility(View.VISIBLE);
            tv_location.setText(loginInfo.getCity());
        } else {
            tv_location.setVisibility(View.GONE);
            tv_location.setText("");
        }
        if (!TextUtils.isEmpty(loginInfo.getIntroduction())) {
            tv_self_intro.setText(loginInfo.getIntroduction());
        } else {
            tv_self_intro.setText("");
        }
        // The list is cleared first so repeated calls from onResume and the server callback do not
        // duplicate tags. A null tag list leaves no tags shown.
        mTagList.clear();
        if (loginInfo.getTags() != null) {
            for (int i = 0; i < loginInfo.getTags().size(); i++) {
                mTagList.add(loginInfo.getTags().get(i).getName());
            }
        }
        // Setting the adapter again after refilling mTagList is how the tag views are rebuilt on
        // each call.
        fl_user_tag.setAdapter(mAdapter);
        // The header URL goes through HttpClient.getQiniuUser before loading into a circular
        // image, with img_default_head passed as the default drawable.
        ImageLoad.loadCircleImg(getActivity(), HttpClient.getQiniuUser(loginInfo.getHeaderImageUrl()),
                R.drawable.img_default_head, iv_header);
    }

    /**
     * Supplies tag chips to FlowLayout. Each chip is a freshly built TextView with fixed padding,
     * margins and styling.
     */
    private class TagAdapter implements FlowLayout.Adapter {
        private List<String> mOptions;
        private int mPaddingLeftRight;
        private int mPaddingTopBottom;
        private int mMargin;

        public TagAdapter(List<String> tag) {
            this.mOptions = tag;
            // The dp sizes are converted to pixels once, using the display metrics. For example,
            // at density 2.0, 14dp becomes 28px and 3dp becomes 6px; the int cast truncates any
            // fraction.
            DisplayMetrics d = MyApplication.mContext.getResources().getDisplayMetrics();
            mPaddingLeftRight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14, d);
            mPaddingTopBottom = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, d);
            mMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15, d);
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            // Each chip wraps its text and has only a left and a top margin, so the spacing falls
            // before and above every chip, including the first one.
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            p.leftMargin = mMargin;
            p.topMargin = mMargin;
            return p;
        }

        @Override
        public View getView(int position) {
            // A new view is created on every call, so nothing is reused between rebuilds.
            TextView tv = new TextView(MyApplication.mContext);
            tv.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
            // setTextSize(float) uses scaled-pixel units, while setMinWidth(71) below is in raw
            // pixels, so the minimum width does not scale with density.
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(mOptions.get(position));
            tv.setMinWidth(71);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.shape_radio_ff57_stroke_white10);
            return tv;
        }
    }

}
