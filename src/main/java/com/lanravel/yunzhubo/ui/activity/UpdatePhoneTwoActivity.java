/*
 * Middle step of the phone change. It takes the old code from the Intent, checks the typed number
 * with isMobile when next is pressed, and passes the number and old code on to
 * UpdatePhoneThreeActivity.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.ui.view.ClearEditText;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.IntentUtil;

public class UpdatePhoneTwoActivity extends BaseActivity {
    private ClearEditText clet_phone;

    /**
     * The empty default is replaced in initView by the extra, which can be null.
     */
    private String oldCode="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updatephonetow);
        initView();
    }

    private void initView() {
       oldCode = getIntent().getStringExtra("oldCode");
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("修改手机号码").setRightTitle("下一步").getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = clet_phone.getText().toString();
                if (V.isMobile(phone)){
                    Bundle bd = new Bundle();
                    bd.putString("phone",phone);
                    bd.putString("oldCode",oldCode);
                    IntentUtil.startIntent(mContext,UpdatePhoneThreeActivity.class,bd);
                    // Finishing after the next screen starts means pressing back there does not
                    // return here.
                    finish();
                }else {
                    // A failed check only shows a prompt and keeps the user on this screen.
                    toast("请输入手机号码");
                }
            }
        });
        clet_phone = f(R.id.clet_phone);
    }
}
