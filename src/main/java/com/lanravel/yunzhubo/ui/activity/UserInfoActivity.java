/*
 * Shows the logged-in user's profile (avatar, nickname, gender, birth year, phone, province and
 * city, introduction, tag count) and lets each item be edited. On create it fetches the profile,
 * saves it through UserUtil, and setInfo fills the views from that saved copy. Name, gender,
 * introduction and tags are edited in other activities started for a result, after which the
 * profile is fetched again. Birth year (wheel picker) and city (SelCityActivity) are sent to
 * setUpUserInfo and then patched into the saved LoginBean. The avatar runs as a chain: album pick
 * or camera shot, a crop intent that returns a bitmap, a saved file, a Qiniu upload token, the
 * upload, and finally the returned key sent as "path".
 */
package com.lanravel.yunzhubo.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatia.base.utils.DateUtil;
import com.meldatia.base.utils.FileUtils;
import com.meldatia.base.utils.ImageNewUtils;
import com.meldatia.base.utils.LogUtil;
import com.meldatia.base.utils.UriUtils;
import com.meldatia.base.utils.V;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.CityBean;
import com.lanravel.yunzhubo.bean.ImageTokenBean;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.LoginTagsBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.Empty;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.ui.view.WheelUtil;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.DialogUtil;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.UserUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 --基本信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_tag;
	private LinearLayout layout_sex;
	private LinearLayout linear_name;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_year;
	private TextView tv_phone;
	private TextView tv_city;
	private TextView tv_tags;
	private LinearLayout layout_year;
	private LinearLayout layout_city;
	private LinearLayout layout_introduction;
	private LinearLayout layout_head;
	private TextView tv_introduction;
	/**
	 * Request codes for the editor screens; onActivityResult matches them, together with the photo
	 * codes from Constant, to route each result.
	 */
	private final int CODE_NAME = 1, CODE_SEX = 2, CODE_INTRODUCTION = 3, CODE_TAG = 5 , CODE_CITY = 6;
	/**
	 * Labels offered by the birth-year wheel picker, filled once by initYear.
	 */
	private ArrayList<String> listYear = new ArrayList<String>();
	/**
	 * Position in listYear that the picker opens at; setInfo sets it from the saved birthday and a
	 * successful save updates it.
	 */
	private int index = 0; // 年份
	/**
	 * Mirrors the saved tags and is handed to AddOwnTagActivity as the starting selection.
	 */
	private List<LoginTagsBean> listTags = new ArrayList<LoginTagsBean>(); // 标签
	/**
	 * File URI the camera is told to write to; it is set before the capture intent starts and read
	 * again when the camera result arrives.
	 */
	private Uri mCaptureUri;
	private Bitmap bitmap;
	/**
	 * Holds the generated file name first, then the path returned by saveBitmap, which http_Upload
	 * reads.
	 */
	private String imagePath = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Views must exist before setInfo runs from the fetch callback, and listYear must be
		// filled before setInfo searches it for the birthday.
		initView();
		initYear();
		http_getMinInfo();

	}

	private void initView() {
		topBar = f(R.id.top_bar);
		topBar.setBack(this).setTitle("我的资料");
		linear_name = f(R.id.linear_name);
		tv_name = f(R.id.tv_name);
		layout_sex = f(R.id.layout_sex);
		tv_sex = f(R.id.tv_sex);
		layout_introduction = f(R.id.layout_introduction);
		tv_introduction = f(R.id.tv_introduction);
		layout_tag = f(R.id.layout_tag);
		layout_city  = f(R.id.layout_city);
		iv_head = f(R.id.iv_head);
		tv_year = f(R.id.tv_year);
		tv_phone = f(R.id.tv_phone);
		tv_city = f(R.id.tv_city);
		tv_tags = f(R.id.tv_tags);
		layout_year = f(R.id.layout_year);
		layout_head = f(R.id.layout_head);
		layout_tag.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		linear_name.setOnClickListener(this);
		layout_city.setOnClickListener(this);
		layout_introduction.setOnClickListener(this);
		layout_year.setOnClickListener(this);
		layout_head.setOnClickListener(this);
	}

	// 获取年份
	private void initYear() {
		// Position i maps to year 1940 + i, so position 5 is "1945"; the range includes the
		// current year.
		for (int i = 1940; i <= DateUtil.year(); i++) {
			listYear.add(i + "");
		}

	}

	// 个人信息
	private void http_getMinInfo() {
		mToken = UserUtil.getUserToken(mContext);
		// The callback saves the fresh bean first, because setInfo reads the saved copy rather
		// than the callback argument.
		mService.getUserInfo(mToken).enqueue(new CusCallBack<LoginBean>() {
			@Override
			public void onSuccess(LoginBean loginBean) {
				// 存上最新的数据
				UserUtil.setUserInfo(mContext, loginBean);
				setInfo();
			}

			@Override
			public void onFailed(com.lanravel.yunzhubo.http.Error error) {
				toast(error.getMessage());
			}
		});
	}

	// 设置年龄
	private void http_setUserInfo(final String year, final int optionsPositions) {
		// Only the birthday key is sent; once the server accepts it, the saved bean and index are
		// patched locally instead of fetching the profile again.
		showProgress();
		mToken = UserUtil.getUserToken(mContext);
		Map<String, Object> map = new HashMap<>();
		map.put("birthday", year);

		mService.setUpUserInfo(mToken, map).enqueue(new CusCallBack<Empty>() {

			@Override
			public void onSuccess(Empty empty) {
				dismissProgress();
				LoginBean loginBean=UserUtil.getLoginUserInfo(mContext);
				loginBean.setBirthday(year);
				UserUtil.setUserInfo(mContext, loginBean);
				index = optionsPositions;
				// This label adds the 年 suffix, while setInfo shows the stored birthday text as it
				// is.
				tv_year.setText(year + "年");
			}

			@Override
			public void onFailed(com.lanravel.yunzhubo.http.Error error) {
				dismissProgress();
				toast(error.getMessage());
			}
		});
	}

	/**
	 * Each label falls back to empty text when its field is empty, so stale text from an earlier
	 * fill never remains.
	 */
	private void setInfo() {
		LoginBean loginInfo = UserUtil.getLoginUserInfo(mContext);
		ImageLoad.loadCircleImg(mContext, HttpClient.getQiniuUser(loginInfo.getHeaderImageUrl()),
				R.drawable.img_default_head, iv_head);

		if (!TextUtils.isEmpty(loginInfo.getNickname())) {
			tv_name.setText(loginInfo.getNickname());
		} else {
			tv_name.setText("");
		}
		if (!TextUtils.isEmpty(loginInfo.getGender())) {
			// Any non-empty gender other than Constant.MALE is shown as 女.
			tv_sex.setText(loginInfo.getGender().equals(Constant.MALE) ? "男" : "女");
		} else {
			tv_sex.setText("");
		}

		if (!TextUtils.isEmpty(loginInfo.getBirthday())) {
			tv_year.setText(loginInfo.getBirthday());

			// When no year matches, index keeps its previous value (0 at first, meaning 1940), so
			// the picker opens there.
			for (int i = 0; i < listYear.size(); i++) {
				if (loginInfo.getBirthday().equals(listYear.get(i))) {
					index = i;
				}
			}
		} else {
			tv_year.setText("");
		}
		if (!TextUtils.isEmpty(loginInfo.getPhoneNumber())) {
			tv_phone.setText(loginInfo.getPhoneNumber());
		} else {
			tv_phone.setText("");
		}
		// The city label is filled only when both province and city are present.
		if (!TextUtils.isEmpty(loginInfo.getProvince()) && !TextUtils.isEmpty(loginInfo.getCity()) ) {
			tv_city.setText(loginInfo.getProvince() + "," + loginInfo.getCity());
		} else {
			tv_city.setText("");
		}

		if (!TextUtils.isEmpty(loginInfo.getIntroduction())) {
			tv_introduction.setText(loginInfo.getIntroduction());
		} else {
			tv_introduction.setText("");
		}
		// Clearing first makes listTags match the saved tags exactly; null tags leave it empty.
		listTags.clear();
		if (loginInfo.getTags() != null) {
			tv_tags.setText("已贴" + loginInfo.getTags().size() + "个");
			listTags.addAll(loginInfo.getTags());
		} else {
			tv_tags.setText("");
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		Bundle bd;
		switch (v.getId()) {
		case R.id.layout_tag: // 标签
			intent = new Intent();
			bd = new Bundle();
			intent.setClass(mContext, AddOwnTagActivity.class);
			// The cast works because listTags is created as an ArrayList.
			bd.putSerializable("listTags", (Serializable) listTags);
			intent.putExtras(bd);
			startActivityForResult(intent, CODE_TAG);
			break;
		case R.id.layout_head:
			showPhotoDialog(); // 上传头像
			break;
		case R.id.linear_name:
			// Each text editor is seeded with the text currently shown in its row.
			String name = tv_name.getText().toString();
			intent = new Intent();
			bd = new Bundle();
			intent.setClass(mContext, UpdateNameActivity.class);
			bd.putString("name", name);
			intent.putExtras(bd);
			startActivityForResult(intent, CODE_NAME);
			break;
		case R.id.layout_sex:
			String sex = tv_sex.getText().toString();
			intent = new Intent();
			bd = new Bundle();
			intent.setClass(mContext, UpdateSexActivity.class);
			bd.putString("sex", sex);
			intent.putExtras(bd);
			startActivityForResult(intent, CODE_SEX);
			break;

		case R.id.layout_year:
			// The picker opens at index; the label changes only after the server accepts the
			// chosen year.
			WheelUtil.showOptionsPicker(mContext, listYear, index, new WheelUtil.OptionsCallBack() {
				@Override
				public void onOptionsSelect(int optionsPositions) {
					final String year = listYear.get(optionsPositions);
					http_setUserInfo(year, optionsPositions);
				}
			});
			break;
		case R.id.layout_city:
			intent = new Intent();
			bd = new Bundle();
			intent.setClass(mContext, SelCityActivity.class);
			// Passes the saved city id so the city picker can mark the current choice.
			bd.putInt("selId", UserUtil.getLoginUserInfo(getApplicationContext()).getCityId());
			intent.putExtras(bd);
			startActivityForResult(intent, CODE_CITY);
			break;
		case R.id.layout_introduction:
			String content = tv_introduction.getText().toString();
			intent = new Intent();
			bd = new Bundle();
			intent.setClass(mContext, UpdateIntroductionActivity.class);
			bd.putString("introduction", content);
			intent.putExtras(bd);
			startActivityForResult(intent, CODE_INTRODUCTION);
			break;
		default:
			break;
		}
	}

	private void showPhotoDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_selphoto, null);
		LinearLayout layout_album = V.find(view, R.id.layout_album);
		LinearLayout layout_pic = V.find(view, R.id.layout_pic);
		TextView tv_cancel = V.find(view, R.id.tv_cancel);
		// Bottom-anchored dialog at full width (1f) offering album, camera or cancel.
		final Dialog dialog = DialogUtil.createDialog(mContext, view, 1f, Gravity.BOTTOM);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, Constant.code_sel_photo);
			}
		});

		layout_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The file name is chosen here so the camera result can find the same file through
				// mCaptureUri.
				imagePath = UserUtil.getOutputImageUri();
				mCaptureUri = Uri.fromFile(new File(ImageNewUtils.mImageFileCachePath() + imagePath));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
				startActivityForResult(intent, Constant.code_sel_carmar);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled results are ignored. Text editors update their label at once, then the profile
		// is fetched again to show the server state.
		if (resultCode == RESULT_OK) {
			if (requestCode == CODE_NAME) { // 名字
				String name = data.getStringExtra("name");
				tv_name.setText(name);
				http_getMinInfo();
			}
			if (requestCode == CODE_SEX) { // 性别
				String sex = data.getStringExtra("sex");
				tv_sex.setText(sex);
				http_getMinInfo();

			}
			if (requestCode == CODE_INTRODUCTION) { // 简介
				String introduction = data.getStringExtra("introduction");
				tv_introduction.setText(introduction);
				http_getMinInfo();
			}
			if (CODE_TAG == requestCode) { // 标签
				listTags.clear();
				// The tag screen returns its whole list under "intentList", which replaces
				// listTags.
				listTags.addAll((Collection<? extends LoginTagsBean>) data.getSerializableExtra("intentList"));
				tv_tags.setText("已贴" + listTags.size() + "个");
				http_getMinInfo();
			}
			if(CODE_CITY == requestCode) { // 城市
				CityBean proBean = (CityBean) data.getSerializableExtra("proBean");
				CityBean cityBean = (CityBean) data.getSerializableExtra("cityBean");
				http_upCity(proBean,cityBean);
			}

			// For an album pick, the picked image's content URI goes straight to the cropper.
			if (requestCode == Constant.code_sel_photo && data != null) {
				Uri selectedImage = data.getData();
				startPhotoZoom(selectedImage);
			}
			// The camera result carries no image data; the photo is read from mCaptureUri, and
			// cropping is skipped when external storage is not mounted.
			if (requestCode == Constant.code_sel_carmar) {// 相机返回
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				startPhotoZoom(mCaptureUri);
			}
			if (requestCode == Constant.code_sel_cut) {// 裁剪
				// The cropper returns the bitmap itself under "data" because startPhotoZoom asks
				// for return-data.
				Bundle bd = data.getExtras();
				if (bd != null) {
					imagePath = UserUtil.getOutputImageUri();
					bitmap = bd.getParcelable("data");
					if (bitmap != null) {
						// The bitmap is saved to a file first so the upload chain can read it from
						// disk.
						imagePath = ImageNewUtils.saveBitmap(bitmap, imagePath);
						http_getToken();
					} else {
						toast("拍摄失败");
					}
				}
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		// A null URI, for example an album result without data, ends the chain without cropping.
		if (uri == null) {
			return;
		}
		LogUtil.i("MuUserUbfiActivity  uri ==" + uri.toString());
		Intent intent = new Intent("com.android.camera.action.CROP");

		UriUtils.resove(mContext, uri, intent);
		String outputUri = UserUtil.getOutputImageUri();
		Uri.parse("file//" + outputUri);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), opts);
		// 设置裁剪
		intent.putExtra("crop", "true"); // 裁剪宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1); // 裁剪输出大小
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constant.code_sel_cut);
	}

	/**
	 * 城市
	 */
	private void http_upCity(final CityBean proBean,final CityBean cityBean) {

		// Both ids are sent in one request. After success the saved bean gets the ids and names,
		// so later screens and the city picker see the new choice.
		showProgress();
		mToken = UserUtil.getUserToken(mContext);
		Map<String, Object> map = new HashMap<>();
		map.put("provinceId", proBean.getId());
		map.put("cityId", cityBean.getId());

		mService.setUpUserInfo(mToken, map).enqueue(new CusCallBack<Empty>() {

			@Override
			public void onSuccess(Empty empty) {
				dismissProgress();
				LoginBean loginBean=UserUtil.getLoginUserInfo(getApplicationContext());
				loginBean.setCityId(cityBean.getId());
				loginBean.setCity(cityBean.getName());
				loginBean.setProvinceId(proBean.getId());
				loginBean.setProvince(proBean.getName());

				UserUtil.setUserInfo(mContext, loginBean);
				// Shows the province alone when the city name is empty; if the province name is
				// empty, the label is left unchanged.
				if (!TextUtils.isEmpty(proBean.getName())) {
					tv_city.setText(proBean.getName());

					if (!TextUtils.isEmpty(cityBean.getName()))
						tv_city.setText(proBean.getName()+","+cityBean.getName());
				}
			}

			@Override
			public void onFailed(com.lanravel.yunzhubo.http.Error error) {
				dismissProgress();
				toast(error.getMessage());
			}
		});

	}

	/**
	 * 获取七牛上传Token。Img
	 */
	private void http_getToken() {
		// Requests an upload token for Constant.QINIUURL. Progress is dismissed before the upload
		// starts, and http_setImg shows it again.
		showProgress();
		mService.getImageToken(Constant.QINIUURL).enqueue(new CusCallBack<ImageTokenBean>() {
			@Override
			public void onSuccess(ImageTokenBean imageTokenBean) {
				dismissProgress();
				http_Upload(imageTokenBean.getToken());
			}

			@Override
			public void onFailed(com.lanravel.yunzhubo.http.Error error) {
				dismissProgress();
				toast(error.getMessage());
			}
		});
	}

	/***
	 * 七牛获取图片 Key
	 *
	 */
	private void http_Upload(String token) {
		// The saved image path is turned into a real file path and uploaded with a null key, so
		// the name comes from the upload response.
		UploadManager uploadManager = new UploadManager();
		String fPath = FileUtils.getRealFilePath(mContext, Uri.parse(imagePath));
		uploadManager.put(fPath, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
				// Only status 200 with a "key" in the response body continues to http_setImg;
				// otherwise a failure toast is shown.
				if (responseInfo.statusCode == 200) {
					try {
						String mykey = jsonObject.getString("key");
						http_setImg(mykey);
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


	/***
	 * 头像 path 不用拼接七牛前缀（七牛返回的 key 即可）
	 */
	private void http_setImg(final String mykey) {
		// Saves the raw upload key as the avatar path, and the saved bean stores that same key.
		showProgress();
		mToken = UserUtil.getUserToken(mContext);
		Map<String, Object> map = new HashMap<>();
		map.put("path", mykey);

		mService.setUpUserInfo(mToken, map).enqueue(new CusCallBack<Empty>() {

			@Override
			public void onSuccess(Empty empty) {
				dismissProgress();
				LoginBean loginBean=UserUtil.getLoginUserInfo(mContext);
				loginBean.setHeaderImageUrl(mykey);

				UserUtil.setUserInfo(mContext, loginBean);
				// Loads the avatar through getQiniuUser, the same key-to-URL step that setInfo
				// uses.
				ImageLoad.loadCircleImg(mContext, HttpClient.getQiniuUser(mykey), R.drawable.img_default_head, iv_head);
			}

			@Override
			public void onFailed(com.lanravel.yunzhubo.http.Error error) {
				dismissProgress();
				toast(error.getMessage());
			}
		});
	}
}
