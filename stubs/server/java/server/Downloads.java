/*
 * Part of the server stand-in: the files the app downloads (an ad's app for DownloadApk), served
 * as put, by GET http://127.0.0.1:<port>/files/<name>; 404 for a name not put.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class Downloads {
    private static final Map<String, byte[]> files = new HashMap<>();

    /** Serves data under /files/name from now on. */
    public static synchronized void put(String name, byte[] data) {
        files.put(name, data);
    }

    static void register(HttpServer http) {
        http.createContext("/files/", Downloads::exchange);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (Downloads.class) {
            data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (data != null) {
                os.write(data);
            }
        }
    }
}
