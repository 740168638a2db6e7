// Stand-in for the game's SDK server: a small in-memory HTTP server (com.sun.net.httpserver on 127.0.0.1)
// that answers the form POSTs made by com.mz.sdk.tools.HttpApi and CommonHttApi the way the real SDK server
// does ({code, msg, data} JSON, code 200 = success). Accounts, tokens, SMS codes, orders and real-name data
// live in memory; tests start it in the same JVM, point the SDK at it with ApiService.init(server.url(), null),
// turn the public knobs and read back the recorded requests. Payment is a billing service: orders stay unpaid
// until the test calls markPaid().
package com.mz.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.sdk.tools.HttpsParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GameServer {
    // Knobs the tests turn.
    public volatile boolean initFails;
    public volatile int ballDisplay = 0;
    public volatile int heartbeatDelay = 60;
    /** null = no notice / no top message / ping accepted. */
    public volatile String initNoticeUrl, loginNoticeUrl, topMsgContent, topMsgUrl, pingRefusal;
    /** Paths the server is down for: they answer HTTP 503. */
    public final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

    private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
            "/api/sdk/com/protocol", "/api/sdk/sy/init", "/api/sdk/com/ball", "/api/sdk/com/initDialog",
            "/api/sdk/com/loginDialog", "/api/sdk/com/topMsg", "/api/sdk/com/logoutDialog", "/api/sdk/com/uname",
            "/api/sdk/sy/reg/account", "/api/sdk/sy/login/account", "/api/com/mobile/code", "/api/sdk/sy/login/mobile",
            "/api/sdk/sy/reg/mobile", "/api/sdk/sy/login/token", "/api/sdk/sy/login/auto", "/api/sdk/com/idAuth/config",
            "/api/sdk/com/idCard/bind", "/api/sdk/com/idAuth/ping", "/api/my/order", "/api/query/order",
            "/api/log/device", "/api/log/role", "/api/log/sdkLog"));
    private static final Set<String> TOKEN_PATHS = new HashSet<String>(Arrays.asList("/api/sdk/sy/login/token",
            "/api/sdk/com/idAuth/config", "/api/sdk/com/idCard/bind", "/api/sdk/com/idAuth/ping", "/api/my/order"));
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    private static class Account {
        String uid, uname, password, mobile, deviceId, realName, idNumber;
        int age = -1;
    }

    private static class Order {
        String myOrderNo, gameOrderNo, goodsName;
        float amt;
        boolean paid;
    }

    private final String gameKey;
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private String lastOrderNo;

    public GameServer(String gameKey) {
        this.gameKey = gameKey;
        try {
            // Binds only to the loopback address with port 0, so the system picks a free port on
            // each run and tests must take the address from url().
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request posted to path so far (form fields, URL-decoded), and every request to a failing path (no fields), in order. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    /** The SMS code "sent" to this mobile and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The billing service reports the order as paid. */
    public synchronized void markPaid(String myOrderNo) {
        Order order = orders.get(myOrderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + myOrderNo);
        }
        order.paid = true;
    }

    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (failing.contains(path)) {
                record(path, Collections.<String, String>emptyMap());
                send(exchange, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.equals("/static/ball.png")) {
                    send(exchange, 200, "image/png", ballPng());
                } else if (path.startsWith("/page/") || path.equals("/cashier")) {
                    String query = exchange.getRequestURI().getQuery();
                    String html = "<html><body><p>" + path + (query == null ? "" : "?" + query) + "</p></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            JSONObject answer = answer(path, parseForm(new String(body, StandardCharsets.UTF_8)));
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] ballPng() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                int dx = x - 24, dy = y - 24;
                image.setRGB(x, y, dx * dx + dy * dy < 22 * 22 ? 0xFFDDCF96 : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(JSONObject data) {
        return new JSONObject().fluentPut("code", 200).fluentPut("msg", "成功").fluentPut("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", new JSONObject());
    }

    private synchronized void record(String path, Map<String, String> params) {
        List<Map<String, String>> list = requests.get(path);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            requests.put(path, list);
        }
        list.add(Collections.unmodifiableMap(params));
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) {
        Map<String, String> stored = new LinkedHashMap<String, String>(p);
        if (path.equals("/api/log/role") && p.get("role_info") != null) {
            // the client URL-encodes role_info itself before the form encodes it again
            stored.put("role_info", URLDecoder.decode(p.get("role_info"), StandardCharsets.UTF_8));
        }
        record(path, stored);

        if (!PATHS.contains(path)) {
            return null;
        }
        HashMap<String, Object> unsigned = new HashMap<String, Object>(p);
        unsigned.remove("sign");
        if (p.get("sign") == null || !p.get("sign").equals(HttpsParam.encodeMd5Parameter(unsigned, gameKey))) {
            return fail(4001, "签名错误");
        }
        JSONObject u = uinfo(p.get("uinfo"));
        boolean needsUinfo = path.startsWith("/api/sdk/sy/reg/") || path.startsWith("/api/sdk/sy/login/") && !path.endsWith("/token");
        if ((needsUinfo || p.containsKey("uinfo")) && u == null) {
            return fail(1009, "参数错误");
        }
        Account me = tokens.get(p.get("access_token"));
        if (me == null && TOKEN_PATHS.contains(path)) {
            return fail(1005, "登录已过期，请重新登录");
        }
        switch (path) {
            case "/api/sdk/com/protocol":
                return ok(new JSONObject()
                        .fluentPut("instructions_text", "欢迎来到本游戏！请您仔细阅读并同意《用户协议》和《隐私政策》后开始游戏。")
                        .fluentPut("user_agreement_url", url() + "/page/agreement")
                        .fluentPut("privacy_policy_url", url() + "/page/privacy"));
            case "/api/sdk/sy/init": {
                if (initFails) {
                    return fail(5001, "初始化失败");
                }
                JSONObject device = new JSONObject().fluentPut("device_id", p.get("idfa"))
                        .fluentPut("ip", server.getAddress().getHostString());
                JSONObject privacy = new JSONObject().fluentPut("is_check", false)
                        .fluentPut("user_agreement_url", url() + "/page/agreement")
                        .fluentPut("privacy_policy_url", url() + "/page/privacy");
                return ok(new JSONObject()
                        .fluentPut("common", new JSONObject().fluentPut("device", encrypt(device)))
                        .fluentPut("url", new JSONObject().fluentPut("privacy", privacy)));
            }
            case "/api/sdk/com/ball":
                return ok(new JSONObject().fluentPut("display", ballDisplay)
                        .fluentPut("full_img", url() + "/static/ball.png").fluentPut("left_img", "").fluentPut("right_img", ""));
            case "/api/sdk/com/initDialog":
                return notice(initNoticeUrl);
            case "/api/sdk/com/loginDialog":
                return notice(loginNoticeUrl);
            case "/api/sdk/com/topMsg": {
                String content = topMsgContent;
                String msgUrl = topMsgUrl;
                return ok(new JSONObject().fluentPut("state", content == null ? 0 : 1)
                        .fluentPut("url", msgUrl == null ? "" : msgUrl).fluentPut("content", content == null ? "" : content));
            }
            case "/api/sdk/com/logoutDialog":
                return ok(new JSONObject().fluentPut("state", 0).fluentPut("url", ""));
            case "/api/sdk/com/uname":
                return randomAccount();
            case "/api/sdk/sy/reg/account": {
                if (find("uname", u.getString("uname")) != null) {
                    return fail(1003, "账号已存在");
                }
                Account a = newAccount(u.getString("uname"));
                a.password = u.getString("password");
                return loginAnswer(a, newToken(), true);
            }
            case "/api/sdk/sy/login/account": {
                Account a = find("uname", u.getString("uname"));
                if (a == null) {
                    return fail(1001, "账号不存在");
                }
                if (a.password == null || !a.password.equals(u.getString("password"))) {
                    return fail(1002, "账号或密码错误");
                }
                return loginAnswer(a, newToken(), false);
            }
            case "/api/com/mobile/code": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return fail(1010, "手机号码格式有误");
                }
                // No SMS is sent here: the six-digit code is only kept in memory, a new request
                // for the same number replaces it, and tests read it through smsCode().
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok(new JSONObject());
            }
            case "/api/sdk/sy/login/mobile": {
                String mobile = u.getString("mobile");
                String oneclick = p.get("oneclick_login");
                // with oneclick_login the carrier token vouches for the number instead of an SMS code
                if ((oneclick == null || oneclick.isEmpty()) && !takeCode(mobile, p.get("code"))) {
                    return fail(1004, "验证码错误");
                }
                Account a = find("mobile", mobile);
                boolean created = a == null;
                if (created) {
                    a = newAccount(mobile);
                    a.mobile = mobile;
                }
                return loginAnswer(a, newToken(), created);
            }
            case "/api/sdk/sy/reg/mobile": {
                String mobile = u.getString("mobile");
                if (!takeCode(mobile, p.get("code"))) {
                    return fail(1004, "验证码错误");
                }
                if (find("mobile", mobile) != null || find("uname", mobile) != null) {
                    return fail(1003, "账号已存在");
                }
                Account a = newAccount(mobile);
                a.mobile = mobile;
                a.password = u.getString("password");
                return loginAnswer(a, newToken(), true);
            }
            case "/api/sdk/sy/login/token": {
                return loginAnswer(me, p.get("access_token"), false);
            }
            case "/api/sdk/sy/login/auto": {
                String deviceId = u.getString("mobile");
                Account a = find("device", deviceId);
                boolean created = a == null;
                if (created) {
                    a = newAccount(null);
                    a.uname = "auto" + a.uid;
                    a.deviceId = deviceId;
                }
                return loginAnswer(a, newToken(), created);
            }
            case "/api/sdk/com/idAuth/config": {
                JSONObject data = new JSONObject().fluentPut("need_auth", me.idNumber == null)
                        .fluentPut("enter_game", false).fluentPut("heartbeat", false).fluentPut("delay", 0).fluentPut("msg", "");
                if (me.idNumber != null && me.age >= 18) {
                    data.fluentPut("enter_game", true).fluentPut("heartbeat", true).fluentPut("delay", heartbeatDelay);
                } else if (me.idNumber != null) {
                    data.fluentPut("msg", "根据国家规定，未成年人当前时段无法进入游戏");
                }
                return ok(data);
            }
            case "/api/sdk/com/idCard/bind": {
                int age = ageOf(p.get("id_number"));
                if (age < 0) {
                    return fail(1006, "身份证号码有误");
                }
                me.realName = p.get("real_name");
                me.idNumber = p.get("id_number");
                me.age = age;
                return ok(new JSONObject().fluentPut("is_adult", age >= 18).fluentPut("age", age));
            }
            case "/api/sdk/com/idAuth/ping": {
                String refusal = pingRefusal;
                if (refusal != null) {
                    return fail(1007, refusal);
                }
                // Remaining time is always the fixed 3600; no play time is counted between pings,
                // and only the pingRefusal knob can refuse one.
                return ok(new JSONObject().fluentPut("remaining", 3600));
            }
            case "/api/my/order": {
                Order order = new Order();
                try {
                    order.amt = Float.parseFloat(p.get("amt"));
                } catch (RuntimeException e) {
                    return fail(1009, "参数错误");
                }
                order.myOrderNo = "MZ" + System.currentTimeMillis() + (nextOrder++);
                order.gameOrderNo = p.get("game_order_no");
                order.goodsName = p.get("goods_name");
                orders.put(order.myOrderNo, order);
                lastOrderNo = order.myOrderNo;
                // No billing takes place: the cashier URL leads to the placeholder page that only
                // echoes its path and query.
                return ok(new JSONObject().fluentPut("my_order_no", order.myOrderNo).fluentPut("price", order.amt)
                        .fluentPut("url", url() + "/cashier?order=" + order.myOrderNo));
            }
            case "/api/query/order": {
                Order order = orders.get(p.get("my_order_no"));
                if (order == null) {
                    return fail(1008, "订单不存在");
                }
                return ok(new JSONObject().fluentPut("play", order.paid ? 1 : 0)
                        .fluentPut("url", order.paid ? url() + "/page/paid" : "").fluentPut("amt", order.amt));
            }
            default: // /api/log/device, /api/log/role, /api/log/sdkLog: the request list is the log
                return ok(new JSONObject());
        }
    }

    private JSONObject notice(String noticeUrl) {
        return ok(new JSONObject().fluentPut("state", noticeUrl == null ? 0 : 1)
                .fluentPut("url", noticeUrl == null ? "" : noticeUrl).fluentPut("back", 1));
    }

    private JSONObject randomAccount() {
        String uname;
        do {
            uname = "mz" + String.format("%08d", random.nextInt(100000000));
        } while (find("uname", uname) != null);
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            password.append(LETTERS.charAt(random.nextInt(LETTERS.length()))).append(random.nextInt(10));
        }
        return ok(new JSONObject().fluentPut("uname", uname).fluentPut("password", password.toString()));
    }

    private JSONObject loginAnswer(Account a, String token, boolean isReg) {
        tokens.put(token, a);
        JSONObject uinfo = new JSONObject().fluentPut("uid", a.uid).fluentPut("uname", a.uname)
                .fluentPut("mobile", a.mobile == null ? "" : a.mobile);
        return ok(new JSONObject().fluentPut("access_token", token).fluentPut("is_reg", isReg)
                .fluentPut("uinfo", encrypt(uinfo))
                .fluentPut("ball", new JSONObject().fluentPut("url", url() + "/page/ball")));
    }

    private String encrypt(JSONObject json) {
        return EncryptUtils.encodeString(json.toJSONString(), gameKey);
    }

    /** The decrypted uinfo param, or null when it is missing or cannot be decoded with the game key. */
    private JSONObject uinfo(String text) {
        try {
            return text == null ? null : JSONObject.parseObject(EncryptUtils.decodeString(text, gameKey));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean takeCode(String mobile, String code) {
        String kept = smsCodes.get(mobile);
        if (kept == null || !kept.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private Account newAccount(String uname) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        accounts.add(a);
        return a;
    }

    /** The account whose "uname", "mobile" or "device" id equals value, or null. */
    private Account find(String field, String value) {
        for (Account a : accounts) {
            String v = field.equals("uname") ? a.uname : field.equals("mobile") ? a.mobile : a.deviceId;
            if (v != null && v.equals(value)) {
                return a;
            }
        }
        return null;
    }

    /** Age in years for a valid GB 11643 id number (check digit and real birth date), else -1. */
    private static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return -1;
        }
        LocalDate today = LocalDate.now();
        return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
