/*
 * Signing helpers. getRandomStr makes alphanumeric nonces, sortParams builds a key-sorted string
 * of key=value& pairs that ends with a key entry, and getMD5 hex-encodes the MD5 digest of its
 * input. PublicParamsInterceptor and makeParamsMap both call getMD5(sortParams(map, true), false,
 * true), so they produce signatures the same way.
 */
package com.torterex.queue.queue.net;

import android.text.TextUtils;

import com.torterex.queue.queue.util.AccountUtils;
import com.torterex.queue.queue.util.AppUtils;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignMaker {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomStr(int length) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer bf = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < length; i++) {
            // randomInt(len - 1) returns a value from 0 to 61 inclusive, so any of the 62
            // characters can be picked; a length of 0 gives an empty string.
            bf.append(str.charAt(randomInt(len - 1)));
        }
        return bf.toString();
    }

    private static int randomInt(int paramInt) {
        // The bound is paramInt + 1, which makes paramInt itself a possible result; a paramInt
        // below 0 makes nextInt throw.
        return RANDOM.nextInt(paramInt + 1);
    }

    public static String getTimeStamp(){
        return String.valueOf(System.currentTimeMillis()).substring(0,10);
    }

     /*
     * 使用java提供的对字符串进行消息摘要，获得的结果是128位，
     * 每个字节转换为两位16进制，
     * 这样128位就变成了32个字符组成的十六进制字符串
     */

    /**
     * @param str          要加密的字符串
     * @param is16         是否只取中间16位
     * @param isUppercase 是否转大写
     */
    public static String getMD5(String str, boolean is16, boolean isUppercase) {
        // Stays null if no MD5 implementation exists, so callers get null instead of an exception.
        String md5 = null;

        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuffer buff = new StringBuffer();
            // 计算后获得字节数组,这就是那128位了
            byte[] b = md.digest(str.getBytes());

            int i = 0;
            // 把数组每一字节换成16进制连成md5字符串
            for (byte j : b) {
                i = j;
                // Java bytes are signed, so -1 becomes 255. Values below 16 get a leading zero, so
                // 10 is written as 0a.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buff.append("0");
                // 转换成16进制
                buff.append(Integer.toHexString(i));
            }
            md5 = buff.toString();
            if (is16) {
                if (!TextUtils.isEmpty(md5)) {
                    // A full digest is 32 hex characters, and the 16-character form is characters
                    // 8 through 23, the middle half.
                    if (md5.length() > 24) {
                        md5 = md5.substring(8, 24);
                    }
                }

            }
            if (isUppercase) {
                if (!TextUtils.isEmpty(md5)) {
                    md5 = md5.toUpperCase();
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static String sortParams(Map<String, String> params, boolean isURLEncode) {
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            // 对所有传入参数按照字段名的ASCII 码从小到大排序（字典序）

            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                    // String.compareTo orders keys by UTF-16 code unit, for example nonce_str,
                    // sessionid, sn, timestamp, ver_no.
                    return (lhs.getKey().compareTo(rhs.getKey()));
                }
            });

            //构造URL 键值对的字符串形式
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < infoIds.size(); i++) {
                Map.Entry<String, String> item = infoIds.get(i);
                // Entries with empty keys are skipped. With isURLEncode set, a null value makes
                // URLDecoder throw, and the method rethrows that as a RuntimeException.
                if (!TextUtils.isEmpty(item.getKey())) {
                    String k = item.getKey();
                    String v = item.getValue();
                    if (isURLEncode) {
                        // Form-encoded values are decoded before signing, so both a%20b and a+b
                        // are signed as a b.
                        v = URLDecoder.decode(v, "UTF-8");
                    }
                    s.append(k + "=" + v + "&");
                }

            }
            // The key entry is appended after the sorted pairs, so the map {b=2, a=1} becomes
            // a=1&b=2& followed by that entry.
            s.append("key=YOUR_SIGN_KEY");

            return s.toString();
        } catch (Exception e) {
            // Any failure here surfaces as an unchecked exception that carries only the original
            // message.
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * Adds the same common fields and sign to the caller's map in place and returns that map, or
     * fills a new map when given null.
     */
    @Deprecated
    public static HashMap<String, String> makeParamsMap(HashMap paramsMap) {

        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        }

        if (AccountUtils.getInstance().getAccount() != null) {
            paramsMap.put("sessionid", AccountUtils.getInstance().getAccount().sessionid);
        }

        String nonceStr = getRandomStr(15);
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        String versionNo = AppUtils.getVersionName();
        paramsMap.put("nonce_str", nonceStr);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("ver_no", versionNo);
        paramsMap.put("sn", AppUtils.getSn());


        //签名为排序后参数串的大写MD5
        String sign = SignMaker.getMD5(SignMaker.sortParams(paramsMap, true), false, true);

        paramsMap.put("sign", sign);
        return paramsMap;
    }


}
