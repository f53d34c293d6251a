/*
 * OkHttp interceptor that rebuilds every form-encoded request body, adding the common fields and
 * an MD5 signature computed over all fields; it passes other requests through unchanged. SignMaker
 * supplies the nonce, the sorted signing string and the digest.
 */
package com.torterex.queue.queue.net;

import com.torterex.queue.queue.util.AccountUtils;
import com.torterex.queue.queue.util.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description : okhttp拦截器，为表单请求添加公共参数和签名
 */

public class PublicParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) request.body();

            // A HashMap keeps only the last value for a repeated field name and drops the original
            // order, which the key-sorted signing string does not need.
            HashMap<String, String> paramsMap = new HashMap<>();

            for (int i = 0; i < oldFormBody.size(); i++) {
                // Encoded forms are kept so addEncoded can re-add them without encoding twice;
                // sortParams decodes the values before it signs them.
                paramsMap.put(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
            }

            if (AccountUtils.getInstance().getAccount() != null) {
                paramsMap.put("sessionid", AccountUtils.getInstance().getAccount().sessionid);
            }

            String nonceStr = SignMaker.getRandomStr(15);
            // The first ten digits of the millisecond clock give epoch seconds, for example
            // 1234567890123 becomes 1234567890.
            String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
            String versionNo = AppUtils.getVersionName();
            paramsMap.put("nonce_str", nonceStr);
            paramsMap.put("timestamp", timestamp);
            paramsMap.put("ver_no", versionNo);
            paramsMap.put("sn", AppUtils.getSn());
            //签名为排序后参数串的大写MD5
            String sign = SignMaker.getMD5(SignMaker.sortParams(paramsMap, true), false, true);
            // sign is added only after it is computed, so it is not part of its own input.
            paramsMap.put("sign", sign);


            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                newFormBody.addEncoded(entry.getKey(), entry.getValue());
            }

            // post() sets the method to POST with the rebuilt body and keeps the URL and headers.
            request = request.newBuilder().post(newFormBody.build()).build();
            return chain.proceed(request);

        } else {
            return chain.proceed(request);

        }
    }


}
