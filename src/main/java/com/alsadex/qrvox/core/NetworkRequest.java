/*
 * Builds the HTTP client and the Retrofit service that calls a Jway URL with device and location
 * query parameters. One OkHttpClient, with a persistent cookie jar and basic logging, backs the
 * Retrofit instance. The constructor creates the JwayService proxy once, and getJwayService
 * returns it. Retrofit delivers responses as RxJava 2 Observables, with Gson converting the
 * bodies.
 */
package com.alsadex.qrvox.core;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class NetworkRequest {
    static final String SERVICEROOT = "http://voice-board.example/tw?/";
    static final String TALKING_WALL_ID = "http://voice-board.example/?";
    private TWService twService;
    private JwayService jwayService;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    public NetworkRequest(Context context) {
        okHttpClient = provideOkHttpClient(context);

        // Retrofit requires a base URL ending in a slash. processJwayToken takes a full @Url, and
        // for each call that URL replaces the base.
        jwayService = new Retrofit.Builder()
                .baseUrl("https://api-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(JwayService.class);
    }

    private OkHttpClient provideOkHttpClient(Context context) {
      // Cookies from responses are held in memory by SetCookieCache and persisted to shared
      // preferences, so they are sent again after the app restarts.
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // add CookieJar
      builder.cookieJar(new PersistentCookieJar(new SetCookieCache(),
                                                new SharedPrefsCookiePersistor(context)));


      // BASIC logs each request's method and URL and each response's code, timing and body size,
      // but no headers or bodies. Query parameters are part of the URL, so they appear in the log.
      HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
      interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

      builder.addInterceptor(interceptor);
      return builder.build();
    }

    public JwayService getJwayService() {
        return jwayService;
    }

    public TWService getTwService() {
        return twService;
    }


    interface TWService {
        Observable<String> processTalkingWall();
    }

    /**
     * Each argument becomes a query parameter under the given name. Retrofit omits query
     * parameters whose value is null, so a missing latitude or longitude drops lat or long, and
     * showCta is sent as true or false.
     */
    interface JwayService {
        @GET
        Observable<Object> processJwayToken(@Url String jwayUrl,
                                            @Query("androidId") String androidId,
                                            @Query("model") String deviceModel,
                                            @Query("os") String osVersion,
                                            @Query("lat") final Double latitude,
                                            @Query("long") final Double longitude,
                                            @Query("show_cta") boolean showCta,
                                            @Query("gender") String gender);
    }
}
