/*
 * Holds the running application in a static field set in onCreate, and builds the Retrofit network
 * service on demand. initApiNetService reads UrlFields.URL_BASE at call time, parses replies with
 * the shared BaseRetrofit Gson and lets interface methods return RxJava2 types; getApiNetService
 * stays null until it is called.
 */
package com.garletra.yycpxt.base;

import android.app.Application;

import com.garletra.yycpxt.net.ApiNetworkAddressService;
import com.garletra.yycpxt.net.BaseRetrofit;
import com.garletra.yycpxt.net.UrlFields;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApplication extends Application {

    private static BaseApplication context;
    private ApiNetworkAddressService apiNetService;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null before this runs.
        context = this;
    }

    public static BaseApplication getContext() {
        return context;
    }

    /**
     * 以UrlFields.URL_BASE为地址建立网络请求服务
     */
    public void initApiNetService() {
        // A later change to URL_BASE takes effect only after calling this again, which replaces
        // the service.
        apiNetService = new Retrofit.Builder()
                .baseUrl(UrlFields.URL_BASE)
                .addConverterFactory(GsonConverterFactory.create(BaseRetrofit.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiNetworkAddressService.class);
    }

    public ApiNetworkAddressService getApiNetService() {
        return apiNetService;
    }
}
