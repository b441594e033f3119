/*
 * Exercises HttpUtil end to end against the AppServer on the port that ApiConfig's main address
 * names. Each test sends a request, then drives the main looper until a callback has filled an
 * AtomicReference, since HttpUtil delivers its results there. The tests cover postJson with a
 * plain ResponseCallback and with ToastCallback, and fetchJson writing to a given file or to a
 * cache file. They also cover the error codes for an HTTP error status, an unreachable server and
 * an invalid URL. setUp loads the addresses before starting the server because the port comes from
 * them.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.apis.ApiConfig;
import datasource.FileSource;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // As the start does: the client and the server addresses, then the server stand-in on the
        // port the asset names.
        HttpUtil.initClient(ctx);
        ApiConfig.loadApis(ctx);
        // URI.getPort returns -1 when an address names no port, so the asset's main address must
        // carry one for the server to listen where requests go.
        AppServer.start(java.net.URI.create(ApiConfig.getString("main")).getPort());
    }

    @After
    public void tearDown() {
        // Every test starts its own server in setUp, so each is stopped afterwards.
        AppServer.stop();
    }

    /** Runs the main looper (where HttpUtil delivers) until ref is set, at most 10 s. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep allow about 10 s. The sleep lets the request
        // progress on its own thread before the next idle runs whatever it posted.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null on timeout, which makes the caller's next check fail.
        return ref.get();
    }

    @Test
    public void postJsonDeliversTheServersAnswerOnTheMainThread() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        // createTempUser needs no login, so clientUser answers with a JSON body holding
        // tempUserToken.
        HttpUtil.postJson(ApiConfig.getString("clientUser"), new JSONObject().put("option", "createTempUser"),
                new HttpUtil.ResponseCallback() {
                    @Override
                    public void onResponse(HttpUtil.HttpResponse response) {
                        // Checked inside the callback, the only place that shows which thread
                        // HttpUtil delivered on.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        answer.set(response.getContent().toString());
                    }
                });
        JSONObject reply = new JSONObject(await(answer));
        assertTrue(reply.getString("tempUserToken").length() > 0);
        assertTrue(onMain.get());
    }

    @Test
    public void aToastCallbackFinishesAfterASuccessfulAnswer() throws Exception {
        AtomicReference<String> handled = new AtomicReference<>();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        HttpUtil.postJson(ApiConfig.getString("clientUser"), new JSONObject().put("option", "createTempUser"),
                new HttpUtil.ToastCallback(ctx) {
                    @Override
                    public void handleJson(JSONObject data) {
                        handled.set(data.optString("tempUserToken"));
                    }

                    @Override
                    public void onFinished() {
                        // Records whether handleJson had already run, so a true value proves
                        // handleJson comes before onFinished.
                        finished.set(handled.get() != null);
                    }
                });
        assertTrue(await(finished));
        assertTrue(handled.get().length() > 0);
    }

    @Test
    public void fetchJsonSavesTheAnswerToAFile() throws Exception {
        File file = new File(ctx.getCacheDir(), "apis.json");
        AtomicReference<String> path = new AtomicReference<>();
        HttpUtil.fetchJson(ApiConfig.getString("main"), new JSONObject().put("option", "getV2ApiList"),
                FileSource.open(file.getPath(), FileSource.OpenMode.replace), new HttpUtil.ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        path.set(result);
                    }

                    @Override
                    public void onError(HttpUtil.HttpException exception) {
                        path.set("error " + exception.code);
                    }
                });
        assertEquals(file.getPath(), await(path));
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // getV2ApiList answers with the server's API table, whose main entry matches the address
        // the request was sent to.
        assertEquals(ApiConfig.getString("main"), saved.getJSONObject("apis").getString("main"));

        // Without a target the answer goes to a new file in the client's cache directory
        AtomicReference<String> cached = new AtomicReference<>();
        // With a null target, the answer is expected in a new file whose absolute path is returned
        // to onSuccess.
        HttpUtil.fetchJson(ApiConfig.getString("main"), new JSONObject().put("option", "getV2ApiList"), null,
                new HttpUtil.ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        cached.set(result);
                    }

                    @Override
                    public void onError(HttpUtil.HttpException exception) {
                        cached.set("error " + exception.code);
                    }
                });
        // (the client is built once, by the first initClient, under that context's cache dir)
        File download = new File(await(cached));
        assertTrue(download.isAbsolute());
        // The parent directory is okhttp_cache, and the length equals the first download's, since
        // both requests ask for the same table.
        assertEquals("okhttp_cache", download.getParentFile().getName());
        assertEquals(Files.size(file.toPath()), download.length());
    }

    @Test
    public void errorsReachOnErrorWithTheirCode() throws Exception {
        // An HTTP error status: ToastCallback shows the server's "info" and skips handleJson.
        AtomicReference<String> handled = new AtomicReference<>();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        // getUserInfo without a logged-in user gets an error status whose body carries an info
        // text.
        HttpUtil.postJson(ApiConfig.getString("clientUser"), new JSONObject().put("option", "getUserInfo"),
                new HttpUtil.ToastCallback(ctx) {
                    @Override
                    public void handleJson(JSONObject data) {
                        handled.set(data.toString());
                    }

                    @Override
                    public void onFinished() {
                        finished.set(true);
                    }
                });
        assertTrue(await(finished));
        // handleJson never ran, yet onFinished did, and the toast shows the info text of the
        // server's answer.
        assertNull(handled.get());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // A server that does not answer: code -1, no response.
        String url = ApiConfig.getString("main");
        // With the server stopped, the connection fails before any response, so the error has code
        // -1 and a null response.
        AppServer.stop();
        AtomicReference<HttpUtil.HttpException> failure = new AtomicReference<>();
        AtomicReference<HttpUtil.HttpResponse> failedResponse = new AtomicReference<>();
        HttpUtil.postJson(url, new JSONObject().put("option", "getV2ApiList"), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                // An answer would also end the wait, with code 200, so the -1 check then fails
                // instead of timing out.
                failure.set(new HttpUtil.HttpException(200, "answered"));
            }

            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                failedResponse.set(response);
                failure.set(e);
            }
        });
        assertEquals(-1, await(failure).code);
        assertNull(failedResponse.get());

        // An address that is no URL: code -2.
        failure.set(null);
        // failure was reset to null because await waits for a non-null value; an address that does
        // not parse gives code -2.
        HttpUtil.get("no url", new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
            }

            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                failure.set(e);
            }
        });
        // assertNotNull comes first, so a timeout fails here rather than with a
        // NullPointerException on code.
        assertNotNull(await(failure));
        assertEquals(-2, failure.get().code);
    }
}
