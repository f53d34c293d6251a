/*
 * Carries the error message and code shared by server replies. Its checks each compare errcode to
 * one exact string: success is "0", and two other codes ask for a sync or a query.
 */
package com.torterex.queue.queue.net.result;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public String errmsg;
    public String errcode;


    public boolean isSucceed()
    {
        // A null or empty errcode fails every check instead of reaching equals.
        return !TextUtils.isEmpty(errcode) && errcode.equals("0");
    }

    public boolean needSync()
    {
        return !TextUtils.isEmpty(errcode) && errcode.equals("NEED_SYNCHRO");
    }

    public boolean needQuery() {
        return !TextUtils.isEmpty(errcode) && errcode.equals("NEED_QUERY");
    }

}
