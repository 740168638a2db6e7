/*
 * Robolectric tests for reward-video ads and the exit prompt, driven through MainActivity. Rewards
 * are counted by watching for javascript:awardVideoPlayed( loads on the game WebView while the
 * main looper runs. The loaded ad and its listener are read by reflection. The exit test relies on
 * GameTestBase.exits to intercept System.exit.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Reward video and exit. */
public class AdExitTest extends GameTestBase {

    /**
     * Reads the activity's private ad field, so a test can tell whether a new ad object was
     * loaded.
     */
    private TTRewardVideoAd loadedAd() throws Exception {
        Field ad = MainActivity.class.getDeclaredField("mTTRewardVideoAd");
        ad.setAccessible(true);
        return (TTRewardVideoAd) ad.get(activity);
    }

    /**
     * Resets the WebView's last loaded URL, so a later award call is not confused with an earlier
     * one.
     */
    private void clearPage() {
        ((WebView) activity.findViewById(R.id.mX5WebView)).loadUrl("about:blank");
    }

    /** Runs the main looper task by task and counts the page's awardVideoPlayed calls. */
    private int awardsToThePage() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        WebView webView = activity.findViewById(R.id.mX5WebView);
        int awards = 0;
        // Runs one task at a time so each award load is seen before a later load replaces the last
        // URL. Clearing after each count stops the same call being counted twice.
        while (!looper.isIdle()) {
            looper.runOneTask();
            if (shadowOf(webView).getLastLoadedUrl().startsWith("javascript:awardVideoPlayed(")) {
                awards++;
                clearPage();
            }
        }
        return awards;
    }

    /**
     * After login, showAd yields exactly one reward. callLoadAd then replaces the ad without
     * touching the page, and a second showAd plays that preloaded ad.
     */
    @Test
    public void showAdAfterLoginPlaysARewardVideo() throws Exception {
        launchGame();
        loginNewPlayer();
        clearPage();
        activity.showAd();
        assertEquals("one show, one reward", 1, awardsToThePage());

        // a preloaded ad is shown as it is, without a second load
        TTRewardVideoAd played = loadedAd();
        clearPage();
        activity.callLoadAd();
        waitFor("a new ad", () -> {
            try {
                // Done once the field points at a different object than the ad already played.
                return loadedAd() != played;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        TTRewardVideoAd preloaded = loadedAd();
        // Loading alone made no page call.
        assertEquals("about:blank", lastJs());
        activity.showAd();
        assertEquals(1, awardsToThePage());
        // Showing the preloaded ad did not trigger another load.
        assertSame(preloaded, loadedAd());

        // a video played to its end whose reward the ad SDK did not verify earns nothing
        Field listener = TTRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The listener the activity gave this ad is read by reflection, so its callbacks can be
        // fired directly.
        TTRewardVideoAd.RewardAdInteractionListener adEvents = (TTRewardVideoAd.RewardAdInteractionListener) listener.get(preloaded);
        adEvents.onVideoComplete();
        // The first argument false marks the reward as not verified.
        adEvents.onRewardVerify(false, 0, "", 1, "");
        assertEquals(0, awardsToThePage());
    }

    /**
     * Presses back, lets the looper run, and returns the exit prompt after checking that it shows
     * with the expected message.
     */
    private AlertDialog backPressed() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backAsksBeforeQuitting() {
        launchGame();
        AlertDialog stay = backPressed();
        // The negative button neither calls System.exit nor finishes the activity, and it
        // dismisses the prompt.
        assertFalse(exits(() -> {
            stay.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertFalse(stay.isShowing());
        assertFalse(activity.isFinishing());

        AlertDialog quit = backPressed();
        // The positive button reaches System.exit, which exits intercepts, and the activity is
        // also finishing.
        assertTrue(exits(() -> {
            quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(activity.isFinishing());
    }
}
