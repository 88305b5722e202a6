package com.mivaro.mobile.ebuy.snsdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningJsonRequest;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningByteArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuningNetTaskTest {

    private LocalHttpServer server;
    /**
     * Every error the caller-wide listener sees; tests assert it stays empty on success or count
     * its entries.
     */
    private final List<SuningNetError> globalErrors = new ArrayList<>();

    /** A form task as the app's callers write them; its result carries the reply or the error. */
    static class FormTask extends SuningJsonTask {
        final String url;
        final int method;
        final List<NameValuePair> params;
        SuningNetError error;

        FormTask(String url, int method, NameValuePair... params) {
            this.url = url;
            this.method = method;
            this.params = Arrays.asList(params);
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int getMethod() {
            return method;
        }

        @Override
        public List<NameValuePair> getRequestBody() {
            return params;
        }

        @Override
        public SuningNetResult onNetResponse(JSONObject response) {
            // optString yields "" when "code" is missing, so a reply without a code counts as a
            // failure, not a crash.
            return new BasicNetResult("0".equals(response.optString("code")), response);
        }

        @Override
        public SuningNetResult onNetErrorResponse(SuningNetError error) {
            // Kept by identity so the test can assertSame it against the global listener's copy.
            this.error = error;
            return new BasicNetResult(error.errorType, error.getMessage());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
        // The agent string must arrive as the User-Agent header; the login test checks it.
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
        SandboxCookies.useThisSandboxStore();
        SuningCaller.getInstance().setOnTaskErrorListener(new SuningCaller.OnTaskErrorListener() {
            @Override
            public <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
                globalErrors.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        // The caller is a singleton, so a listener left here would keep adding to a finished
        // test's list.
        SuningCaller.getInstance().setOnTaskErrorListener(null);
        server.stop();
    }

    /**
     * Executes the task and pumps the main looper until the result arrives, for at most 60 s.
     * Results are posted to the main looper, so without idle() nothing is ever delivered. The 10
     * ms sleep leaves the network thread time to work.
     */
    private static SuningNetResult run(SuningNetTask<?> task) {
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                // Results must always be delivered on the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                out[0] = result;
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 60000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no result", out[0]);
        return out[0];
    }

    @Test
    public void getTaskSendsParamsAndDeliversJsonAndCookies() throws JSONException {
        server.handle("/login", exchange -> {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            String name = uri.getQueryParameter("name");
            // The space is swapped for '_' because a raw space is not allowed in a cookie value;
            // the test expects "ann_lee".
            exchange.getResponseHeaders().add("Set-Cookie", "custno=" + name.replace(' ', '_') + "; Path=/");
            JSONObject reply = new JSONObject();
            try {
                reply.put("code", "0").put("name", name)
                        .put("agent", exchange.getRequestHeaders().getFirst("User-Agent"))
                        .put("page", exchange.getRequestHeaders().getFirst("sn_page_source"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            LocalHttpServer.replyJson(exchange, 200, reply.toString());
        });
        // Method 0 is Volley's Request.Method.GET, and 1 is POST.
        FormTask task = new FormTask(server.url("/login"), 0, new BasicNameValuePair("name", "ann lee"));
        // The page name must reach the server as the sn_page_source header.
        task.setPageName("login page");

        SuningNetResult result = run(task);

        assertTrue(result.isSuccess());
        JSONObject data = (JSONObject) result.getData();
        assertEquals("ann lee", data.getString("name"));
        assertEquals("TestAgent/1.0", data.getString("agent"));
        assertEquals("login page", data.getString("page"));
        assertEquals(200, task.getResponseCode());
        assertEquals("ann_lee", SuningCaller.getInstance().getCookieValue("custno"));
        assertTrue(globalErrors.isEmpty());
    }

    @Test
    public void publicCookiesAreSentAndRemovedWithTheOthers() throws JSONException {
        server.handle("/cookie", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            LocalHttpServer.replyJson(exchange, 200, "{\"code\":\"0\",\"cookie\":\"" + (cookie == null ? "" : cookie) + "\"}");
        });
        SuningCaller caller = SuningCaller.getInstance();
        // The first cookie names the local server's host, so it is sent with the request. The
        // second has no domain and is only checked as stored.
        caller.addPublicCookie("cityId", "025", "127.0.0.1");
        caller.addPublicCookie("_device_session_id", "s1");

        JSONObject sent = (JSONObject) run(new FormTask(server.url("/cookie"), 0)).getData();

        // The message argument shows the whole Cookie header when the check fails.
        assertTrue(sent.getString("cookie"), sent.getString("cookie").contains("cityId=025"));
        assertEquals("s1", caller.getCookieValue("_device_session_id"));
        caller.removeAllCookies();
        assertTrue(caller.getCookies().isEmpty());
        assertNull(caller.getCookie("cityId"));
    }

    @Test
    public void urlModifierRewritesTheWholeUrl() throws JSONException {
        server.handle("/v2/query", exchange -> LocalHttpServer.replyJson(exchange, 200,
                "{\"code\":\"0\",\"query\":\"" + exchange.getRequestURI().getQuery() + "\"}"));
        SuningCaller.getInstance().setHttpUrlModifier(new SuningCaller.HttpUrlModifier() {
            @Override
            public String performModify(String url) {
                // The server handles only /v2/query, so a reply proves the rewrite ran before
                // sending. The query "id=7" must survive it.
                return url.replace("/v1/", "/v2/");
            }
        });
        try {
            SuningNetResult result = run(new FormTask(server.url("/v1/query"), 0, new BasicNameValuePair("id", "7")));
            assertEquals("id=7", ((JSONObject) result.getData()).getString("query"));
        } finally {
            // Reset in finally, because the modifier stays on the shared caller and would rewrite
            // URLs in later tests.
            SuningCaller.getInstance().setHttpUrlModifier(null);
        }
    }

    @Test
    public void postTaskSendsEncodedFormBody() throws JSONException {
        server.handle("/echo", exchange -> {
            JSONObject reply = new JSONObject();
            try {
                reply.put("code", "0").put("method", exchange.getRequestMethod())
                        .put("body", LocalHttpServer.body(exchange))
                        .put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            LocalHttpServer.replyJson(exchange, 200, reply.toString());
        });

        // POST with a space and '&' in one value and a null value in the other.
        SuningNetResult result = run(new FormTask(server.url("/echo"), 1,
                new BasicNameValuePair("a", "x y&z"), new BasicNameValuePair("b", null)));

        JSONObject data = (JSONObject) result.getData();
        assertEquals("POST", data.getString("method"));
        // Form encoding turns ' ' into '+' and '&' into %26. A null value goes out as empty, as in
        // "b=".
        assertEquals("a=x+y%26z&b=", data.getString("body"));
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", data.getString("type"));
    }

    @Test
    public void redirectIsFollowedAsGet() throws JSONException {
        server.handle("/old", exchange -> {
            // A 302 answer to a POST; the Location points at the second handler.
            exchange.getResponseHeaders().set("Location", server.url("/new"));
            LocalHttpServer.replyJson(exchange, 302, "{}");
        });
        server.handle("/new", exchange -> LocalHttpServer.replyJson(exchange, 200,
                "{\"code\":\"0\",\"method\":\"" + exchange.getRequestMethod() + "\"}"));

        SuningNetResult result = run(new FormTask(server.url("/old"), 1, new BasicNameValuePair("k", "v")));

        assertTrue(result.isSuccess());
        // The followed request must be a GET even though the first one was a POST.
        assertEquals("GET", ((JSONObject) result.getData()).getString("method"));
        assertTrue(globalErrors.isEmpty());
    }

    @Test
    public void errorsGetTheirTypeAndReachTheGlobalListenerFirst() {
        server.handle("/notlogin", exchange -> {
            // A 200 with code "0" still fails when this header says "0".
            exchange.getResponseHeaders().set("passport.login.flag", "0");
            LocalHttpServer.replyJson(exchange, 200, "{\"code\":\"0\"}");
        });
        server.handle("/fail", exchange -> LocalHttpServer.replyJson(exchange, 500, "{\"code\":\"9\"}"));
        server.handle("/garbage", exchange -> LocalHttpServer.replyJson(exchange, 200, "not json"));
        server.handle("/slow", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            LocalHttpServer.replyJson(exchange, 200, "{\"code\":\"0\"}");
        });

        FormTask notLogin = new FormTask(server.url("/notlogin"), 0);
        // Error types as asserted here: 3 not logged in, 2 error status, 5 unparsable body, 1
        // timeout, 4 no connection.
        assertEquals(3, run(notLogin).getErrorCode());
        // The global listener got the very error object the task's own handler saw.
        assertSame(notLogin.error, globalErrors.get(0));

        FormTask fail = new FormTask(server.url("/fail"), 0);
        assertEquals(2, run(fail).getErrorCode());
        assertEquals(500, fail.error.statusCode);

        assertEquals(5, run(new FormTask(server.url("/garbage"), 0)).getErrorCode());

        FormTask slow = new FormTask(server.url("/slow"), 0);
        // A 300 ms timeout against a 1500 ms handler must end as a timeout.
        slow.setTimeoutMs(300);
        assertEquals(1, run(slow).getErrorCode());

        String downUrl = server.url("/down");
        // Stopping the server first makes the connection itself fail. With no response, statusCode
        // stays -1.
        server.stop();
        FormTask down = new FormTask(downUrl, 0);
        SuningNetResult result = run(down);
        assertFalse(result.isSuccess());
        assertEquals(4, result.getErrorCode());
        assertEquals(-1, down.error.statusCode);
        // All five failures above reached the global listener, one entry each.
        assertEquals(5, globalErrors.size());
    }

    @Test
    public void taskWithoutUrlEndsWithNoResultAndCanceledTaskDeliversNothing() {
        // no request: the listener is told, with no result (its null branch)
        FormTask noUrl = new FormTask("", 0);
        // Seeded non-null, so assertNull proves the listener really ran and passed null.
        final SuningNetResult[] result = {new BasicNetResult(true)};
        noUrl.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result[0] = r;
            }
        });
        noUrl.execute();
        // One idle is enough because no request is made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
        assertEquals(SuningNetTask.STATUS_FINISHED, noUrl.getStatus());

        server.handle("/ok", exchange -> LocalHttpServer.replyJson(exchange, 200, "{\"code\":\"0\"}"));
        FormTask task = new FormTask(server.url("/ok"), 0);
        final boolean[] delivered = new boolean[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                delivered[0] = true;
            }
        });
        task.execute();
        // Cancel right after execute. The 30 rounds of idle and sleep (about 300 ms) give a reply
        // time to arrive, yet none may be delivered.
        task.cancel();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(task.isCanceled());
        assertFalse(delivered[0]);
    }

    @Test
    public void byteArrayTaskDeliversTheRawBody() {
        // The 0x00 and 0xff bytes show the body is handed over as raw bytes, not decoded as text.
        final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        server.handle("/img", exchange -> LocalHttpServer.reply(exchange, 200, "image/png", png));
        SuningByteArrayTask task = new SuningByteArrayTask() {
            @Override
            public String getUrl() {
                return server.url("/img");
            }

            @Override
            public int getMethod() {
                return METHOD_GET;
            }

            @Override
            public List<NameValuePair> getRequestBody() {
                // A GET sends no body.
                return null;
            }

            @Override
            public SuningNetResult onNetResponse(byte[] response) {
                return new BasicNetResult(true, response);
            }

            @Override
            public SuningNetResult onNetErrorResponse(SuningNetError error) {
                return new BasicNetResult(false);
            }
        };

        assertArrayEquals(png, (byte[]) run(task).getData());
    }

    /** smarthome's report tasks build the older SuningJsonRequest with a JSON body themselves. */
    @Test
    public void olderJsonRequestPostsItsBodyAndKnowsNotLoggedIn() throws JSONException {
        server.handle("/report", exchange -> {
            String body = LocalHttpServer.body(exchange);
            if (body.contains("anon")) {
                exchange.getResponseHeaders().set("passport.login.flag", "0");
            }
            // The body is pasted unquoted into the reply, so it must itself be valid JSON.
            LocalHttpServer.replyJson(exchange, 200, "{\"code\":\"0\",\"got\":" + body + ","
                    + "\"type\":\"" + exchange.getRequestHeaders().getFirst("Content-Type") + "\"}");
        });
        // Replaces getRequest to send a raw JSON body instead of form parameters. The response and
        // error listeners are still the task's own.
        class ReportTask extends FormTask {
            final String body;

            ReportTask(String body) {
                super(server.url("/report"), Request.Method.POST);
                this.body = body;
            }

            @Override
            public Request<JSONObject> getRequest() {
                SuningJsonRequest request = new SuningJsonRequest(getMethod(), getUrl(), body,
                        getResponseListener(), getErrorListener());
                request.setBodyContentType("application/json; charset=utf-8");
                return request;
            }
        }

        JSONObject reply = (JSONObject) run(new ReportTask("{\"user\":\"u1\"}")).getData();
        assertEquals("u1", reply.getJSONObject("got").getString("user"));
        assertEquals("application/json; charset=utf-8", reply.getString("type"));
        // Not-logged-in detection also applies to this request type: "anon" makes the server set
        // the flag.
        assertEquals(3, run(new ReportTask("{\"user\":\"anon\"}")).getErrorCode());
    }
}
