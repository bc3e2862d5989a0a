/*
 * Lets the user pick a province and then a city, returning both as CityBean extras "proBean" and
 * "cityBean" with RESULT_OK. The screen loads the region list into a ListView and, at the same
 * time, asks LocationUtil for the device location to fill a "province-city" shortcut label.
 * Tapping a province row opens SelCityTwoActivity for the city, and onActivityResult forwards that
 * screen's result unchanged. Tapping the location label instead sends the located names to
 * getCityId and returns the ids the server gives back. Either path ends the activity.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CityBean;
import com.lanravel.yunzhubo.bean.ProCityBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.impl.ILocationListener;
import com.lanravel.yunzhubo.resp.CityResp;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;
import com.lanravel.yunzhubo.util.LocationUtil;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelCityActivity extends BaseActivity{
    private TextView tv_current_local;
    private List<CityBean> mList = new ArrayList<>();
    private ListView lv_city;
    private MyCityAdapter mAdapter;
    /**
     * Request code for SelCityTwoActivity; onActivityResult only forwards a result when the
     * request code matches this value.
     */
    private final int CODE_CITY = 34;
    private ImageView iv_adress;
    /**
     * Id of the currently chosen city, read from the "selId" extra (0 when absent) and passed to
     * the second screen so it can mark that row.
     */
    private int selId = 0;
    private String province;
    /**
     * Starts as "" and stays so until a location arrives; province stays null until then, so both
     * may be empty when sent.
     */
    private String city = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcity);
        initView();
        initData();
        // The location lookup and the list request are both asynchronous and their callbacks may
        // arrive in either order.
        initLocation();
        http_getData();
    }


    private void initView() {
        selId = getIntent().getIntExtra("selId",0);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("城市");
        iv_adress = f(R.id.iv_adress);
        lv_city = f(R.id.lv_city);
        tv_current_local = f(R.id.tv_current_local);
        iv_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the location again and rewrites the label when the new fix arrives.
                initLocation();
            }
        });
        tv_current_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label only has text after a location callback has run, so an empty label
                // means there are no names yet to resolve.
                if(!TextUtils.isEmpty(tv_current_local.getText())){
                    http_getAdressId(province,city);
                }

            }
        });
    }

    /**
     * @param pro  省份
     * @param city 城市
     */
    private void http_getAdressId(String pro, String city) {
        // Puts only non-empty values into the request map, so a missing token, province or city is
        // left out of the request rather than sent as an empty value.
        mToken = UserUtil.getUserToken(mContext);
        showProgress();
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(mToken)) {
            map.put("userToken", mToken);
        }
        if (!TextUtils.isEmpty(pro)) {
            map.put("provinceName", pro);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("cityName", city);
        }
        mService.getCityId(map)
                .enqueue(new CusCallBack<ProCityBean>() {
                    @Override
                    public void onSuccess(ProCityBean proCityBean) {
                        dismissProgress();
                        dismissProgress();
                        CityBean proBean = new CityBean();
                        CityBean cityBean = new CityBean();
                        // The response's province and city ids and names become the two returned
                        // beans, so the caller gets server ids rather than the names from the
                        // location service.
                        selId = proCityBean.getCityId();
                        proBean.setName(proCityBean.getProvinceName());
                        proBean.setId(proCityBean.getProvinceId());
                        cityBean.setName(proCityBean.getCityName());
                        cityBean.setId(proCityBean.getCityId());
                        Intent intent = new Intent();
                        intent.putExtra("proBean", proBean);
                        intent.putExtra("cityBean", cityBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                        dismissProgress();
                        toast(error.getMessage());
                    }
                });
    }

    private void initLocation() {
        LocationUtil.getLocation(this, new ILocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation amapLocation) {
                // Builds the label from the parts that are present, for example "P" and "C" give
                // "P-C", "P" alone gives "P", and "C" alone gives "-C".
                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                String adress = "";
                if (!TextUtils.isEmpty(province)) {
                    adress += province;
                }
                if (!TextUtils.isEmpty(city)) {
                    adress += "-" + city;
                }
                // The callback may arrive at any time, so the view is checked before it is
                // written.
                if (tv_current_local != null) {
                    tv_current_local.setText(adress);
                }
            }

            @Override
            public void onLocationFailed() {

            }
        });
    }

    /**
     * ListView填充
     */
    private void initData() {
        // The adapter holds mList itself, so http_getData updates the rows by changing that list
        // and calling notifyDataSetChanged.
        mAdapter = new MyCityAdapter(mList, mContext);
        lv_city.setAdapter(mAdapter);

    }

    /**
     * 获取城市列表
     */
    private void http_getData() {
        showProgress();
        // Sends no parameters, unlike SelCityTwoActivity, which asks for the same list filtered by
        // provinceId.
        Map<String, Object> map = new HashMap<>();
        mService.getRegionList(map).enqueue(new CusCallBack<CityResp>() {
            @Override
            public void onSuccess(CityResp cityResp) {
                dismissProgress();
                // The old rows are cleared before the null check, so a response without a list
                // leaves mList empty.
                mList.clear();
                if (cityResp.getList() != null) {
                    mList.addAll(cityResp.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on the beans chosen in SelCityTwoActivity and closes this screen too, so the
        // caller receives the result in one step.
        if (resultCode == RESULT_OK && CODE_CITY == requestCode) {
            CityBean proBean = (CityBean) data.getSerializableExtra("proBean");
            CityBean cityBean = (CityBean) data.getSerializableExtra("cityBean");
            selId = data.getIntExtra("selId",0);
            Intent intent = new Intent();
            intent.putExtra("proBean", proBean);
            intent.putExtra("cityBean", cityBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class MyCityAdapter extends MyBaseAdapter<CityBean> {
        public MyCityAdapter(List<CityBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_selcity;
        }

        @Override
        protected void convert(View convertView, int position) {
            TextView tv_pro = f(R.id.tv_pro);
            final CityBean listBean = list.get(position);
            if (!TextUtils.isEmpty(listBean.getName())) {
                tv_pro.setText(listBean.getName());
            } else {
                tv_pro.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tapped province as "listBean" with the current selId, and waits
                    // for the city under CODE_CITY.
                    Intent intent = new Intent(mContext, SelCityTwoActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("listBean", listBean);
                    bd.putInt("selId", selId);
                    intent.putExtras(bd);
                    startActivityForResult(intent, CODE_CITY);
                }
            });
        }
    }

}
