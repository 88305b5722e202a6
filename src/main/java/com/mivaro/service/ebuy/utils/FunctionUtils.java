package com.mivaro.service.ebuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.service.ebuy.service.system.chanelUtil.ChannelUtils;

import java.io.File;

/**
 * The app's channel: read from META-INF/config_channel.txt of the APK (copied out once, see
 * ChannelUtils), else from the assets.
 */
public class FunctionUtils {

    /**
     * Deletes the copy of the APK's channel file, so that the next read copies it again.
     */
    public static void delChannelTmpFile(Context context) {
        File file = new File(ChannelUtils.getMetaChanelFilePath(context));
        // Nothing to delete when no copy exists.
        if (file.exists()) {
            file.delete();
        }
    }

    public static String getChannelId(Context context) {
        // The id and the name each read the channel JSON again on every call.
        return ChannelUtils.getChannelID(getChannelJson(context));
    }

    public static String getChannelName(Context context) {
        return ChannelUtils.getChannelName(getChannelJson(context));
    }

    private static String getChannelJson(Context context) {
        // The APK's channel file is read first; the assets are used only when it gives null or
        // empty.
        String json = ChannelUtils.getMetaChannelJson(context);
        if (TextUtils.isEmpty(json)) {
            json = ChannelUtils.getChannelJson(context);
        }
        return json;
    }
}
