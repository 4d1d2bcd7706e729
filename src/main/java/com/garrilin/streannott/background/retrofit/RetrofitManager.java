package com.garrilin.streannott.background.retrofit;

import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.UrlHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one lazily built API interface per backend. Each getter builds its interface on first use
 * and returns that same instance afterwards.
 */
public class RetrofitManager {

    private static RetrofitManager retrofitManager;

    // Callbacks on the main thread, as Retrofit gives them on a device (it only does so on a VM named Dalvik)
    private static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;

    // The inside-game API; runs and tests point it at the server on this machine: -Dinsidegame.server.url=...
    public static final String INSIDE_GAME_URL_PROPERTY = "insidegame.server.url";

    // Last Retrofit instance built by a create method (the YouTube one is not kept here)
    private Retrofit retrofit;

    /**
     * A single interceptor instance is added to every OkHttp client built here, so all backends
     * except YouTube and Instagram send the same headers.
     */
    private HeadersInterceptor headersInterceptor;
    private ApiInterface mainApiInterface;
    private ApiHeartbeatInterface heartbeatApiInterface;
    private ApiInterface insideGameApiInterface;

    private ApiInterfaceInstagram instagramApiInterface;
    private ApiInterfaceYoutube youtubeApiInterface;

    /**
     * Both fields are ApiInterface but have different base URLs and timeouts. The field a caller
     * picks decides which server and which limits a call gets.
     */
    private ApiInterface delayedApiInterface, selfieAdsInterface;
    private ApiInterfaceLoadbalancer loadbalancerApiInterface;

    private RetrofitManager() {
        headersInterceptor = new HeadersInterceptor();
    }

    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager();
        }

        return retrofitManager;
    }

    /**
     * The base URL is read only here, once. After it changes, resetMainApiInterface must be called
     * so the next getter picks up the new value.
     */
    private void createMainApiInterface(){
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // The read timeout is 8 s and the connect timeout is 5 s, the same as every other client
        // here except the delayed one.
        httpBuilder
                .readTimeout(8 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient client = httpBuilder.addInterceptor(headersInterceptor)
                .build();
        // Only this Gson registers BundleTypeAdapter, so Bundle values convert through the main
        // interface only.
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(UrlHandler.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(Bundle.class, new BundleTypeAdapter()).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        mainApiInterface = retrofit.create(ApiInterface.class);
    }

    private void createHeartbeatApiInterface(){
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder
                .readTimeout(8 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient client = httpBuilder.addInterceptor(headersInterceptor)
                .build();
        // The base URL is fixed and ignores both UrlHandler and resetMainApiInterface.
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl("https://continuewatching.media-platform.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        heartbeatApiInterface = retrofit.create(ApiHeartbeatInterface.class);
    }

    /**
     * This client is for slow endpoints: 120 s read and 90 s connect, which is 15 and 18 times the
     * other clients' 8 s and 5 s. Its base URL is taken at first use and is not reset along with
     * the main interface.
     */
    private void createApiInterfaceWithDelayedTimeout() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS);
        OkHttpClient client = httpBuilder.addInterceptor(headersInterceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(UrlHandler.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        delayedApiInterface = retrofit.create(ApiInterface.class);
    }

    private void createLoadbalancerApiInterface() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder
                .readTimeout(8 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient client = httpBuilder.addInterceptor(headersInterceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(UrlHandler.getLoadbalancerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        loadbalancerApiInterface = retrofit.create(ApiInterfaceLoadbalancer.class);
    }

    /**
     * The upload URL is read from ConnectionHelper at first use only.
     */
    private void createApiInterfaceSelfieAd() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder
                .readTimeout(8 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient client = httpBuilder.addInterceptor(headersInterceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(ConnectionHelper.getUploadSelfieAdURL())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        selfieAdsInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * No client is set, so Retrofit uses a default OkHttpClient without HeadersInterceptor and
     * with OkHttp's default timeouts. This method does not touch the retrofit field. A
     * youtube.api.url override must end with "/", or Retrofit.Builder.baseUrl throws.
     */
    private void createApiYoutubeInterface() {
        youtubeApiInterface = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterfaceYoutube.class);
    }

    /**
     * The property is read once, at first use, so set it before the first
     * getInsideGameApiInterface call. Its value must end with "/" as Retrofit requires.
     */
    private void createApiInterfaceForInsideGame() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder
                .readTimeout(8 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient client = httpBuilder.addInterceptor(headersInterceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(System.getProperty(INSIDE_GAME_URL_PROPERTY, "https://ott.media-platform.example/inside-game/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        insideGameApiInterface = retrofit.create(ApiInterface.class);
    }

    public ApiInterface getSelfieAdsInterface() {
        if(selfieAdsInterface == null) {
            createApiInterfaceSelfieAd();
        }
        return selfieAdsInterface;

    }

    /**
     * Public and unconditional: every call builds a new instance and replaces both
     * instagramApiInterface and retrofit. Like YouTube, it gets no HeadersInterceptor and no
     * custom timeouts.
     */
    public void createInstagramApiInterface(){
        retrofit = new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(System.getProperty("instagram.api.url", "https://api.instagram.com/v1/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        instagramApiInterface = retrofit.create(ApiInterfaceInstagram.class);
    }
    public ApiInterfaceInstagram getInstagramApiInterface() {

        if (instagramApiInterface == null) {
            createInstagramApiInterface();
        }
        return instagramApiInterface;
    }

    public ApiInterface getInsideGameApiInterface() {
        if (insideGameApiInterface == null) {
            createApiInterfaceForInsideGame();
        }

        return insideGameApiInterface;
    }

    public ApiInterfaceYoutube getYoutubeApiInterface() {
        if (youtubeApiInterface == null) {
            createApiYoutubeInterface();
        }

        return youtubeApiInterface;
    }

    public ApiInterface getMainApiInterface() {

        if (mainApiInterface == null) {
            createMainApiInterface();
        }
        return mainApiInterface;
    }

    public ApiHeartbeatInterface getHeartbeatInterface() {
        if(heartbeatApiInterface == null) {
            createHeartbeatApiInterface();
        }
        return heartbeatApiInterface;
    }

    /**
     * Only the main interface is dropped, and the next getMainApiInterface rebuilds it with the
     * current base URL. The delayed and selfie interfaces keep the URLs they were first built
     * with.
     */
    public void resetMainApiInterface() {
        mainApiInterface = null;
    }

    public ApiInterface getDelayedApiInterface() {
        if (delayedApiInterface == null) {
            createApiInterfaceWithDelayedTimeout();
        }
        return delayedApiInterface;
    }

    public ApiInterfaceLoadbalancer getLoadbalancerApiInterface() {
        if(loadbalancerApiInterface == null) {
            createLoadbalancerApiInterface();
        }
        return loadbalancerApiInterface;
    }

    /**
     * Returns the Retrofit that a create method built most recently, so its base URL depends on
     * call order. It is null until a create method other than YouTube's has run.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
