package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Holder for the callbacks used when a page picks a picture from the camera or the album.
 */
public class IPitureResultContract {

    /**
     * 通用的打开相机或者相册的的选择回调
     */
    public interface OpenCameraOrAlbumResultListener {

        /**
         * 在结果回调中
         *
         * @param requestCode 请求码 由页面给定
         * @param resultCode  结果码
         * @param data        返回数据
         */
        public void onPitureResultForActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 图片结果的回调，具体的页面需要实现此接口
     **/
    public interface PitureResultListener {

        /**
         * Receives the resulting image together with its file path.
         */
        public void showPiture(Bitmap bitmap, String path);

        /**
         * Called when no picture could be obtained.
         */
        public void onPitureFail();
    }


}
