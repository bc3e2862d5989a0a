/*
 * Reads and writes the logged-in user as one LoginBean stored through SpUtil under a fixed key.
 * From it, it derives the token, a timestamped file name and a profile score.
 */
package com.lanravel.yunzhubo.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanravel.yunzhubo.bean.LoginBean;

import java.util.Date;

public class UserUtil {
	private static String USERINFO = "cloudLoginUser";

	public static LoginBean getLoginUserInfo(Context context) {
		return (LoginBean) SpUtil.getObject(context, USERINFO, LoginBean.class);
	}

	public static void setUserInfo(Context context, LoginBean user) {
		SpUtil.setObject(context, USERINFO, user);
	}

	//token
	public static String getUserToken(Context context) {
		LoginBean user = getLoginUserInfo(context);
		// Returns an empty string, not null, when no user is saved.
		return user != null ? user.getToken() : "";
	}

	public static String getOutputImageUri() {
		// Current time in milliseconds plus ".png"; two calls in the same millisecond give the
		// same name.
		return new Date().getTime() + ".png";
	}

	/**
	 * Profile completeness score. Each filled field adds 10 and a header image adds 30, so the
	 * total ranges from 0 to 100; it is 0 when no user is saved.
	 */
	public static int setProNum(Context mContext) {
		int num = 0;
		LoginBean bean = getLoginUserInfo(mContext);
		if (bean == null) {
			return num;
		}
		// Example: a saved nickname, gender and header image give 10 + 10 + 30 = 50. Null or empty
		// tags add nothing.
		if (bean.getCityId() > 0){
			num = num + 10;
		}

		if (bean.getProvinceId() > 0){
			num = num + 10;
		}

		if (!TextUtils.isEmpty(bean.getGender())) {
			num = num + 10;
		}

		if (!TextUtils.isEmpty(bean.getNickname())) {
			num = num + 10;
		}

		if (!TextUtils.isEmpty(bean.getBirthday())) {
			num = num + 10;
		}

		if (!TextUtils.isEmpty(bean.getHeaderImageUrl())) {
			num = num + 30;
		}

		if (!TextUtils.isEmpty(bean.getIntroduction())) {
			num = num + 10;
		}

		if (bean.getTags() != null && bean.getTags().size() > 0) {
			num = num + 10;
		}
		return num;
	}
}
