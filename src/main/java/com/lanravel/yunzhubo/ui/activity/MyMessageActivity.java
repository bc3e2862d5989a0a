/*
 * Shows three unread-count badges above the system-messages fragment and updates them from
 * EventMsgCountBean events delivered on the main thread. The activity registers with EventBus in
 * onCreate, before the fragment is shown, so it can receive the counts that fragment posts. It
 * unregisters in onDestroy.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.EventMsgCountBean;
import com.lanravel.yunzhubo.ui.fragment.MessageSysFragment;

import de.greenrobot.event.EventBus;

/**
 * 我的消息: the system messages (MessageSysFragment) under the unread counts it posts on EventBus.
 * Leaving hides the fragment, which marks the system messages read.
 */
public class MyMessageActivity extends BaseActivity {
    private TextView tv_num_comment, tv_num_like, tv_num_sys;
    private MessageSysFragment sysFragment = new MessageSysFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("我的消息");
        tv_num_comment = f(R.id.tv_num_comment);
        tv_num_like = f(R.id.tv_num_like);
        tv_num_sys = f(R.id.tv_num_sys);
        showFragment(sysFragment, R.id.fl_message);
    }

    public void onEventMainThread(EventMsgCountBean bean) {
        setNum(tv_num_comment, bean.getCommentUnreadMessageCount());
        setNum(tv_num_like, bean.getLikeUnreadMessageCount());
        setNum(tv_num_sys, bean.getSystemUnreadMessageCount());
    }

    private void setNum(TextView tv, int num) {
        // Zero or negative counts hide the badge, and counts above 99 show "..." instead; for
        // example 120 shows "...", while 7 shows "7".
        if (num <= 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(num > 99 ? "..." : num + "");
        }
    }

    @Override
    public void finish() {
        // Hiding calls the fragment's onHiddenChanged(true), which marks its messages read.
        if (sysFragment.isAdded() && !sysFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(sysFragment).commitNowAllowingStateLoss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
