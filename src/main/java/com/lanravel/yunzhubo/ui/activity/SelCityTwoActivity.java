/*
 * Lists the cities of one province and returns the tapped one. The province arrives as the
 * "listBean" extra and its id is sent as provinceId to getRegionList. The results fill a ListView,
 * where the row whose id equals the passed "selId" is marked as selected. A tap returns "proBean",
 * "cityBean" and "selId" with RESULT_OK, which SelCityActivity.onActivityResult reads.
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

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CityBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.resp.CityResp;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelCityTwoActivity extends BaseActivity{
    /**
     * The province chosen on the previous screen; it is both the query filter and the "proBean"
     * sent back.
     */
    private CityBean intentBean;
    private List<CityBean> mList = new ArrayList<>();
    private MySelCityAdressAdapter mAdapter;
    private ListView lv_adress;
    /**
     * The city id to mark as selected; 0 when the caller sent none.
     */
    private int selId= 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcitytwo);
        initView();
        initData();
        http_getData();
    }

    private void initView(){
        intentBean = (CityBean) getIntent().getSerializableExtra("listBean");
        selId = getIntent().getIntExtra("selId",0);
        topBar=f(R.id.top_bar);
        topBar.setBack(this).setTitle("城市");
        lv_adress=f(R.id.lv_adress);
    }
    private void initData(){
        mAdapter = new MySelCityAdressAdapter(mList,mContext);
        lv_adress.setAdapter(mAdapter);
    }
    private void http_getData(){
        showProgress();
        // Without a province no request is made and the list stays empty; the progress shown just
        // above is dismissed at once.
        if(intentBean==null){
            dismissProgress();
        }else{
            Map<String,Object>map = new HashMap<>();
            map.put("provinceId",intentBean.getId());
            mService.getRegionList(map)
                    .enqueue(new CusCallBack<CityResp>() {
                        @Override
                        public void onSuccess(CityResp cityResp) {
                            dismissProgress();
                            mList.clear();
                            // Rows are cleared first, so a response with no list leaves the screen
                            // empty.
                            if(cityResp.getList()!=null ){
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
    }



    private class MySelCityAdressAdapter extends MyBaseAdapter<CityBean>{
        public MySelCityAdressAdapter(List<CityBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_selcityadress;
        }

        @Override
        protected void convert(View convertView, int position) {
            TextView tv_adress=f(R.id.tv_adress);
            final ImageView img_sel=f(R.id.iv_sel);
            final CityBean listBean=list.get(position);
            if(!TextUtils.isEmpty(listBean.getName())){
                tv_adress.setText(listBean.getName());
            }else{
                tv_adress.setText("");
            }
            // Each row sets both branches because rows can be reused, so a row that was marked
            // earlier must be unmarked again.
            if(selId==listBean.getId() ){
                tv_adress.setSelected(true);
                img_sel.setVisibility(View.VISIBLE);
            }else{
                tv_adress.setSelected(false);
                img_sel.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the province passed in together with the tapped city, plus that
                    // city's id as "selId" for the next time the picker opens.
                    Intent intent = new Intent();
                    intent.putExtra("proBean",intentBean);
                    intent.putExtra("cityBean",listBean);
                    intent.putExtra("selId",listBean.getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }

}
