package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.view.dialog.YXPermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat's picture tool: the album lists the device's pictures (MediaStore), the ones ticked
 * go back to the chat, which uploads each and sends it to the agent; the album's rules (at most 5,
 * a folder narrows the grid, the preview drops unticked pictures, cancel drops the choice).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
        // Registers the picture store and clears the album's static state first. Ticks, the folder
        // and the content list are static, so a test would otherwise start with an earlier test's
        // choice.
        DevicePictures.install();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // Clears the static state again so none of it carries into the next test class.
        DevicePictures.reset();
    }

    @Test
    public void aPickedPictureIsUploadedAndSentToTheAgent() throws Exception {
        String red = DevicePictures.add(host.app, "Camera", "red.jpg", Color.RED, 100);
        DevicePictures.add(host.app, "Camera", "blue.jpg", Color.BLUE, 200);
        agentWrites(host);
        ChatActivity chat = openChat(host);
        // The permission is granted before the tap, but the app still shows its own tip on first
        // use, which agreeToThePermissionTip answers.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView tools = (GridView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.gv_items);
        tools.performItemClick(null, 0, 0); // the photo tool
        agreeToThePermissionTip(chat);
        ShadowActivity.IntentForResult pick = startedForResult(chat, AlbumActivity.class);

        // The album starts with the very intent the chat asked a result for, so the result can be
        // handed back to the chat below.
        AlbumActivity album = host.start(AlbumActivity.class, pick.intent);
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        assertEquals(2, grid.getAdapter().getCount());
        // blue.jpg has date_modified 200 and red.jpg has 100, so blue is at 0 and red at 1.
        assertEquals(red, ((ImageItem) grid.getAdapter().getItem(1)).getImagePath()); // newest first
        tick(grid, 1);
        Button ok = (Button) album.findViewById(R.id.ok_button);
        assertEquals("完成(1)", ok.getText().toString());
        ok.performClick();
        assertTrue(album.isFinishing());
        // Robolectric delivers no result between screens on its own, so the album's code and
        // intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // Upload and send happen off the test's thread, so this polls until what u2 gets back
        // holds a /files/ link from the host's server.
        ChatHost.waitFor("the picture at the agent", () -> {
            try {
                return host.sendFrom("u2", "0002", "p1", "", "msgVersion", "0").contains("/files/");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The picture went up as a POST to the upload endpoint.
        assertTrue(host.http.requests().stream().anyMatch(r -> r.startsWith("POST") && r.endsWith("/file/mupload.do")));
        ListView messages = (ListView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.xlistview);
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        // The last row is type 101, the type ChatActivityTest uses for a picture message.
        assertEquals("101", last.getMsgType());
        // Sending empties the choice, so the next album opens with nothing ticked.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }

    @Test
    public void atMostFivePicturesCanBeTicked() throws Exception {
        // Six pictures, one more than the limit, with date_modified 0 to 5.
        for (int i = 0; i < 6; i++) {
            DevicePictures.add(host.app, "Camera", "p" + i + ".png", Color.GREEN, i);
        }
        AlbumActivity album = host.start(AlbumActivity.class, albumIntent());
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        for (int i = 0; i < 5; i++) {
            tick(grid, i);
        }
        // The sixth tick is refused: its toggle goes back off, a toast shows, and the count stays
        // at 5.
        ToggleButton sixth = tick(grid, 5);

        assertFalse(sixth.isChecked());
        assertEquals(5, Bimp.tempSelectBitmap.size());
        assertEquals(album.getString(R.string.only_choose_num), ShadowToast.getTextOfLatestToast());
        assertEquals("完成(5)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());
        // unticking one frees a place
        tick(grid, 0);
        // Unticking one left 4 ticked, so the sixth is now taken and the count is back at 5.
        assertTrue(tick(grid, 5).isChecked());
        assertEquals(5, Bimp.tempSelectBitmap.size());
    }

    @Test
    public void aChosenFolderNarrowsTheGridToItsPictures() throws Exception {
        DevicePictures.add(host.app, "Camera", "c.jpg", Color.RED, 1);
        String shot = DevicePictures.add(host.app, "Screenshots", "s.png", Color.BLUE, 2);
        AlbumActivity album = host.start(AlbumActivity.class, albumIntent());
        album.findViewById(R.id.tx_photo).performClick();
        ShadowActivity.IntentForResult folders = startedForResult(album, ImageFileActivity.class);

        ImageFileActivity files = host.start(ImageFileActivity.class, folders.intent);
        GridView list = (GridView) files.findViewById(R.id.fileGridView);
        assertEquals(2, list.getAdapter().getCount());
        // The folder order is not assumed, so the Screenshots row is found by its name.
        int screenshots = -1;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Screenshots".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                screenshots = i;
                assertEquals("(1)", ((TextView) row.findViewById(R.id.photo_num)).getText().toString());
            }
        }
        // The item's position and id are both the row index.
        list.performItemClick(null, screenshots, screenshots);
        // The folder list's result is handed to the album by hand.
        shadowOf(album).receiveResult(folders.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(shot, ((ImageItem) grid.getAdapter().getItem(0)).getImagePath());
        assertEquals("Screenshots", ((TextView) album.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void thePreviewDropsAnUntickedPictureAndCancelDropsTheChoice() throws Exception {
        DevicePictures.add(host.app, "Camera", "a.jpg", Color.RED, 1);
        DevicePictures.add(host.app, "Camera", "b.jpg", Color.BLUE, 2);
        // This uses a controller rather than host.start, so the test can drive the album's
        // lifecycle around the preview.
        ActivityController<AlbumActivity> screen = Robolectric.buildActivity(AlbumActivity.class, albumIntent()).setup();
        AlbumActivity album = screen.get();
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        tick(grid, 0);
        tick(grid, 1);
        album.findViewById(R.id.tv_preview).performClick();
        ShadowActivity.IntentForResult preview = startedForResult(album, AlbumPreviewActivity.class);
        // The album goes to the background while the preview covers it, as it would on a device.
        screen.pause().stop();

        AlbumPreviewActivity pages = host.start(AlbumPreviewActivity.class, preview.intent);
        Button send = (Button) pages.findViewById(R.id.btn_preview_send);
        assertEquals("确定(2)", send.getText().toString());
        pages.findViewById(R.id.btn_preview_selected).performClick(); // untick page 1
        assertEquals("确定(1)", send.getText().toString());
        pages.onBackPressed();
        // The result arrives after restart and before resume, as on a device, so the resumed album
        // sees the narrowed choice.
        screen.restart();
        shadowOf(album).receiveResult(preview.intent, shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
        screen.resume();
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals("完成(1)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());

        // Cancel empties the choice and finishes with RESULT_CANCELED.
        album.findViewById(R.id.tx_title_calcel).performClick();
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
        // The controller's activity is destroyed so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    private Intent albumIntent() {
        return new Intent().setClassName(host.app, AlbumActivity.class.getName());
    }

    /** The first use of a permission shows the app's tip of what it is for; the user agrees. */
    static void agreeToThePermissionTip(Activity activity) {
        // The main looper's pending work runs first so the tip's fragment is added before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof YXPermissionDialog) {
                fragment.getView().findViewById(com.mivaro.mobile.yunxin.ui.R.id.btn_cdialog_right).performClick();
                return;
            }
        }
        // The tip must show. A screen without one fails here.
        throw new AssertionError("no permission tip");
    }

    /** The intent the screen started for a result, for the given screen (earlier starts are skipped). */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult started;
        // Starts for other screens are consumed and skipped. A null means the queue ran out before
        // the wanted screen.
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !screen.getName().equals(started.intent.getComponent().getClassName()));
        assertNotNull("no start of " + screen.getSimpleName(), started);
        return started;
    }

    /** Clicks the tick of the grid's cell at the position, as the user's tap does. */
    private static ToggleButton tick(GridView grid, int position) {
        // A fresh cell is built for the position, with no recycled view, so the toggle is bound to
        // that position.
        View cell = grid.getAdapter().getView(position, null, grid);
        ToggleButton toggle = (ToggleButton) cell.findViewById(R.id.toggle_button);
        toggle.performClick();
        return toggle;
    }

    /** The user logs in to the chat; a message from the agent (u2) makes the conversation. */
    static void agentWrites(ChatHost host) throws Exception {
        // The channel's logo is served by the host's own server.
        host.http.addChannel("ch1", "Shop Service", host.http.url() + "/files/logo");
        host.login();
        agentSends(host, "m1", "100", "hi Ann");
    }

    static void agentSends(ChatHost host, String id, String type, String content) throws Exception {
        host.sendFrom("u2", "0001", id, "u1", "chatType", "1", "msgType", type, "channelId", "ch1",
                "chatID", "chat1", "msgID", id, "msgCentent", content);
        // The message center lists from the database, so this waits until the conversation and the
        // message are stored.
        ChatHost.waitFor("the message", () -> DataBaseManager.queryConversationByChannelId(host.app, "ch1") != null
                && DataBaseManager.existMessageByMsgId(host.app, id));
    }

    /** The message center's tap on the conversation opens the chat. */
    static ChatActivity openChat(ChatHost host) throws Exception {
        NewsListActivity list = host.start(NewsListActivity.class,
                new Intent().setClassName(host.app, NewsListActivity.class.getName()));
        RecyclerView sessions = (RecyclerView) list.findViewById(R.id.yx_session_recycle_view);
        // A RecyclerView gets no rows without a measure and layout pass. 1080x1920 gives row 0
        // room to be laid out.
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        sessions.getLayoutManager().findViewByPosition(0).performClick();
        // The chat starts with the intent the message center's tap started.
        return host.start(ChatActivity.class, shadowOf(list).getNextStartedActivity());
    }
}
