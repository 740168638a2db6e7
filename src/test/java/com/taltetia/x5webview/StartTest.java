/*
 * Covers the splash screen's consent dialog and the hand-off to the game activity, how the game
 * page loads, and the game page's error dialog. It also covers the JS bridge calls and the shared
 * encryption, preference and network helpers. consentDialog waits until the server's intro text
 * has arrived, so clicks happen on a fully loaded dialog. Consent is kept as ProtocolDialog's
 * protocol state, which is why a second splash launch skips the dialog. The post helper sends one
 * request through ApiService and returns whatever reaches onError.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.mz.libcommon.SdkSplashActivity;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.libcommon.view.ProtocolDialog;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.mz.sdk.bean.BaseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Start and consent, game page, notch check, page utilities; the rules they rest on. */
public class StartTest extends GameTestBase {
    /**
     * Must match the intro text the test server returns, character for character.
     */
    private static final String INTRO = "欢迎来到本游戏！请您仔细阅读并同意《用户协议》和《隐私政策》后开始游戏。";

    /**
     * Polls the intro text rather than reading it once, because the text only arrives after a
     * server response.
     */
    private ProtocolDialog consentDialog(SplashActivity splash) {
        ProtocolDialog dialog = waitForDialog(ProtocolDialog.class);
        TextView intro = view(dialog, "tv_agree_introduce");
        waitFor("the server's intro text", () -> intro.getText().toString().equals(INTRO));
        return dialog;
    }

    @Test
    public void launcherShowsConsentThenStartsTheGame() {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        ProtocolDialog dialog = consentDialog(first.get());
        // Accepting starts MainActivity, finishes the splash screen and stores consent.
        click(dialog, "accept_btn");
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.get().isFinishing());
        assertTrue(ProtocolDialog.getProtocolState());

        // the game itself starts from that intent
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView webView = game.findViewById(R.id.mX5WebView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(game.GAME_BASE_URL));

        // a later launch skips the dialog and goes on after 2 s
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent already stored no dialog appears, but nothing starts until 2000 ms of main
        // looper time have passed.
        assertNull(shadowOf(second).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingConsentQuits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ProtocolDialog dialog = consentDialog(splash);
        // Refusing makes the app exit and leaves consent stored as false.
        assertTrue(exits(() -> click(dialog, "refuse_btn")));
        assertFalse(ProtocolDialog.getProtocolState());
    }

    @Test
    public void consentLinksOpenTheirPagesInTheDialogAndBackReturns() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ProtocolDialog dialog = consentDialog(splash);
        TextView links = view(dialog, "tv_agree_txt");
        // The agreement text must hold exactly two clickable spans: index 0 opens the agreement
        // and index 1 the privacy page.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        WebView page = view(dialog, "webvie");

        spans[1].onClick(links);
        assertEquals(server.url() + "/page/privacy", shadowOf(page).getLastLoadedUrl());
        spans[0].onClick(links);
        assertEquals(server.url() + "/page/agreement", shadowOf(page).getLastLoadedUrl());
        // While a linked page is shown, the text area is hidden. Back shows it again and keeps
        // agree_ll hidden.
        assertEquals(View.GONE, view(dialog, "rl_agree_txt").getVisibility());

