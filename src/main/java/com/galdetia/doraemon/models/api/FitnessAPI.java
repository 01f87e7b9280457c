/*
 * HeadData() must run before retrofit is used, because the field stays null until then. It builds
 * one OkHttp client with the Cfg timeouts and an interceptor that adds four header values to each
 * request. It then binds a Retrofit to that client with the base URL and a Gson converter. Callers
 * reach the result through the public retrofit field.
 */
package com.galdetia.doraemon.models.api;

import com.galdetia.doraemon.BuildConfig;
import com.galdetia.doraemon.cfg.Cfg;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit every screen uses. HeadData() only builds it the first time; the header
 * values are read from Cfg and BuildConfig again on every request, so a session set at login or
 * cleared at logout is seen by the next call.
 */
public class FitnessAPI {

    private static final String HEADER_SESSION_ID = "X-Session-Id";
    private static final String HEADER_USER_ID = "X-User-Id";
    private static final String HEADER_API_BRAND_ID = "X-Api-Brand-Id";
    private static final String HEADER_APP_TYPE = "X-App-Type";

    /**
     * Public and mutable. This class sets it once, in HeadData, and never replaces it.
     */
    public static Retrofit retrofit;

    /**
     * Synchronized around the null check, so concurrent first calls build only one client. Later
     * calls return at once.
     */
    public static synchronized void HeadData() {
        if (retrofit != null) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Cfg.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(Cfg.readTimeout, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // newBuilder starts from the original request, so its own headers and body
                        // are kept. header() replaces a header of the same name instead of adding
                        // a second one.
                        Request.Builder builder = chain.request().newBuilder();
                        addHeader(builder, HEADER_SESSION_ID, Cfg.SESSIONID);
                        addHeader(builder, HEADER_USER_ID, Cfg.USER_ID);
                        addHeader(builder, HEADER_API_BRAND_ID, BuildConfig.API_BRAND_ID);
                        addHeader(builder, HEADER_APP_TYPE, BuildConfig.APP_TYPE);
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.server.url", BuildConfig.API_SERVER_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // OkHttp throws on a null header value, so a value that is not set is left out.
    private static void addHeader(Request.Builder builder, String name, String value) {
        if (value != null) {
            builder.header(name, value);
        }
    }
}
