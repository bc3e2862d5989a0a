/*
 * Builds one shared Retrofit RequestService, and holds the server and media URLs the app links to.
 * Each base URL is read from a system property once, when the class is loaded. The share-page URLs
 * are then built from HTTP by string concatenation. Every request sent through the service first
 * passes an OkHttp interceptor that appends the platform and app-version query parameters.
 */
package com.lanravel.yunzhubo.http;

import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.MyApplication;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    // Runs and tests point these at a server on this machine through the system properties.
    public static final String HTTP = System.getProperty("yunzhubo.http", "http://203.0.113.10:8060/cloud2/");

    /**
     * Media keys are appended directly after this value, so it must end with a slash.
     */
    public static final String QINIUURL = System.getProperty("yunzhubo.media", "http://media.example/");

    /**
     * Unlike its neighbours this field is not final, so any code may reassign it at runtime.
     */
    public static String getWebCard = HTTP + "view/player/";//名片分享

    public static final String getWebBPlay = HTTP + "view/payerShare/"; //播放页面分享

    public static final String getWebShareFriend = HTTP + "view/recommendShare";//分享给朋友

    public static final String getWebColle = HTTP + "view/coursewareShare/"; //收藏内容

    public static final String getWebQuestion = HTTP + "view/questionShare/"; //问题分享

    public static final String webRegisterProtocol = HTTP + "view/registerProtocol";//协议

    /**
     * Read once at class load, like HTTP and QINIUURL. Setting the property later has no effect.
     */
    public static final String UPDATE_APK = System.getProperty("yunzhubo.apk", "");

    /**
     * volatile lets the double-checked lock below publish a fully built instance. Without it, a
     * thread could see a non-null reference before construction had finished.
     */
    private static volatile RequestService service = null;

    /**
     * Lazily builds the service on first use and returns the same instance on every later call.
     * Concurrent first callers are serialised on HttpClient.class.
     */
    public static RequestService getService(){
        if (service == null){
            synchronized(HttpClient.class){
                // The second check stops a thread that waited on the lock from building a second
                // client.
                if (service == null){
                    // Retrofit requires the base URL to end with a slash. The relative paths in
                    // RequestService, such as api/base/members, are resolved against it.
                    service = new Retrofit.Builder()
                            .baseUrl(HTTP)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(new OkHttpClient().newBuilder()
                                    .addInterceptor(new Interceptor() {
                                        @Override
                                        public Response intercept(Chain chain) throws IOException {
                                            Request request = chain.request();
                                            // addQueryParameter appends rather than replaces, so a
                                            // request that already carries platformType or version
                                            // ends up with both values. The version name is looked
                                            // up again on every request.
                                            HttpUrl url = request.url().newBuilder()
                                                    .addQueryParameter("platformType", "ANDROID")
                                                    .addQueryParameter("version", V.getVersionName(MyApplication.getContext()))
                                                    .build();
                                            // Only the URL changes; the method, headers and body
                                            // of the original request are kept.
                                            return chain.proceed(request.newBuilder().url(url).build());
                                        }
                                    })
                                    .build())
                            .build()
                            .create(RequestService.class);
                }
            }
        }

        return service;
    }

    public static String getQiniuUser(String str){
        return QINIUURL + str + ".avatar";
    }

    public static String getQiniuImg(String str){
        return QINIUURL + str + ".thumbnail";
    }
}
