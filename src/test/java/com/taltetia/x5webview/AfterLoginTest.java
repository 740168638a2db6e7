/*
 * Robolectric tests for what follows a login: real-name binding, the play-time heartbeat and its
 * limits, the floating ball, the login and init notices, the top message and logout. Each test
 * sets the GameServer's fields before launchGame. It then drives MainActivity and the SDK dialogs,
 * and checks both the UI and the requests the server recorded under each path. Pages the SDK opens
 * are read from the WebDialogs still showing, and the views it lays over the game are read from
 * the activity's content frame.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.SDKManager;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.AccountLoginDialog;
import com.mz.sdk.dialog.DurationTipsDialog;
import com.mz.sdk.dialog.QuickLoginDialog;
import com.mz.sdk.dialog.RealnameDialog;
import com.mz.sdk.dialog.WebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** After login (real name, play-time heartbeat, float ball, login notice), logout, init notices. */
public class AfterLoginTest extends GameTestBase {
    /**
     * Server paths for the real-name config, the id binding and the heartbeat ping, used to look
     * up recorded requests.
     */
    private static final String CONFIG = "/api/sdk/com/idAuth/config", BIND = "/api/sdk/com/idCard/bind",
            PING = "/api/sdk/com/idAuth/ping";
    /**
     * A fixed 1990 birth date, so this id is always an adult's.
     */
    private static final String ADULT = idNumber(LocalDate.of(1990, 1, 1));

