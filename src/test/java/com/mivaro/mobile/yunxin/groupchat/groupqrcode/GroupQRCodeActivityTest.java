package com.mivaro.mobile.yunxin.groupchat.groupqrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity;
import com.mivaro.mobile.yunxin.ui.view.dialog.YXPermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The group's QR page, as the group manager's QR row opens it: the group host's code is drawn as a
 * QR picture that reads back as the code (and the host lets a scanner join with it); "save" writes
 * the picture to the chat's picture folder.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQRCodeActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theManagerOpensTheGroupsCodeWhichReadsBackAndIsSaved() throws Exception {
        GroupManagerActivity managerPage = hosts.openManager("g1");
        TextView name = (TextView) managerPage.findViewById(R.id.group_chat_name_tv);
        GroupChatHosts.waitFor("the group's info", () -> "Team".equals(name.getText().toString()));
        // A shown group name does not mean the page has finished loading, so this waits for that
        // before tapping the QR row.
        GroupChatHosts.waitUntilLoaded(managerPage);
        Touch.tap(managerPage.findViewById(R.id.group_chat_qrcode_ll));
        Intent intent = shadowOf(managerPage).getNextStartedActivity();
        assertEquals(GroupQRCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g1", intent.getStringExtra("group_id"));

        GroupQRCodeActivity page = hosts.start(GroupQRCodeActivity.class, intent).get();
        TextView tip = (TextView) page.findViewById(R.id.qrCodeTipText);
        // The tip stays empty until the host's code arrives. Any text therefore means the code has
        // been received and drawn.
        GroupChatHosts.waitFor("the group's code", () -> tip.getText().length() > 0);
        assertEquals("Team", ((TextView) page.findViewById(R.id.groupNameText)).getText().toString());
        assertTrue(tip.getText().toString().contains("Team"));
        Bitmap picture = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
        String code = read(picture);
        assertTrue(code, code.startsWith("GROUPQR:"));
        assertEquals("g1", hosts.posted("queryGroupQR.do").get("groupId"));
        GroupChatHosts.waitUntilLoaded(page);
        Touch.check(page);

        // The permission is granted before the tap so no system prompt appears. Only the app's own
        // purpose dialog is left to confirm.
        shadowOf(hosts.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // listFiles gives null when the folder does not exist yet. The count below treats that as
        // zero files.
        File[] before = new File(FilesUtils.savePicDirectory()).listFiles();
        Touch.tap(page.findViewById(R.id.ll_save_to_album));
        android.app.DialogFragment purpose = null; // the permission's purpose, shown the first time
        // If several purpose dialogs are present, the last one in fragment order is kept.
        for (android.app.Fragment f : page.getFragmentManager().getFragments()) {
            purpose = f instanceof YXPermissionDialog ? (YXPermissionDialog) f : purpose;
        }
        purpose.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.btn_cdialog_right).performClick();
        GroupChatHosts.waitFor("the saved picture", () -> "二维码图片已保存到手机".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new file is expected: the save adds the picture and nothing else to the
        // folder.
        assertEquals((before == null ? 0 : before.length) + 1, new File(FilesUtils.savePicDirectory()).listFiles().length);
    }

    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // This is one ARGB int per pixel, with a row stride of w.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i]; // transparent = light module
        }
        // A white border of 16 pixels gives the reader the quiet zone the bare picture lacks. For
        // example, a 300x300 picture becomes 332x332.
        int quiet = 16;
        int[] framed = new int[(w + 2 * quiet) * (h + 2 * quiet)];
        java.util.Arrays.fill(framed, 0xFFFFFFFF);
        for (int y = 0; y < h; y++) {
            // Row y of the picture lands on row y + 16, starting at column 16, in a frame whose
            // stride is w + 32.
            System.arraycopy(pixels, y * w, framed, (y + quiet) * (w + 2 * quiet) + quiet, w);
        }
        RGBLuminanceSource source = new RGBLuminanceSource(w + 2 * quiet, h + 2 * quiet, framed);
        // the picture is the bare code: read it as such (the general detector misses about 1 code in 40)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                java.util.Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
