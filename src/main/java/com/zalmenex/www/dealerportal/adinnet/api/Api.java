package com.zalmenex.www.dealerportal.adinnet.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmenex.www.dealerportal.Network.BasicParamsInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit ApiService for a server. Requests go through the same header interceptor
 * and 60 s timeouts as the app's OkGo client, so they carry the login token and the gitih
 * signature. One service is kept per base URL. Callbacks run on the main thread, as Retrofit
 * does on Android (it only detects Android by the Dalvik VM's name).
 */
public class Api {

    /**
     * 60 s applies to each of read, write and connect separately, not to the whole call.
     */
    private static final long TIMEOUT_MS = 60 * 1000;

    private static final Map<String, ApiService> services = new HashMap<>();

    /**
     * One client for every service, so all of them share its interceptor and connection pool.
     */
    private static OkHttpClient client;

    /**
     * The service for the given server root, e.g. NetworkUrl.STOCK; a "/" is added when the root
     * lacks one, as Retrofit requires. Its Gson writes null fields too (hence the name), so a
     * request body map sends every key it holds.
     */
    public static synchronized ApiService getInstanceNullService(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        ApiService service = services.get(base);
        if (service == null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            service = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(new Executor() {
                        private final Handler main = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // post always queues, even on the main thread, so a callback never
                            // runs inside the code that enqueued the request.
                            main.post(command);
                        }
                    })
                    .build()
                    .create(ApiService.class);
            services.put(base, service);
        }
        return service;
    }

    /**
     * Not synchronized itself: it is only called from getInstanceNullService, which holds the
     * class lock.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new BasicParamsInterceptor.Builder().build())
                    .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
