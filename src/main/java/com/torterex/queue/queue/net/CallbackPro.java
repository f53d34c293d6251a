/*
 * Base class for Retrofit callbacks. A non-null response body goes to the subclass's success
 * method. A null body or a transport error goes to failure, which by default posts a network-error
 * toast on the main thread. Subclasses may override failure and onProgress; nothing in this class
 * calls onProgress.
 */
package com.torterex.queue.queue.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torterex.queue.queue.App;
import com.torterex.queue.queue.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description : http回调处理
 */

public abstract class CallbackPro<T> implements Callback<T> {

    /**
     * Posting through a main-looper Handler lets the toast show from whatever thread runs the
     * callback. This default ignores errorType and httpCode, so only an override can react to
     * them.
     */
    public void failure(ErrorType errorType, int httpCode) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(App.getAppContext(),"网络异常，请重试");
                    }
                });
    }

    public void onProgress(int progress) {

    }


    public abstract void success(T t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // String.valueOf turns a null body into the text "null", so this logging step cannot
        // throw.
        String json = String.valueOf(response.body());
        Log.i("json  >>>>>>>>", json);

        T t = response.body();

        // Retrofit leaves body null for non-2xx statuses, so those responses reach failure along
        // with their HTTP status code.
        if (t != null) {

            success(t);
        } else {
            failure(CallbackPro.ErrorType.ERROR_FORMAT, response.code());
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // httpCode is 0 here because no response exists after a transport error.
        failure(CallbackPro.ErrorType.ERROR_FORMAT, 0);
    }


    public enum ErrorType {
        ERROR_NETCONNECT,
        ERROR_API,
        ERROR_FORMAT,
    }
}
