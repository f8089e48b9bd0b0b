/*
 * Stand-in for the shop's servers the app calls (the /v1 host, the api3 gateway, buyer shows,
 * plugin subscriptions, check codes, picture upload, pictures, H5 pages, push and statistics). It
 * runs on a free loopback port, keeps its state in memory, seeded from seed.json beside it (where
 * ${host} stands for the server's own address), and does the real work on that state. Sign-in is
 * a plain stand-in: only the seeded user's password is accepted. Payment answers unpaid.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The key under which a body that is no form is handed on, one char per byte. */
    static final String BODY = "_body";

    private static StubServer instance;

    /** The seeded data, changed by the requests. */
    public final JSONObject db;
    /** Every request received, as "METHOD path?query", for tests and the start's log. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final Gateway gateway;

    public static synchronized StubServer startOnce() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("taoban.host", instance.host());
        }
        return instance;
    }

    public static StubServer get() {
        return startOnce();
    }

    private StubServer() throws IOException {
        db = new JSONObject();
        gateway = new Gateway(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        reset();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Puts the data back as seeded and forgets the requests: a fresh server. */
    public synchronized void reset() {
        try {
            db.clear();
            db.putAll(JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                    StandardCharsets.UTF_8).replace("${host}", host())));
        } catch (IOException e) {
            throw new IllegalStateException("stub server seed not readable", e);
        }
        requests.clear();
    }

    /** A named object of the data, made empty when the seed has none. */
    public synchronized JSONObject table(String name) {
        JSONObject table = db.getJSONObject(name);
        if (table == null) {
            table = new JSONObject();
            db.put(name, table);
        }
        return table;
    }

    /** The session of a sid handed out at sign-in (userId, ecode), or null. */
    public synchronized JSONObject sessionOf(String sid) {
        return sid == null ? null : table("sessions").getJSONObject(sid);
    }

    /** The signed-in user of a sid, or null. */
    public synchronized JSONObject userOf(String sid) {
        JSONObject session = sessionOf(sid);
        return session == null ? null : user(session.getString("userId"));
    }

    /** A seeded user by id, or null. */
    public synchronized JSONObject user(String userId) {
        for (Object user : db.getJSONArray("users")) {
            if (((JSONObject) user).getString("userId").equals(userId)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /** Opens a session for a user: a new sid and ecode, as a sign-in gives. */
    public synchronized JSONObject openSession(JSONObject user) {
        JSONObject session = new JSONObject();
        String sid = Signature.md5("sid" + user.getString("userId") + System.nanoTime());
        session.put("sid", sid);
        session.put("userId", user.getString("userId"));
        session.put("ecode", Signature.md5("ecode" + sid));
        table("sessions").put(sid, session);
        return session;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server's own address, the base of every host the app calls. */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, params);
        } else if (body.length > 0) {
            params.put(BODY, new String(body, StandardCharsets.ISO_8859_1));
        }
        requests.add(exchange.getRequestMethod() + " " + path + " " + params);
        Reply reply;
        try {
            reply = gateway.answer(path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One HTTP answer. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json;charset=UTF-8",
                    JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        /** A /v1 answer: {"result":{"success":0,"msg":"","isLogin":1},"data":data}. */
        static Reply v1(Object data) {
            return v1(0, "", true, data);
        }

        /** A /v1 answer with its status, message and sign-in flag; a failure without data has no "data". */
        static Reply v1(int success, String msg, boolean isLogin, Object data) {
            JSONObject result = new JSONObject();
            result.put("success", success);
            result.put("msg", msg);
            result.put("isLogin", isLogin ? 1 : 0);
            JSONObject answer = new JSONObject();
            answer.put("result", result);
            answer.put("data", data);
            return json(answer);
        }

        static Reply status(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
