package com.h2m.habit.network.RManager;

import android.os.Handler;
import android.os.Looper;

import com.h2m.habit.manager.Definition;
import com.h2m.habit.model.Request.AppInfo;
import com.h2m.habit.model.Request.FCMRegister;
import com.h2m.habit.model.Response.RAppInfo;
import com.h2m.habit.model.Response.RFCMRegister;
import com.h2m.habit.model.Response.RGoodWord;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the calls to the app server. The server address is Definition.COMMON_URL unless the
 * system property "habit.server.url" names another one when the instance is built. Replies are
 * handed to the callbacks on the main thread, as the screens that call it expect.
 */
public class RetrofitManager {
    private static RetrofitManager m_instance;
    private RetrofitService service;

    private RetrofitManager() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("habit.server.url", Definition.COMMON_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        service = retrofit.create(RetrofitService.class);
    }

    public static RetrofitManager getInstance() {
        if (m_instance == null) {
            m_instance = new RetrofitManager();
        }
        return m_instance;
    }

    public Call<RFCMRegister> registerFCM(FCMRegister data) {
        return service.registerFCM(data);
    }

    public Call<RAppInfo> getAppInfo(AppInfo data) {
        return service.getAppInfo(data);
    }

    public Call<RGoodWord> getGoodWord() {
        return service.getGoodWord();
    }
}
