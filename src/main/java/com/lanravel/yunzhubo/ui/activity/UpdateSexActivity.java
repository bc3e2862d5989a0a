/*
 * Lets the user pick a gender from two rows and save it. initData preselects a row from the "sex"
 * extra. showIndex keeps selSex and the highlight in step, and it calls returnStyle first so
 * exactly one row is marked. Save sends selSex, mapped to Constant.MALE or FEMALE, together with
 * the token. On success the same mapping is written into the stored login info, and the chosen
 * string goes back to the caller with RESULT_OK before the screen closes.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.Error;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改性别
 */
public class UpdateSexActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout layout_men;
    private LinearLayout layout_women;
    private TextView tv_men;
    private TextView tv_women;
    private ImageView iv_men;
    private ImageView iv_women;

    /**
     * The current choice as the male or female character; this value is what gets saved and
     * returned.
     */
    private String selSex="";
    /**
     * Holds the incoming extra and is read only in initData.
     */
    private String sex = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updatesex);
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("性别").setRightTitle("保存");
        TextView tv_right = topBar.getTv_right();
        tv_right.setTextColor(getResources().getColor(R.color.c_ff7a7a));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selSex is read at click time and is never empty here, because onCreate always
                // reaches showIndex through initData.
                http_setUserInfo(selSex);
            }
        });
        layout_men =f(R.id.layout_men);
        layout_women =f(R.id.layout_women);
        tv_men = f(R.id.tv_men);
        tv_women = f(R.id.tv_women);
        iv_men = f(R.id.iv_men);
        iv_women = f(R.id.iv_women);

        layout_men.setOnClickListener(this);
        layout_women.setOnClickListener(this);
    }

    private void initData(){
        sex = getIntent().getStringExtra("sex");
        // Any non-empty value other than the male character selects the female row, and null,
        // empty or male selects male, so "女" gives index 1 and null gives index 0.
        if(!TextUtils.isEmpty(sex) && !sex.equals("男")){
            showIndex(1);
        }else{
            showIndex(0);
        }
    }
    /**
     *  设置用户信息
     * @param values
     */
    public void http_setUserInfo(final String values){
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        Map<String, Object> map = new HashMap<>();
        // Any value other than the male character maps to FEMALE.
        map.put("gender",values.equals("男")?Constant.MALE:Constant.FEMALE);
        mService.setUpUserInfo(mToken,map).enqueue(new CusCallBack<Empty>() {
            @Override
            public void onSuccess(Empty empty) {

                dismissProgress();
                LoginBean  loginBean = UserUtil.getLoginUserInfo(mContext);
                // The same mapping as the request is used here, so the local and server values
                // agree.
                loginBean.setGender(values.equals("男")?Constant.MALE:Constant.FEMALE);
                UserUtil.setUserInfo(mContext,loginBean);

                Intent intent = new Intent();
                // The caller receives the display character, not the constant.
                intent.putExtra("sex",selSex);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailed(Error error) {

                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_men:
                showIndex(0);
            break;
            case R.id.layout_women:
                showIndex(1);
            break;
        }
    }

  private void showIndex(int index){
      // Clearing both rows first keeps a single selection when the user switches.
      returnStyle();
      // Any index other than 0 selects female.
      if (index==0){
      selSex = "男";
          tv_men.setSelected(true);
          iv_men.setVisibility(View.VISIBLE);
      }else {
          selSex = "女";
          tv_women.setSelected(true);
          iv_women.setVisibility(View.VISIBLE);
      }
  }

  /**
   * Removes the selected state from both labels and hides both check icons.
   */
  private void returnStyle(){
      tv_men.setSelected(false);
      tv_women.setSelected(false);
      iv_men.setVisibility(View.GONE);
      iv_women.setVisibility(View.GONE);
  }
}