    /** A valid GB 11643 id number for someone born on that day. */
    private static String idNumber(LocalDate birth) {
        // A 6-digit area code, the 8-digit yyyyMMdd birth date from BASIC_ISO_DATE and a 3-digit
        // sequence make the 17 digits that are weighted below.
        String first = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first.charAt(i) - '0') * weights[i];
        }
        // Per GB 11643, the weighted sum mod 11 indexes "10X98765432". A remainder of 0 gives '1'
        // and a remainder of 2 gives 'X'.
        return first + "10X98765432".charAt(sum % 11);
    }

    private static RealnameDialog bind(String id) {
        // Waits for the real-name dialog, fills in the name and id and submits. The dialog is
        // returned so callers can check whether it closed.
        RealnameDialog dialog = waitForDialog(RealnameDialog.class);
        type(dialog, "edit_mz_realname", "张三");
        type(dialog, "edit_mz_idnumber", id);
        click(dialog, "bt_submit");
        return dialog;
    }

    private static void waitForHeartbeatConfig() {
        // The heartbeat flag only turns up in the config fetched after a successful adult bind.
        waitFor("the adult's config", () -> SDKManager.getInstance().getRealnameConfigBean() != null
                && SDKManager.getInstance().getRealnameConfigBean().data.heartbeat);
    }

    /** The pages loaded in the WebDialogs now showing. */
    private static List<String> webPages() {
        List<String> urls = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only WebDialogs still showing count, so a notice that was closed drops out of the
            // list.
            if (d instanceof WebDialog && d.isShowing()) {
                urls.add(shadowOf((WebView) view(d, "mz_web_view")).getLastLoadedUrl());
            }
        }
        return urls;
    }

    /** A view the SDK laid over the game (a direct child of the activity's content), or null. */
    private <T extends View> T overlay(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Looks at direct children only and returns the first of the type, so views nested inside
        // the game's own layout are not found.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void newAdultBindsIdThenHeartbeatPings() {
        // The server schedules pings every 30 seconds, counted on the main looper's virtual clock.
        server.heartbeatDelay = 30;
        launchGame();
        loginNewPlayer();
        RealnameDialog realname = bind(ADULT);
        waitForHeartbeatConfig();
        assertFalse(realname.isShowing());
        // By now the config has been fetched twice.
        assertEquals(2, server.requests(CONFIG).size());
        Map<String, String> sent = server.requests(BIND).get(0);
        assertEquals("张三", sent.get("real_name"));
        assertEquals(ADULT, sent.get("id_number"));

        // Advancing the looper's clock by 30 seconds lets the scheduled ping fire; waitFor then
        // gives its network request time to reach the server.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor("a ping", () -> server.requests(PING).size() == 1);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor("a second ping", () -> server.requests(PING).size() == 2);
    }

    @Test
    public void minorGetsPlayTimeTipsWhoseConfirmQuits() {
        launchGame();
        loginNewPlayer();
        // Someone born ten years ago is a minor, and the server answers with a play-time tip.
        bind(idNumber(LocalDate.now().minusYears(10)));
        DurationTipsDialog tips = waitForDialog(DurationTipsDialog.class);
        assertEquals("根据国家规定，未成年人当前时段无法进入游戏", ((TextView) view(tips, "tv_message")).getText().toString());
        // The dialog's confirm button quits through System.exit.
        assertTrue(exits(() -> click(tips, "bt_confirm")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatBallShowsAfterLoginAndOpensItsPage() {
        // With ballDisplay at 1, the login answer turns the ball on.
        server.ballDisplay = 1;
        launchGame();
        loginNewPlayer();
        ImageView ball = overlay(ImageView.class);
        assertNotNull(ball);
        ball.performClick();
        waitFor("the ball page", () -> webPages().contains(server.url() + "/page/ball"));
    }

    @Test
    public void aBallImageTheServerCannotGiveIsNotKept() {
        // The server refuses the ball image download.
        server.failing.add("/static/ball.png");
        launchGame();
        activity.showLoginBtn();
        waitFor("the image download", () -> !server.requests("/static/ball.png").isEmpty());
        File cache = activity.getExternalCacheDir();
        // full_img.png.ysy exists while the download is in progress, so its removal marks that the
        // failed download has finished.
        waitFor("its answer", () -> !new File(cache, "full_img.png.ysy").exists());
        // No image file and no saved path are left, so RoundView would draw its placeholder.
        assertFalse(new File(cache, "full_img.png").exists());
        assertEquals("", SpUtils.getValue("full_img", ""));
    }

    @Test
    public void logoutClearsTheSessionAndLoginAgainShowsTheLoginNotice() throws Exception {
        String notice = server.url() + "/page/notice";
        server.ballDisplay = 1;
        server.loginNoticeUrl = notice;
        launchGame();
        String name = loginNewPlayer();
        String password = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof QuickLoginDialog) {
                // The password the quick-register dialog proposed is kept so the same account can
                // log in again after logout.
                password = ((TextView) view(d, "edit_mz_pw")).getText().toString();
            }
        }
        waitFor("the real-name dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof RealnameDialog && d.isShowing()));
        assertNotNull(overlay(ImageView.class));

        activity.logout();
        waitForJs("loginOut");
        assertEquals("javascript:loginOut(1)", lastJs());
        // The "unset" default tells an emptied token apart from a missing key.
        assertEquals("", SpUtils.getValue(SDKConstants.token, "unset"));
        assertNull(overlay(ImageView.class));
        assertFalse(loggedIn());

        AccountLoginDialog account = waitForDialog(AccountLoginDialog.class);
        type(account, "edit_mz_account", name);
        type(account, "edit_mz_pw", password);
        click(account, "ck_agreement");
        click(account, "bt_login");
        waitForJs("loginCallback");
        waitFor("the login notice", () -> webPages().contains(notice));
        // the register login before did not show it
        assertEquals(1, webPages().stream().filter(notice::equals).count());
    }

    @Test
    public void initSendsDeviceLogAndShowsInitNoticeAndTopMessage() {
        String initNotice = server.url() + "/page/init-notice";
        server.initNoticeUrl = initNotice;
        server.topMsgContent = "新服今日开启";
        server.topMsgUrl = server.url() + "/page/news";
        launchGame();
        activity.showLoginBtn();

        waitFor("the device log", () -> server.requests("/api/log/device").size() == 1);
        Map<String, String> device = server.requests("/api/log/device").get(0);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // A square screen would hide width and height being sent swapped.
        assertNotEquals(screen.widthPixels, screen.heightPixels);
        assertEquals(String.valueOf(screen.widthPixels), device.get("wpi"));
        assertEquals(String.valueOf(screen.heightPixels), device.get("hpi"));
        waitFor("the init notice", () -> webPages().contains(initNotice));

        waitFor("the top message", () -> overlay(TextView.class) != null);
        TextView top = overlay(TextView.class);
        assertEquals("新服今日开启", top.getText().toString());
        // Tapping the bar opens server.topMsgUrl in a WebDialog.
        top.performClick();
        waitFor("the top message page", () -> webPages().contains(server.url() + "/page/news"));
    }

    @Test
    public void invalidIdNeverReachesServerAndRefusedPingStopsHeartbeat() throws Exception {
        server.heartbeatDelay = 30;
        // The server refuses each ping with this message.
        server.pingRefusal = "今日游戏时长已用完";
        launchGame();
        loginNewPlayer();
        // Replaces the check character with a different digit, so the id fails the check locally:
        // a toast shows, the dialog stays open and nothing is sent.
        RealnameDialog realname = bind(ADULT.substring(0, 17) + (ADULT.endsWith("0") ? "1" : "0"));
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(realname.isShowing());

        bind(ADULT);
        waitForHeartbeatConfig();
        // Only the valid id reached the server.
        assertEquals(1, server.requests(BIND).size());
        assertEquals(ADULT, server.requests(BIND).get(0).get("id_number"));

        // The first ping is refused, and its message shows in the play-time tip.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        DurationTipsDialog tips = waitForDialog(DurationTipsDialog.class);
        assertEquals("今日游戏时长已用完", ((TextView) view(tips, "tv_message")).getText().toString());
        // Another 120 seconds would hold four more pings if the heartbeat were still running. The
        // real sleep gives any request sent from a background thread time to arrive before the
        // count is checked.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(1, server.requests(PING).size());
    }
}
