/*
 * Base view holder for both adapters, exposing the inflated row again as rootView.
 */
package com.torterex.queue.queue.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    public View rootView;

    public RecyclerHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }
}
