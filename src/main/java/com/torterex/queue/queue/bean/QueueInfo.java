/*
 * Serializable model of one queue ticket whose string fields hold the server's values as text. It
 * also carries a QR bitmap, built lazily and cached, that QREncode encodes in black from
 * queue_query.
 */
package com.torterex.queue.queue.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torterex.queue.queue.App;
import com.torterex.queue.queue.R;
import com.torterex.queue.queue.util.QREncode;

import java.io.Serializable;

public class QueueInfo implements Serializable {
    public String shop_id;
    public String id;
    public String expect_minute;
    public String op_time;
    public String queue_type;
    public String waiting_people;
    public String wait_minute;
    public String no;
    public String customer_id;
    public String prom_text;
    public String queue_query;
    public String queue_no;
    public String status;
    public String create_time;

    /**
     * Transient because Bitmap is not Serializable, so after deserialization it is null and
     * getQr_bitmap rebuilds it when next asked.
     */
    public transient Bitmap qr_bitmap;
    public Bitmap getQr_bitmap(){
        // The bitmap is built on the first call and reused after that; while queue_query is null
        // or empty nothing is built and null is returned, so callers must handle a null bitmap.
        if(qr_bitmap == null ){
            if(!TextUtils.isEmpty(queue_query)) {
                qr_bitmap = QREncode.encodeQR(new QREncode.Builder(App.getAppContext())
                        .setColor(App.getAppContext().getResources().getColor(R.color.black))
                        .setContents(queue_query)
                        .build());
            }
        }
        return qr_bitmap;
    }
}
