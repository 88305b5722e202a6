package com.mivaro.mobile.ebuy.snsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

@RunWith(RobolectricTestRunner.class)
public class SuningFileTaskTest {

    private LocalHttpServer server;

    /** An upload as the app's head-image tasks write it: one file under "file" and a text field. */
    static class UploadTask extends SuningFileTask {
        final String url;
        final File file;
        long lastWritten;
        boolean done;
        /**
         * Stays 0 until the error handler runs.
         */
        int errorStatus;

        UploadTask(String url, File file) {
            this.url = url;
            this.file = file;
            // Keeps the last byte count reported. done is or-ed, so once any update says done it
            // stays true.
            setProgressListener(new ProgressListener() {
                @Override
                public void update(long bytesWritten, long contentLength, boolean isDone) {
                    lastWritten = bytesWritten;
                    done |= isDone;
                }

                @Override
                public void exception(Exception e) {
                }
            });
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public List<NameValuePair> getPostTextList() {
            return Collections.<NameValuePair>singletonList(new BasicNameValuePair("custNum", "7001"));
        }

        @Override
        public List<File> getPostFileList() {
            return Collections.singletonList(file);
        }

        @Override
        public Map<File, MediaType> getFileMap() {
            Map<File, MediaType> map = new HashMap<>();
            // The media type is written in upper case; the server check looks for exactly
            // "image/PNG".
            map.put(file, MediaType.parse("image/PNG"));
            return map;
        }

        @Override
        public String getFileFormName() {
            return "file";
        }

        @Override
        public SuningNetResult onNetResponse(JSONObject response) {
            // Wraps the server's JSON as the result data, which the test reads back.
            return new BasicNetResult(true, response);
        }

        @Override
        public SuningNetResult onNetErrorResponse(int statusCode, String message) {
            errorStatus = statusCode;
            return new BasicNetResult(statusCode, message);
        }
    }

    @Before
    public void setUp() throws IOException {
        server = new LocalHttpServer();
        // The caller is given the app context before any task runs.
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the result listener, starts the task, and idles the main looper until a result arrives
     * or 60 s pass.
     */
    private static SuningNetResult run(SuningFileTask task) {
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningFileTask.OnResultListener() {
            @Override
            public void onResult(SuningFileTask t, SuningNetResult result) {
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

    private File png() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        FileOutputStream out = new FileOutputStream(file);
        // The file holds only the 8-byte PNG signature. The upload needs no real image.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        out.close();
        return file;
    }

    @Test
    public void uploadsTheFileAsMultipartFieldAndReportsProgress() throws Exception {
        server.handle("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The checks below look only for ASCII markers, which survive these conversions
            // whatever the binary file bytes turn into.
            String body = new String(LocalHttpServer.body(exchange).getBytes("UTF-8"), "ISO-8859-1");
            JSONObject reply = new JSONObject();
            try {
                // The handler reports each check back as a boolean. An assertion failing on the
                // server thread would not reach JUnit.
                reply.put("multipart", type.startsWith("multipart/form-data"))
                        .put("file", body.contains("name=\"file\"; filename=\"head.png\""))
                        .put("type", body.contains("Content-Type: image/PNG"))
                        .put("custNum", body.contains("name=\"custNum\"") && body.contains("7001"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            LocalHttpServer.replyJson(exchange, 200, reply.toString());
        });
        UploadTask task = new UploadTask(server.url("/upload"), png());

        SuningNetResult result = run(task);

        assertTrue(result.isSuccess());
        JSONObject seen = (JSONObject) result.getData();
        assertTrue(seen.getBoolean("multipart"));
        assertTrue(seen.getBoolean("file"));
        assertTrue(seen.getBoolean("type"));
        assertTrue(seen.getBoolean("custNum"));
        assertTrue(task.done);
        // Multipart framing and the text field make the body larger than the 8 file bytes.
        assertTrue(task.lastWritten > 8);
    }

    @Test
    public void httpErrorAndNoServerGoToTheErrorHandler() throws Exception {
        server.handle("/upload", exchange -> LocalHttpServer.replyJson(exchange, 500, "{}"));
        UploadTask failed = new UploadTask(server.url("/upload"), png());
        run(failed);
        // The HTTP 500 status reaches the error handler.
        assertEquals(500, failed.errorStatus);

        String url = server.url("/upload");
        // With the server stopped the connection fails. The error handler then gets -1 instead of
        // an HTTP status.
        server.stop();
        UploadTask down = new UploadTask(url, png());
        run(down);
        assertEquals(-1, down.errorStatus);
    }
}
