/*
 * Robolectric tests for SDK init and each login path: account, quick register, phone SMS login and
 * register, one-click SIM login, token login for a returning player, and Android-id auto login.
 * They also cover local input checks, request signing and the dialog back stack. The tests fill
 * dialogs by resource name, then check the page's loginCallback argument and the requests the
 * GameServer recorded. Fields sent inside uinfo are decrypted with the game key before comparing.
 * Private helpers at the end build a logged-out player, read the saved password from the SDK's
 * database and simulate a process restart.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.database.DatabaseUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.AccountLoginDialog;
import com.mz.sdk.dialog.LoadingDialog;
import com.mz.sdk.dialog.PhoneLoginDialog;
import com.mz.sdk.dialog.PhoneRegisterDialog;
import com.mz.sdk.dialog.QuickLoginDialog;
import com.mz.sdk.dialog.RealnameDialog;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpsParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** SDK init and every login path; input rules, request signing and the dialog stack they rest on. */
public class LoginTest extends GameTestBase {

    @Test
    public void initFailureShowsTheLoginButtonAndTappingItRetries() {
        launchGame();
        View loginBtn = activity.findViewById(R.id.loginBtn);
        // Set after launchGame, so the init for the following showLoginBtn fails.
        server.initFails = true;
        activity.showLoginBtn();
        waitFor("the login button", () -> loginBtn.getVisibility() == View.VISIBLE);
        // A failed init shows the login button instead of the account dialog.
        assertFalse(latestDialog() instanceof AccountLoginDialog);

        server.initFails = false;
        // Tapping the button retries init, which now succeeds.
        loginBtn.performClick();
        waitForDialog(AccountLoginDialog.class);
        List<Map<String, String>> inits = server.requests("/api/sdk/sy/init");
        // One request failed and one was retried; the retry carries the SDK version.
        assertEquals(2, inits.size());
        assertEquals(MZSDKConfig.SDK_VERSION, inits.get(1).get("sdk_version"));
    }

    @Test
    public void accountLoginReachesThePage() {
        launchGame();
        String[] player = registerAndLogOut();
        // Fields come in registerAndLogOut's order: name, password, token, uid.
        String firstToken = player[2];
        Dialog account = waitForDialog(AccountLoginDialog.class);
        type(account, "edit_mz_account", player[0]);
        type(account, "edit_mz_pw", player[1]);
        click(account, "ck_agreement");
        click(account, "bt_login");

        JSONObject page = loginCallback();
        assertEquals(player[0], page.getString("username"));
        assertEquals(player[3], page.getString("uid"));
        assertEquals(SpUtils.getValue(SDKConstants.token, ""), page.getString("token"));
        // A new login issues a new token and saves it in preferences.
        assertNotEquals(firstToken, page.getString("token"));
        // The server receives the MD5 hex of the plain password inside the encrypted uinfo, not
        // the password itself.
        assertEquals(HttpsParam.encryptionMd5(player[1]), sentUinfo("/api/sdk/sy/login/account").getString("password"));
    }

    @Test
    public void quickRegisterLogsInWithTheServersProposalAndSavesIt() {
        launchGame();
        String name = loginNewPlayer();
        JSONObject page = loginCallback();
        assertEquals(name, page.getString("username"));
        assertTrue(loggedIn());
        JSONObject sent = sentUinfo("/api/sdk/sy/reg/account");
        assertEquals(name, sent.getString("uname"));
        // The password saved in the SDK's database, once decoded and hashed, equals what was sent.
        assertEquals(HttpsParam.encryptionMd5(savedPassword(name)), sent.getString("password"));
    }

