/*
 * Stands in for the platform's server, for local runs and tests. One HTTP server on loopback
 * answers every path the SDK calls: the main API (ServiceApi2: POST /v2.sdk/<method>, JSON in,
 * {"code","msg","time","data"} out), the legacy w58 paths (AES-encrypted, signed bodies), the
 * captcha image, the DingTalk robot and the official site's page (setting officialWeb). All state
 * lives in memory and is computed from the requests. SMS codes are not sent: each is logged and
 * readable through lastSmsCode(phone).
 * Orders are created and stay unpaid, balances start at 0: nothing here pays an order (only the
 * tests' stubs.platform.Billing settles one).
 * Lists and texts come from content.json beside this file.
 */
package stubs.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.w58.sdk.bean.BaseBean;
import com.w58.sdk.bean.CheckMd5Bean;
import com.w58.sdk.bean.LoginBean;
import com.w58.sdk.bean.LoginSpecialBean;
import com.w58.sdk.bean.PayBean;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.utils.AESUtil;
import com.w58.sdk.utils.MD5Util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PlatformServer {
    /** The app key the SDK signs w58 requests with (manifest meta-data 58WANJH_APPKEY). */
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String[] ORDER_STATUS = {"待支付", "已支付", "已取消"};
    /** PayEntity's param objects; each gets the cashier page of the order (smParam gets HTML). */
    private static final String[] PAY_PARAMS = {"alipayParam", "wxpayh5", "xzzfsmfParam", "ybzfbh5Param",
            "ybwxxcxParam", "ybzfbsmParam", "xxzfwxParam", "wxsmParam", "kdsmParam", "xjZFParam", "xdh5Param",
            "youyiwxh5Param", "qzlwxh5Param", "qzlwxqrParam", "qzlalih5Param", "qzlaliqrParam"};
    private static final Map<String, Class<? extends BaseBean>> W58_PATHS = Map.of(
            "/v1.complex_login/index.html", LoginBean.class,
            "/v1.complex_pay/index.html", PayBean.class,
            "/v2.verify/checkMd5.html", CheckMd5Bean.class,
            "/v1.complex_login/getSpecialParam", LoginSpecialBean.class,
            "/v2.role/add", RoleInfo.class);
    /** Segments a..g of the digits 0-9, drawn on the captcha image. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final JsonObject content;
    private final Random random = new Random();
    final Map<String, Account> accounts = new LinkedHashMap<>();          // username -> account
    private final Map<String, String> tokens = new HashMap<>();           // login token -> username
    private final Map<String, String> checkTokens = new HashMap<>();      // reset/rebind token -> username
    private final Map<String, String> smsCodes = new HashMap<>();         // phone -> last code sent
    final Map<String, Order> orders = new LinkedHashMap<>();              // order id -> order
    private final List<JsonObject> roles = new ArrayList<>();
    private final List<JsonObject> appInfos = new ArrayList<>();
    private final List<String> dingTalkLogs = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private Account device;                                                // see device()
    private int nextId = 1;
    private long offlineTime;                                             // unix seconds; 0 = none
    private int loginPopup = 2;                                           // isLoginPopup of uncertified accounts
    private final Set<String> failing = new HashSet<>();                  // main API methods answering a failure
    private HttpServer server;

    public PlatformServer() {
        content = loadContent();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public PlatformServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        log("listening on " + url());
        return this;
    }

    /** The base URL to give the SDK as apiBaseUrl / dingTalkBaseUrl, e.g. http://127.0.0.1:18058. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Test code only: the offline time (unix seconds) that logins answer from now on; 0 = none. */
    public synchronized void setOfflineTime(long unixSeconds) {
        offlineTime = unixSeconds;
    }

    /** Test code only: the isLoginPopup level uncertified accounts get from now on (2 = must certify, 1 = may skip). */
    public synchronized void setLoginPopup(int level) {
        loginPopup = level;
    }

    /** Test code only: the main API methods that answer a failure (code 0) from now on; none stops them. */
    public synchronized void setFailing(String... methods) {
        failing.clear();
        failing.addAll(List.of(methods));
    }

    /** Test code only: the content.json data answers are made from; a change shows in later answers. */
    public synchronized JsonObject content() {
        return content;
    }

    /** Roles reported by addRoleInfo/updateRoleInfo and /v2.role/add, in order. */
    public synchronized List<JsonObject> roles() {
        return new ArrayList<>(roles);
    }

    /** Requests received by submitAppInfo, in order. */
    public synchronized List<JsonObject> appInfos() {
        return new ArrayList<>(appInfos);
    }

    /** The main API methods called, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The texts posted to the DingTalk robot, in order. */
    public synchronized List<String> dingTalkLogs() {
        return new ArrayList<>(dingTalkLogs);
    }

    public static void main(String[] args) throws IOException {
        new PlatformServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18058);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/v2.sdk/")) {
                synchronized (this) {
                    calls.add(path.substring("/v2.sdk/".length()));
                }
                send(ex, 200, "application/json; charset=UTF-8", api(path.substring("/v2.sdk/".length()), body));
            } else if (W58_PATHS.containsKey(path)) {
                send(ex, 200, "text/plain; charset=UTF-8", w58(path, body));
            } else if (path.equals("/v2.Captcha/getCaptcha")) {
                send(ex, 200, "image/png", captcha());
            } else if (path.equals("/robot/send")) {
                send(ex, 200, "application/json; charset=UTF-8", dingTalk(body));
            } else if (path.equals("/official")) {
                send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>官方网站</h3>"
                        + "<p>本机替身服务器的官网页面。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/pay/cashier")) {
                String query = ex.getRequestURI().getQuery();
                send(ex, 200, "text/html; charset=UTF-8", cashier(query == null ? "" : query.replace("orderId=", "")));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- main API (ServiceApi2)

    private synchronized byte[] api(String method, String body) {
        JsonObject q = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        try {
            check(!failing.contains(method), "服务器繁忙");
            JsonElement data = call(method, q);
            answer.addProperty("code", 1);
            answer.addProperty("msg", "success");
            answer.add("data", data);
        } catch (Fail f) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", f.getMessage());
            answer.addProperty("data", "");
        }
        answer.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        log(method + " -> " + answer.get("code") + " " + answer.get("msg").getAsString());
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonElement call(String m, JsonObject q) {
        return switch (m) {
            // account
            case "login" -> {
                Account a = accounts.get(str(q, "username"));
                check(a != null && a.password.equals(str(q, "password")), "账号或密码错误");
                yield login(a);
            }
            case "register" -> register(q);
            case "thirdLogin" -> thirdLogin(q);
            case "generateUser" -> {
                String name;
                do name = "yk" + digits(8); while (accounts.containsKey(name));
                yield obj("username", name, "offlinetime", 0);
            }
            case "checkToken" -> {
                user(q);
                yield none();
            }
            case "logout" -> {
                user(q);
                tokens.remove(str(q, "token"));
                yield none();
            }
            case "getConfig" -> obj("is_open_qq_login", 1, "is_open_wx_login", 0, "wx_apppid", "");
            case "userInfo" -> userInfo(user(q));
            case "updatePassword" -> {
                Account a = user(q);
                check(a.password.equals(str(q, "oldPassword")), "原密码错误");
                a.password = newPassword(str(q, "newPassword"), str(q, "rePassword"));
                yield none();
            }
            // real name
            case "isVerified" -> obj("isVerified", user(q).idcard.isEmpty() ? 0 : 1);
            case "isLoginRealPop" -> obj("isLoginPopup", user(q).idcard.isEmpty() ? loginPopup : 1);
            case "isPayRealPop" -> obj("isPayPopup", user(q).idcard.isEmpty() ? 2 : 1);
            case "verifyInfo" -> verifyInfo(user(q));
            case "certification" -> {
                Account a = user(q);
                check(a.idcard.isEmpty(), "已完成实名认证");
                check(!str(q, "realname").isEmpty(), "请输入真实姓名");
                // Only the form of the ID number is tested: 17 digits then a digit or X, with
                // places 7 to 14 a real calendar date. For example, 00000019990101000X passes with
                // birthday 1999-01-01, while a number with 19990230 in those places fails. The
                // realname only has to be non-empty. Nothing matches the name and number against
                // an identity record, as a live real-name check does, so any well-formed pair
                // certifies the account.
                check(birthday(str(q, "idcard")) != null, "身份证号格式错误");
                a.realname = str(q, "realname");
                a.idcard = str(q, "idcard").toUpperCase();
                yield none();
            }
            // SMS, phone binding, forgotten password
            case "sendSms" -> {
                String phone = phone(str(q, "mobile"));
                check(!"register".equals(str(q, "action")) || !accounts.containsKey(phone), "该手机号已注册");
                yield sms(phone);
            }
            case "sendBindOrChangeBindSms" -> {
                user(q);
                yield sms(phone(str(q, "phone")));
            }
            case "bindPhone" -> {
                Account a = user(q);
                check(a.mobile.isEmpty(), "该账号已绑定手机");
                String phone = phone(str(q, "phone"));
                checkSms(phone, str(q, "code"));
                a.mobile = phone;
                yield none();
            }
            case "unbindPhoneCode" -> {
                Account a = user(q);
                check(!a.mobile.isEmpty(), "该账号未绑定手机");
                yield sms(a.mobile);
            }
            case "checkUnbindPhone" -> {
                Account a = user(q);
                check(!a.mobile.isEmpty(), "该账号未绑定手机");
                checkSms(a.mobile, str(q, "code"));
                yield obj("checkToken", checkToken(a));
            }
            case "unbindPhone" -> {
                Account a = user(q);
                check(a.username.equals(checkTokens.get(str(q, "checkToken"))), "请先验证原手机号");
                String phone = phone(str(q, "phone"));
                check(!phone.equals(a.mobile), "新手机号与原手机号相同");
                checkSms(phone, str(q, "code"));
                a.mobile = phone;
                checkTokens.remove(str(q, "checkToken"));
                yield none();
            }
            case "sendForgetPasswordSms" -> {
                String phone = phone(str(q, "phone"));
                JsonArray list = new JsonArray();
                for (Account a : accounts.values()) {
                    if (a.mobile.equals(phone)) list.add(obj("id", String.valueOf(a.id), "username", a.username));
                }
                check(list.size() > 0, "该手机号未绑定任何账号");
                sms(phone);
                yield obj("userEntity", list);
            }
            case "checkForgetPasswordCode" -> {
                String phone = str(q, "phone");
                Account a = accounts.values().stream()
                        .filter(x -> String.valueOf(x.id).equals(str(q, "userId")) && x.mobile.equals(phone))
                        .findFirst().orElse(null);
                check(a != null, "请选择要找回的账号");
                checkSms(phone, str(q, "code"));
                yield obj("checkToken", checkToken(a));
            }
            case "resettingPassword" -> {
                Account a = accounts.get(checkTokens.get(str(q, "checkToken")));
                check(a != null, "验证已失效，请重新获取验证码");
                a.password = newPassword(str(q, "password"), str(q, "rePassword"));
                checkTokens.remove(str(q, "checkToken"));
                yield none();
            }
            // content lists
            case "activity" -> {
                user(q);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject x : list("activities")) {
                    items.add(obj("id", x.get("id"), "title", x.get("title"), "create_time", date(x)));
                }
                yield page(items, q);
            }
            case "activityDetails" -> {
                user(q);
                JsonObject x = find(list("activities"), str(q, "id"), "活动不存在");
                yield obj("content", x.get("content"), "type_name", x.get("type_name"), "create_time", x.get("create_time"));
            }
            case "gift" -> {
                Account a = user(q);
                List<JsonObject> items = list("gifts");
                for (JsonObject x : items) x.addProperty("status", a.gifts.containsKey(x.get("id").getAsString()) ? "2" : "1");
                yield page(items, q);
            }
            case "giftReceive" -> giftReceive(user(q), str(q, "id"));
            case "myGift" -> {
                Account a = user(q);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject x : a.gifts.values()) {
                    if (expired(x) == "2".equals(str(q, "type"))) items.add(x);
                }
                yield page(items, q);
            }
            case "giftWx" -> {
                user(q);
                yield content.getAsJsonObject("giftWx").deepCopy();
            }
            case "voucher" -> {
                Account a = user(q);
                List<JsonObject> items = list("vouchers");
                for (JsonObject x : items) x.addProperty("receive", received(a, x.get("id").getAsInt()) ? 2 : 1);
                yield page(items, q);
            }
            case "voucherReceive" -> {
                Account a = user(q);
                JsonObject v = find(list("vouchers"), str(q, "id"), "代金券不存在");
                check(!received(a, v.get("id").getAsInt()), "已领取过该代金券");
                yield receiveVoucher(a, v);
            }
            case "voucherConvert" -> {
                Account a = user(q);
                JsonElement id = content.getAsJsonObject("voucherCodes").get(str(q, "code"));
                check(id != null, "兑换码无效");
                check(!received(a, id.getAsInt()), "该兑换码已使用");
                yield receiveVoucher(a, find(list("vouchers"), id.getAsString(), "代金券不存在"));
            }
            case "myVoucher" -> {
                Account a = user(q);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject v : a.vouchers) {
                    String type = v.get("state").getAsInt() == 2 ? "2" : expired(v) ? "3" : "1";
                    if (type.equals(str(q, "typeId"))) items.add(v);
                }
                yield page(items, q);
            }
            case "message" -> {
                user(q);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject x : list("messages")) {
                    items.add(obj("id", x.get("id"), "title", x.get("title"), "create_time", x.get("create_time")));
                }
                yield page(items, q);
            }
            case "messageDetails" -> {
                Account a = user(q);
                JsonObject x = find(list("messages"), str(q, "id"), "消息不存在");
                a.readMessages.add(x.get("id").getAsString());
                yield obj("title", x.get("title"), "content", x.get("content"), "create_time", x.get("create_time"));
            }
            case "allRead" -> {
                Account a = user(q);
                for (JsonObject x : list("messages")) a.readMessages.add(x.get("id").getAsString());
                yield none();
            }
            case "service" -> page(list("issues"), q);
            // payment
            case "getPayInfo" -> {
                Account a = user(q);
                amount(str(q, "money"));
                JsonArray vouchers = new JsonArray();
                for (JsonObject v : a.vouchers) if (v.get("state").getAsInt() == 1 && !expired(v)) vouchers.add(v);
                yield obj("payTypeList", content.get("payTypes").deepCopy(),
                        "lebiEntity", obj("amount", "0", "status", 1),
                        "platformEntity", obj("amount", a.coins.toPlainString(), "discount", content.getAsJsonObject("payDiscount").get("discount"),
                                "discountStr", content.getAsJsonObject("payDiscount").get("discountStr")),
                        "payVoucherEntity", vouchers);
            }
            case "pay" -> pay(user(q), q);
            case "platformPayType" -> {
                user(q);
                yield content.get("platformPayTypes").deepCopy();
            }
            case "platformMoney" -> {
                Account a = user(q);
                Account target = accounts.get(str(q, "username"));
                check(target != null, "充值账号不存在");
                check(!str(q, "payType").isEmpty(), "请选择支付方式");
                yield payAnswer(newOrder("2", a, target, str(q, "payType"), amount(str(q, "amount")), 0, BigDecimal.ZERO));
            }
            case "getPlatformCurrency" -> obj("amount", user(q).coins.toPlainString());
            case "platformPayDetails" -> {
                Account a = user(q);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject r : a.coinRecords) {
                    boolean type = str(q, "type").isEmpty() || "0".equals(str(q, "type")) || str(r, "type").equals(str(q, "type"));
                    if (type && str(r, "create_time").startsWith(str(q, "month"))) items.add(r);
                }
                yield page(items, q);
            }
            case "order" -> {
                Account a = user(q);
                List<JsonObject> items = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.owner.equals(a.username) && o.type.equals(str(q, "type")) && o.createTime.startsWith(str(q, "month"))) {
                        items.add(0, o.toJson());
                    }
                }
                yield page(items, q);
            }
            case "orderInfo" -> ownOrder(user(q), str(q, "orderId")).toJson();
            case "cancelOrder" -> {
                Order o = ownOrder(user(q), str(q, "orderId"));
                check(o.status == 0, "该订单不可取消");
                o.status = 2;
                yield none();
            }
            // game and app reports, texts
            case "addRoleInfo", "updateRoleInfo" -> {
                user(q);
                JsonObject role = q.deepCopy();
                role.addProperty("action", m);
                roles.add(role);
                yield none();
            }
            case "submitAppInfo" -> {
                appInfos.add(q.deepCopy());
                yield none();
            }
            case "privacyPolicy" -> content.getAsJsonObject("privacyPolicy").deepCopy();
            case "getNotify" -> content.has("notice") ? content.getAsJsonObject("notice").deepCopy() : JsonNull.INSTANCE;
            default -> throw new Fail("未知接口 " + m);
        };
    }

    private JsonElement register(JsonObject q) {
        String name = str(q, "username");
        boolean byPhone = "mobile".equals(str(q, "type"));
        if (byPhone) phone(name);
        check(!name.isEmpty(), "请输入用户名");
        check(!accounts.containsKey(name), "该账号已被注册");
        String password = newPassword(str(q, "password"), str(q, "password"));
        if (byPhone) checkSms(name, str(q, "smsCode"));
        Account a = newAccount(name, password);
        if (byPhone) a.mobile = name;
        return login(a);
    }

    /** QQ sign-in (typeId "2"): the unionid's account, made on its first sign-in. */
    private JsonElement thirdLogin(JsonObject q) {
        check("2".equals(str(q, "typeId")), "不支持的登录方式");
        String unionid = str(q, "username");
        check(!unionid.isEmpty(), "授权失败");
        for (Account a : accounts.values()) {
            if (a.qqUnionid.equals(unionid)) return login(a);
        }
        String name;
        do name = "qq" + digits(8); while (accounts.containsKey(name));
        Account a = newAccount(name, UUID.randomUUID().toString());
        a.qqUnionid = unionid;
        return login(a);
    }

    private JsonObject userInfo(Account a) {
        int unread = 0;
        for (JsonObject x : list("messages")) if (!a.readMessages.contains(x.get("id").getAsString())) unread++;
        return obj("userInfo", obj("mobile", a.mobile, "isVisitor", a.idcard.isEmpty() ? "未认证" : "已认证",
                        "realName", a.realname, "idCard", a.idcard),
                "systemMessageCount", unread, "isBindMobile", 0);
    }

    private JsonObject verifyInfo(Account a) {
        LocalDate birthday = birthday(a.idcard);
        if (birthday == null) return obj("age", 0, "birthday", "", "idcard", "", "sex", 0, "is_verified", 0, "realname", "");
        int sex = (a.idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        int age = birthday.until(LocalDate.now()).getYears();
        return obj("age", age, "birthday", birthday.toString(), "idcard", a.idcard, "sex", sex, "is_verified", 1,
                "realname", a.realname);
    }

    private JsonElement giftReceive(Account a, String id) {
        JsonObject g = find(list("gifts"), id, "礼包不存在");
        check(!a.gifts.containsKey(id), "已领取过该礼包");
        check(g.get("eligibility").getAsInt() == 1, "未满足领取条件");
        String code = letters(10);
        a.gifts.put(id, obj("title", g.get("title"), "content", g.get("content"), "description", g.get("description"),
                "end_time", g.get("end_time"), "code", code, "update_time", now(), "icon_url", g.get("icon_url")));
        return obj("code", code);
    }

    private JsonElement receiveVoucher(Account a, JsonObject v) {
        boolean byDays = v.get("type_id").getAsInt() == 2;
        a.vouchers.add(obj("id", nextId++, "coupon_id", v.get("id"), "member_id", a.id, "name", v.get("name"),
                "money", v.get("money"), "min_money", v.get("min_money"), "content", v.get("content"),
                "game_id", v.get("game_id"), "game_name", v.get("game_name"), "type_id", v.get("type_id"),
                "start_time", byDays ? LocalDate.now().toString() : str(v, "start_time"),
                "end_time", byDays ? LocalDate.now().plusDays(v.get("day").getAsInt()).toString() : str(v, "end_time"),
                "code", letters(12), "state", 1, "is_use", "0", "use_time", ""));
        return none();
    }

    private JsonElement pay(Account a, JsonObject q) {
        BigDecimal money = amount(str(q, "money"));
        String payType = str(q, "paytype");
        check(!payType.isEmpty(), "请选择支付方式");
        int couponId = q.has("couponMemberId") ? q.get("couponMemberId").getAsInt() : 0;
        if (couponId != 0) {
            JsonObject v = a.vouchers.stream().filter(x -> x.get("id").getAsInt() == couponId).findFirst().orElse(null);
            check(v != null && v.get("state").getAsInt() == 1 && !expired(v), "代金券不可用");
            check(money.compareTo(v.get("min_money").getAsBigDecimal()) >= 0, "未达到代金券使用门槛");
        }
        check(decimal(str(q, "ptb_amt")).signum() <= 0, "专属币余额不足");
        BigDecimal coins = decimal(str(q, "coin_amt"));
        check(coins.compareTo(a.coins) <= 0, "平台币余额不足");
        return payAnswer(newOrder("1", a, a, payType, money, couponId, coins.max(BigDecimal.ZERO)));
    }

    /** PayEntity/PayBean: every pay method leads to the order's cashier page; it stays unpaid. */
    private JsonObject payAnswer(Order o) {
        String cashier = url() + "/pay/cashier?orderId=" + o.id;
        JsonObject answer = obj("orderId", o.id, "payStatus", 0);
        for (String name : PAY_PARAMS) answer.add(name, obj("mwebUrl", cashier, "referer", url()));
        answer.add("smParam", obj("mwebUrl", "<html><body><a href=\"" + cashier + "\">订单 " + o.id + "</a></body></html>",
                "referer", url()));
        return answer;
    }

    private byte[] cashier(String orderId) {
        Order o;
        synchronized (this) {
            o = orders.get(orderId);
        }
        String html = o == null ? "<p>订单不存在</p>"
                : "<h3>订单 " + o.id + "</h3><p>金额：" + o.amount.toPlainString() + " 元</p><p>状态："
                + ORDER_STATUS[o.status] + "</p><p>本机替身服务器不收款，订单保持待支付。</p>";
        return ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- legacy w58 paths

    /**
     * The body is AESUtil text of the bean's JSON; its sign must be EncryptInterceptor's:
     * MD5(lower-case(key=value... of toTreeMap() in key order, then the app key)).
     */
    private synchronized byte[] w58(String path, String body) throws Exception {
        String json = new String(AESUtil.decrypt(body.trim().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        JsonObject q = JsonParser.parseString(json).getAsJsonObject();
        BaseBean bean = new Gson().fromJson(json, W58_PATHS.get(path));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : bean.toTreeMap().entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        JsonObject answer;
        if (!MD5Util.MD5((sb + APP_KEY).toLowerCase()).equals(str(q, "sign"))) {
            answer = obj("code", 0, "message", "签名错误");
        } else {
            try {
                answer = obj("code", 1, "message", "success", "data", w58Call(path, q));
            } catch (Fail f) {
                answer = obj("code", 0, "message", f.getMessage());
            }
        }
        log(path + " -> " + answer.get("code") + " " + answer.get("message").getAsString());
        return AESUtil.encrypt(answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement w58Call(String path, JsonObject q) {
        switch (path) {
            case "/v1.complex_login/index.html": { // LoginBean carries only its sign
                Account a = device();
                String token = login(a).get("token").getAsString();
                long time = System.currentTimeMillis() / 1000;
                return obj("username", a.username, "logintime", time, "token", token, "extparam", "",
                        "sign", MD5Util.MD5((a.username + time + APP_KEY).toLowerCase()));
            }
            case "/v1.complex_pay/index.html": { // PayBean carries only its sign: no amount
                Account a = device();
                Order o = newOrder("1", a, a, "w58", BigDecimal.ZERO, 0, BigDecimal.ZERO);
                return obj("username", a.username, "orderid", o.id);
            }
            case "/v2.role/add": {
                JsonObject role = q.deepCopy();
                role.addProperty("action", "w58");
                roles.add(role);
                return none();
            }
            default: // checkMd5 and getSpecialParam: nothing to add once the sign is right
                return new JsonObject();
        }
    }

    // ---------------------------------------------------------------- captcha, DingTalk

    /** A 100x40 PNG of four random digits drawn as segments (no fonts needed). */
    private byte[] captcha() throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x3366CC));
        for (int i = 0; i < 5; i++) { // CaptchaDialog takes exactly 5 characters
            // Each digit is picked with random.nextInt and drawn straight onto the image. The
            // value is stored nowhere, and no path of this server takes a captcha answer, so
            // unlike a real captcha service nothing is ever checked against what the image shows.
            int s = SEGMENTS[random.nextInt(10)], x = 7 + i * 18, y = 6, w = 14;
            if ((s & 1) != 0) g.fillRect(x, y, w, 3);
            if ((s & 2) != 0) g.fillRect(x + w - 3, y, 3, 14);
            if ((s & 4) != 0) g.fillRect(x + w - 3, y + 14, 3, 14);
            if ((s & 8) != 0) g.fillRect(x, y + 25, w, 3);
            if ((s & 16) != 0) g.fillRect(x, y + 14, 3, 14);
            if ((s & 32) != 0) g.fillRect(x, y, 3, 14);
            if ((s & 64) != 0) g.fillRect(x, y + 12, w, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Records the robot message's text (or the whole body if it has none). */
    private synchronized byte[] dingTalk(String body) {
        // DingTalk's robot webhook rejects a request without a valid access_token in its query.
        // This handler never reads the query: any body that parses as a JSON object gets errcode 0
        // and is only added to dingTalkLogs, not delivered to a group. A body that is not a JSON
        // object throws here, and handle then answers HTTP 500 rather than a DingTalk errcode.
        JsonObject q = JsonParser.parseString(body).getAsJsonObject();
        String text = q.has("text") ? str(q.getAsJsonObject("text"), "content") : body;
        dingTalkLogs.add(text);
        log("DingTalk log: " + text.split("\n", 2)[0]);
        return "{\"errcode\":0,\"errmsg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- state helpers

    static final class Account {
        final int id;
        final String username;
        String password, mobile = "", realname = "", idcard = "", qqUnionid = "";
        BigDecimal coins = BigDecimal.ZERO;                            // 平台币余额
        final Set<String> readMessages = new HashSet<>();
        final Map<String, JsonObject> gifts = new LinkedHashMap<>();   // gift id -> MyGiftItem
        final List<JsonObject> vouchers = new ArrayList<>();           // MyVoucherItem, also PayVoucherItem
        final List<JsonObject> coinRecords = new ArrayList<>();        // PayDetailsItem, newest first

        Account(int id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    final class Order {
        final String id, type, owner, target, payType, createTime; // type "1" game, "2" platform coin
        final BigDecimal amount, coinAmount;
        final int couponMemberId;
        int status;                                                   // index into ORDER_STATUS

        Order(String id, String type, String owner, String target, String payType, BigDecimal amount,
              int couponMemberId, BigDecimal coinAmount) {
            this.id = id;
            this.type = type;
            this.owner = owner;
            this.target = target;
            this.payType = payType;
            this.amount = amount;
            this.couponMemberId = couponMemberId;
            this.coinAmount = coinAmount;
            this.createTime = now();
        }

        /** OrderItem / OrderInfoBean. */
        JsonObject toJson() {
            JsonObject game = content.getAsJsonObject("game");
            String payName = payType;
            for (JsonElement t : content.getAsJsonArray("payTypes")) {
                if (payType.endsWith(str(t.getAsJsonObject(), "payType"))) payName = str(t.getAsJsonObject(), "payName");
            }
            return obj("orderid", id, "game_name", type.equals("2") ? "平台币充值" : game.get("name"),
                    "logo_img", game.get("logo"), "gameid", game.get("id"), "paytype", payType, "payTypeStr", payName,
                    "amount", amount.toPlainString(), "status", status, "statusStr", ORDER_STATUS[status],
                    "cpStatusStr", status == 1 ? "已发货" : "未发货", "create_time", createTime);
        }
    }

    private Account newAccount(String username, String password) {
        Account a = new Account(nextId++, username, password);
        accounts.put(username, a);
        log("account " + username + " registered");
        return a;
    }

    /** The account of the w58 login and pay calls, whose beans name no user: this device's guest, made on first use. */
    private Account device() {
        if (device == null) {
            String name;
            do name = "yk" + digits(8); while (accounts.containsKey(name));
            device = newAccount(name, UUID.randomUUID().toString());
        }
        return device;
    }

    /** UserEntity with a new login token. */
    private JsonObject login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.username);
        return obj("token", token, "username", a.username, "subUsername", a.username, "offlinetime", offlineTime);
    }

    /** The account of the request's login token. */
    private Account user(JsonObject q) {
        Account a = accounts.get(tokens.get(str(q, "token")));
        check(a != null, "登录已失效，请重新登录");
        return a;
    }

    private String checkToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        checkTokens.put(token, a.username);
        return token;
    }

    private Order newOrder(String type, Account owner, Account target, String payType, BigDecimal amount,
                           int couponMemberId, BigDecimal coinAmount) {
        String id = "W" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextId++);
        Order o = new Order(id, type, owner.username, target.username, payType, amount, couponMemberId, coinAmount);
        orders.put(id, o);
        log("order " + id + " created, " + amount.toPlainString() + " yuan, unpaid");
        return o;
    }

    private Order ownOrder(Account a, String orderId) {
        Order o = orders.get(orderId);
        check(o != null && o.owner.equals(a.username), "订单不存在");
        return o;
    }

    private JsonElement sms(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return none();
    }

    /** The code must be the last one sent to the phone; it is used up. */
    private void checkSms(String phone, String code) {
        check(!code.isEmpty() && code.equals(smsCodes.get(phone)), "验证码错误");
        smsCodes.remove(phone);
    }

    private static String phone(String phone) {
        check(phone.matches("1\\d{10}"), "手机号格式错误");
        return phone;
    }

    private static String newPassword(String password, String again) {
        check(password.length() >= 6 && password.length() <= 15, "密码长度为6-15位");
        check(password.equals(again), "两次输入的密码不一致");
        return password;
    }

    private static BigDecimal amount(String text) {
        BigDecimal amount = decimal(text);
        check(amount.signum() > 0, "金额错误");
        return amount;
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim()).stripTrailingZeros();
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The birth date of an 18-character ID number, or null if it is not one. */
    private static LocalDate birthday(String idcard) {
        if (!idcard.matches("\\d{17}[\\dXx]")) return null;
        try {
            return LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean received(Account a, int voucherId) {
        return a.vouchers.stream().anyMatch(v -> v.get("coupon_id").getAsInt() == voucherId);
    }

    /** Whether an item's end_time (yyyy-MM-dd...) lies before today; an empty one never ends. */
    private static boolean expired(JsonObject item) {
        String end = str(item, "end_time");
        return !end.isEmpty() && end.compareTo(LocalDate.now().toString()) < 0;
    }

    JsonObject coinRecord(Order o, String amount, String type, String typeStr) {
        return obj("orderid", o.id, "game_name", content.getAsJsonObject("game").get("name"), "create_time", now(),
                "amount", amount, "type", type, "typeStr", typeStr, "logo_img", content.getAsJsonObject("game").get("logo"));
    }

    // ---------------------------------------------------------------- JSON and content helpers

    private static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    /** A JSON object from key, value, key, value...; values may be JsonElements, numbers, booleans or text. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** "data":"" — the answer of calls whose data nobody reads. */
    private static JsonElement none() {
        return new JsonPrimitive("");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** PageBean: the requested page (1-based) of pageSize items. */
    private static JsonObject page(List<JsonObject> items, JsonObject q) {
        int size = decimal(str(q, "pageSize")).intValue();
        if (size <= 0) size = 10;
        int page = Math.max(1, decimal(str(q, "page")).intValue());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, items.size()); i++) data.add(items.get(i));
        return obj("last_page", Math.max(1, (items.size() + size - 1) / size), "data", data);
    }

    /** A copy of a list of content.json, so answers can add fields to it. */
    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray(name)) items.add(e.getAsJsonObject().deepCopy());
        return items;
    }

    private static JsonObject find(List<JsonObject> items, String id, String missing) {
        for (JsonObject x : items) if (str(x, "id").equals(id)) return x;
        throw new Fail(missing);
    }

    /** An activity's create_time (unix seconds) as yyyy-MM-dd, as the list shows it. */
    private static String date(JsonObject item) {
        return Instant.ofEpochSecond(Long.parseLong(str(item, "create_time"))).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String letters(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** content.json from the class path beside this class, else from the source tree. */
    private static JsonObject loadContent() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("content.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return JsonParser.parseString(Files.readString(Paths.get("stubs/stubs/platform/content.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("content.json not found", e);
        }
    }

    static void log(String msg) {
        System.out.println("[PlatformServer] " + msg);
    }
}
