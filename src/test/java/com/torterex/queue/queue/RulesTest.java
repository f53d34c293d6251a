/*
 * Checks rules that need no server: what a 58mm ticket holds with and without a query link, how
 * TextFormatUtil shares a line's bytes among columns, how SignMaker builds its sign string and
 * MD5, and the paths two API calls post to.
 */
package com.torterex.queue.queue;

import static com.torterex.queue.queue.TestSupport.contains;
import static com.torterex.queue.queue.TestSupport.indexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torterex.queue.queue.bean.QueueInfo;
import com.torterex.queue.queue.net.HttpManager;
import com.torterex.queue.queue.net.JavaServerApi;
import com.torterex.queue.queue.net.SignMaker;
import com.torterex.queue.queue.net.result.LoginResult;
import com.torterex.queue.queue.print.printdata.PrintData1;
import com.torterex.queue.queue.print.utils.TextFormatUtil;
import com.torterex.queue.queue.util.AccountUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void ticketHoldsShopNumberAndWaitingLineAndQrOnlyWithQuery() throws Exception {
        LoginResult login = new LoginResult();
        login.sessionid = "s";
        login.shop = new LoginResult.Shop();
        login.shop.name = "好味道餐厅";
        login.shop.tel = "020-1234";
        AccountUtils.getInstance().setAccount(login);
        QueueInfo info = new QueueInfo();
        info.no = "A003";
        info.queue_type = "大桌";
        info.waiting_people = "2";
        info.expect_minute = "10";
        info.create_time = "2026-12-17 12:00:00";

        // Without queue_query the ticket has no QR code, so neither the scan line nor the raster
        // header appears.
        byte[] plain = PrintData1.getData58(info);
        assertTrue(contains(plain, "好味道餐厅"));
        assertTrue(contains(plain, "A003"));
        assertTrue(contains(plain, "您所在的排队队列(大桌)前还有"));
        assertTrue(contains(plain, "预计还需要"));
        assertTrue(contains(plain, "商家电话：020-1234"));
        assertFalse(contains(plain, "扫一扫"));
        assertEquals(-1, indexOf(plain, TestSupport.RASTER));

        info.queue_query = "http://localhost/queue/query?id=3";
        // Zero minutes swaps the time estimate for the line saying the guest is next.
        info.expect_minute = "0";
        byte[] withQr = PrintData1.getData58(info);
        assertTrue(contains(withQr, "马上就到您了。"));
        assertTrue(contains(withQr, "扫一扫 查看排队进度"));
        assertTrue(indexOf(withQr, TestSupport.RASTER) > 0);
        // the raster is no wider than 58mm paper takes: 380 dots, 48 bytes a row
        int at = indexOf(withQr, TestSupport.RASTER) + TestSupport.RASTER.length;
        // The two bytes after the raster header are the row width in bytes, low byte first: 48 and
        // 0 read as 48.
        assertTrue((withQr[at] & 0xFF) + ((withQr[at + 1] & 0xFF) << 8) <= 48);
        // with its QR code built, the guest still serializes, as a Serializable extra does
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }

    @Test
    public void columnsTakeTheirShareOfTheLineWithCjkAsTwoBytes() {
        TextFormatUtil format = new TextFormatUtil();
        // A 20-byte line with weights 2:1:1 gives columns of 10, 5 and 5 bytes. 名称 is 4 bytes plus
        // 6 spaces, and 12 takes 3 spaces. 数量很多很多 is 12 bytes, cut to 数量 (4 bytes) plus one space.
        format.setLineByteSize(20);
        format.addLineElement("名称", 2);
        format.addLineElement("12", 1);
        format.addLineElement("数量很多很多", 1);
        assertEquals("名称      12   数量 ", format.endLine());
        format.addLineElement("x", 1);
        // A lone column takes the whole line: x and 19 spaces.
        assertEquals("x                   ", format.endLine());
    }

    @Test
    public void signIsUpperMd5OfSortedDecodedParamsWithKey() {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "%E4%B8%AD+1");
        params.put("", "dropped");
        // Values are URL-decoded, with + as a space. The empty key is dropped, keys are sorted,
        // and the key pair is appended last.
        assertEquals("a=中 1&b=2&key=YOUR_SIGN_KEY", SignMaker.sortParams(params, true));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SignMaker.getMD5("abc", false, true));
        // The first flag keeps the middle 16 hex digits, offsets 8 to 24 of the full digest; the
        // second flag chooses upper case.
        assertEquals("3cd24fb0d6963f7d", SignMaker.getMD5("abc", true, false));
    }

    @Test
    public void fansListAndSecondPhoneBindingMakeTheirPosts() {
        JavaServerApi api = HttpManager.getServerApi();
        // request() builds the Retrofit call's request without sending it, so only the path is
        // checked.
        assertEquals("/Server/api/web/index.php/v1/me/admire_fans", api.loadMoreFansList(2).request().url().encodedPath());
        assertEquals("/queue/v1/setting/bind_phone", api.boussndPhone("13800000000", "1234").request().url().encodedPath());
    }
}
