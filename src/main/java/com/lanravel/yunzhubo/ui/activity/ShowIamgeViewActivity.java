/*
 * Reads a url list and an index from the launching intent and draws the picture at that index
 * through ImageLoad, with c_deft as the placeholder. The top bar's right-hand text closes the
 * screen with a result that carries no data.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.util.ImageLoad;

import java.util.List;

/**
 * Preview of a picture about to be posted: extras "image_urls" (list) and "image_index". 删除
 * returns RESULT_OK, which the caller reads as "picture removed"; back returns nothing.
 */
public class ShowIamgeViewActivity extends BaseActivity {
    private ImageView iv_image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimageview);
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle("预览").setRightTitle("删除");
        topBar.getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data goes with the result, so the caller must remember which picture it asked
                // about, for example from the index it sent.
                setResult(RESULT_OK);
                finish();
            }
        });
        iv_image = f(R.id.iv_image);
    }

    private void initData() {
        // Unchecked cast: the extra must be a Serializable list of strings, such as an ArrayList.
        List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
        int index = getIntent().getIntExtra("image_index", 0);
        // A missing list or an index outside 0 to size-1 leaves the view empty instead of
        // throwing; for example, index 2 with two urls shows nothing.
        if (urls != null && index >= 0 && index < urls.size()) {
            ImageLoad.loadImg(mContext, urls.get(index), R.color.c_deft, iv_image);
        }
    }
}
