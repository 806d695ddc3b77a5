package com.bradenex.amariswillard.api;

import com.bradenex.amariswillard.constant.Constants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance on Constants.API_URL. When the system property api.host is set
 * (e.g. http://127.0.0.1:8080), every request, the absolute OLD_API ones included, goes to that
 * scheme, host and port with its path kept.
 */
public class BaseApi {
    protected Retrofit mRetrofit;

    public BaseApi() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String host = System.getProperty("api.host");
        // A missing or empty property leaves every request going to API_URL unchanged.
        if (host != null && !host.equals("")) {
            // HttpUrl.get throws on a value that is not an http or https URL, so a bad property
            // fails this constructor.
            final HttpUrl target = HttpUrl.get(host);
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only scheme, host and port are swapped; path and query stay as built.
                    HttpUrl url = request.url().newBuilder().scheme(target.scheme())
                            .host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.API_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
