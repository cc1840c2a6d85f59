// Stand-in for the cloud API (sign-in, feedback, messages, update check, help pages and files) on 127.0.0.1: answers from what it keeps in memory.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CloudStandIn {
    /** Accounts by user name: password, userid, profile fields and, while logged on, sessionId. */
    public final Map<String, JSONObject> accounts = new HashMap<>();
    /** The last verification code sent to each address (what the user reads in the mail). */
    public final Map<String, String> codes = new HashMap<>();
    /** Feedback issue types offered ({id, des}) and the feedback bodies received, in order. */
    public final List<JSONObject> feedbackTypes = new ArrayList<>();
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** HTML pages served by GET under /pages/, by path. */
    public final Map<String, String> pages = new HashMap<>();
    /** Versions the update check offers ({category 0 app, else firmware; model, version, downloadPath …}) and files under /files/ (data templates under /tpl/). */
    public final List<JSONObject> versions = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Messages for the app's message list ({id, title, des, time}). */
    public final List<JSONObject> messages = new ArrayList<>();
    /** How long a session lasts, as the login reply tells the app. */
    public long sessionTimeout = 30 * 60 * 1000;
    private final Random random = new Random();
    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/pages/", this::page);
        server.createContext("/files/", this::file);
        server.createContext("/tpl/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the cloud base URL setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Keeps an account as registering it would. */
    public synchronized JSONObject addAccount(String username, String password) throws JSONException {
        JSONObject account = new JSONObject().put("password", password).put("userid", accounts.size() + 1);
        accounts.put(username, account);
        return account;
    }

    private void page(HttpExchange ex) throws IOException {
        String html = pages.get(ex.getRequestURI().getPath());
        byte[] bytes = String.valueOf(html).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] bytes = files.get(ex.getRequestURI().getPath());
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes == null ? new byte[0] : bytes);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        JSONObject reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            reply = ex.getRequestURI().getPath().equals("/api/user/avatar") ? avatar(ex.getRequestURI().getQuery(), body)
                    : answer(ex.getRequestURI().getPath(), new JSONObject(new String(body, StandardCharsets.UTF_8)), cookie);
        } catch (JSONException e) {
            reply = code(400);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.optInt("code") == 404 ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an uploaded avatar picture ("username=…") as a file and answers its URL. */
    private synchronized JSONObject avatar(String query, byte[] picture) throws JSONException {
        String path = "/files/avatar_" + query.substring(query.indexOf('=') + 1) + ".jpg";
        files.put(path, picture);
        return code(0).put("data", new JSONObject().put("url", url() + path));
    }

    /** Codes as the screens read them: 0 ok; login 3 wrong password, 4 no account; 65539 wrong code,
     *  65540 no account, 65544 account exists; 2 not logged on. */
    private synchronized JSONObject answer(String path, JSONObject q, String cookie) throws JSONException {
        String phone = q.optString("phone");
        String username = q.optString("username", phone);
        JSONObject account = accounts.get(username);
        boolean codeOk = q.optString("vcode").equals(codes.get(phone));
        boolean logon = account != null && cookie.equals("SESSION=" + account.optString("sessionId"));
        switch (path) {
            case "/api/user/vcode":
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return code(0);
            case "/api/user/vcode/check":
                return code(codeOk ? 0 : 65539);
            case "/api/user/register":
                if (codeOk && account == null) {
                    addAccount(phone, q.getString("password"));
                }
                return code(!codeOk ? 65539 : account != null ? 65544 : 0);
            case "/api/user/reset":
                if (codeOk && account != null) {
                    account.put("password", q.getString("password"));
                }
                return code(!codeOk ? 65539 : account == null ? 65540 : 0);
            case "/api/user/login":
                if (account == null || !account.optString("password").equals(q.optString("password"))) {
                    return code(account == null ? 4 : 3);
                }
                account.put("sessionId", UUID.randomUUID().toString());
                return code(0).put("data", new JSONObject().put("userid", account.getLong("userid"))
                        .put("nickname", account.opt("nickname")).put("avatar", account.opt("avatar"))
                        .put("sessionId", account.get("sessionId")).put("sessionTimeout", sessionTimeout)
                        .put("serverTime", System.currentTimeMillis()));
            case "/api/user/update":
                for (Iterator<String> keys = q.keys(); logon && keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("username") && !q.isNull(key)) {
                        account.put(key, q.get(key));
                    }
                }
                return code(logon ? 0 : 2);
            case "/api/user/logout":
                if (logon) {
                    account.remove("sessionId");
                }
                return code(logon ? 0 : 2);
            case "/api/user/delete":
                if (logon) {
                    accounts.remove(username);
                }
                return code(logon ? 0 : 2);
            case "/api/feedback/types":
                return code(0).put("data", new JSONArray(feedbackTypes));
            case "/api/feedback/add":
                feedbacks.add(q);
                return code(0);
            case "/api/message/list":
                return code(0).put("data", new JSONArray(messages));
            case "/api/update/check":
                JSONArray offered = new JSONArray();
                JSONArray models = q.optJSONArray("models");
                for (JSONObject v : versions) {
                    boolean asked = v.optInt("category") == 0;
                    for (int i = 0; models != null && i < models.length(); i++) {
                        asked |= models.optString(i).equals(v.optString("model"));
                    }
                    if (asked) {
                        offered.put(v);
                    }
                }
                return code(0).put("data", offered);
            default:
                return code(404);
        }
    }

    private static JSONObject code(int code) {
        return new JSONObject(Map.of("code", code));
    }
}
