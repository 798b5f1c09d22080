package com.h2m.habit.network.RManager;

import com.h2m.habit.model.Request.AppInfo;
import com.h2m.habit.model.Request.FCMRegister;
import com.h2m.habit.model.Response.RAppInfo;
import com.h2m.habit.model.Response.RFCMRegister;
import com.h2m.habit.model.Response.RGoodWord;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app server's calls. Request bodies are sent as JSON, replies are read as JSON.
 */
public interface RetrofitService {
    @POST("fcm/register")
    Call<RFCMRegister> registerFCM(@Body FCMRegister data);

    @POST("app/info")
    Call<RAppInfo> getAppInfo(@Body AppInfo data);

    @GET("goodword")
    Call<RGoodWord> getGoodWord();
}
