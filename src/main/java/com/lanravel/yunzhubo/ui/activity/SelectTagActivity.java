/*
 * Shows the tag list for one article and saves the tapped tag on the server. The article comes in
 * as the "intentBean" extra and the list position as "position". getTagList fills the ListView,
 * with an extra id 0 entry put first. Tapping a tag other than the article's current one calls
 * setArticleTag. On success the screen returns the chosen tag and the position with RESULT_OK and
 * closes.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CityBean;
import com.lanravel.yunzhubo.bean.MyArticleListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.ui.adapter.MyBaseAdapter;
import com.lanravel.yunzhubo.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseActivity{
    /**
     * The article being tagged; its getTagId value decides which row is marked and which taps send
     * a request.
     */
    private MyArticleListBean intentBean;
    private ListView mListView;
    private List<CityBean> mList = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Only handed back in the result, so the caller can find which list item to update.
     */
    private int position;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttag);
        initView();
        initData();
        http_getTages();
    }
    private void initView(){
        intentBean = (MyArticleListBean) getIntent().getSerializableExtra("intentBean");
        position = getIntent().getIntExtra("position",0);
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("选择标签");
        mListView = f(R.id.lv_tag);
    }
    private void initData(){
        mAdapter = new MyAdapter(mList,mContext);
        mListView.setAdapter(mAdapter);
        // The placeholder is added to the ListView's parent and set as its empty view, so it shows
        // whenever mList has no rows.
        View view_nor = LayoutInflater.from(mContext).inflate(R.layout.layout_nor,null );
        ((ViewGroup) mListView.getParent()).addView(view_nor);
        mListView.setEmptyView(view_nor);
    }
    private void http_getTages(){
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        mService.getTagList(mToken)
                .enqueue(new CusCallBack<List<CityBean>>() {
                    @Override
                    public void onSuccess(List<CityBean> cityResp) {
                        dismissProgress();
                        mList.clear();
                        // A null response leaves mList empty, so only the placeholder shows;
                        // otherwise the list always starts with the id 0 entry.
                        if(cityResp!=null){
                            // An entry with id 0 and the label "不显示" (do not show); choosing it
                            // sends tag id 0 to the server.
                            CityBean bean = new CityBean();
                            bean.setId(0);
                            bean.setName("不显示");
                            mList.add(bean);
                            mList.addAll(cityResp);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                        dismissProgress();
                        toast(error.getMessage());
                    }
                });
    }
    private void http_setTag(final CityBean listBean){
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        // Sends the article id and the chosen tag id; the result is only set after the server
        // confirms.
        mService.setArticleTag(mToken,intentBean.getId(),listBean.getId())
                .enqueue(new CusCallBack<Empty>() {
                    @Override
                    public void onSuccess(Empty empty) {
                        dismissProgress();
                        Intent intent = new Intent();
                        // The caller must read the chosen tag under this key exactly as written
                        // here.
                        intent.putExtra("intnetBean",listBean);
                        intent.putExtra("position",position);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                        dismissProgress();
                        toast(error.getMessage());
                    }
                });
    }
    private class MyAdapter extends MyBaseAdapter<CityBean>{
        public MyAdapter(List<CityBean> list, Context context) {
            super(list, context);
        }

        @Override
        public int onCreateLayoutId() {
            return R.layout.item_seltag;
        }

        @Override
        protected void convert(View convertView, int position) {
            TextView tv_tag=f(R.id.tv_tag);
            ImageView iv_sel=f(R.id.iv_sel);
            final CityBean listBean = list.get(position);
            if(!TextUtils.isEmpty(listBean.getName())){
                tv_tag.setText(listBean.getName());
            }else{
                // A tag with no name gets the same label as the id 0 entry.
                tv_tag.setText("不显示");
            }
            // Marks the row whose id equals the article's current tag, so an untagged article
            // whose tag id is 0 shows the id 0 entry as marked.
            if(intentBean.getTagId()==listBean.getId() ){
                iv_sel.setSelected(true);
                tv_tag.setSelected(true);
                iv_sel.setVisibility(View.VISIBLE);
            }else{

                tv_tag.setSelected(false);
                iv_sel.setSelected(false);
                iv_sel.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already set does nothing, which avoids a request
                    // that would change nothing.
                    if(intentBean.getTagId()!=listBean.getId()){
                        http_setTag(listBean);
                    }
                }
            });
        }
    }
}
