/*
 * Retrofit callback base class that reduces every outcome to one of two hooks. A 2xx response
 * passes its parsed body to onSuccess. An HTTP error has its body parsed as JSON into an Error and
 * passed to onFailed. A network failure, or an error body that cannot be read or parsed, becomes
 * an Error with code -1 for onFailed.
 */
package com.lanravel.yunzhubo.http;

import com.meldatia.base.utils.SpUtils;
import com.meldatia.base.utils.V;
import com.google.gson.Gson;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.ui.activity.LoginActivity;
import com.lanravel.yunzhubo.util.AppManager;
import com.lanravel.yunzhubo.util.IntentUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CusCallBack<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful covers status codes 200 to 299 only. A body that parsed to null is still
        // passed on to onSuccess.
        if (response.isSuccessful()){
            onSuccess(response.body());
        }else {
            try {
                // A null errorBody, an unreadable stream or bad JSON throws into the catch below.
                // An empty body makes Gson return null, so getCode throws a NullPointerException
                // and also ends in the catch.
                String json = response.errorBody().string().toString();
                Error error = new Gson().fromJson(json, Error.class);
                // For code 110 the stored preferences are cleared and the login screen is opened
                // before every activity is finished. onFailed still runs afterwards.
                if (error.getCode() == 110) {//用户已被禁用
                    SpUtils.clear(MyApplication.mContext);//清除登录信息
                    IntentUtil.startIntent(AppManager.getAppManager().currentActivity(), LoginActivity.class, null);
                    V.showToast(AppManager.getAppManager().currentActivity(),"该用户已被禁用，请尽快联系管理员");
                    AppManager.getAppManager().finishAllActivity();
                }
                onFailed(error);
            } catch (Exception e) {
                // Every parse problem ends here with the same code -1, so subclasses cannot tell
                // these errors apart.
                Error error = new Error(-1, "服务器异常");
                onFailed(error);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Retrofit calls this for I/O failures and for failures while converting a response body,
        // so both report code -1 with the same message.
        Error error = new Error(-1, "网络异常");
        onFailed(error);
    }

    public abstract void onSuccess(T bean);
    public abstract void onFailed(Error error);
}
