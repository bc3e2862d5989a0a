/*
 * Lets the user write a question with a title, a body and at most one picture, then publishes it.
 * Text changes in either field run setIsSubmit, which enables the submit button only when both
 * fields are non-empty. Submitting with a picture chains three asynchronous steps: fetch an upload
 * token, upload the file with the Qiniu UploadManager and read the stored key from the response,
 * then publish through http_submit with that key. Submitting without a picture calls http_submit
 * directly with an empty key. Picking a picture, or returning OK from the full-size viewer, comes
 * back through onActivityResult, which rewrites mList and refreshes the button and preview state.
 */
package com.lanravel.yunzhubo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatia.base.utils.FileUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CourseCommentBean;
import com.lanravel.yunzhubo.bean.ImageTokenBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.ui.view.ClearEditText;
import com.lanravel.yunzhubo.ui.view.TopBar;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.UserUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：新建问题界面
 */

public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_add, iv_show;
    private TextView tv_submit, tv_msg;
    private ClearEditText clet_title;
    private EditText et_content;
    /**
     * setIsSubmit stores the latest title and content here; http_submit later sends them, so the
     * text that enabled the button is the text that gets published.
     */
    private String title;//标题
    private String content;//内容
    /**
     * Holds the chosen image paths; onActivityResult trims it to at most one entry, and every
     * reader uses only index 0.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell the picker result apart from the full-size
     * viewer result.
     */
    private static final int REQUEST_IMAGE = 2;
    private final int CODE_SHOWIMG = 3;//跳大图


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addquestion);
        initView();
        initData();
    }

    private void initView() {
        topBar = f(R.id.top_bar);
        topBar.setBack(this).setTitle(getResources().getString(R.string.str_ask_questions));
        clet_title = f(R.id.clet_title);
        et_content = f(R.id.et_content);
        iv_add = f(R.id.iv_add);
        iv_show = f(R.id.iv_show);
        tv_submit = f(R.id.tv_submit);
        tv_msg = f(R.id.tv_msg);
        et_content.addTextChangedListener(textWatcher);
        clet_title.addTextChangedListener(textWatcher);
        iv_add.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_show.setOnClickListener(this);
    }

    private void initData() {

    }


    /**
     * Shared by both edit fields; only onTextChanged acts, so every keystroke in either field
     * re-evaluates the submit button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setIsSubmit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 是否可提交
     */
    private void setIsSubmit() {
        title = clet_title.getText().toString();
        content = et_content.getText().toString();
        // Both fields must be non-empty: title "a" with empty content leaves the button disabled.
        if (title.length() > 0 && content.length() > 0) {
            // Enabled and selected are always switched together.
            tv_submit.setEnabled(true);
            tv_submit.setSelected(true);
        } else {
            tv_submit.setEnabled(false);
            tv_submit.setSelected(false);
        }
    }

    /**
     * 是否显示上传的图片
     */
    public void setImageShow() {
        // With a picture, the preview takes the place of the add button and its hint; with none,
        // the reverse.
        if (mList.size() > 0) {
            iv_show.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
        } else {
            iv_show.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        switch (v.getId()) {
            case R.id.iv_show:
                intent.setClass(mContext, ShowIamgeViewActivity.class);
                bd.putInt("image_index", 0);
                ArrayList<String> showList = new ArrayList<>();
                showList.add("file://" + mList.get(0).replace("file://",""));
                bd.putSerializable("image_urls", showList);
                intent.putExtras(bd);
                startActivityForResult(intent, CODE_SHOWIMG);
                break;
            case R.id.iv_add:
                intent.setClass(mContext, MultiImageSelectorActivity.class);
                // Remaining slots are 1 minus the current count; the add button is hidden while a
                // picture exists, so this is normally 1.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1 - mList.size());//选择数量
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.tv_submit:
                // The progress dialog opened in http_getImageToken stays up through the upload
                // until a failure or http_submit's callbacks dismiss it.
                if (mList.size() > 0) {
                    http_getImageToken();
                } else {
                    http_submit("");
                }
                break;
        }
    }

    /**
     * 获取图片token
     */
    private void http_getImageToken() {
        showProgress();
        mService.getImageToken(Constant.QINIUURL).enqueue(new CusCallBack<ImageTokenBean>() {
            @Override
            public void onSuccess(ImageTokenBean imageTokenBean) {
                // Progress is deliberately not dismissed here because the upload follows.
                http_update(imageTokenBean.getToken());
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
                dismissProgress();
                toast(error.getMessage());
            }
        });
    }

    /**
     * 上传图片后获取key
     *
     * @param token
     */
    private void http_update(String token) {
        UploadManager uploadManager = new UploadManager();
        // The stored entry is parsed as a Uri and resolved to a real file path for the uploader.
        String fPath = FileUtils.getRealFilePath(mContext,Uri.parse(mList.get(0)));
        // No object key is passed, so the stored key is read back from the response.
        uploadManager.put(fPath, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Only status 200 counts as success; a response without a "key" field ends
                        // in the same failure toast.
                        if (info.statusCode == 200) {
                            try {
                                String mykey = res.getString("key");
                                http_submit(mykey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissProgress();
                                toast("上传失败");
                            }
                        } else {
                            dismissProgress();
                            toast("上传失败");
                        }
                    }
                }, null);
    }


    /**
     * 发表问题
     */

    private void http_submit(String mykey) {
        showProgress();
        mToken = UserUtil.getUserToken(mContext);
        Map<String, Object> map = new HashMap<>();
        // The "pic" parameter is sent only when an upload produced a key; the empty key from a
        // text-only submit omits it.
        if (!TextUtils.isEmpty(mykey)) {
            map.put("pic", mykey);
        }
        // Title and content are URL-encoded with the single-argument URLEncoder.encode before
        // sending.
        mService.setQuestionPublish(mToken, URLEncoder.encode(title), URLEncoder.encode(content), map).enqueue(new CusCallBack<CourseCommentBean>() {
            @Override
            public void onSuccess(CourseCommentBean courseCommentBean) {
                dismissProgress();
                toast("添加成功");
                // RESULT_OK tells the launching screen that a question was published.
                setResult(RESULT_OK);
                finish();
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
        // Cancelled results leave the picture state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE://选择图片后
                    List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    // Appending then dropping index 1 keeps the first picture: ["a"] plus ["b"]
                    // gives ["a","b"], then ["a"].
                    mList.addAll(list);
                    if (mList.size() > 1){
                        mList.remove(1);
                    }
                    if (!TextUtils.isEmpty(mList.get(0)))
                        ImageLoad.loadImg(mContext, mList.get(0), iv_show);
                    // Refreshes the button and preview now that the picture changed.
                    setIsSubmit();
                    setImageShow();
                    break;
            }
            // A separate switch handles the viewer result: coming back with OK clears the picture
            // and restores the add button.
            switch (requestCode) {
                case CODE_SHOWIMG://删除后
                    mList.clear();
                    setIsSubmit();
                    setImageShow();
                    break;

            }

        }
    }
}
