/*
 * Binds waiting-queue entries to rows that show the entry number, the minutes waited since its
 * create_time and three action buttons. Each bind creates one click handler that the row's three
 * buttons share. The handler maps the tapped view to an operation name and passes it, with the
 * row's entry, to the listener set through setOnOpButtonClickListener. Without a listener, taps do
 * nothing.
 */
package com.torterex.queue.queue.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torterex.queue.queue.R;
import com.torterex.queue.queue.net.result.ListBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QueueAdapter extends BaseRecyclerViewAdapter<QueueAdapter.QueueHolder, ListBean> {

    private OnOpButtonClickListener onOpButtonClickListener;

    private View.OnClickListener onClickListener;


    public QueueAdapter(Context context, List<ListBean> data) {
        super(context, data);
    }

    @Override
    public QueueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_queue, null);
        return new QueueHolder(view);
    }

    @Override
    public void onBindViewHolder(final QueueHolder holder, int position) {
        final ListBean listBean = data.get(position);
        holder.queueNo.setText(listBean.no);

        // Waits over 600 minutes get a fixed label; otherwise the count is shown with a minutes
        // suffix, so 90 becomes "90分钟".
        int timeInterval = getTimeInterval(listBean.create_time);
        if (timeInterval > 600) {
            holder.queueWaitTime.setText("大于10小时");
        } else {
            holder.queueWaitTime.setText(timeInterval+"分钟");
        }

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOpButtonClickListener != null) {
                    // The call button maps to "call", the pass button to "reach", and any other
                    // view, here the miss button, to "miss".
                    String opType =
                            view == holder.queueCall ?
                                    "call" : (view == holder.queuePass ? "reach" : "miss");
                    onOpButtonClickListener.onClick(opType, listBean);
                }
            }
        };

        holder.queueCall.setOnClickListener(onClickListener);
        holder.queuePass.setOnClickListener(onClickListener);
        holder.queueMiss.setOnClickListener(onClickListener);
    }

    /**
     * 计算客户当前等待时间（分钟）
     */
    private int getTimeInterval(String startTime) {
        int minute = 0;
        // The pattern has second precision and no zone, so both times are read in the device's
        // default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // Formatting and reparsing the current time drops its milliseconds, matching the precision
        // of the stored start time.
        String currentTime = df.format(curDate);
        try {
            Date d1 = df.parse(startTime);
            Date d2 = df.parse(currentTime);
            //时间间隔
            long diff = d2.getTime() - d1.getTime();
            long second = diff / 1000;
            // Integer division truncates, so a 125,000 ms gap gives 125 seconds and then 2
            // minutes.
            minute = (int) (second / 60);
        } catch (Exception e) {
            // An unparseable start time leaves the result at 0.
            e.printStackTrace();
        }
        return minute;
    }



    public class QueueHolder extends RecyclerHolder {

        public TextView queueNo;

        public TextView queueWaitTime;

        public TextView queueCall;

        public TextView queuePass;

        public TextView queueMiss;

        public QueueHolder(View itemView) {
            super(itemView);
            queueNo = itemView.findViewById(R.id.tv_queue_no);
            queueWaitTime = itemView.findViewById(R.id.tv_queue_wait_time);
            queueCall = itemView.findViewById(R.id.tv_queue_call);
            queuePass = itemView.findViewById(R.id.tv_queue_pass);
            queueMiss = itemView.findViewById(R.id.tv_queue_miss);
        }
    }


    public interface OnOpButtonClickListener {
        void onClick(String opType, ListBean bean);
    }


    public void setOnOpButtonClickListener(OnOpButtonClickListener onOpButtonClickListener) {
        this.onOpButtonClickListener = onOpButtonClickListener;
    }
}