        click(dialog, "iv_back");
        assertEquals(View.VISIBLE, view(dialog, "rl_agree_txt").getVisibility());
        assertEquals(View.GONE, view(dialog, "agree_ll").getVisibility());
    }

    @Test
    public void gamePageLoadsWithTimestampAndRegistersAndroid() {
        launchGame();
        WebView webView = activity.findViewById(R.id.mX5WebView);
        assertEquals(activity.GAME_URL, shadowOf(webView).getLastLoadedUrl());
        // The page URL is the base URL followed by 13 digits, the length of a millisecond
        // timestamp today.
        assertTrue(activity.GAME_URL.substring(activity.GAME_BASE_URL.length()).matches("\\d{13}"));
        // The object registered as the "android" JS interface is the activity itself.
        assertSame(activity, shadowOf(webView).getJavascriptInterface("android"));
    }

    @Test
    public void httpErrorOnTheGameUrlOffersReloadAndQuit() {
        launchGame();
        WebView webView = activity.findViewById(R.id.mX5WebView);
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.<String, String>emptyMap(), null);
        // An HTTP error on any URL other than the game URL, here an image, opens no dialog.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request(server.url() + "/x.png"), notFound);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request(activity.GAME_URL), notFound);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络错误加载失败，重新加载", shadowOf(tips).getMessage().toString());
        // Loading about:blank first means the final check can only pass if the positive button
        // reloaded the game URL.
        webView.loadUrl("about:blank");
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reload is posted to the main looper, so it only runs once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.GAME_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void notchAndPageUtilities() {
        launchGame();
        activity.checkNotch();
        // Under Robolectric's default display no notch is found, so the page gets false.
        assertEquals("javascript:notchCallback(false)", lastJs());

        activity.jsCallAndroidArgs("{\"pp1\":\"hello\"}");
        // The argument string is passed to javacalljs unchanged.
        assertEquals("javascript:javacalljs({\"pp1\":\"hello\"})", lastJs());

        activity.openExternalLink("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());

        // JSCallExit makes the app exit and finishes the activity.
        assertTrue(exits(activity::JSCallExit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void encryptionRoundTripsOnlyWithTheSameKey() {
        // Encoding changes the text, and decoding gives it back only with the same key; a wrong
        // key gives some other text, and input that is not Base64 gives null.
        String secret = EncryptUtils.encodeString("{\"uname\":\"player1\"}", "key-one");
        assertNotEquals("{\"uname\":\"player1\"}", secret);
        assertEquals("{\"uname\":\"player1\"}", EncryptUtils.decodeString(secret, "key-one"));
        assertNotEquals("{\"uname\":\"player1\"}", EncryptUtils.decodeString(secret, "key-two"));
        assertNull(EncryptUtils.decodeString("not base64 !!", "key-one"));
    }

    @Test
    public void preferencesKeepEachValueType() {
        // Each value type is stored and read back through the type of the default; a missing key
        // returns the default.
        SpUtils.putValue("b", true);
        SpUtils.putValue("i", 7);
        SpUtils.putValue("l", 8L);
        SpUtils.putValue("f", 1.5f);
        SpUtils.putValue("s", "text");
        assertEquals(true, SpUtils.getValue("b", false));
        assertEquals(7, SpUtils.getValue("i", 0));
        assertEquals(8L, SpUtils.getValue("l", 0L));
        assertEquals(1.5f, SpUtils.getValue("f", 0f));
        assertEquals("text", SpUtils.getValue("s", ""));
        assertEquals("none", SpUtils.getValue("missing", "none"));
    }

    @Test
    public void networkLayerTurnsHttpErrorsAndBadJsonIntoOnError() throws Exception {
        // An unknown path comes back through onError with status 404.
        assertEquals(404, post("/api/no/such/path").status);

        // Port 0 lets the system pick a free port. Every path answers 200 with a body that is not
        // JSON, and ApiService is pointed at this server.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>not json".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        try {
            ApiService.init("http://127.0.0.1:" + broken.getAddress().getPort(), null);
            ApiResponse<BaseBean> answer = post("/api/sdk/sy/init");
            // A 200 with a body that cannot be parsed still fails, and its body is null.
            assertFalse(answer.success);
            assertNull(answer.body);
        } finally {
            broken.stop(0);
        }
    }

    /**
     * Sends tm=1 and overrides only onError. The AtomicReference lets the test thread see a
     * response set from the callback, while waitFor polls until it arrives.
     */
    private ApiResponse<BaseBean> post(String path) throws Exception {
        AtomicReference<ApiResponse<BaseBean>> error = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("tm", 1);
        ApiService.post(path).addParam(params).execute(new JsonCallback<BaseBean>() {
            @Override
            public void onError(ApiResponse<BaseBean> response) {
                error.set(response);
            }
        });
        waitFor("onError", () -> error.get() != null);
        return error.get();
    }

    /**
     * A minimal main-frame GET request for the given URL, enough for the WebViewClient's error
     * handler to compare the URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
