/*
 * Sends asynchronous GET, JSON POST and file upload requests through one shared OkHttp client that
 * initClient must build first, and routes each result to a callback class. send enqueues the call;
 * on OkHttp's worker thread a 200 reply goes to the callback's onSuccess, while failures and other
 * status codes go through postError, which hands them to the main thread. ResponseCallback and
 * ToastCallback read the body as text, and ParsedCallback turns the raw stream into an object off
 * the main thread. loadBitmap and fetchJson build on ParsedCallback to decode images or save
 * bodies to files. Cookies are shared with the WebView cookie store, and getNetworkType reports
 * the kind of active connection.
 */
package app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.dxwang.string.dString;

import logging.AdLog;

import datasource.FileSource;
import datasource.InputStreamSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpUtil {
    /**
     * Built once by initClient and used by every request; client() throws until it is set.
     */
    private static OkHttpClient httpClient = null;
    /**
     * Reads the whole body as text on the worker thread, before send closes the response, and only
     * then delivers it to onResponse on the main thread.
     */
    public abstract static class ResponseCallback extends RawCallback {
        @Override
        protected final void onSuccess(Response response) {
            HttpResponse content = new HttpResponse(response);
            (new Handler(Looper.getMainLooper())).post( () -> onResponse( content ) );
        }
        public abstract void onResponse(HttpResponse content);


    }
    /**
     * Turns a JSON reply into a handleJson call and shows failures as short toasts; onFinished
     * runs on the main thread at the end of either path.
     */
    public abstract static class ToastCallback extends ResponseCallback {
        private final Context context;

        public ToastCallback(Context context){
            super();
            this.context = context;
        }

        @Override
        public final void onError(HttpException exception, HttpResponse response) {
            // The text shown prefers the body's "message" field, then its "info" field, then the
            // exception text; for example a 500 reply with body {"info":"busy"} shows "busy",
            // while a network failure has no response and shows the exception message.
            String errMsg = exception.getMessage();
            if(response != null){
                JSONObject errorJson = response.getContent().toJSONObject();
                if(errorJson!=null){
                    errMsg = errorJson.optString("message",
                            errorJson.optString("info", errMsg)
                    );
                }
            }
            Toast.makeText(context,
                    errMsg,
                    Toast.LENGTH_SHORT).show();
            onFinished();

        }

        @Override
        public final void onResponse(HttpResponse responseContent) {
            // A body that gives no JSONObject is shown as raw text instead; any exception from
            // handleJson, including JSONException, is caught and shown as a toast, so onFinished
            // still runs.
            JSONObject data = responseContent.getContent().toJSONObject();
            if(data != null){
                try {
                    handleJson(data);
                }catch (Exception e){
                    Toast.makeText(context,
                            "错误："+e.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context,
                        "错误："+responseContent.getContent(),
                        Toast.LENGTH_SHORT).show();
            }
            // Called on the main thread after success as after an error.
            onFinished();
        }

        public abstract void handleJson(JSONObject data) throws JSONException;

        public void onFinished(){

        }
    }
    /**
     * Lets a subclass turn the response stream into any object on OkHttp's worker thread, so
     * decoding stays off the main thread; only the result or the error is posted to the main
     * thread.
     */
    public abstract static class ParsedCallback extends RawCallback {
        public abstract Object parse(
                InputStreamSource inputStreamSource, Object response)
                throws IOException;
        public abstract void onParsed(Object result);

        @Override
        protected final void onSuccess(Response response) {
            Object parsed;
            try {
                // parse receives the OkHttp Response as its second argument, so implementations
                // can read headers; it must consume the stream here, since send closes the
                // response once onSuccess returns.
                parsed = parse(new InputStreamSource(
                        response.body().byteStream()), response
                );
            }catch (Exception err){
                (new Handler(Looper.getMainLooper())).post( () -> onError(
                        new HttpException(-4, err.getMessage()),
                        null
                ));
                // Stops here so onParsed never runs after a failed parse; any exception, not only
                // IOException, becomes error code -4 with no response.
                return;
            }
            // 改为主线程
            Object result = parsed;
            (new Handler(Looper.getMainLooper())).post( () -> onParsed(result) );
        }
    }

    /**
     * Holds the body text read once at construction; a read failure leaves content built from an
     * empty string.
     */
    public static class HttpResponse{
        private dString content;
        protected HttpResponse( Response response ){
            try {
                content = dString.of(response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
                content = dString.of("");
            }
        }
        public dString getContent(){
            return content;
        }
    }
    /**
     * Base of all callbacks: send calls onSuccess directly on OkHttp's worker thread for a 200
     * reply, while errors go through postError, so onError runs on the main thread.
     */
    public abstract static class RawCallback {
        protected RawCallback() {
        }

        protected abstract void onSuccess(
                 Response response);
        protected final void postError(
                HttpException exception,
                Response rawResponse)
        {
            // The body is read here, on the calling thread, because send closes the response right
            // after postError returns; a null raw response, as for network failures, gives a null
            // HttpResponse.
            HttpResponse response = (rawResponse!=null) ? new HttpResponse(rawResponse) : null;
            (new Handler(Looper.getMainLooper()))
                    .post( () ->
                            onError(
                                    exception,
                                    response
                            ) );
        }
        /**
         * Default handling only logs the message and the body text.
         */
        public void onError(HttpException exception, HttpResponse response) {//此处接收后完成后续处理

            AdLog.error("%s responseString: %s",
                    exception.getMessage(),
                    (response!=null) ? response.getContent().toString() : "");
        }
    }

    /**
     * code holds the HTTP status for non-200 replies, or a negative value for local failures: -1
     * when the call failed, -2 when building or enqueuing the request threw, -4 when
     * ParsedCallback.parse threw.
     */
    public static class HttpException extends Exception {
        public final int code;

        public HttpException(int code, String message) {
            super(String.format("%d %s", code,
                    (message != null) ? message : ""));
            this.code = code;
        }

        @Override
        public String getMessage() {
            // For code 404 and message "Not Found" the constructor stores "404 Not Found" and this
            // returns "(404) 404 Not Found"; a null message gives "(404) 404 ".
            return String.format("(%d) %s", code, super.getMessage());
        }
    }

    /**
     * No active network, other types and unlisted mobile subtypes all give "unknown".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return "unknown";
        }
        int type = info.getType();
        int subType = info.getSubtype();
        if(type == ConnectivityManager.TYPE_WIFI){
            return "wifi";
        }else if(type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";

                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
            }
        }
        return "unknown";
    }

    /**
     * The callback gets null both when the request fails and when BitmapFactory cannot decode the
     * bytes, so callers must check for null; both outcomes arrive on the main thread.
     */
    public static void loadBitmap(String url, BitmapCallback callback) {
        get(url, new ParsedCallback() {
            @Override
            public Object parse(InputStreamSource inputStreamSource, Object response)
            {
                return BitmapFactory.decodeStream(inputStreamSource.asInputStream());
            }
            @Override
            public void onParsed(Object result) {
                callback.onLoaded((Bitmap) result);
            }
            @Override
            public void onError(HttpException exception, HttpResponse response)
            {
                // Keeps the default logging before reporting the failure as a null bitmap.
                super.onError(exception, response);
                callback.onLoaded(null);
            }
        });
    }
    public interface BitmapCallback {
        void onLoaded(Bitmap result);
    }
    /**
     * Throws until initClient has run; send catches this and reports it as error code -2.
     */
    private static OkHttpClient client() throws Exception {
        if (HttpUtil.httpClient != null) {
            return HttpUtil.httpClient;
        } else {
            throw new Exception("请先执行 dHttp.install()");
        }
    }
    /**
     * Saves the body to target, or to a new file in the OkHttp cache folder when target is null,
     * then passes that file's describe() string to resultListener; a null jsonData sends a GET,
     * otherwise the JSON is POSTed. Both listener calls happen on the main thread.
     */
    public static void fetchJson(
            String url, JSONObject jsonData, FileSource target,
            ResultListener resultListener)
    {
        ParsedCallback callback = new ParsedCallback() {
            @Override
            public void onParsed(Object result) {
                deliver((String) result);
            }
            @Override
            public Object parse(InputStreamSource inputStreamSource, Object response)
                    throws IOException
            {
                // 如果没有提供目标文件的话...下载到内置缓存文件夹
                FileSource targetFile = target;
                if (targetFile == null) {
                    Response okHttpResponse = (Response) response;
                    // Naming the file needs headers and URL, so the cast relies on ParsedCallback
                    // passing the OkHttp Response.
                    targetFile = FileSource.open(
                            resolveDownloadPath(okHttpResponse),
                            FileSource.OpenMode.replace
                    );
                }
                // Copy and file errors here reach the listener as error code -4 through
                // ParsedCallback.
                inputStreamSource.copyTo(targetFile);
                return targetFile.describe();
            }
            public void deliver(String result){
                resultListener.onSuccess(result);
            }
            @Override
            public void onError(HttpException exception, HttpResponse response) {
                // Replaces the default logging, so failures are reported only to the listener.
                resultListener.onError(exception);
            }
        };
        if (jsonData == null) {
            get(url, callback);
        } else {
            postJson(url, jsonData, callback);
        }
    }
    public abstract static class ResultListener {
        public abstract void onSuccess(String result);
        public abstract void onError(HttpException exception);
    }
    /**
     * 根据 HTTP 响应解析建议的下载文件路径。
     *
     * @param response okhttp3.Response 对象。
     * @return 表示建议的下载文件路径。
     */
    private static String resolveDownloadPath(Response response) {
        // The cache folder is the download folder, so a client built without a cache throws here,
        // which surfaces as error -4.
        Cache cache = HttpUtil.httpClient.cache();
        Objects.requireNonNull(cache);
        String cacheDir = cache.directory().getPath() + "/";
        String suggestedFileName = response.header("Content-Disposition");
        if (suggestedFileName != null) {
            // For a header such as attachment; filename="report.pdf", group 4 is report.pdf: group
            // 3 takes the opening quote, and the lazy group 4 leaves the closing one to group 5; a
            // header without filename= gives null.
            java.util.regex.Matcher contentDisp =
                    java.util.regex.Pattern
                            .compile("^(.*)(filename=)(\")*(.+?)(\")*$")
                            .matcher(suggestedFileName);
            if (contentDisp.find()) {
                suggestedFileName = contentDisp.toMatchResult().group(4);
            } else {
                suggestedFileName = null;
            }
        }
        if (suggestedFileName != null) {
            // getName keeps only the part after the last separator, so ../../x.pdf becomes x.pdf
            // and the path stays within cacheDir; names that reduce to empty, . or .. are dropped.
            suggestedFileName = new File(suggestedFileName).getName();
            if (suggestedFileName.isEmpty()
                    || suggestedFileName.equals(".")
                    || suggestedFileName.equals("..")) {
                suggestedFileName = null;
            }
        }
        if (suggestedFileName == null) {
            // Falls back to the last URL path segment; a URL ending in a slash has an empty last
            // segment, which the regex does not match, so the name becomes download.bin.
            java.util.List<String> pathSegments = response.request()
                    .url().pathSegments();
            String pathname = pathSegments.get(pathSegments.size() - 1);
            java.util.regex.Matcher filename =
                    java.util.regex.Pattern
                            .compile("^(.*)(/|^)([^/]+)$")
                            .matcher(pathname);
            if (filename.find()) {
                suggestedFileName = filename.toMatchResult().group(3);
            }
        }
        if (suggestedFileName == null) {
            suggestedFileName = "download.bin";
        }
        String prefix = "";
        // Tries the plain name, then 1-name, 2-name and so on until no file has that name; for
        // example, with report.pdf and 1-report.pdf present, the result is 2-report.pdf.
        for (int start = 1, end = 9999999; start < end; ++start) {
            File test = new File(cacheDir + prefix + suggestedFileName);
            if (!test.exists()) {
                break;
            }
            prefix = start + "-";//避免出现文件名重复
        }
        String filePath = cacheDir + prefix + suggestedFileName;
        return filePath;
    }

    /**
     * 初始化 okhttp3.OkHttpClient
     */
    public static void initClient(Context context) {
        // Only the first call builds the client; later calls keep it and ignore their context.
        if (HttpUtil.httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectionPool(new ConnectionPool());
            builder.callTimeout(20, TimeUnit.SECONDS);
            // This cache, up to 100 MiB in okhttp_cache under the app cache folder, is also where
            // fetchJson saves downloads that have no target.
            builder.cache(new Cache(
                            new File( context.getCacheDir(), "okhttp_cache"),
                            100*1024*1024
                    ));
            builder.callTimeout(Duration.ofSeconds(30));
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // Stores and reads cookies through the WebView CookieManager, so requests made here
            // and WebView pages see the same cookies.
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    for(Cookie cookie : cookies) {
                        cookieManager.setCookie(url.toString(), cookie.toString());
                        AdLog.d("%s cookies: %s", url, cookie);
                    }

                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {

                    List<Cookie> list = new ArrayList<>();
                    String cookiesArrayStr = cookieManager.getCookie(url.toString());
                    if (cookiesArrayStr != null) {
                        // CookieManager returns all cookies for the URL as one "a=1; b=2" string,
                        // which is split and parsed one cookie at a time.
                        String[] cookieArray = cookiesArrayStr.split("; ");
                        for (String s : cookieArray) {
                            Cookie cookie = Cookie.parse(url, s);
                            list.add(cookie);
                        }
                    }

                    return list;
                }
            });
            HttpUtil.httpClient = builder.build();
            // Allows one running request per host; further requests to that host wait in the
            // dispatcher's queue.
            HttpUtil.httpClient.dispatcher().setMaxRequestsPerHost(1);
        }
    }

    /**
     * Every request helper ends here; the call runs asynchronously and this method returns at
     * once.
     */
    private static void send(
            String url /* 必须是 URL */,
            RequestBody requestBody /* null 表示 GET 请求 */,
            RawCallback callback /* null 表示忽略响应 */ ) {
        // A missing callback is replaced by one that ignores success, so errors are still logged
        // by the default onError.
        if (callback == null) {
            callback = new RawCallback() {
                @Override
                protected void onSuccess(Response response) {

                }
            };
        }
        try{
            final Request.Builder builder = new Request.Builder().url(url);
            if (requestBody != null)
                builder.post(requestBody);
            // Replaces any User-Agent with the system http.agent property, or a fixed fallback
            // when that property is unset.
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent",(System.getProperty("http.agent")==null)?"Dalvik/0.0.0 (Linux; U; Android;)":System.getProperty("http.agent"));
            final Request request = builder.build();
            final RawCallback rawCallback = callback;
            HttpUtil.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    rawCallback.postError(
                            new HttpException(-1,e.getMessage()), null
                    );

                }

                @Override
                public void onResponse(Call call, Response response) {

                    // Only status 200 counts as success; any other code, including other 2xx codes
                    // such as 204, goes to onError together with the response body.
                    if ( response.code() == 200 ) {
                        rawCallback.onSuccess(response);
                    } else {
                        rawCallback.postError(
                                new HttpException(response.code(), response.message()), response
                        );
                    }
                    // Closing right after the callbacks is why onSuccess implementations and
                    // postError must read the body before returning.
                    response.close();
                }
            });
        } catch ( final Exception err ) {
            // Reached when the URL is invalid or the client is not yet built; the error is still
            // delivered on the main thread.
            callback.postError(
                    new HttpException(-2,err.getMessage()), null
            );
        }
    }

    /**
     * 上传文件
     *
     * @param url      给定的 URL 地址
     * @param file     表示要上传的文件
     * @param callback 表示异步请求回调
     */
    public static void upload(
            String url, File file, RawCallback callback) {
        // The file is sent as a POST body with no content type.
        send(url, RequestBody.create(file, null), callback);
    }

    public static void get(String url, RawCallback callback ){
        send(url,null,callback);
    }
    /**
     * post Json数据
     *
     * @param url      给定的 URL 地址
     * @param json     表示要发送的 JSON 数据
     * @param callback 表示异步请求回调
     */
    public static void postJson(
            String url, JSONObject json, RawCallback callback) {
        // The body is the JSON text with the application/json media type.
        send(url, RequestBody.create(
                json.toString(), MediaType.parse("application/json")
        ), callback);
    }

}
