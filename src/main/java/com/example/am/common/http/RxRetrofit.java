package com.example.am.common.http;

import android.text.TextUtils;

import com.example.am.BuildConfig;
import com.example.am.model.CommonResponse;
import com.example.am.util.CommonResponseDeserializer;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app on BuildConfig.HOST. The Java system property
 * "am.host" (e.g. http://127.0.0.1:8866/), when set, replaces the host: every request, the
 * absolute upload addresses included, then goes to that scheme, host and port, its path kept.
 */
public class RxRetrofit {

    private static volatile RxRetrofit instance;
    private final ApiService service;

    private RxRetrofit() {
        HttpUrl override = setting();
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (override != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(atHost(chain.request().url()))
                    .build()));
        }
        service = new Retrofit.Builder()
                .baseUrl(override != null ? override.toString() : BuildConfig.HOST + "/")
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(CommonResponse.class, new CommonResponseDeserializer())
                        .create()))
                .build()
                .create(ApiService.class);
    }

    /** The am.host setting, or null when it is not set. */
    private static HttpUrl setting() {
        String setting = System.getProperty("am.host");
        return TextUtils.isEmpty(setting) ? null : HttpUrl.parse(setting);
    }

    /** Where a request to url goes: with the am.host setting, to its scheme, host and port, the path kept. */
    public static HttpUrl atHost(HttpUrl url) {
        HttpUrl override = setting();
        return override == null ? url
                : url.newBuilder().scheme(override.scheme()).host(override.host()).port(override.port()).build();
    }

    /** atHost for an address given as text (the app's other clients: the update check, the download). */
    public static String atHost(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : atHost(parsed).toString();
    }

    public static RxRetrofit getInstance() {
        if (instance == null) {
            synchronized (RxRetrofit.class) {
                if (instance == null) {
                    instance = new RxRetrofit();
                }
            }
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    /**
     * Runs the request off the main thread and hands the answer to the main thread. An answer
     * whose success is not 1 becomes a BaseException with the server's code and message.
     */
    public static class CommonTransformer<T> implements ObservableTransformer<T, T> {

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .map(t -> {
                        if (t instanceof CommonResponse && ((CommonResponse) t).getSuccess() != 1) {
                            CommonResponse response = (CommonResponse) t;
                            throw new BaseException(response.getCode(), response.getMessage());
                        }
                        return t;
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
