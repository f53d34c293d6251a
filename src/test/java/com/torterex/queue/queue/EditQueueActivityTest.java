/*
 * Drives EditQueueActivity against a local QueueServer started on the port that server_url names,
 * with the demo shop logged in first. Queue types are added through the input dialog, refused when
 * empty or past eight, and deleted by long press. The test then checks that a reopened screen
 * shows what the server kept. RefreshEvents posted on the default EventBus are counted along the
 * way. A last test checks the signed fields that PublicParamsInterceptor adds, and that the server
 * rejects a wrong sign.
 */
package com.torterex.queue.queue;

import static com.torterex.queue.queue.TestSupport.login;
import static com.torterex.queue.queue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torterex.queue.queue.event.RefreshEvent;
import com.torterex.queue.queue.net.PublicParamsInterceptor;
import com.torterex.queue.queue.util.AccountUtils;
import com.torterex.queue.queue.view.activity.EditQueueActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import queueserver.QueueServer;

@RunWith(RobolectricTestRunner.class)
public class EditQueueActivityTest {
    private QueueServer server;
    private ActivityController<EditQueueActivity> controller;
    private ListView list;
    /**
     * Filled by Subscriber on whatever thread posts, and read by the test after waitFor has run
     * the main looper.
     */
    private final List<RefreshEvent> events = new ArrayList<>();

    /**
     * EventBus of this package finds handlers by the method name onEvent, so the method must stay
     * public and keep that name.
     */
    public class Subscriber {
        public void onEvent(RefreshEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        login();
    }

    @After
    public void tearDown() {
        // Stays null in the interceptor test, which never opens the activity.
        if (controller != null) controller.destroy();
        server.stop();
    }

    private void open() {
        // setup() runs the activity through create, start and resume, so its first load from the
        // server is already under way.
        controller = Robolectric.buildActivity(EditQueueActivity.class).setup();
        list = (ListView) controller.get().findViewById(R.id.lv_setting_queue);
    }

    private String header() {
        // Row 0 of the adapter is a header, and its left tip text tells whether the shop has any
        // queue types.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_add_queue_tip_left)).getText().toString();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        // Rows 1 to count-2 are queue names; the last row is the add row. With 8 types the count
        // is 10, so rows 1 to 8 are read.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    private void add(String name) {
        // The latest dialog is remembered so that the dialog a click opens can be told apart from
        // an older one by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == before) return; // refused before the dialog opens
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(name);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void addsRefusesAndDeletesTypesThroughTheServer() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        open();
        waitFor(() -> header().equals("暂无队列"));

        // The empty-name toast is asserted without waiting, so the check runs on the confirm click
        // itself, before any request.
        add("");
        assertEquals("队列名不能为空", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 8; i++) {
            add("桌" + i);
            // Copied into an effectively final local so the lambda can read this round's count.
            int count = i;
            // Each add waits for the server's reply before the next, so the eight requests never
            // overlap.
            waitFor(() -> shown().size() == count);
        }
        assertEquals("已有队列", header());
        // One event per accepted add; the refused empty name posted none.
        assertEquals(8, events.size());
        add("桌9");
        assertEquals("最多添加八个队列", ShadowToast.getTextOfLatestToast());

        // first, a middle and the last row; row positions count the header
        for (int position : new int[]{1, 4, 6}) {
            int before = shown().size();
            // The listener is called directly, with no row view and the position as id.
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
            waitFor(() -> shown().size() == before - 1);
        }
        assertEquals(List.of("桌2", "桌3", "桌4", "桌6", "桌7"), shown());

        // the list shown is the server's
        controller.destroy();
        // Destroying and rebuilding the activity makes it load the list afresh from the server.
        open();
        waitFor(() -> shown().size() == 5);
        assertEquals(List.of("桌2", "桌3", "桌4", "桌6", "桌7"), shown());

        controller.get().findViewById(R.id.iv_setting_back).performClick();
        assertTrue(controller.get().isFinishing());
        // Three more than the eight counted after the adds.
        assertEquals(11, events.size());
        // The default EventBus is process-wide, so the subscriber is removed to keep it from
        // hearing events posted later.
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void serverDownShowsNetworkError() throws Exception {
        // With nothing listening at server_url, the activity's first load fails and shows the
        // network error toast.
        server.stop();
        open();
        waitFor(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void interceptorAddsSignedFieldsAndServerRefusesABadSign() throws Exception {
        // One-slot array, so the lambda can hand back the request it saw.
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new PublicParamsInterceptor())
                .addInterceptor(chain -> {
                    // Interceptors run in the order added, so this one sees the request as
                    // PublicParamsInterceptor left it.
                    sent[0] = chain.request();
                    // Answers with an empty 200 itself, so the call never reaches the network.
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                }).build();
        client.newCall(new Request.Builder().url("http://localhost/queue/queueTypeConfig")
                .post(new FormBody.Builder().add("type_list", "大桌||小 桌").build()).build()).execute();
        FormBody body = (FormBody) sent[0].body();
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < body.size(); i++) fields.put(body.name(i), body.value(i));
        assertEquals("大桌||小 桌", fields.get("type_list"));
        // setUp logged in, so the session id must be the one the server gave.
        assertEquals(AccountUtils.getInstance().getAccount().sessionid, fields.get("sessionid"));
        assertEquals("1.0", fields.get("ver_no"));
        assertEquals(15, fields.get("nonce_str").length());
        // The timestamp is in seconds and must be within 5 of now.
        assertTrue(Math.abs(Long.parseLong(fields.get("timestamp")) - System.currentTimeMillis() / 1000) < 5);
        assertTrue(fields.containsKey("sn"));
        // The app's sign must equal the one the server computes from the same fields.
        assertEquals(QueueServer.sign(fields), fields.get("sign"));

        // the same fields with a wrong sign, straight to the server
        FormBody.Builder forged = new FormBody.Builder();
        // Every other field keeps its value; only the sign is replaced.
        fields.put("sign", "0123456789ABCDEF0123456789ABCDEF");
        for (Map.Entry<String, String> field : fields.entrySet()) forged.add(field.getKey(), field.getValue());
        // A plain client without the interceptor, so the forged sign goes out as set.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "queueTypeConfig").post(forged.build()).build()).execute().body().string();
        // The reply is the assertion message, so a failure shows what the server said.
        assertTrue(reply, reply.contains("\"errcode\":\"1\"") && reply.contains("签名错误"));
    }
}
