package com.torterex.queue.queue;

import static com.torterex.queue.queue.TestSupport.contains;
import static com.torterex.queue.queue.TestSupport.readBtTicket;
import static com.torterex.queue.queue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torterex.queue.queue.event.RefreshEvent;
import com.torterex.queue.queue.net.result.ListBean;
import com.torterex.queue.queue.net.result.QueueListResult;
import com.torterex.queue.queue.util.AccountUtils;
import com.torterex.queue.queue.view.activity.EditQueueActivity;
import com.torterex.queue.queue.view.activity.LoginActivity;
import com.torterex.queue.queue.view.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import queueserver.QueueServer;

/** The jobs at the front desk, from the launcher on, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /** The waiting line up to the number of people ahead, in bold at size 1. */
    static final String AHEAD = "前还有\u001B\u0045\u0001\u001D\u0021\u0011";
    private QueueServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetBtPrinter();
        for (ActivityController<?> controller : controllers) controller.destroy();
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void submit(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in through LoginActivity and opens the main screen that it starts. */
    private void logIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        submit(login, "123456");
        waitFor(login::isFinishing);
        main = start(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Logs in and sets the shop's queue types, then waits for the main screen to show them. */
    private void logInWithTypes(String... names) throws Exception {
        logIn();
        editTypes(names);
        waitFor(() -> types().getChildCount() == names.length);
    }

    private RecyclerView types() {
        return (RecyclerView) main.findViewById(R.id.rv_queue_type);
    }

    private RecyclerView guests() {
        return (RecyclerView) main.findViewById(R.id.rv_queue_list);
    }

    private TextView guestView(int position, int id) {
        return (TextView) guests().getChildAt(position).findViewById(id);
    }

    private void editTypes(String... names) throws Exception {
        EditQueueActivity edit = start(EditQueueActivity.class, null);
        ListView list = (ListView) edit.findViewById(R.id.lv_setting_queue);
        for (String name : names) {
            int count = list.getAdapter().getCount();
            waitFor(() -> list.getAdapter().getView(count - 1, null, list).isEnabled());
            list.getAdapter().getView(count - 1, null, list).performClick();
            enter(name);
            waitFor(() -> list.getAdapter().getCount() == count + 1);
        }
        edit.findViewById(R.id.iv_setting_back).performClick();
    }

    private void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(text);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    private byte[] takeNumber(int type) throws Exception {
        types().getChildAt(type).findViewById(R.id.tv_people_num).performClick();
        main.findViewById(R.id.btn_take_number).performClick();
        return readBtTicket();
    }

    @Test
    public void wrongPasswordShowsServerMessageThenLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        submit(login, "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(login, "123456");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("好味道餐厅", AccountUtils.getInstance().getAccount().shop.name);
    }

    @Test
    public void editTypesFromMainReloadsAndShowsWaits() throws Exception {
        logIn();
        main.findViewById(R.id.btn_edit_queue).performClick();
        assertEquals(EditQueueActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        editTypes("大桌", "小桌");
        waitFor(() -> types().getChildCount() == 2);
        assertEquals("小桌", ((TextView) types().getChildAt(1).findViewById(R.id.tv_people_num)).getText().toString());

        takeNumber(0);
        waitFor(() -> guests().getChildCount() == 1);
        assertEquals("A001", guestView(0, R.id.tv_queue_no).getText().toString());
        assertEquals("0分钟", guestView(0, R.id.tv_queue_wait_time).getText().toString());

        QueueListResult old = new QueueListResult();
        ListBean bean = new ListBean();
        bean.no = "B007";
        bean.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 601 * 60000L));
        old.list.add(bean);
        EventBus.getDefault().post(new RefreshEvent(old));
        waitFor(() -> guests().getChildCount() == 1 && types().getChildCount() == 0);
        assertEquals("大于10小时", guestView(0, R.id.tv_queue_wait_time).getText().toString());
    }

    @Test
    public void ticketsReachTheBluetoothPrinterWhole() throws Exception {
        logInWithTypes("大桌", "小桌");

        byte[] first = takeNumber(0);
        byte[] second = takeNumber(0);
        byte[] other = takeNumber(1);
        for (byte[] ticket : new byte[][]{first, second, other}) {
            assertTrue(contains(ticket, "好味道餐厅"));
            assertTrue(contains(ticket, "商家电话：020-12345678"));
            assertTrue(contains(ticket, "扫一扫 查看排队进度"));
            assertTrue(TestSupport.indexOf(ticket, TestSupport.RASTER) > 0);
            assertTrue(contains(ticket, "请妥善保管本凭条"));
        }
        assertTrue(contains(first, "A001") && contains(first, AHEAD + "0") && contains(first, "马上就到您了。"));
        assertTrue(contains(second, "A002") && contains(second, AHEAD + "1") && contains(second, "预计还需要"));
        assertTrue(contains(other, "B001") && contains(other, "(小桌)" + AHEAD + "0"));
        waitFor(() -> guests().getChildCount() == 3);
        // two seconds after the last ticket the printer is let go
        BluetoothSocket socket = TestSupport.btSocket();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(socket.isConnected());
    }

    @Test
    public void callTwiceIsHeardTwiceThenArrivedAndMissedLeave() throws Exception {
        logInWithTypes("大桌");
        takeNumber(0);
        takeNumber(0);
        waitFor(() -> guests().getChildCount() == 2);

        guestView(0, R.id.tv_queue_call).performClick();
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        waitFor(() -> shadowOf(tts).getSpokenTextList().size() == 1);
        guestView(0, R.id.tv_queue_call).performClick();
        waitFor(() -> shadowOf(tts).getSpokenTextList().size() == 2);
        assertTrue(shadowOf(tts).getSpokenTextList().get(1).contains("A001"));

        guestView(0, R.id.tv_queue_pass).performClick();
        waitFor(() -> guests().getChildCount() == 1);
        assertEquals("A002", guestView(0, R.id.tv_queue_no).getText().toString());
        guestView(0, R.id.tv_queue_miss).performClick();
        waitFor(() -> guests().getChildCount() == 0);
    }

    @Test
    public void promptShowsOnNextTicketAndResetStartsOver() throws Exception {
        logInWithTypes("大桌");
        takeNumber(0);

        main.findViewById(R.id.btn_edit_prompt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        enter("周末八折");
        waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contains(takeNumber(0), "周末八折"));

        main.findViewById(R.id.btn_reset_queue).performClick();
        waitFor(() -> guests().getChildCount() == 0);
        assertTrue(contains(takeNumber(0), "A001"));
    }
}
