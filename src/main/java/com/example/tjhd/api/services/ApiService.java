package com.example.tjhd.api.services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 后台接口：每个都是表单 POST，第一个参数是服务名
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_Login(@Field("service") String service, @Field("phone") String phone,
                                                 @Field("password") String password);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTj_App_CheckVersion(@Field("service") String service);
}
