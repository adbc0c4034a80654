/*
 * Builds one Retrofit instance whose OkHttp client adds a "token" header to each request and whose
 * callbacks run on the main thread. getInstance reads the base URL on every call and rebuilds the
 * instance when the URL changes, and create hands out service proxies from the current instance.
 */
package com.example.tjhd.api;

import android.os.Handler;
import android.os.Looper;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 接口请求：每个请求带上登录的 token，回调回到主线程
 */
public class ApiManager {
    private static ApiManager mInstance;
    private final String mBaseUrl;
    private final Retrofit mRetrofit;

    private ApiManager(String baseUrl) {
        mBaseUrl = baseUrl;
        // The token is read from preferences for each request, so a token saved after login
        // applies without rebuilding the client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", Utils_Sp.getUserInfo(MyApplication.getContext(), "token"))
                        .build()))
                .build();
        // Posting callbacks through a main-looper Handler lets callers update views and start
        // activities inside onResponse.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainHandler::post)
                .build();
    }

    //服务器地址是设置项：系统属性 api.base_url，没有时用 R.string.api_base_url
    public static synchronized ApiManager getInstance() {
        String baseUrl = System.getProperty("api.base_url",
                MyApplication.getContext().getString(R.string.api_base_url));
        // Example: after api.base_url changes, the next call builds a new client; a service proxy
        // created earlier keeps the old URL.
        if (mInstance == null || !mInstance.mBaseUrl.equals(baseUrl)) {
            mInstance = new ApiManager(baseUrl);
        }
        return mInstance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