    @Test
    public void quickRegisterSaysSoWhenTheServerCannotProposeAName() {
        launchGame();
        activity.showLoginBtn();
        Dialog account = waitForDialog(AccountLoginDialog.class);
        // Added after the account dialog shows, so only the name proposal fails.
        server.failing.add("/api/sdk/com/uname");
        click(account, "tv_quick_register");
        waitFor("the network message", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMissingOrRefusedLoginAnswerLeavesThePlayerLoggedOut() {
        launchGame();
        View loginBtn = activity.findViewById(R.id.loginBtn);
        activity.showLoginBtn();
        waitForDialog(AccountLoginDialog.class);
        // A null answer leaves the player logged out.
        SDKManager.getInstance().handleLoginSuccess(null);
        assertFalse(loggedIn());

        LoginBean refused = new LoginBean();
        // An answer carrying code 1005 and a message also leaves the player logged out and brings
        // the login button back.
        refused.code = 1005;
        refused.msg = "登录已过期，请重新登录";
        refused.data = new LoginBean.Data();
        SDKManager.getInstance().handleLoginSuccess(refused);
        waitFor("the login button", () -> loginBtn.getVisibility() == View.VISIBLE);
        assertFalse(loggedIn());
    }

    @Test
    public void phoneLoginWithSmsCode() {
        launchGame();
        activity.showLoginBtn();
        click(waitForDialog(AccountLoginDialog.class), "tv_phone_login");
        Dialog phone = waitForDialog(PhoneLoginDialog.class);
        String mobile = "13800138000";
        type(phone, "edit_mz_phone", mobile);
        click(phone, "bt_get_code");
        TextView getCode = view(phone, "bt_get_code");
        // "5\d" matches 50s to 59s, which shows the countdown has started.
        waitFor("the countdown", () -> getCode.getText().toString().matches("5\\ds"));
        assertFalse(getCode.isEnabled());
        // Phone login asks for codes of the quick_login type.
        assertEquals(SDKConstants.CodeType.quick_login, server.requests("/api/com/mobile/code").get(0).get("type"));

        // server.smsCode returns the code the server issued for that number.
        type(phone, "edit_mz_code", server.smsCode(mobile));
        click(phone, "ck_agreement");
        click(phone, "bt_login");
        assertEquals(mobile, loginCallback().getString("username"));
        // The loading spinner is gone once the login completes.
        assertFalse("loading spinner left up", loadingShown());
    }

    @Test
    public void phoneRegisterLogsIn() {
        launchGame();
        activity.showLoginBtn();
        click(waitForDialog(AccountLoginDialog.class), "tv_phone_login");
        click(waitForDialog(PhoneLoginDialog.class), "tv_phone_register");
        Dialog reg = waitForDialog(PhoneRegisterDialog.class);
        String mobile = "13900139000";
        type(reg, "edit_mz_phone", mobile);
        click(reg, "bt_get_code");
        waitFor("an SMS code", () -> server.smsCode(mobile) != null);
        // Phone registration asks for codes of the register type.
        assertEquals(SDKConstants.CodeType.register, server.requests("/api/com/mobile/code").get(0).get("type"));
        type(reg, "edit_mz_code", server.smsCode(mobile));
        type(reg, "edit_mz_pw", "reg_pw123");
        click(reg, "ck_agreement");
        click(reg, "bt_register");

        assertEquals(mobile, loginCallback().getString("username"));
        assertEquals(HttpsParam.encryptionMd5("reg_pw123"), sentUinfo("/api/sdk/sy/reg/mobile").getString("password"));
        assertFalse(reg.isShowing());
    }

    @Test
    public void oneClickLoginWithTheSimsNumber() {
        launchGame();
        TelephonyManager tm = (TelephonyManager) AppGlobals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with a line number, together with a non-empty QUICK_LOGIN switch, sends
        // showLoginBtn down the one-click path.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13812341234");
        MZSDKConfig.setQUICK_LOGIN("some-business-id");
        activity.showLoginBtn();

        // The page gets the masked number: the first three digits, four stars, then the last four.
        assertEquals("138****1234", loginCallback().getString("username"));
        Map<String, String> sent = server.requests("/api/sdk/sy/login/mobile").get(0);
        assertFalse(sent.get("oneclick_login").isEmpty());
        assertEquals(activity.getPackageName(), sent.get("package_name"));
        // The ONECLICK_LOGIN switch is emptied once this login is done.
        assertEquals("", MZSDKConfig.getONECLICK_LOGIN());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());
    }

    @Test
    public void returningPlayerIsWelcomedBackThenLoggedInByToken() throws Exception {
        launchGame();
        String name = loginNewPlayer();
        String uid = loginCallback().getString("uid");
        // The first login's uid and token are kept to compare with the token login after the
        // restart.
        String token = (String) SpUtils.getValue(SDKConstants.token, "");
        waitForDialog(RealnameDialog.class);

        Dialog tip = restartGameUntilWelcome(name);
        // Two seconds of looper time let the welcome tip's delayed token login run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        JSONObject page = loginCallback();
        assertFalse(tip.isShowing());
        assertEquals(uid, page.getString("uid"));
        assertEquals(token, page.getString("token"));
        // Exactly one token login happened.
        assertEquals(1, server.requests("/api/sdk/sy/login/token").size());
        waitForDialog(RealnameDialog.class);

        // the switch-account button goes to the account dialog instead
        tip = restartGameUntilWelcome(name);
        ((ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Choosing switch account opens the account dialog. The same two seconds then pass without
        // a token login, and the saved token is cleared.
        waitForDialog(AccountLoginDialog.class);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, server.requests("/api/sdk/sy/login/token").size());
        assertEquals("", SpUtils.getValue(SDKConstants.token, ""));
    }

    @Test
    public void autoLoginWithTheAndroidId() {
        launchGame();
        // Set before showLoginBtn, so auto login reads this Android id and sends it in uinfo's
        // "mobile" field.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MZSDKConfig.setAUTO_LOGIN("1");
        activity.showLoginBtn();

        JSONObject page = loginCallback();
        assertTrue(page.getString("username").startsWith("auto"));
        assertEquals("a1b2c3d4e5f60718", sentUinfo("/api/sdk/sy/login/auto").getString("mobile"));
        // The AUTO_LOGIN switch is emptied after use.
        assertEquals("", MZSDKConfig.getAUTO_LOGIN());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequestAndAWrongPasswordByTheServer() {
        launchGame();
        String name = registerAndLogOut()[0];
        Dialog account = waitForDialog(AccountLoginDialog.class);
        click(account, "ck_agreement");
        // Each row holds an account, a password and the toast expected: empty account, account
        // starting with a digit, empty password, and password containing '-'.
        String[][] refused = {{"", "abc123", "请输入账号"}, {"1player", "abc123", "账号为6-20位字母、数字或下划线，且以字母开头"},
                {name, "", "请输入密码"}, {name, "abc-123", "密码为6-20位字母、数字或下划线"}};
        for (String[] input : refused) {
            type(account, "edit_mz_account", input[0]);
            type(account, "edit_mz_pw", input[1]);
            click(account, "bt_login");
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs reached the server.
        assertTrue(server.requests("/api/sdk/sy/login/account").isEmpty());

        // The account field still holds the valid name from the last row; a well-formed wrong
        // password goes to the server, which refuses it.
        type(account, "edit_mz_pw", "wrong_pw1");
        click(account, "bt_login");
        waitFor("the server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn());
        assertTrue(account.isShowing());
        // The page's last call is still the loginOut(1) from the earlier logout.
        assertEquals("javascript:loginOut(1)", lastJs());

        click(account, "tv_phone_login");
        Dialog phone = waitForDialog(PhoneLoginDialog.class);
        // An 11-digit number that the SDK's format check refuses before any code request.
        type(phone, "edit_mz_phone", "12800138000");
        click(phone, "bt_get_code");
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/api/com/mobile/code").isEmpty());
    }

    @Test
    public void signIsTheMd5OfTheSortedParamsAndTheKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("uname", "player04");
        params.put("tm", 1700000000L);
        params.put("pid", "1001");
        // The stale sign is skipped while hashing, so it does not change the result.
        params.put("sign", "stale");
        // md5("pid=1001&tm=1700000000&uname=player04mz_game_key_2001")
        assertEquals("4bc53445ffaa36a56cdc0c066bed3292", HttpsParam.encodeMd5Parameter(params, "mz_game_key_2001"));

        HashMap<String, Object> common = HttpsParam.initHttpParams(new HashMap<String, Object>());
        String sign = (String) common.remove("sign");
        // Removing the sign and hashing the rest with the game key reproduces it.
        assertEquals(HttpsParam.encodeMd5Parameter(common, MZSDKConfig.getXhGameKey()), sign);
        assertEquals("android", common.get("os"));
        assertEquals(MZSDKConfig.getXhPid(), common.get("pid"));
    }

    @Test
    public void backShowsTheDialogUnderneathAndClosingTheLastOneShowsTheLoginButton() {
        launchGame();
        View loginBtn = activity.findViewById(R.id.loginBtn);
        activity.showLoginBtn();
        Dialog account = waitForDialog(AccountLoginDialog.class);
        click(account, "tv_phone_login");
        Dialog phone = waitForDialog(PhoneLoginDialog.class);
        // Opening the phone dialog hides the account dialog, and back shows it again.
        assertFalse(account.isShowing());
        click(phone, "action_back");
        assertFalse(phone.isShowing());
        assertTrue(account.isShowing());

        click(account, "tv_quick_register");
        Dialog quick = waitForDialog(QuickLoginDialog.class);
        // closeAll hides every dialog and leaves the button INVISIBLE, whereas closing the last
        // dialog with mz_close shows the button.
        DialogStack.closeAll(activity);
        assertFalse(quick.isShowing() || account.isShowing());
        assertEquals(View.INVISIBLE, loginBtn.getVisibility());

        activity.showLoginBtn();
        click(waitForDialog(AccountLoginDialog.class), "mz_close");
        assertEquals(View.VISIBLE, loginBtn.getVisibility());
        assertFalse(latestDialog().isShowing());
    }

    /** The page's loginCallback argument. */
    private JSONObject loginCallback() {
        waitForJs("loginCallback");
        String js = lastJs();
        // Takes the text between the first '(' and the last ')': "javascript:loginCallback({...})"
        // yields "{...}".
        return JSON.parseObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    private JSONObject sentUinfo(String path) {
        List<Map<String, String>> sent = server.requests(path);
        // Uses the most recent request to the path and decodes its uinfo with the game key.
        String uinfo = sent.get(sent.size() - 1).get("uinfo");
        return JSON.parseObject(EncryptUtils.decodeString(uinfo, MZSDKConfig.getXhGameKey()));
    }

    private static String savedPassword(String name) {
        try (Cursor c = DatabaseUtils.getHelper().getReadableDatabase()
                .rawQuery("SELECT password FROM sdk_user WHERE login_name = ?", new String[]{name})) {
            // Null when no row has that login name.
            return c.moveToFirst() ? EncryptUtils.decodeString(c.getString(0), MZSDKConfig.getXhGameKey()) : null;
        }
    }

    /** A quick-registered player who logged out through the page: {name, password, token, uid}. */
    private String[] registerAndLogOut() {
        String name = loginNewPlayer();
        String uid = loginCallback().getString("uid");
        String token = (String) SpUtils.getValue(SDKConstants.token, "");
        // The login flow reaches the real-name dialog before the player logs out through the page.
        waitForDialog(RealnameDialog.class);
        activity.logout();
        waitForJs("loginOut");
        // The password is read back from the database so the account can log in again with it.
        return new String[]{name, savedPassword(name), token, uid};
    }

    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** A new game process with the saved token: the page's showLoginBtn shows the welcome-back tip. */
    private Dialog restartGameUntilWelcome(String name) throws Exception {
        // Tears the activity down fully. resetSingletons then clears the SDK's static state, but
        // the saved token and database it does not touch remain, as in a new process.
        controller.pause().stop().destroy();
        resetSingletons();
        launchGame();
        activity.showLoginBtn();
        // The welcome tip is a plain Dialog of exactly that class, which tells it apart from the
        // SDK's dialog subclasses.
        waitFor("the welcome-back tip", () -> latestDialog() != null && latestDialog().getClass() == Dialog.class
                && latestDialog().isShowing());
        Dialog tip = latestDialog();
        // The first child of the tip's content is the row whose first child holds the greeting.
        ViewGroup row = (ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("欢迎回来，" + name, ((TextView) row.getChildAt(0)).getText().toString());
        return tip;
    }
}
