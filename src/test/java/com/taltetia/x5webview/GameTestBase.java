/*
 * Shared Robolectric setup for the game tests. Before each test it resets the SDK's static state,
 * starts a GameServer built with the game key and points ApiService at that server; after each
 * test it stops the server. The helpers drive MainActivity and the SDK dialogs: waitFor polls
 * while running the main looper, lastJs and waitForJs read page calls off the WebView, and view,
 * type and click reach dialog widgets by resource name. resetSingletons has to run before each
 * launch so nothing from an earlier test or restart carries over.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libnetwork.ApiService;
import com.mz.sdk.SDKManager;
import com.mz.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the stand-in game server, points the SDK at it, and drives MainActivity as the page and the player do. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameServer server;
    protected MainActivity activity;
    /**
     * Kept so a test can destroy the activity and launch a new one.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        // The server gets the same game key the SDK signs and encrypts with, so both sides agree.
        server = new GameServer(MZSDKConfig.getXhGameKey());
        server.start();
        ApiService.init(server.url(), null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SDK keeps its state in static singletons; a new test starts from a fresh process's state. */
    static void resetSingletons() throws Exception {
        // Each pair names a class and a static field that is set to null, so the next getInstance
        // builds a new object. A renamed field makes getDeclaredField throw and fails the setup.
        String[][] statics = {
                {"com.mz.sdk.SDKManager", "instance"}, {"com.mz.sdk.SDKManager", "initBean"},
                {"com.mz.libcommon.api.MZImp", "instance"}, {"com.mz.libcommon.tools.PluginUtils", "instance"},
                {"com.mz.sdk.tools.FailedOrderManagement", "instance"},
                {"com.mz.sdk.tools.ReportOnlineDurationUtil", "instance"},
                {"com.mz.sdk.widget.roundview.ui.RoundView", "instance"},
                {"com.mz.sdk.widget.MarqueeTextManager", "instance"},
                {"com.mz.sdk.dialog.DialogManager", "instance"},
                {"com.mz.libcommon.SDKConfig", "instance"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The dialog stack is a static collection, so it is emptied in place.
        Field stack = Class.forName("com.mz.sdk.tools.DialogStack").getDeclaredField("dialogStack");
        stack.setAccessible(true);
        ((java.util.Collection<?>) stack.get(null)).clear();
        // The flag in the sdk.tools MZSDKConfig and the three login switches in the libcommon one
        // are cleared before loadConfig runs.
        com.mz.sdk.tools.MZSDKConfig.isRegister = false;
        MZSDKConfig.setQUICK_LOGIN("");
        MZSDKConfig.setAUTO_LOGIN("");
        MZSDKConfig.setONECLICK_LOGIN("");
        MZSDKConfig.loadConfig();
    }

    /** The game page is loaded: MainActivity's callJs answers from now on. */
    protected MainActivity launchGame() {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        WebView webView = activity.findViewById(R.id.mX5WebView);
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called by
        // hand for the URL the activity requested.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return activity;
    }

    /** Runs the main looper (where the SDK's network answers land) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Eight seconds of wall-clock time rather than looper time, because network answers arrive
        // from real background threads.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Runs every task already posted to the main looper without moving its clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last check after the deadline, so the failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The last javascript: call MainActivity made on the page. */
    protected String lastJs() {
        // Idles first, so page calls still posted to the looper have reached the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.mX5WebView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected void waitForJs(String function) {
        // Matches only calls of that function, for example "javascript:loginCallback(".
        waitFor("page call " + function, () -> lastJs() != null && lastJs().startsWith("javascript:" + function + "("));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Only the latest dialog counts; an older dialog of the type still showing underneath does
        // not.
        waitFor(type.getSimpleName(), () -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return type.cast(latestDialog());
    }

    protected static <T extends View> T view(Dialog dialog, String idName) {
        // Ids are resolved by name at runtime, so a dialog layout's ids can be reached without its
        // R class.
        return dialog.findViewById(ResourcesUtil.getIdId(dialog.getContext(), idName));
    }

    protected static void type(Dialog dialog, String idName, String text) {
        TextView field = view(dialog, idName);
        field.setText(text);
    }

    protected static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        // Runs the work the click handler posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a new player in the way the page and the player do: showLoginBtn, then quick register. */
    protected String loginNewPlayer() {
        activity.showLoginBtn();
        Dialog account = waitForDialog(com.mz.sdk.dialog.AccountLoginDialog.class);
        click(account, "tv_quick_register");
        Dialog quick = waitForDialog(com.mz.sdk.dialog.QuickLoginDialog.class);
        // The proposed account name is filled in asynchronously, so the field is read only once it
        // is non-empty.
        waitFor("a proposed name", () -> ((TextView) view(quick, "edit_mz_account")).getText().length() > 0);
        click(quick, "ck_agreement");
        String name = ((TextView) view(quick, "edit_mz_account")).getText().toString();
        click(quick, "bt_register");
        waitForJs("loginCallback");
        return name;
    }

    protected static boolean loggedIn() {
        return SDKManager.getInstance().isLogin();
    }

    /** Runs code that quits through System.exit and reports whether it tried to. */
    protected static boolean exits(Runnable code) {
        SecurityManager old = System.getSecurityManager();
        final boolean[] exited = {false};
        // checkExit records the attempt and throws, which keeps the JVM running. The empty
        // checkPermission lets every other check pass, including the call that puts the old
        // manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // the exit was stopped here
        } finally {
            // The previous manager is restored even if the code throws something other than a
            // SecurityException.
            System.setSecurityManager(old);
        }
        // True only if System.exit was attempted.
        return exited[0];
    }
}
