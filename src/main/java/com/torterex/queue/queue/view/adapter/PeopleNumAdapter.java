/*
 * Lists queue options as single-select text items. Each row shows an entry's queue_type. A tap
 * reports that entry's queue_no to the listener, marks the row as selected and redraws every row,
 * so only the tapped row appears selected.
 */
package com.torterex.queue.queue.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torterex.queue.queue.R;
import com.torterex.queue.queue.net.result.QueueBean;

import java.util.List;

public class PeopleNumAdapter extends BaseRecyclerViewAdapter<PeopleNumAdapter.PeopleNumHolder, QueueBean> {

    private OnPeopleNumSelectedListener selectedListener;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is selected until the first
     * tap.
     */
    private int selectedPosition = -1;

    public PeopleNumAdapter(Context context, List<QueueBean> data, OnPeopleNumSelectedListener selectedListener) {
        super(context, data);
        this.selectedListener = selectedListener;
    }

    @Override
    public PeopleNumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_people_num, null);
        return new PeopleNumHolder(view);
    }

    @Override
    public void onBindViewHolder(PeopleNumHolder holder, final int position) {
        if (selectedPosition == position) {
            holder.peopleNum.setSelected(true);
        } else {
            holder.peopleNum.setSelected(false);
        }

        holder.peopleNum.setText(data.get(position).queue_type);
        // The position is captured when the row is bound and is read again on click.
        holder.peopleNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedListener != null) {
                    // Reports queue_no, not the queue_type text shown on the row.
                    selectedListener.onPeopleNumSelected(data.get(position).queue_no);
                }
                selectedPosition = position;
                // Rebinding all rows clears the selected state of the previously chosen row.
                notifyDataSetChanged();
            }
        });
    }

    class PeopleNumHolder extends RecyclerHolder {

        public TextView peopleNum;

        public PeopleNumHolder(View itemView) {
            super(itemView);
            peopleNum = itemView.findViewById(R.id.tv_people_num);
        }
    }

    public interface OnPeopleNumSelectedListener {
        void onPeopleNumSelected(String queueNo);
    }
}
