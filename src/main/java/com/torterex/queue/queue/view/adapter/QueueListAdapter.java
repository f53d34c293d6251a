/*
 * A BaseAdapter that shows one row per string in the caller's list. getView inflates
 * item_queue_type only when there is no view to reuse, then sets the row's text. Each item's id is
 * its position.
 */
package com.torterex.queue.queue.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torterex.queue.queue.R;

import java.util.List;

/**
 * The queue-type names, one TextView row each.
 */
public class QueueListAdapter extends BaseAdapter {

    /**
     * The caller's list, held as it is, so changes to it appear after notifyDataSetChanged.
     */
    private List<String> data;
    private Context context;

    public QueueListAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_queue_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_queue_type)).setText(data.get(position));
        return convertView;
    }
}
