/*
 * Sends device commands over HTTP and downloads files, using a base URL that init builds from an
 * HttpConfig. send forms a URL from the path prefix and command, URL-encodes the params, and opens
 * a GET or POST connection. It sets timeouts by command kind, adds session headers, then hands the
 * status code and body to a response parser. That parser is chosen by the device's API type and
 * cached. init must run first, because send and download both read baseUrl and send reads config;
 * any failure in send is logged and null is returned.
 */
package transport;

import android.util.SparseArray;

import download.DownloadCallback;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.HttpConfig;
import com.dalterex.libs.transport.model.HttpRequest;
import com.dalterex.libs.transport.model.Request;
import com.dalterex.libs.transport.model.TransportConfig;
import configparser.ConfigResponseParser;
import configparser.DataCache;
import app.download.HttpDownloader;
import transfer.TransferException;
import fileparser.FileResponseParser;
import response.ListResponseParser;
import util.Logger;
import mediaparser.MediaResponseParser;
import app.network.NetworkConfig;
import parser.DefaultResponseParser;
import parser.ResponseParser;
import settingparser.SettingResponseParser;
import transportlayer.TransportLayer;
import upgradeparser.UpgradeResponseParser;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpTransportLayer implements TransportLayer {

    /**
     * Set only by init; send reads pathPrefix from it.
     */
    public HttpConfig config;
    // commands whose responses are not logged
    public final ArrayList<String> headers = new ArrayList<>();
    public String baseUrl = null;
    public HttpDownloader downloader;
    /**
     * Parsers keyed by API type, built on first use and reused by later requests; the capacity of
     * 3 only sizes the initial array.
     */
    public SparseArray<ResponseParser> parserCache;
    public final String devInfoCommand = "query_devinfo";
    public final String sessionHeaderName = "API_RequestSessionID";
    public final String queryParams = "?custom=1&cmd=3023";
    /**
     * When true, send overwrites request.params with its URL-encoded form, changing the caller's
     * Request object.
     */
    public boolean encodeParams = true;

    public HttpTransportLayer() {
        parserCache = new SparseArray<>(3);
    }

    @Override
    public void init(TransportConfig config) throws TransferException {
        // Any other TransportConfig type, and null, fails instanceof and is rejected before any
        // field is set.
        if (!(config instanceof HttpConfig)) {
            throw new TransferException("config is not right.");
        } else {
            this.config = (HttpConfig) config;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(this.config.protocol).append("://")
                .append(this.config.host);
        String[] address = this.config.host.split(":");
        if (address.length <= 1 && this.config.port > 0) {
            builder.append(":")
                    .append(this.config.port);
        }
        baseUrl = builder.toString();
        Logger.info("HttpTransportLayer", "base url:" + baseUrl);
    }

    @Override
    public void download(String url, File dest, DownloadCallback callback, boolean interrupt) {
        // url is a path appended to baseUrl; the downloader is created once on first use and
        // reused after that.
        url = baseUrl + url;
        Logger.debug("HttpTransportLayer", "start download：" + url);
        if (downloader == null)
            downloader = new HttpDownloader();
        downloader.downloadWithListener(url, dest, callback);
        Logger.debug("HttpTransportLayer", "end download" + url);

    }

    @Override
    public CommandResult send(Request request) {
        String url = null;
        CommandResult result = null;
        DownloadConnection connection = null;
        try {
            StringBuilder commandBuilder = new StringBuilder();
            // The device-info command is placed under "/?" instead of the configured prefix,
            // giving baseUrl + "/?query_devinfo".
            if (devInfoCommand.equals(request.cmd)) {
                commandBuilder.append("/?").append(request.cmd);
            } else {
                commandBuilder.append(config.pathPrefix).append(request.cmd);
            }
            url = buildUrl(commandBuilder.toString());
            if (encodeParams) {
                request.params = URLEncoder.encode(request.params, "UTF-8");
            }
            // The request is cast to HttpRequest, so any other Request subtype throws
            // ClassCastException. The outer catch logs it and send returns null.
            if (((HttpRequest) request).method == NetworkConfig.HTTP_METHOD_GET) {
                url = url + request.params;
                Logger.debug("HttpTransportLayer", "[HTTP SEND GET]\n\t url:" + url);
                connection = DownloadConnection.get(url);
            } else {
                Logger.debug("HttpTransportLayer", "[HTTP SEND POST]\n\t url:" + url);
                connection = DownloadConnection.post(url);
            }
            // Timeouts are in milliseconds: login 5 s/5 s, long-time commands 10 s connect and 200
            // s read, copy commands 10 s/300 s, and all others 10 s/10 s. Because the checks run
            // in order, a command matching both long-time and copy gets 200 s.
            if (isLoginCmd(request.cmd)) {
                connection.connectTimeout(5 * 1000);
                connection.readTimeout(5 * 1000);
            } else if (isLongTimeCmd(request.cmd)) {
                connection.connectTimeout(10 * 1000);
                connection.readTimeout(200 * 1000);
            } else if (isLongRunning(request.cmd)) {
                connection.connectTimeout(10 * 1000);
                connection.readTimeout(300 * 1000);
            } else {
                connection.connectTimeout(10 * 1000);
                connection.readTimeout(10 * 1000);
            }

            // Matching commands send an empty session in both the sessionid header and the
            // SessionID cookie. All others send request.device.session in both.
            if (isSessionRequest(request.cmd)) {
                connection.header("sessionid", "");
                connection.header("Cookie", "SessionID=");
            } else {
                connection.header("sessionid", request.device.session);
                connection.header("Cookie", "SessionID=" + request.device.session);
            }
            connection.header("connection", "close");
            try {

                if (((HttpRequest) request).method == NetworkConfig.HTTP_METHOD_POST) {
                    connection.send(request.params);
                }
            } catch (Exception e) {
                // a failed body send ends the request; the response is not read
                throw e;
            }

            // The response is read only after the POST body, if any, was sent.
            int errCode = connection.code();
            String resultString = connection.body();
            // An API type with no parser yields null here. The NullPointerException from calling
            // parse is caught below, so send returns null.
            result = getParser(request.device.devApiType).parse(resultString, errCode);
            if (!isInIgnoreList(request.cmd)) {
                Logger.debug("HttpTransportLayer", "[HTTP RSP]\n\t errcode:" + result.errorCode + "\n\t[content]" + result.content
                        + "\n-----------------------------------------");
            }

        } catch (Exception e) {
            // Encoding, I/O and parse failures are only logged; result stays null unless parsing
            // had finished.
            Logger.error("HttpTransportLayer", e);
        } finally {
            // Runs on success and failure alike. connection is null only if the failure came
            // before a connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Checks the cache first and, on a miss, builds the parser for the type and stores it. Types
     * 4, 7, 8 and any value outside the cases leave parser null, and that null is stored and
     * returned.
     */
    public final ResponseParser getParser(int type) {
        ResponseParser parser = parserCache.get(type);
        if (parser == null) {
            switch (type) {
                case 0:
                    parser = new DefaultResponseParser();
                    break;
                case 1:
                    parser = new SettingResponseParser();
                    break;
                case 2:
                    parser = new ListResponseParser();
                    break;
                case 3:
                    parser = new FileResponseParser();
                    break;
                case 5:
                    parser = new UpgradeResponseParser();
                    break;
                case 6:
                    parser = new MediaResponseParser();
                    break;
                case 9:
                    parser = new ConfigResponseParser();
                    break;
                case 10:
                    parser = new DataCache();
                    break;
            }
            parserCache.put(type, parser);
        }
        return parser;
    }

    public final boolean isLoginCmd(String s) {
        // Only this exact string counts as login and gets the 5 s timeouts.
        if ("?custom=1&cmd=3016".equals(s)) {
            return true;
        }
        return false;
    }

    /**
     * Exact string match over the list; an empty list means every response is logged.
     */
    public final boolean isInIgnoreList(String s) {
        for (String h : headers) {
            if (h.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isLongRunning(String s) {
        if (s == null) {
            return false;
        }
        // Any command containing "copy" qualifies, but send checks login and long-time commands
        // before this one.
        if (s.contains("copy")) {
            Logger.debug("HttpTransportLayer", s + ": is long long time cmd.");
            return true;
        } else {
            return false;
        }
    }

    public final boolean isLongTimeCmd(String s) {
        if (s == null) {
            return false;
        }
        boolean result = false;
        // These are substring tests, so a command qualifies if one of these codes or "format"
        // appears anywhere in it.
        if (s.contains("3013") || s.contains("1013") || s.contains("3010") || s.contains("1001") || s.contains("format")) {
            result = true;
        }
        if (result) {
            Logger.debug("HttpTransportLayer", s + ": is long time cmd.");
        }

        return result;
    }

    public final boolean isSessionRequest(String s) {
        // True only for an exact match with sessionHeaderName; null gives false.
        if (sessionHeaderName.equals(s) || sessionHeaderName.equals(s)) {
            return true;
        }
        return false;
    }

    /**
     * Plain concatenation with no separator, so the suffix must supply any leading "/". Before
     * init, baseUrl is null and the result starts with "null".
     */
    public final String buildUrl(String suffix) {
        StringBuilder builder = new StringBuilder();
        return builder.append(baseUrl).append(suffix).toString();
    }

    @Override
    public TransportConfig getConfig() {
        return config;
    }
}
