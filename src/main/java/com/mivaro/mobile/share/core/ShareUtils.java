/*
 * Static helpers that hand local PNG or JPG images to the WeChat, Weibo or QQ share screens
 * through explicit intents. Each public share method follows the same order: it checks that the
 * target component resolves through isActivityInstalled, filters the given paths into file URIs
 * with toImageUris, shows a toast and stops if either step fails, and otherwise starts the named
 * activity with the image extras. No state is kept between calls.
 */
package com.mivaro.mobile.share.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.share.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private static ArrayList<Uri> toImageUris(List<String> imagePaths) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (imagePaths != null) {
            File imageFile;
            for (String imagePath : imagePaths) {
                imageFile = new File(imagePath);
                if ((imagePath.endsWith(".png") || imagePath.endsWith(".jpg"))
                        && imageFile.exists()) {
                    imageUris.add(Uri.fromFile(imageFile));
                }
            }
        }
        return imageUris;
    }

    /**
     * Shares only the first usable image to the timeline screen with a single-item ACTION_SEND,
     * and the caption travels in the "Kdescription" extra. The installed check runs before the
     * file filter, so when both fail the user sees the missing-app toast rather than the no-photo
     * one.
     */
    public static void shareToWeChatTimeline(Activity context, String title, List<String> imagePaths) {
        if (!isWeChatInstalled(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_weixin);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(imagePaths);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        intent.putExtra("Kdescription", title);
        context.startActivity(intent);
    }

    /**
     * Sends every usable image at once through ACTION_SEND_MULTIPLE, passing the whole ArrayList
     * as EXTRA_STREAM; NEW_TASK together with MULTIPLE_TASK starts the target in a task of its
     * own. No caption is attached here.
     */
    public static void shareToWeChatFriends(Activity context, List<String> imagePaths) {
        if (!isWeChatInstalled(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_weixin);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(imagePaths);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when both WeChat share activities resolve, so the timeline and friends
     * paths pass through one gate even though each targets just one of them.
     */
    public static boolean isWeChatInstalled(Context context) {
        // both share targets are looked up, even when the first one is missing
        boolean shareImgInstalled = isActivityInstalled(context, "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        boolean timelineInstalled = isActivityInstalled(context, "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        return shareImgInstalled && timelineInstalled;
    }

    /**
     * PackageManager.getActivityInfo throws NameNotFoundException when the component is absent;
     * that exception, or any other, is logged and leaves actInfo null, so the method answers false
     * instead of failing.
     */
    private static boolean isActivityInstalled(Context context, String packageName, String clsName) {
        boolean b = false;
        ActivityInfo actInfo = null;
        try {
            ComponentName compName = new ComponentName(packageName, clsName);
            actInfo = context.getPackageManager().getActivityInfo(compName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            SuningLog.e("ShareUtils", e);
        }
        if (actInfo != null) {
            b = true;
        }
        return b;
    }

    /**
     * Unlike the other share methods, this starts the Weibo composer with startActivityForResult
     * and request code 0, so the result comes back to the calling activity's onActivityResult; the
     * title goes in EXTRA_TEXT alongside all images.
     */
    public static void shareToWeibo(Activity context, String title, List<String> imagePaths) {
        if (!isWeiboInstalled(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_weibo);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(imagePaths);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Sends all usable images to the QQ entry activity with ACTION_SEND_MULTIPLE and no text.
     */
    public static void shareToQq(Activity context, List<String> imagePaths) {

        if(!isQqInstalled(context)){
            SuningToaster.showMessage(context, R.string.app_share_no_qq_client);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(imagePaths);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        context.startActivity(intent);

    }

    /**
     * Each of these checks looks up exactly the component that its share method targets.
     */
    public static boolean isWeiboInstalled(Context context) {
        return isActivityInstalled(context, "com.sina.weibo",
                "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    public static boolean isQqInstalled(Context context) {
        return isActivityInstalled(context, "com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
    }

}
