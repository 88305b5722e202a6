package com.mivaro.aiheadset.biushop.weex;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.zalnera.stub.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WXPageFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer bundleServer;
    private int port;

    @Before
    public void setUp() throws Exception {
        File bundle = new File(folder.getRoot(), "p.js");
        Files.write(bundle.toPath(), "// { \"framework\": \"Vue\" }\nnew Vue({el: '#root'})".getBytes(StandardCharsets.UTF_8));
        bundleServer = new FileServer(folder.getRoot());
        port = bundleServer.start();
    }

    @After
    public void tearDown() {
        bundleServer.stop();
    }

    private FragmentActivity open(String bundleUrl) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXPageFragment page = new WXPageFragment();
        Bundle args = new Bundle();
        args.putString("bundleUrl", bundleUrl);
        page.setArguments(args);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return screen;
    }

    /** Runs the main thread until the page or the error view shows (the fetch runs on a worker thread). */
    private void waitFor(View view, boolean pageShown) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean shown = ((ViewGroup) view.findViewById(R.id.container)).getChildCount() > 0;
            boolean error = view.findViewById(R.id.error_net).getVisibility() == View.VISIBLE;
            if (pageShown ? shown : error) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The page's bundle is fetched from its URL and handed to the Weex engine, whose page view is shown. */
    @Test
    public void bundleIsFetchedAndItsPageShown() throws Exception {
        FragmentActivity screen = open("http://127.0.0.1:" + port + "/p.js");
        View root = screen.findViewById(android.R.id.content);
        waitFor(root, true);
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.container)).getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.error_net).getVisibility());
    }

    /** A bundle the server does not have shows the network error view with its retry button. */
    @Test
    public void missingBundleShowsNetworkError() throws Exception {
        FragmentActivity screen = open("http://127.0.0.1:" + port + "/none.js");
        View root = screen.findViewById(android.R.id.content);
        waitFor(root, false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.error_net).getVisibility());
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.container)).getChildCount());
    }
}
