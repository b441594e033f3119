/*
 * Stand-in for the app's server (which can't be had): a small working replacement on this
 * machine's loopback, answering the calls the app makes, from what the app uploaded.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every call is a POST of JSON to http://127.0.0.1:&lt;port&gt;/api/&lt;address key&gt; (the addresses
 * of src/main/assets/defaultApis.json) with the body {option, token, args} that
 * PlugUtils.buildRequest builds, or {option} alone (createTempUser). The option picks the answer;
 * the token ("&lt;token&gt;&amp;&amp;&lt;version&gt;", as UserAccount saves it) picks the account. Answers are
 * JSON, HTTP 200; an unknown option 404, a call without a known token 401, a body that is no JSON
 * 400, each with {success: 0, info}.
 */
public final class AppServer {
    /** The answer of one call: an HTTP status and a JSON text. */
    public static final class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object json) {
            return new Reply(200, json.toString());
        }

        public static Reply fail(int status, String info) {
            JSONObject o = new JSONObject();
            try {
                o.put("success", 0);
                o.put("info", info);
            } catch (Exception ignore) {
            }
            return new Reply(status, o.toString());
        }
    }

    /** One call: its option, its args (the body itself when it has none) and the account of its token. */
    public static final class Call {
        public final String option;
        public final JSONObject body;
        public final JSONObject args;
        public final Accounts.Account account;

        Call(String option, JSONObject body, JSONObject args, Accounts.Account account) {
            this.option = option;
            this.body = body;
            this.args = args;
            this.account = account;
        }
    }

    public interface Endpoint {
        Reply answer(Call call) throws Exception;
    }

    /** The address keys of defaultApis.json that name this server: main, clientUser, ... */
    static final String[] ADDRESS_KEYS = {"main", "clientUser", "clientThirdLogin", "birthdayInfo",
            "Sponsor", "WXPay", "getFoundInfo", "getFoundBanner", "getBanner"};

    private static HttpServer http;
    private static int port;
    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static final Map<String, Boolean> needsAccount = new HashMap<>();
    private static Accounts accounts;
    private static Feeds feeds;

    private AppServer() {
    }

    /**
     * Adds (or replaces) the answer for option; withAccount: the call is refused (401) without a
     * known token. Answers added stay over stop() and start(); start() adds the account, feed and
     * api-list answers afresh, with empty storage. Later endpoints (found feed, weather, sponsor
     * list) are added the same way.
     */
    public static synchronized void handle(String option, boolean withAccount, Endpoint endpoint) {
        endpoints.put(option, endpoint);
        needsAccount.put(option, withAccount);
    }

    /** Starts a server with empty storage on 127.0.0.1:port (0: any free port); a running one is stopped first. */
    public static synchronized void start(int listenPort) throws IOException {
        stop();
        accounts = new Accounts();
        feeds = new Feeds();
        accounts.register();
        feeds.register();
        handle("getV2ApiList", false, call -> Reply.ok(apiList()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), listenPort), 0);
        http.createContext("/api/", AppServer::exchange);
        http.start();
        port = http.getAddress().getPort();
    }

    /** Stops the server; a call being answered finishes first (so the lock is not held meanwhile). */
    public static void stop() {
        HttpServer running;
        synchronized (AppServer.class) {
            running = http;
            http = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static synchronized int port() {
        return port;
    }

    public static synchronized Accounts accounts() {
        return accounts;
    }

    /**
     * The answer of getV2ApiList (ApiListPlugin): this server's addresses as the cloud table
     * ("apis"), and how often the list is asked again (requestCycle, seconds).
     */
    static JSONObject apiList() throws Exception {
        JSONObject apis = new JSONObject();
        for (String key : ADDRESS_KEYS) {
            apis.put(key, "http://127.0.0.1:" + port + "/api/" + key);
        }
        JSONObject answer = new JSONObject();
        answer.put("apis", apis);
        answer.put("requestCycle", 24 * 3600);
        return answer;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(readAll(ex.getRequestBody()));
        } catch (Exception e) {
            reply = Reply.fail(500, String.valueOf(e.getMessage()));
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Reply answer(String text) throws Exception {
        JSONObject body;
        try {
            body = new JSONObject(text);
        } catch (Exception e) {
            return Reply.fail(400, "请求不是JSON");
        }
        String option = body.optString("option");
        Endpoint endpoint;
        boolean withAccount;
        Accounts.Account account;
        synchronized (AppServer.class) {
            endpoint = endpoints.get(option);
            withAccount = Boolean.TRUE.equals(needsAccount.get(option));
            account = accounts.byToken(body.optString("token"));
        }
        if (endpoint == null) {
            return Reply.fail(404, "未知的请求：" + option);
        }
        if (withAccount && account == null) {
            return Reply.fail(401, "请先登录");
        }
        JSONObject args = body.optJSONObject("args");
        synchronized (AppServer.class) {
            return endpoint.answer(new Call(option, body, args != null ? args : body, account));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The port of the "main" address in the asset; 18080 when it can't be read. */
    static int assetPort(Path asset) {
        try {
            JSONObject apis = new JSONObject(new String(Files.readAllBytes(asset), StandardCharsets.UTF_8))
                    .getJSONObject("apis");
            return URI.create(apis.getString("main")).getPort();
        } catch (Exception e) {
            return 18080;
        }
    }

    /** Starts the server on the port given, else on the asset's port, until the process ends. */
    public static void main(String[] args) throws IOException {
        int listen = (args.length > 0) ? Integer.parseInt(args[0])
                : assetPort(Paths.get("src/main/assets/defaultApis.json"));
        start(listen);
        System.out.println("server stand-in listening on http://127.0.0.1:" + port() + "/api/");
    }
}
