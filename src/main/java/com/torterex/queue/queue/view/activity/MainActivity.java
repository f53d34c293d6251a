/*
 * Loads the queue from the server and fills two RecyclerViews: the queue types run horizontally
 * and the guests run vertically. Every request that returns a QueueListResult goes through
 * QueueCallback, which redraws both lists or toasts errmsg. Taking a number needs a type to be
 * picked first and prints the ticket from the reply. A guest operation can also speak the call
 * aloud. EventBus RefreshEvents refresh the lists from outside this screen.
 */
package com.torterex.queue.queue.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torterex.queue.queue.R;
import com.torterex.queue.queue.event.RefreshEvent;
import com.torterex.queue.queue.net.CallbackPro;
import com.torterex.queue.queue.net.HttpManager;
import com.torterex.queue.queue.net.result.BaseResult;
import com.torterex.queue.queue.net.result.ListBean;
import com.torterex.queue.queue.net.result.NoteSettingResult;
import com.torterex.queue.queue.net.result.QueueBean;
import com.torterex.queue.queue.net.result.QueueListResult;
import com.torterex.queue.queue.print.PrintManager;
import com.torterex.queue.queue.util.SpeechUtils;
import com.torterex.queue.queue.view.adapter.PeopleNumAdapter;
import com.torterex.queue.queue.view.adapter.QueueAdapter;
import com.torterex.queue.queue.view.dialog.InputDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The queue: its types above, the waiting guests below. A type is picked to take a number, whose
 * ticket is printed; each guest can be called aloud, marked arrived or missed.
 */
public class MainActivity extends BaseActivity {

    /**
     * The adapters hold these same lists, so they are only cleared and refilled.
     */
    private ArrayList<QueueBean> queueTypes = new ArrayList<>();
    /**
     * The guest rows shown by queueAdapter.
     */
    private ArrayList<ListBean> guests = new ArrayList<>();
    private PeopleNumAdapter peopleNumAdapter;
    private QueueAdapter queueAdapter;
    /**
     * Null until a queue type is picked; callNumber refuses to run while it is null.
     */
    private String selectedQueueNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView rvQueueType = findViewById(R.id.rv_queue_type);
        rvQueueType.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter reports the picked type's queue number here.
        peopleNumAdapter = new PeopleNumAdapter(this, queueTypes, new PeopleNumAdapter.OnPeopleNumSelectedListener() {
            @Override
            public void onPeopleNumSelected(String queueNo) {
                selectedQueueNo = queueNo;
            }
        });
        rvQueueType.setAdapter(peopleNumAdapter);
        RecyclerView rvQueueList = findViewById(R.id.rv_queue_list);
        rvQueueList.setLayoutManager(new LinearLayoutManager(this));
        queueAdapter = new QueueAdapter(this, guests);
        // Each guest row's buttons pass their operation type and guest here.
        queueAdapter.setOnOpButtonClickListener(new QueueAdapter.OnOpButtonClickListener() {
            @Override
            public void onClick(String opType, ListBean bean) {
                queueCallOp(opType, bean);
            }
        });
        rvQueueList.setAdapter(queueAdapter);
        findViewById(R.id.btn_take_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber();
            }
        });
        findViewById(R.id.btn_edit_queue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditQueueActivity.class));
            }
        });
        findViewById(R.id.btn_edit_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPrompt();
            }
        });
        findViewById(R.id.btn_reset_queue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetQueue();
            }
        });
        // Registered for RefreshEvent until onDestroy unregisters it. The first load follows right
        // after.
        EventBus.getDefault().register(this);
        requestData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers RefreshEvent through this method name. An event that carries a result is
     * shown as it is; one without a result makes a new request.
     */
    public void onEvent(RefreshEvent event) {
        if (event.result != null) {
            showQueue(event.result);
        } else {
            requestData();
        }
    }

    private void requestData() {
        // An empty map still goes through the form post.
        HttpManager.getServerApi().getQueueList(new HashMap<String, String>()).enqueue(new QueueCallback());
    }

    private void showQueue(QueueListResult data) {
        queueTypes.clear();
        queueTypes.addAll(data.queue);
        guests.clear();
        guests.addAll(data.list);
        // Both adapters are notified only after both lists are refilled.
        peopleNumAdapter.notifyDataSetChanged();
        queueAdapter.notifyDataSetChanged();
    }

    private void callNumber() {
        // No request is made until a type is picked.
        if (selectedQueueNo == null) {
            toast("请先选择队列");
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("queue_no", selectedQueueNo);
        // super.success refreshes the lists or toasts errmsg. The ticket is then printed only when
        // the reply succeeded.
        HttpManager.getServerApi().callNumber(paramsMap).enqueue(new QueueCallback() {
            @Override
            public void success(QueueListResult data) {
                super.success(data);
                if (data.isSucceed()) {
                    // The ticket is printed from the reply's queue_info.
                    PrintManager.getInstance().print(MainActivity.this, data.queue_info);
                }
            }
        });
    }

    private void queueCallOp(final String opType, final ListBean bean) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", bean.id);
        paramsMap.put("op_type", opType);
        HttpManager.getServerApi().queueCallOp(paramsMap).enqueue(new QueueCallback() {
            @Override
            public void success(QueueListResult data) {
                super.success(data);
                // Only the call operation is spoken, and only after the server accepts it; the
                // sentence includes the guest's number.
                if (data.isSucceed() && "call".equals(opType)) {
                    SpeechUtils.getInstance(MainActivity.this).startSpeaking("请" + bean.no + "号顾客就餐");
                }
            }
        });
    }

    private void editPrompt() {
        // The current settings are fetched first, so the dialog opens with the stored prompt text.
        HttpManager.getServerApi().getSettings(new HashMap<String, String>()).enqueue(new CallbackPro<NoteSettingResult>() {
            @Override
            public void success(NoteSettingResult data) {
                if (!data.isSucceed()) {
                    toast(data.errmsg);
                    return;
                }
                new InputDialog(MainActivity.this, new InputDialog.OnInputConfirmClickListener() {
                    @Override
                    public void setRemarkText(String text) {
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        // The same dotted key that NoteSettingResult reads back.
                        paramsMap.put("print.prom_text", text);
                        HttpManager.getServerApi().setSettings(paramsMap).enqueue(new CallbackPro<NoteSettingResult>() {
                            @Override
                            public void success(NoteSettingResult data) {
                                // The save reply only shows a message and does not reload
                                // anything.
                                toast(data.isSucceed() ? "已保存" : data.errmsg);
                            }
                        });
                    }
                }, data.settings.printPromText).setTitle("请输入小票提示语").show();
            }
        });
    }

    private void resetQueue() {
        // The reset reply is a BaseResult without lists, so a success triggers a fresh
        // requestData.
        HttpManager.getServerApi().resetQueue(new HashMap<String, String>()).enqueue(new CallbackPro<BaseResult>() {
            @Override
            public void success(BaseResult data) {
                if (data.isSucceed()) {
                    requestData();
                } else {
                    toast(data.errmsg);
                }
            }
        });
    }

    /**
     * Shows the queue from a reply, or the server's message when it refuses.
     */
    private class QueueCallback extends CallbackPro<QueueListResult> {
        /**
         * Used by requestData and as the base for callNumber and queueCallOp, which call
         * super.success before their own steps.
         */
        @Override
        public void success(QueueListResult data) {
            if (data.isSucceed()) {
                showQueue(data);
            } else {
                toast(data.errmsg);
            }
        }
    }
}
