/*
 * Declares the Retrofit calls for the gateway, and every method posts a form-encoded field map to
 * the same gateway.do path. The server therefore tells operations apart only by the fields inside
 * the map, chiefly the method value and the signed fields built by NetInputUtils.getInputMap. Five
 * calls return RxJava Observables that parse the reply into a bean. dishsList returns a raw
 * Call<ResponseBody> that the caller must execute and parse itself.
 */
package com.garletra.yycpxt.net;

import com.garletra.yycpxt.bean.AuthTokenOutputBean;
import com.garletra.yycpxt.bean.DevicesListOutputBean;
import com.garletra.yycpxt.bean.AuthTokenOutputBeanTemp;
import com.garletra.yycpxt.bean.ServerTimeBean;
import com.garletra.yycpxt.bean.SetdevicedishInputBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 单个设备以接口形式去请求的网络请求体
 * <p>
 */
public interface ApiNetworkAddressService {
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @FormUrlEncoded
    @POST("gateway.do")
    Observable<AuthTokenOutputBean> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("gateway.do")
    Observable<AuthTokenOutputBeanTemp> refreshtoken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("gateway.do")
    Observable<ServerTimeBean> getservertime(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("gateway.do")
    Call<ResponseBody> dishsList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("gateway.do")
    Observable<DevicesListOutputBean> devicesList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("gateway.do")
    Observable<SetdevicedishInputBean> setdevicedish(@FieldMap Map<String, String> params);
}
