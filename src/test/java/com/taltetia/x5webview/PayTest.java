/*
 * Runs an adult player through login and the real-name check, then drives pay reports through the
 * pay list dialog, the cashier web dialog and the pay listener. It checks what reaches the test
 * server's order, order-query and behaviour-log endpoints, and the lines logged under the
 * statistics tag. Every listener callback lands in payCalls in order, so tests assert both what
 * was called and how often. Payment tests must start with playingAdult, which installs the
 * listener before login. Role reports and the one-time registration logging are covered by the
 * last two tests.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.sdk.SDKManager;
import com.mz.sdk.dialog.AccountLoginDialog;
import com.mz.sdk.dialog.PayListDialog;
import com.mz.sdk.dialog.QuickLoginDialog;
import com.mz.sdk.dialog.RealnameDialog;
import com.mz.sdk.dialog.WebDialog;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Pay, role reports, statistics events; the rules they rest on. */
public class PayTest extends GameTestBase {
    /**
     * Role fields without the surrounding braces, so pay and role reports can splice them into
     * larger JSON objects; tests later assert r100, 12, 剑客 and 龙门 as they come back.
     */
    private static final String ROLE = "\"srvid\":\"s1\",\"entryname\":\"一区\",\"actorID\":\"r100\",\"rolename\":\"剑客\","
            + "\"level\":\"12\",\"sex\":\"1\",\"vip\":\"3\",\"balance\":\"50\",\"power\":\"9000\",\"profession\":\"战士\","
            + "\"partyname\":\"龙门\"";
    /**
     * Each callback adds "kind extra", for example "success " plus the order number, so a test can
     * check both order and count; JUnit builds a new instance per test, so the list starts empty
     * each time.
     */
    private final List<String> payCalls = new ArrayList<>();

    /**
     * Sets the pay listener before logging in, so no callback can be missed. A real name and an
     * adult's ID number are entered, and the wait ends once the idAuth config endpoint has been
     * requested twice, which the code takes as the adult's play rules having loaded.
     */
    private void playingAdult() {
        launchGame();
        MZImp.getInstance().setPayListener(new IPayListener() {
            public void onSuccess(String orderId, String extraParams) { payCalls.add("success " + extraParams); }
            public void onFailed(String message, String extraParams) { payCalls.add("failed " + extraParams); }
            public void onCancel(String message) { payCalls.add("cancel " + message); }
        });
        loginNewPlayer();
        Dialog realname = waitForDialog(RealnameDialog.class);
        type(realname, "edit_mz_realname", "张三");
        type(realname, "edit_mz_idnumber", "11010519491231002X");
        click(realname, "bt_submit");
        waitFor("the adult's play rules", () -> server.requests("/api/sdk/com/idAuth/config").size() == 2);
    }

    /**
     * Money goes into the JSON as a bare number, and the pay list dialog that opens is returned
     * for the caller to drive.
     */
    private PayListDialog payReport(int money) {
        activity.payReport("{" + ROLE + ",\"order\":\"cp-1\",\"money\":" + money
                + ",\"itemName\":\"60元宝\",\"ext\":\"x=1\"}");
        return waitForDialog(PayListDialog.class);
    }

    /** Pays through the cashier; paid says whether the billing service marks the order paid before it closes. */
    private Map<String, String> payAndCloseCashier(PayListDialog dialog, boolean paid) {
        click(dialog, "bt_pay");
        WebDialog cashier = waitForDialog(WebDialog.class);
        String no = server.lastOrderNo();
        // The cashier page must be the test server's cashier URL for the order number the server
        // just issued.
        assertEquals(server.url() + "/cashier?order=" + no, webUrl(cashier));
        // Marking the order paid before the close means the check that follows the close already
        // finds it paid; without this the order stays unpaid.
        if (paid) {
            server.markPaid(no);
        }
        click(cashier, "mz_close");
        // Waits for exactly the first callback, then returns the parameters of the first
        // order-creation request.
        waitFor("the pay listener", () -> payCalls.size() == 1);
        return server.requests("/api/my/order").get(0);
    }

    /**
     * Reads the URL from Robolectric's shadow, because the WebView never really loads it.
     */
    private static String webUrl(Dialog dialog) {
        WebView page = view(dialog, "mz_web_view");
        return Shadows.shadowOf(page).getLastLoadedUrl();
    }

    /**
     * Collects the messages logged under the statistics tag, in logging order.
     */
    private static List<String> statistics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MZStatistics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void paidOrderReachesThePayListenerStatisticsAndBehaviourLog() {
        playingAdult();
        PayListDialog dialog = payReport(60);
        assertEquals("60元宝", ((TextView) view(dialog, "tv_goods_name")).getText().toString());
        assertEquals("60", ((TextView) view(dialog, "tv_amount")).getText().toString());

        Map<String, String> order = payAndCloseCashier(dialog, true);
        String no = server.lastOrderNo();
        assertEquals("success " + no, payCalls.get(0));
        assertEquals("cp-1", order.get("game_order_no"));
        // amt is parsed as a float, so 60 and "60.0" both pass.
        assertEquals(60f, Float.parseFloat(order.get("amt")), 0);
        assertEquals("x=1", order.get("game_ext"));
        assertEquals("r100", order.get("role_id"));
        assertEquals("12", order.get("role_level"));
        assertEquals(no, server.requests("/api/query/order").get(0).get("my_order_no"));
        assertEquals(server.url() + "/page/paid", webUrl(waitForDialog(WebDialog.class)));

        // Money 60 with the default unit gives the logged value 60.0.
        assertTrue(statistics().contains("setPayment , , , 60.0"));
        // The first behaviour log is the registration's "reg" entry, so the pay entry is the
        // second one.
        waitFor("the pay behaviour log", () -> server.requests("/api/log/sdkLog").size() == 2);
        Map<String, String> log = server.requests("/api/log/sdkLog").get(1);
        assertEquals("pay", log.get("type"));
        assertTrue(log.get("data").contains(no));
    }

