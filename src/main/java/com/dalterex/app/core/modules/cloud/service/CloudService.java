/*
 * Sends JSON and file requests to the cloud server and fetches its app configuration. request,
 * download and upload all go through open, which resolves the address against the configured base
 * URL, reports it to NetworkManager and adds the session cookie; replies pass through
 * responseCode, which reports the status code as well. The static helpers catch I/O and parse
 * errors and return null or false instead. At startup init sets the URLs, and initDelay runs
 * syncAppConfig on its own thread.
 */
package com.dalterex.app.core.modules.cloud.service;

import android.content.Context;
import android.net.Uri;

import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.core.modules.base.service.ConfigMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import transport.NetworkManager;

/** Talks to the cloud server: JSON requests and file transfers under the configured base URL. */
public class CloudService extends AbsService {

    /** Session cookie of the logged-on user, sent with every request. */
    public static String sessionId;

    public CloudService(Context context) {
        super(context);
    }

    /** Builds a JSON object from key/value pairs. */
    public static JSONObject json(Object... kv) {
        // Even positions are keys, which must be Strings, and odd positions are their values, so
        // json("app", "x") gives {"app":"x"}. An odd argument count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return new JSONObject(map);
    }

    /** POSTs the body (JSON) to base URL + path; the reply's JSON, or null when the server cannot be reached. */
    public static JSONObject request(String path, JSONObject body) {
        try {
            HttpURLConnection conn = open(path, "POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A reply that is not JSON, such as an empty error body, ends in a JSONException and
            // so returns null, the same as a network failure.
            return new JSONObject(readBody(conn));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The reply's "code" (0 is success), or -1 when there is no reply. */
    public static int code(JSONObject rsp) {
        // A reply without an integer code also counts as -1.
        return rsp == null ? -1 : rsp.optInt("code", -1);
    }

    /** Downloads base URL + path (or a full URL) to the file; true on success. */
    public static boolean download(String pathOrUrl, File dest) {
        try {
            HttpURLConnection conn = open(pathOrUrl, "GET");
            // Any status other than 200 returns false before the destination file is created.
            if (responseCode(conn) != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Uploads a file (raw body) to base URL + path; the reply's JSON or null. */
    public static JSONObject upload(String path, File file) {
        try {
            HttpURLConnection conn = open(path, "POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The server learns the file's name only from this header, since the body carries just
            // the bytes.
            conn.setRequestProperty("X-File-Name", file.getName());
            conn.setDoOutput(true);
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                copy(in, out);
            }
            return new JSONObject(readBody(conn));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Uploads the avatar picture; its URL on the server, or null. */
    public String uploadAvatar(File picFile, String username) {
        JSONObject rsp = upload("/api/user/avatar?username=" + Uri.encode(username), picFile);
        // The URL is read from data.url of a code-0 reply; any other reply gives null.
        return code(rsp) == 0 ? rsp.optJSONObject("data").optString("url", null) : null;
    }

    /** Opens the connection; the app's request listeners hear of it before the session cookie is added. */
    private static HttpURLConnection open(String pathOrUrl, String method) throws IOException {
        // A value starting with "http" is used as a full URL; anything else is appended to the
        // cloud base URL, so "/api/app/config" becomes the base URL followed by "/api/app/config".
        String url = pathOrUrl.startsWith("http") ? pathOrUrl : ConfigMgr.getCloudUrl() + pathOrUrl;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connection's identity hash is the id that also ties the later onResponseCode report
        // to this request.
        NetworkManager.onRequestCreate(System.identityHashCode(conn), url, method);
        conn.setRequestMethod(method);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // The cookie goes only to relative paths, or to full URLs on the same host as the cloud
        // base URL, so downloads from other hosts carry no session.
        if (sessionId != null && (!pathOrUrl.startsWith("http")
                || new URL(ConfigMgr.getCloudUrl()).getHost().equalsIgnoreCase(conn.getURL().getHost()))) {
            conn.setRequestProperty("Cookie", "SESSION=" + sessionId);
        }
        return conn;
    }

    private static int responseCode(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        NetworkManager.onResponseCode(System.identityHashCode(conn), conn.getURL().toString(), conn.getRequestMethod(), code, conn);
        return code;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        // Codes below 400 read the normal stream and others the error stream, so a 4xx or 5xx body
        // can still be parsed; a missing error stream yields an empty string.
        InputStream in = responseCode(conn) < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Reads until the stream reports its end with -1; the buffer always has 8192 bytes, so
        // read cannot return 0 before then.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    @Override
    public void init() {
        AppConfig.initUrls();
    }

    @Override
    public void initDelay() {
        // Runs off the calling thread because syncAppConfig makes blocking network calls and
        // downloads.
        new Thread(this::syncAppConfig, "cloud-sync").start();
    }

    /** Fetches the resource links and boot-screen ads: links to preferences, ads to the database and skin folder. */
    public void syncAppConfig() {
        JSONObject rsp = request("/api/app/config", json("app", DalterexSDK.appMode.name()));
        if (code(rsp) != 0) {
            return;
        }
        JSONObject data = rsp.optJSONObject("data");
        // A missing resLinks object is stored as the text "null".
        PreferenceStore.put("app_res_links_tagstring", String.valueOf(data.optJSONObject("resLinks")));
        JSONArray screens = data.optJSONArray("bootScreens");
        AppBootScreenDao dao = DalterexSDK.daoSession.getAppBootScreenDao();
        // All old boot screens are removed before the new list is read, so a reply with no
        // bootScreens leaves the table empty.
        dao.deleteAll();
        for (int i = 0; screens != null && i < screens.length(); i++) {
            JSONObject o = screens.optJSONObject(i);
            AppBootScreen screen = new AppBootScreen();
            screen.adResUrl = o.optString("adResUrl");
            // Files are named by position, so the third entry goes to boot_2.img in the skin
            // folder, replacing that file from an earlier sync once a 200 reply arrives.
            screen.adResLocalPath = StorageMgr.APP_SKIN_RES_PATH + "boot_" + i + ".img";
            screen.adLink = o.optString("adLink");
            screen.showTime = o.optInt("showTime", 3);
            screen.startTime = o.optLong("startTime");
            screen.endTime = o.optLong("endTime");
            // A screen is stored only when its picture downloaded, so entries whose download
            // failed are left out.
            if (download(screen.adResUrl, new File(screen.adResLocalPath))) {
                dao.insert(screen);
            }
        }
    }

    @Override
    public void initInnerDelay() {
    }

    @Override
    public void onDestroy() {
    }
}
