/*
 * Shows the queue type names held by the server and lets the user add a name through the footer or
 * remove one by long-pressing a row. Every change rebuilds the whole list as names joined by "||"
 * and sends it through queueTypeConfig. sData is then replaced with the list the server returns
 * rather than with the local edit. After a successful save a RefreshEvent is posted on the default
 * EventBus so other subscribers can reload.
 */
package com.torterex.queue.queue.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torterex.queue.queue.R;
import com.torterex.queue.queue.event.RefreshEvent;
import com.torterex.queue.queue.net.CallbackPro;
import com.torterex.queue.queue.net.HttpManager;
import com.torterex.queue.queue.net.result.QueueTypeListResult;
import com.torterex.queue.queue.util.ToastUtils;
import com.torterex.queue.queue.view.adapter.QueueListAdapter;
import com.torterex.queue.queue.view.dialog.InputDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class EditQueueActivity extends BaseActivity {

    private ListView lvSettingQueue;
    private View vHeader;
    private TextView tvAddQueueTipLeft;
    private TextView tvAddQueueTipRight;
    private View vFooter;
    private QueueListAdapter queueListAdapter;
    /**
     * Queue names as last returned by the server; list row i after the header shows sData at i.
     */
    private ArrayList<String> sData = new ArrayList<>();
    private ImageView ivSettingBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_queue);
        // Header and footer are inflated before bindViewById, because that method looks up the tip
        // views inside vHeader and sets the footer listener.
        vHeader = View.inflate(this, R.layout.layout_add_queue_header, null);
        vFooter = View.inflate(this, R.layout.layout_add_queue_footer, null);
        // The footer stays disabled until requestData succeeds, so a name cannot be added to a
        // list that has not loaded.
        vFooter.setEnabled(false);
        bindViewById();
        initView();
        requestData();
    }

    private void bindViewById() {
        lvSettingQueue = findViewById(R.id.lv_setting_queue);
        ivSettingBack = findViewById(R.id.iv_setting_back);
        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditQueueActivity.this.finish();
            }
        });
        tvAddQueueTipLeft = vHeader.findViewById(R.id.tv_add_queue_tip_left);
        tvAddQueueTipRight = vHeader.findViewById(R.id.tv_add_queue_tip_right);
        vFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Caps the list at eight names; the dialog is not opened once that count is
                // reached.
                if (sData.size() >= 8) {
                    ToastUtils.show(EditQueueActivity.this, "最多添加八个队列");
                } else {
                    new InputDialog(EditQueueActivity.this, new InputDialog.OnInputConfirmClickListener() {
                        @Override
                        public void setRemarkText(String data) {
                            if (TextUtils.isEmpty(data)) {
                                toast("队列名不能为空");
                            } else {
                                // addQueueType joins the current names plus the new one, so the
                                // server receives the full list, not just the addition.
                                editQueue(addQueueType(data));
                            }
                        }
                    }, "").setTitle("请输入队列名").show();
                }
            }
        });
    }

    private void initView() {

        queueListAdapter = new QueueListAdapter(sData, this);
        lvSettingQueue.setAdapter(queueListAdapter);
        lvSettingQueue.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // position includes the header view
                editQueue(deleteQueueType(position - 1));

                // Returning true consumes the long press. A long press on the header gives index
                // -1 and one on the footer gives index sData.size(); neither matches a row, so the
                // unchanged list is resent.
                return true;
            }
        });
        lvSettingQueue.addHeaderView(vHeader);
        lvSettingQueue.addFooterView(vFooter);
    }

    private void requestData() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The request carries no parameters, and its result fully replaces sData.
        HttpManager.getServerApi().getQueueTypeList(paramsMap).enqueue(new CallbackPro<QueueTypeListResult>() {
            @Override
            public void success(QueueTypeListResult data) {
                if (data.errcode.equals("0")) {
                    sData.clear();
                    for (int i = 0; i < data.type_list.size(); i++) {
                        sData.add(data.type_list.get(i).queue_type);
                    }
                    // Adding is allowed only from this point, once the current list is known.
                    vFooter.setEnabled(true);
                    reloadListView();
                } else {
                    ToastUtils.show(EditQueueActivity.this, data.errmsg);
                }
            }

            @Override
            public void failure(ErrorType type, int httpCode) {
                super.failure(type, httpCode);
            }
        });
    }

    /**
     * Saves a whole list in one call. On success the server's list replaces sData and a
     * RefreshEvent is posted; on an error code sData is left as it was.
     */
    private void editQueue(String queueTypeJoin) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("type_list", queueTypeJoin);

        HttpManager.getServerApi().queueTypeConfig(paramsMap).enqueue(new CallbackPro<QueueTypeListResult>() {
            @Override
            public void success(QueueTypeListResult data) {
                if (data.errcode.equals("0")) {
                    sData.clear();
                    for (int i = 0; i < data.type_list.size(); i++) {
                        sData.add(data.type_list.get(i).queue_type);
                    }
                    reloadListView();
                    EventBus.getDefault().post(new RefreshEvent());
                } else {
                    ToastUtils.show(EditQueueActivity.this, data.errmsg);
                }
            }

            @Override
            public void failure(ErrorType type, int httpCode) {
                super.failure(type, httpCode);
            }
        });

    }

    /**
     * Switches the header tip between the empty and non-empty text, then redraws the rows from
     * sData.
     */
    private void reloadListView() {
        if (sData.size() == 0) {
            tvAddQueueTipLeft.setText("暂无队列");
            tvAddQueueTipRight.setVisibility(View.GONE);
        } else {
            tvAddQueueTipLeft.setText("已有队列");
            tvAddQueueTipRight.setVisibility(View.VISIBLE);
        }
        queueListAdapter.notifyDataSetChanged();
    }

    /**
     * Joins every current name with "||" and appends the new one: [A, B] plus C gives "A||B||C",
     * and with no names it gives just "C".
     */
    private String addQueueType(String queue) {
        StringBuffer sb = new StringBuffer();
        for (String queueType : sData) {
            sb.append(queueType + "||");
        }
        return sb.append(queue).toString();
    }

    /**
     * Joins every name except the one at index: [A, B, C] with index 1 builds "A||C||", which is
     * trimmed to "A||C".
     */
    private String deleteQueueType(int index) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sData.size(); i++) {
            if (i == index) {
                continue;
            }
            sb.append(sData.get(i) + "||");
        }
        // Removing the only name leaves s empty; the guard then returns the empty string instead
        // of calling substring with -2, which would throw.
        String s = sb.toString();
        // drop the trailing "||" separator
        return s.length() > 0 ? s.substring(0, s.length() - 2) : s;
    }

}
