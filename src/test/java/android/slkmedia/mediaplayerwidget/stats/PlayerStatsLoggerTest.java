package android.slkmedia.mediaplayerwidget.stats;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.slkmedia.NoNativeLibsTestRunner;
import android.slkmedia.mediaplayerwidget.VideoTextureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(NoNativeLibsTestRunner.class)
public class PlayerStatsLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts lines over every file in the directory, so rolling over into a new file does not
     * change the total.
     */
    private static int lines(File dir) throws IOException {
        int n = 0;
        for (File f : dir.listFiles()) {
            n += Files.readAllLines(f.toPath()).size();
        }
        return n;
    }

    @Test
    public void writesEveryFiveSecondsUntilClosedAndStartsNewFileWhenFull() throws IOException {
        File dir = tmp.newFolder("cache");
        VideoTextureView view = new VideoTextureView(RuntimeEnvironment.getApplication());
        PlayerStatsLogger logger = new PlayerStatsLogger(dir.getPath(), 2048);
        // Info 301 with extra 129 opens the session and writes the first entry.
        logger.onInfo(view, 301, 129);
        // 10.5 s covers entries at 0, 5 and 10 s, hence three lines, all in one file under the
        // 2048-byte cap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(1, dir.listFiles().length);
        assertEquals(3, lines(dir));

        // closed: the timed entries stop
        logger.onInfo(view, 301, 32);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, lines(dir));

        // once the file reaches the cap, the next entry goes to a new file
        PlayerStatsLogger small = new PlayerStatsLogger(tmp.newFolder("small").getPath(), 10);
        small.onInfo(view, 301, 129);
        shadowOf(getMainLooper()).idle();
        small.onInfo(view, 402, 0);
        shadowOf(getMainLooper()).idle();
        File smallDir = new File(tmp.getRoot(), "small");
        assertEquals(2, smallDir.listFiles().length);
        assertEquals(2, lines(smallDir));
    }
}
