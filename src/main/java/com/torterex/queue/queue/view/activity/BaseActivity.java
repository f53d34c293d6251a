/*
 * Base activity that gives its subclasses toast(text), a shorthand for a short toast.
 */
package com.torterex.queue.queue.view.activity;

import android.app.Activity;

import com.torterex.queue.queue.util.ToastUtils;

public class BaseActivity extends Activity {

    public void toast(String text) {
        ToastUtils.show(this, text);
    }
}
