/*
 * Part of the stand-in server (see StubServer): sign-in: app token, password login with check codes, auto login, SSO logins, the check-code image and the guide flag.
 *
 * A plain sign-in stand-in: the seeded users' passwords are accepted, others refused.
 *  - com.taobao.client.sys.getAppToken (v2) {key=username} -> {token (one login), pubKey (Base64 X.509 RSA key)}.
 *  - com.taobao.client.sys.login (v3) {username, password (RSA/ECB/PKCS1 hex with that key), token, checkCode,
 *    checkCodeId, appKey, topToken = md5(appKey + md5(secret) + username + t), needSSOToken, needCookie}
 *    -> {sid, nick, logintime, token (auto-login token), userId, topSession, ecode, cookies, ssoToken}. After a
 *    wrong password the user must pass a check code: ERROR_NEED_CHECK_CODE / 1003 carry a new checkCodeUrl and
 *    checkCodeId; each check code serves one try.
 *  - com.taobao.client.sys.autoLogin (v3) {token, appKey, topToken (with the token owner's nick)} -> a new session.
 *  - com.taobao.mtop.login.alipaySsoLogin (1.0) {appId, authorizationCode}: a code the seed names under
 *    "signIn"."alipayAuthCodes" (code -> {appId, userId}), used once -> {nick, userId, sid, ecode, autoLoginToken}.
 *  - com.taobao.wireless.sys.ssoLogin (3.0) {ssoToken, appkey, topToken = md5(appKey + md5(secret) + nick +
 *    t/1000)}: only an ssoToken handed out at login -> {sid, nick, ecode, userId, topSession, loginTime,
 *    loginCookie}.
 *  - /checkcode/image.do?sid=ID: a PNG showing the code of check code ID as block digits (3x5 cells of 4 px,
 *    one cell of margin, a cell of space after each digit); for a session's sid the session gets a code there.
 *  - /v1/main/queryGuidePageFlag.do: "true" while the user has not finished the guide ("guideDone", which
 *    the street area's setGuidePageFlag sets).
 * Data: tables "appTokens", "checkCodes" (id -> {code, userId}), "signInChecks" (userId -> true while a check
 * code is needed), "autoLoginTokens" and "ssoTokens" (token -> userId).
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.util.Constant;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

class Login implements Endpoints {

    /** The digits of a check-code image, 3x5 cells each, row by row. */
    static final String[] DIGITS = {
            "####.##.##.####", ".#.##..#..#.###", "###..#####..###", "###..####..####", "#.##.####..#..#",
            "####..###..####", "####..####.####", "###..#..#..#..#", "####.#####.####", "####.####..####",
    };
    private static final int CELL = 4;

    private static KeyPair keys;
    private final SecureRandom random = new SecureRandom();

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        synchronized (server) {
            switch (api) {
                case "com.taobao.client.sys.getAppToken":
                    return appToken(server, in, out);
                case "com.taobao.client.sys.login":
                    return login(server, in, params.get("t"), out);
                case "com.taobao.client.sys.autoLogin":
                    return autoLogin(server, in, params.get("t"), out);
                case "com.taobao.mtop.login.alipaySsoLogin":
                    return alipaySsoLogin(server, in, out);
                case "com.taobao.wireless.sys.ssoLogin":
                    return ssoLogin(server, in, params.get("t"), out);
                default:
                    return null;
            }
        }
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (path.equals("/checkcode/image.do")) {
            return checkCodeImage(server, params.get("sid"));
        }
        if (!path.equals("/v1/main/queryGuidePageFlag.do")) {
            return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        return StubServer.Reply.v1(String.valueOf(!server.table("guideDone").getBooleanValue(user.getString("userId"))));
    }

    private String appToken(StubServer server, JSONObject in, JSONObject out) {
        String key = in.getString("key");
        if (key == null || key.trim().isEmpty()) {
            return "FAIL_BIZ_PARAM_ERROR::账户名不能为空";
        }
        String token = Signature.md5("token" + key + random.nextLong());
        server.table("appTokens").put(token, key);
        out.put("token", token);
        out.put("pubKey", Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()));
        return Api3.SUCCESS;
    }

    private String login(StubServer server, JSONObject in, String t, JSONObject out) {
        String username = in.getString("username");
        Object key = server.table("appTokens").remove(in.getString("token"));
        if (username == null || !username.equals(key)) {
            return "INVALID_TOKEN::登录已失效，请重新登录";
        }
        if (!topToken(in.getString("appKey"), username, t).equals(in.getString("topToken"))) {
            return "ERROR_TOP_TOKEN::非法请求";
        }
        JSONObject user = userByNick(server, username);
        if (user == null) {
            return "USER_NOT_FOUND::该账户名不存在";
        }
        String userId = user.getString("userId");
        if (server.table("signInChecks").getBooleanValue(userId)) {
            String id = in.getString("checkCodeId");
            JSONObject check = id == null ? null : (JSONObject) server.table("checkCodes").remove(id);
            if (check == null || !userId.equals(check.getString("userId"))) {
                newCheckCode(server, userId, out);
                return "ERROR_NEED_CHECK_CODE::请输入验证码";
            }
            if (!check.getString("code").equalsIgnoreCase(in.getString("checkCode"))) {
                newCheckCode(server, userId, out);
                return "1003::验证码错误，请重新输入";
            }
        }
        String password = decrypt(in.getString("password"));
        if (password == null) {
            return "DECRYPT_RSA_ERROR::密码解密失败";
        }
        if (!password.equals(user.getString("password"))) {
            server.table("signInChecks").put(userId, true);
            return "ERROR_PASSWORD_NOT_MATCH::您输入的密码和账户名不匹配";
        }
        server.table("signInChecks").remove(userId);
        JSONObject session = server.openSession(user);
        fillSession(user, session, out);
        out.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        out.put("token", token(server, "autoLoginTokens", session, userId));
        if ("true".equals(in.getString("needCookie"))) {
            out.put("cookies", cookies(user, session).toJSONString());
        }
        if ("true".equals(in.getString("needSSOToken"))) {
            out.put("ssoToken", token(server, "ssoTokens", session, userId));
        }
        return Api3.SUCCESS;
    }

    private static String autoLogin(StubServer server, JSONObject in, String t, JSONObject out) {
        JSONObject user = server.user(server.table("autoLoginTokens").getString(in.getString("token")));
        if (user == null) {
            return "INVALID_TOKEN::自动登录已失效，请重新登录";
        }
        if (!topToken(in.getString("appKey"), user.getString("nick"), t).equals(in.getString("topToken"))) {
            return "ERROR_TOP_TOKEN::非法请求";
        }
        JSONObject session = server.openSession(user);
        fillSession(user, session, out);
        out.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        out.put("cookies", cookies(user, session).toJSONString());
        return Api3.SUCCESS;
    }

    private static String alipaySsoLogin(StubServer server, JSONObject in, JSONObject out) {
        JSONObject codes = server.table("signIn").getJSONObject("alipayAuthCodes");
        String code = in.getString("authorizationCode");
        JSONObject grant = codes == null || code == null ? null : codes.getJSONObject(code);
        if (grant == null || !grant.getString("appId").equals(in.getString("appId"))) {
            return "FAIL_BIZ_INVALID_AUTH_CODE::授权已失效，请重新授权";
        }
        codes.remove(code);
        JSONObject user = server.user(grant.getString("userId"));
        JSONObject session = server.openSession(user);
        fillSession(user, session, out);
        out.put("userId", Long.parseLong(user.getString("userId")));
        out.put("autoLoginToken", token(server, "autoLoginTokens", session, user.getString("userId")));
        return Api3.SUCCESS;
    }

    private static String ssoLogin(StubServer server, JSONObject in, String t, JSONObject out) {
        JSONObject user = server.user(server.table("ssoTokens").getString(in.getString("ssoToken")));
        if (user == null) {
            return "INVALID_SSO_TOKEN::登录已失效，请重新登录";
        }
        String seconds = t == null || t.length() < 4 ? "" : t.substring(0, t.length() - 3);
        if (!topToken(in.getString("appkey"), user.getString("nick"), seconds).equals(in.getString("topToken"))) {
            return "ERROR_TOP_TOKEN::非法请求";
        }
        JSONObject session = server.openSession(user);
        fillSession(user, session, out);
        out.put("loginTime", String.valueOf(System.currentTimeMillis() / 1000));
        out.put("loginCookie", cookies(user, session));
        return Api3.SUCCESS;
    }

    private static void fillSession(JSONObject user, JSONObject session, JSONObject out) {
        out.put("sid", session.getString("sid"));
        out.put("ecode", session.getString("ecode"));
        out.put("nick", user.getString("nick"));
        out.put("userId", user.getString("userId"));
        out.put("topSession", Signature.md5("top" + session.getString("sid")));
    }

    private static String token(StubServer server, String table, JSONObject session, String userId) {
        String token = Signature.md5(table + session.getString("sid"));
        server.table(table).put(token, userId);
        return token;
    }

    /** The site's cookies of the session, as Set-Cookie values for the app's host. */
    private static JSONArray cookies(JSONObject user, JSONObject session) {
        String domain = URI.create(Constant.HOST).getHost();
        JSONArray cookies = new JSONArray();
        cookies.add("_nk_=" + user.getString("nick") + "; Domain=" + domain + "; Path=/");
        cookies.add("cookie2=" + session.getString("sid") + "; Domain=" + domain + "; Path=/");
        return cookies;
    }

    private static String topToken(String appKey, String nick, String t) {
        return Signature.md5(appKey + Signature.md5(Constant.getSecret()) + nick + t);
    }

    private static JSONObject userByNick(StubServer server, String nick) {
        for (Object user : server.db.getJSONArray("users")) {
            if (nick.equals(((JSONObject) user).getString("nick"))) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /** A new check code for the user's next try, its id and image address in the answer. */
    private void newCheckCode(StubServer server, String userId, JSONObject out) {
        String id = Signature.md5("check" + userId + random.nextLong());
        JSONObject check = new JSONObject();
        check.put("code", code());
        check.put("userId", userId);
        server.table("checkCodes").put(id, check);
        out.put("checkCodeId", id);
        out.put("checkCodeUrl", Constant.CHECK_CODE_HOST + id + "&t=" + System.currentTimeMillis());
    }

    private String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    private StubServer.Reply checkCodeImage(StubServer server, String id) {
        String code;
        synchronized (server) {
            JSONObject check = id == null ? null : server.table("checkCodes").getJSONObject(id);
            if (check == null && server.sessionOf(id) != null) {
                check = new JSONObject();
                check.put("code", code());
                server.table("checkCodes").put(id, check);
            }
            if (check == null) {
                return StubServer.Reply.status(404, "no such check code");
            }
            code = check.getString("code");
        }
        BufferedImage image = new BufferedImage((1 + 4 * code.length()) * CELL, 7 * CELL, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x20, 0x30, 0x80));
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) == '#') {
                    g.fillRect((1 + 4 * i + cell % 3) * CELL, (1 + cell / 3) * CELL, CELL, CELL);
                }
            }
        }
        g.dispose();
        return Pictures.png(image);
    }

    /** The password the app sent, decrypted with the private half of the key handed out. */
    private static String decrypt(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | NumberFormatException e) {
            return null;
        }
    }

    private static synchronized KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }
}