    @Test
    public void unpaidOrderIsQueuedAndReportedOnceTheBillingServicePaysIt() throws Exception {
        // Sets the static unit to 100 by reflection, so money 600 becomes amt 600 / 100 = 6 and
        // the statistics value 6.0. It is restored in finally because the static field outlives
        // the test.
        Field unit = MZSDKConfig.class.getDeclaredField("MZ_UNIT");
        unit.setAccessible(true);
        Object old = unit.get(null);
        unit.set(null, 100);
        try {
            playingAdult();
            Map<String, String> order = payAndCloseCashier(payReport(600), false);
            assertEquals(6f, Float.parseFloat(order.get("amt")), 0);
        } finally {
            unit.set(null, old);
        }
        String no = server.lastOrderNo();
        assertEquals("failed " + no, payCalls.get(0));
        // An unpaid order reports failure and logs no setPayment.
        assertTrue(statistics().toString(), statistics().stream().noneMatch(s -> s.startsWith("setPayment")));

        // still unpaid at the next check: nothing is reported
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Advancing the main looper by 30 s triggers a second order query after the one made on
        // close; the order is still unpaid, so no new callback arrives.
        waitFor("a second check", () -> server.requests("/api/query/order").size() == 2);
        assertEquals(1, payCalls.size());

        // Once the server marks the order paid, the next 30 s check (the third query) reports
        // success and logs 6.0.
        server.markPaid(no);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor("the queued order's report", () -> payCalls.size() == 2);
        assertEquals("success " + no, payCalls.get(1));
        assertTrue(statistics().contains("setPayment , , , 6.0"));

        // reported once: the order left the queue
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The sleep and the extra idle let any late response run; the query count staying at 3
        // shows the order left the queue after being reported.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, server.requests("/api/query/order").size());
        assertEquals(2, payCalls.size());
    }

    @Test
    public void closingThePayDialogCancels() {
        playingAdult();
        // Closing the pay list dialog cancels with its fixed message, and no order is created.
        click(payReport(60), "mz_close");
        assertEquals("cancel 取消支付", payCalls.get(0));
        assertTrue(server.requests("/api/my/order").isEmpty());
    }

    @Test
    public void roleReportsPostTheirActionAndRole() {
        launchGame();
        loginNewPlayer();
        String[] actions = {"roleCreate", "enterGame", "roleUplevel"};
        // Types 1 to 3 map in order to roleCreate, enterGame and roleUplevel.
        for (int type = 1; type <= 3; type++) {
            activity.callRoleReport("{" + ROLE + ",\"createtime\":1700000000,\"leveltime\":\"1700000100\",\"type\":" + type + "}");
            // Copied into an effectively final local so the lambda can capture it.
            int count = type;
            waitFor("role report " + type, () -> server.requests("/api/log/role").size() == count);
            Map<String, String> report = server.requests("/api/log/role").get(type - 1);
            assertEquals(actions[type - 1], report.get("action"));
            JSONObject role = JSONObject.parseObject(report.get("role_info"));
            assertEquals("r100", role.getString("role_id"));
            assertEquals("剑客", role.getString("role_name"));
            // createtime is sent as a number but comes back in role_info as the string
            // "1700000000".
            assertEquals("1700000000", role.getString("role_createtime"));
            assertEquals("龙门", role.getString("role_partyname"));
        }
    }

    @Test
    public void registrationReachesStatisticsAndBehaviourLogButALaterLoginDoesNot() throws Exception {
        launchGame();
        String name = loginNewPlayer();
        assertTrue(statistics().contains("onDeviceSuccessfully"));
        assertTrue(statistics().contains("onRegisterInter "));
        waitFor("the reg behaviour log", () -> server.requests("/api/log/sdkLog").size() == 1);
        Map<String, String> log = server.requests("/api/log/sdkLog").get(0);
        assertEquals("reg", log.get("type"));
        // The reg log carries the new login's access token.
        assertTrue(log.get("data").contains(SDKManager.getInstance().getLoginBean().data.access_token));

        // The quick login dialog shows the new account's password, and that is read here so the
        // same account can log in again.
        Dialog quick = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuickLoginDialog).findFirst().get();
        String password = ((TextView) view(quick, "edit_mz_pw")).getText().toString();
        waitForDialog(RealnameDialog.class);
        activity.logout();
        Dialog account = waitForDialog(AccountLoginDialog.class);
        type(account, "edit_mz_account", name);
        type(account, "edit_mz_pw", password);
        click(account, "ck_agreement");
        click(account, "bt_login");
        waitFor("the returning login", () -> lastJs().startsWith("javascript:loginCallback(") && loggedIn());
        // The sleep gives a second registration report time to appear before the counts show it
        // never did.
        Thread.sleep(300);
        assertEquals(1, statistics().stream().filter(s -> s.startsWith("onRegisterInter")).count());
        assertEquals(1, server.requests("/api/log/sdkLog").size());
    }
}
