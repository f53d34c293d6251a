package com.torterex.queue.queue.net;

import android.content.Context;

import com.torterex.queue.queue.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client, which signs every form post, and one Retrofit for the whole app. The base URL
 * is the string resource server_url.
 */
public class HttpManager {

    private static JavaServerApi serverApi;

    public static void init(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new PublicParamsInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        serverApi = retrofit.create(JavaServerApi.class);
    }

    public static JavaServerApi getServerApi() {
        return serverApi;
    }
}
