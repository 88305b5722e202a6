package com.zalnera.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.mobile.components.media.ppvideo.PPVideoConfig;
import com.zalnera.stub.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaSdkStartTest {

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void initStartsTheLocalProxyAndUninitStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = Files.createTempDirectory("cdn").toFile();
        byte[] film = "not really an mp4, but bytes all the same".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(new File(served, "film.mp4"));
        out.write(film);
        out.close();
        FileServer cdn = new FileServer(served);
        int cdnPort = cdn.start();
        try {
            // Starting the SDK opens a local HTTP proxy; only the http port is set, and rtsp stays
            // 0.
            PPVideoConfig.initPPSDK(app);

            short port = MediaSDK.getPort("http");
            assertTrue(port > 0);
            assertEquals(0, MediaSDK.getPort("rtsp"));
            assertTrue(new File(MediaSdkConfig.logPath).isDirectory());
            assertTrue(MediaSdkConfig.logPath.endsWith("/logs"));
            // The proxy fetches the URL-encoded url parameter from the file server and must pass
            // its bytes through unchanged.
            String play = "http://127.0.0.1:" + port + "/play?serialnum=7&url="
                    + URLEncoder.encode("http://127.0.0.1:" + cdnPort + "/film.mp4", "UTF-8");
            assertArrayEquals(film, read(play));
            // A file the server lacks comes back through the proxy as 404, even without serialnum.
            HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/play?url="
                    + URLEncoder.encode("http://127.0.0.1:" + cdnPort + "/none.mp4", "UTF-8")).openConnection();
            assertEquals(404, missing.getResponseCode());

            // Uninit stops the proxy, and its port reads 0 again.
            PPVideoConfig.unintPPSDK(app);
            assertEquals(0, MediaSDK.getPort("http"));
        } finally {
            cdn.stop();
        }
    }
}
