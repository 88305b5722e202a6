package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;
import com.mivaro.mobile.yunxin.view.zoom.ViewPagerFixed;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An image message, touched in the chat at a phone's size, opens the picture viewer on that picture (loaded from the chat host);
 * its save button writes the picture to the chat's picture folder once; a tap on the picture
 * closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImagePagerActivityTest {

    private ChatHost host;
    private ImagePagerActivity viewer;
    private String pictureUrl;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
        // The agent has to be writing before the picture message is sent, or the chat cannot open
        // on it.
        AlbumActivityTest.agentWrites(host);
        // The upload comes first because the message carries the URL the host returns.
        pictureUrl = upload(host, Color.RED);
        AlbumActivityTest.agentSends(host, "m2", "101", pictureUrl);
        ChatActivity chat = AlbumActivityTest.openChat(host);

        ListView messages = (ListView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.xlistview);
        View image = shown(messages, "101");
        Touch.tap(image.findViewById(com.mivaro.mobile.yunxin.ui.R.id.chat_picture));
        Intent open = null;
        // The tap can start more than one screen. This drains them all and keeps the last one that
        // is the viewer.
        for (Intent started = shadowOf(chat).getNextStartedActivity(); started != null; started = shadowOf(chat).getNextStartedActivity()) {
            if (ImagePagerActivity.class.getName().equals(started.getComponent().getClassName())) {
                open = started;
            }
        }
        assertNotNull(open);
        viewer = host.start(ImagePagerActivity.class, open);
        // Tests read the drawable only after the page's loading view is gone, so the bitmap is in
        // place.
        ChatHost.waitFor("the picture", () -> page().findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void aTappedImageMessageShowsItsPicture() {
        assertEquals(1, ((ViewPagerFixed) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        PhotoView photo = (PhotoView) page().findViewById(R.id.image);
        assertEquals(pictureUrl, photo.getTag());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The bitmap is 60x40 and filled with a single colour. Any pixel would match, and the
        // centre keeps clear of edge scaling.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void savingWritesThePictureOnceThenSaysItIsThere() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.btn_download).performClick();
        AlbumActivityTest.agreeToThePermissionTip(viewer);
        // The saved file takes the URL's last path segment as its name. For example, ".../a1.png"
        // becomes "a1.png".
        File saved = new File(FilesUtils.savePicDirectory(), pictureUrl.substring(pictureUrl.lastIndexOf('/') + 1));
        ChatHost.waitFor("the saved picture", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("\u56fe\u7247\u4fdd\u5b58\u5728: " + FilesUtils.savePicDirectory(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        // The second save finds the file already there and says so, with no wait needed. So only
        // one write happens.
        viewer.findViewById(R.id.btn_download).performClick();
        assertEquals(viewer.getString(R.string.chat_pic_existed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnThePictureClosesTheViewer() throws Exception {
        PhotoView photo = (PhotoView) page().findViewById(R.id.image);
        long now = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        // A down and an up 50 ms apart at the same point make a tap, not a drag or a long press.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The close is waited for, not asserted at once after the up event.
        ChatHost.waitFor("the viewer to close", () -> viewer.isFinishing());
    }

    private View page() {
        return ((ViewPagerFixed) viewer.findViewById(R.id.pager)).getChildAt(0);
    }

    /**
     * The row of the chat's last message of that type as the screen shows it (scrolled in, its centre
     * in the list), once it, and a picture in it, has a height.
     */
    static View shown(ListView messages, String type) throws Exception {
        View[] row = new View[1];
        ChatHost.waitFor("a shown row of type " + type, () -> {
            // This keeps the last matching position, so later messages of the same type win.
            int position = -1;
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                Object item = messages.getAdapter().getItem(i);
                if (item instanceof MsgEntity && type.equals(((MsgEntity) item).getMsgType())) {
                    position = i;
                }
            }
            row[0] = null;
            for (int i = 0; i < messages.getChildCount(); i++) {
                View child = messages.getChildAt(i);
                // top + bottom is twice the row's centre. With a list height of 600, a row from
                // 550 to 700 sums to 1250, which is not below 1200, so its centre is off the list.
                if (position >= 0 && messages.getPositionForView(child) == position
                        && child.getTop() + child.getBottom() >= 0
                        && child.getTop() + child.getBottom() < 2 * messages.getHeight()) {
                    row[0] = child;
                }
            }
            if (row[0] == null) {
                // If no matching row is on screen, this scrolls it in and polls again. With no
                // match at all, position is -1 and the list goes to the top.
                messages.setSelection(Math.max(position, 0));
                return false;
            }
            View picture = row[0].findViewById(com.mivaro.mobile.yunxin.ui.R.id.chat_picture);
            // The row has to be laid out, and its picture too if it has one, before a tap on it
            // lands.
            return row[0].getHeight() > 0 && (picture == null || picture.getHeight() > 0);
        });
        return row[0];
    }

    /** The picture the agent sends: posted to the chat host's upload address, which gives its URL. */
    static String upload(ChatHost host, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection post = (HttpURLConnection) new URL(host.http.url() + "/yunxin-web/file/mupload.do").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // Reading the reply completes the POST. The URL is in the reply's "result" field.
        String answer = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getString("result");
    }
}
