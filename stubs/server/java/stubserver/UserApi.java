/*
 * Keeps accounts, SMS codes, session tokens, avatars and push ids in memory, indexed by phone,
 * WeChat unionid and token, and answers in a JSON envelope of code, msg and message. Methods that
 * touch this state are synchronized on the single instance that register() creates. The static
 * nickname() also locks that instance. A code is made by sendCode, which allows one send per phone
 * per minute, and it stays valid for five minutes. checkCode uses the code up on success, so each
 * code allows only one login or phone binding. Each login or phone binding issues a new token,
 * logout removes it, and an unknown token gets code -2101. Notices, permissions and the version
 * are read from JSON files again on every call, and each account keeps its own set of read notice
 * ids.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The user, SMS, push and app-manager servers of the account part: SMS codes (made here and printed
 * to the log, as an SMS gateway would send them), login by code or WeChat, the user's profile
 * (nickname, avatar, bound phone and WeChat), session tokens, permissions, system notices with each
 * user's read state, push client ids, and the version check with its APK. Users live as long as the
 * server runs; the notices, permissions and the latest version come from stubs/server/data/user.
 */
final class UserApi {
    private static final String USER = "/gateway.example/user/api/1/";
    private static final String SMS = "/gateway.example/sms/";
    private static final String PUSH = "/gateway.example/push-dispatch/";
    private static final String NOTICE = "/gateway.example/rjhy-push-dispatch/api/1/android/notice/ipo/";
    private static final String APP_MANAGER = "/app-manager.example/versionManagement/";
    private static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]{9}$");
    private static final long CODE_LIFE_MS = 5 * 60_000;
    private static final long CODE_INTERVAL_MS = 60_000;
    /** The reply code of a token the server doesn't know (the app then posts TokenExpireEvent). */
    static final int TOKEN_EXPIRED = -2101;

    private final SecureRandom random = new SecureRandom();
    private final File dir = new File(StubServer.DATA_DIR, "user");
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byUnionId = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Map<String, String>> pushClients = new LinkedHashMap<>();
    private long nextId = 10001;
    private static UserApi instance;

    /** A user of the app. */
    private static final class Account {
        long id;
        String phone;
        String nickname;
        String headImage = "";
        String unionid;
        String openId;
        String wechatId;
        long createTime = System.currentTimeMillis();
        final Set<String> readNotices = new HashSet<>();
    }

    /** A code sent to a phone: the code, the token that the send returned, when it was sent. */
    private static final class SmsCode {
        final String code;
        final String token;
        final long sentAt = System.currentTimeMillis();

        SmsCode(String code, String token) {
            this.code = code;
            this.token = token;
        }
    }

    private UserApi() {
    }

    static void register(StubServer server) {
        UserApi api = new UserApi();
        instance = api;
        server.route("POST", SMS + "api/1/android/captcha/sms/freesend", api::sendCode);
        server.route("POST", USER + "user/android/sms/login", api::smsLogin);
        server.route("POST", USER + "user/android/wx/login", api::wechatLogin);
        server.route("POST", USER + "user/android/wx/mergePhone", api::bindPhone);
        server.route("POST", USER + "user/android/phone/mergeWx", api::bindWechat);
        server.route("GET", USER + "user/android/token/login", api::userInfo);
        server.route("POST", USER + "user/android/nickname/change", api::nickname);
        server.route("POST", USER + "user/android/headImage/change", api::avatar);
        server.route("GET", USER + "user/android/headImage/*", api::avatarImage);
        server.route("POST", USER + "user/android/token/login/out", api::logout);
        server.route("GET", USER + "rjhy-permission/api/rest/1/users/permissions/list", api::permissions);
        server.route("POST", USER + "rjhy-edu/api/1/education/android/userPermission/search", api::educationPermissions);
        server.route("GET", NOTICE + "defined/list", api::notices);
        server.route("GET", NOTICE + "no/read/count", api::unreadCount);
        server.route("POST", NOTICE + "set/read/message", api::readNotice);
        server.route("POST", PUSH + "api/1/android/client/save", api::savePushClient);
        server.route("GET", APP_MANAGER + "config", api::checkVersion);
        server.route("GET", APP_MANAGER + "apk/*", api::apk);
    }

    // SMS and login

    private synchronized StubServer.Response sendCode(StubServer.Request request) {
        String phone = request.param("phone", "");
        if (!PHONE.matcher(phone).matches()) {
            return reply(-1, "请输入正确的手机号");
        }
        SmsCode last = codes.get(phone);
        if (last != null && System.currentTimeMillis() - last.sentAt < CODE_INTERVAL_MS) {
            return reply(-1, "验证码发送太频繁，请稍后再试");
        }
        SmsCode code = new SmsCode(String.format("%06d", random.nextInt(1_000_000)), UUID.randomUUID().toString());
        codes.put(phone, code);
        System.out.println("stub server: SMS code for " + phone + ": " + code.code);
        JsonObject result = result(1, "发送成功");
        result.addProperty("token", code.token);
        return StubServer.Response.json(result);
    }

    /** Checks the code sent to the phone; a right code is used up. Null when it holds, else the reason. */
    private String checkCode(String phone, String captcha, String smsToken) {
        if (!PHONE.matcher(phone).matches()) {
            return "请输入正确的手机号";
        }
        if (captcha.isEmpty()) {
            return "请输入验证码";
        }
        SmsCode code = codes.get(phone);
        if (code == null || !code.token.equals(smsToken)) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() - code.sentAt > CODE_LIFE_MS) {
            codes.remove(phone);
            return "验证码已过期，请重新获取";
        }
        if (!code.code.equals(captcha)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    private synchronized StubServer.Response smsLogin(StubServer.Request request) {
        String phone = request.param("phone", "");
        String refused = checkCode(phone, request.param("captcha", ""), request.param("smsToken", ""));
        if (refused != null) {
            return reply(-1, refused);
        }
        Account account = byPhone.get(phone);
        if (account == null) {
            account = newAccount();
            account.phone = phone;
            account.nickname = "用户" + phone.substring(7);
            byPhone.put(phone, account);
        }
        return user(account, newToken(account));
    }

    private synchronized StubServer.Response wechatLogin(StubServer.Request request) {
        String unionid = request.param("unionid", "");
        if (unionid.isEmpty() || request.param("accessToken", "").isEmpty()) {
            return reply(-1, "微信授权失败");
        }
        Account account = byUnionId.get(unionid);
        if (account == null) {
            account = newAccount();
            account.unionid = unionid;
            account.openId = request.param("openid", "");
            account.nickname = request.param("nickname", "微信用户");
            account.wechatId = account.nickname;
            account.headImage = request.param("headimgurl", "");
            byUnionId.put(unionid, account);
        }
        return user(account, newToken(account));
    }

    /** A WeChat account without a phone binds one; where the phone has an account, the two join. */
    private synchronized StubServer.Response bindPhone(StubServer.Request request) {
        Account wechat = byToken.get(request.param("token", ""));
        if (wechat == null || wechat.unionid == null || !wechat.unionid.equals(request.param("unionId", ""))) {
            return reply(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        String phone = request.param("phone", "");
        String refused = checkCode(phone, request.param("captcha", ""), request.param("smsToken", ""));
        if (refused != null) {
            return reply(-1, refused);
        }
        Account account = byPhone.get(phone);
        if (account == null) {
            account = wechat;
            account.phone = phone;
            byPhone.put(phone, account);
        } else if (account.unionid != null && !account.unionid.equals(wechat.unionid)) {
            return reply(-2107, "该手机号已被绑定");
        } else {
            joinWechat(account, wechat.unionid, wechat.openId, wechat.wechatId, wechat.headImage);
        }
        return user(account, newToken(account));
    }

    /** A phone account binds the WeChat account that the user authorised. */
    private synchronized StubServer.Response bindWechat(StubServer.Request request) {
        Account account = byToken.get(request.param("token", ""));
        if (account == null) {
            return reply(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        String unionid = request.param("unionId", "");
        Account other = byUnionId.get(unionid);
        if (unionid.isEmpty() || other != null && other != account && other.phone != null) {
            return reply(-2107, "该微信已绑定其他账号");
        }
        joinWechat(account, unionid, request.param("openid", ""), request.param("nickname", ""),
                request.param("headImgUrl", ""));
        return user(account, request.param("token", ""));
    }

    private void joinWechat(Account account, String unionid, String openId, String wechatId, String headImage) {
        account.unionid = unionid;
        account.openId = openId;
        account.wechatId = wechatId;
        if (account.headImage.isEmpty() && headImage != null) {
            account.headImage = headImage;
        }
        byUnionId.put(unionid, account);
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = nextId++;
        return account;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account);
        return token;
    }

    // The signed-in user

    /** The nickname of the signed-in user whose user name ("u" + id) is given; null if none. */
    static String nickname(String username) {
        synchronized (instance) {
            for (Account account : instance.byToken.values()) {
                if (username.equals("u" + account.id)) {
                    return account.nickname;
                }
            }
            return null;
        }
    }

    private synchronized StubServer.Response userInfo(StubServer.Request request) {
        String token = request.param("token", "");
        Account account = byToken.get(token);
        return account == null ? expired() : user(account, token);
    }

    private synchronized StubServer.Response nickname(StubServer.Request request) {
        String token = request.param("token", "");
        Account account = byToken.get(token);
        if (account == null) {
            return expired();
        }
        String nickname = request.param("nickname", "").trim();
        if (nickname.isEmpty()) {
            return reply(-1, "昵称不能为空");
        }
        account.nickname = nickname;
        return user(account, token);
    }

    /** The avatar upload: a multipart form of the token, the server id and the image "attachment". */
    private synchronized StubServer.Response avatar(StubServer.Request request) {
        Map<String, byte[]> parts = multipart(request);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        Account account = byToken.get(token);
        if (account == null) {
            return expired();
        }
        byte[] image = parts.get("attachment");
        if (image == null || image.length == 0) {
            return reply(-1, "请选择图片");
        }
        String name = account.id + "-" + (avatars.size() + 1) + ".jpg";
        avatars.put(name, image);
        account.headImage = "http://" + request.header("Host") + USER + "user/android/headImage/" + name;
        return user(account, token);
    }

    private synchronized StubServer.Response avatarImage(StubServer.Request request) {
        byte[] image = avatars.get(request.path.substring(request.path.lastIndexOf('/') + 1));
        return image == null ? StubServer.Response.status(404, "no such image") : StubServer.Response.bytes("image/jpeg", image);
    }

    private synchronized StubServer.Response logout(StubServer.Request request) {
        Account account = byToken.remove(request.param("token", ""));
        return account == null ? expired() : reply(1, "退出成功");
    }

    private synchronized StubServer.Response permissions(StubServer.Request request) throws IOException {
        if (!byToken.containsKey(request.param("token", ""))) {
            return expired();
        }
        JsonObject result = result(1, "");
        result.add("data", data("permissions.json").getAsJsonObject().get("userPermissions"));
        return StubServer.Response.json(result);
    }

    private synchronized StubServer.Response educationPermissions(StubServer.Request request) throws IOException {
        if (!byToken.containsKey(request.param("token", ""))) {
            return expired();
        }
        JsonObject result = result(1, "");
        result.add("permissions", data("permissions.json").getAsJsonObject().get("educationPermissions"));
        return StubServer.Response.json(result);
    }

    /** The reply a user in the app is built from; the token is the session that the call holds. */
    private StubServer.Response user(Account account, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("uid", String.valueOf(account.id));
        user.addProperty("username", "u" + account.id);
        user.addProperty("token", token);
        user.addProperty("phone", account.phone);
        user.addProperty("nickname", account.nickname);
        user.addProperty("headImage", account.headImage);
        user.addProperty("unionid", account.unionid);
        user.addProperty("openId", account.openId);
        user.addProperty("wechatId", account.wechatId);
        user.addProperty("createTime", account.createTime);
        user.addProperty("userType", 1);
        user.addProperty("serviceId", 400);
        JsonObject result = result(1, "");
        result.add("data", user);
        return StubServer.Response.json(result);
    }

    // System notices

    private synchronized StubServer.Response notices(StubServer.Request request) throws IOException {
        Account account = byToken.get(request.param("token", ""));
        if (account == null) {
            return expired();
        }
        List<JsonObject> all = notices(account);
        int size = Math.max(1, Integer.parseInt(request.param("pageSize", "20")));
        int page = Math.max(1, Integer.parseInt(request.param("pageNo", "1")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(all.get(i));
        }
        JsonObject result = result(1, "");
        result.addProperty("total", String.valueOf(all.size()));
        result.add("data", data);
        return StubServer.Response.json(result);
    }

    private synchronized StubServer.Response unreadCount(StubServer.Request request) throws IOException {
        Account account = byToken.get(request.param("token", ""));
        if (account == null) {
            return expired();
        }
        int unread = 0;
        List<JsonObject> notices = notices(account);
        for (JsonObject notice : notices) {
            unread += "0".equals(notice.get("readStatus").getAsString()) ? 1 : 0;
        }
        JsonObject result = result(1, "");
        result.addProperty("total", unread);
        // The newest notice, which the message centre's system row shows.
        JsonArray latest = new JsonArray();
        if (!notices.isEmpty()) {
            latest.add(notices.get(0));
        }
        result.add("data", latest);
        return StubServer.Response.json(result);
    }

    /** Marks one notice read, or every notice where the id is "0". */
    private synchronized StubServer.Response readNotice(StubServer.Request request) throws IOException {
        Account account = byToken.get(request.param("token", ""));
        if (account == null) {
            return expired();
        }
        String id = request.param("id", "");
        boolean found = false;
        for (JsonObject notice : notices(account)) {
            String noticeId = notice.get("id").getAsString();
            if (id.equals("0") || id.equals(noticeId)) {
                account.readNotices.add(noticeId);
                found = true;
            }
        }
        return found ? reply(1, "") : reply(-1, "没有这条通知");
    }

    /** The notices, newest first, with this user's read state. */
    private List<JsonObject> notices(Account account) throws IOException {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement element : data("notices.json").getAsJsonArray()) {
            JsonObject source = element.getAsJsonObject();
            String id = source.get("id").getAsString();
            JsonObject notice = new JsonObject();
            notice.addProperty("id", id);
            notice.addProperty("messageId", id);
            notice.addProperty("messageTitle", source.get("title").getAsString());
            notice.addProperty("messageContent", source.get("content").getAsString());
            notice.addProperty("dataType", source.get("dataType").getAsInt());
            notice.add("ext", source.get("ext"));
            notice.addProperty("msgType", "1");
            notice.addProperty("readStatus", account.readNotices.contains(id) ? "1" : "0");
            notice.addProperty("createTime",
                    OffsetDateTime.parse(source.get("time").getAsString()).toInstant().toEpochMilli());
            notices.add(notice);
        }
        notices.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return notices;
    }

    // Push client ids

    private synchronized StubServer.Response savePushClient(StubServer.Request request) {
        String uuid = request.param("uuid", "");
        String clientId = request.param("clientId", "");
        if (uuid.isEmpty() || clientId.isEmpty()) {
            return reply(-1, "缺少设备或推送id");
        }
        Map<String, String> client = new LinkedHashMap<>();
        client.put("clientId", clientId);
        client.put("userType", request.param("userType", "0"));
        Account account = byToken.get(request.param("token", ""));
        client.put("userId", account == null ? "" : String.valueOf(account.id));
        pushClients.put(uuid, client);
        JsonObject result = result(1, "");
        result.addProperty("data", clientId);
        return StubServer.Response.json(result);
    }

    // Versions

    /** A client older than the latest version gets its description and the APK's address. */
    private StubServer.Response checkVersion(StubServer.Request request) throws IOException {
        JsonObject latest = data("version.json").getAsJsonObject();
        long versionCode = Long.parseLong(request.param("versionCode", "0"));
        JsonObject result = new JsonObject();
        result.addProperty("appId", request.param("appId", ""));
        result.addProperty("versionCode", latest.get("versionCode").getAsLong());
        result.addProperty("versionName", latest.get("versionName").getAsString());
        boolean newer = latest.get("versionCode").getAsLong() > versionCode;
        result.addProperty("canUpdate", newer);
        if (newer) {
            result.addProperty("description", latest.get("description").getAsString());
            result.addProperty("forceUpdate", latest.get("forceUpdate").getAsBoolean());
            result.addProperty("appUrl", "http://" + request.header("Host") + APP_MANAGER + "apk/"
                    + latest.get("apk").getAsString());
        }
        return StubServer.Response.json(result);
    }

    private StubServer.Response apk(StubServer.Request request) throws IOException {
        File apk = new File(dir, request.path.substring(request.path.lastIndexOf('/') + 1));
        return apk.isFile() ? StubServer.Response.bytes("application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()))
                : StubServer.Response.status(404, "no such package");
    }

    // Helpers

    private JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static StubServer.Response reply(int code, String msg) {
        return StubServer.Response.json(result(code, msg));
    }

    private static JsonObject result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.addProperty("message", msg);
        return result;
    }

    private static StubServer.Response expired() {
        return reply(TOKEN_EXPIRED, "登录已过期，请重新登录");
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.raw;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
                int from = headersEnd + 4;
                byte[] value = new byte[Math.max(0, next - 2 - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(key, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
