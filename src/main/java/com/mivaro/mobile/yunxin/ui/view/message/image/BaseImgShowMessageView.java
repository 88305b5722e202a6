/*
 * Shared display logic for chat image rows: menu choice, image loading at a bounded size, rotation
 * of local pictures and downscaling before display. loadImage records the URL in the single
 * listener and starts the load. When the load completes, the listener rotates the bitmap for
 * non-server messages and shrinks it if both sides exceed mImageMaxWH. It then sets the bitmap on
 * the view and asks the presenter to scroll the list to the bottom.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

public abstract class BaseImgShowMessageView extends BaseStateMessageView {
    /**
     * Replaced in the constructor by 150 dp in pixels, e.g. 300 at density 2. Both constructors
     * end there, so the 300 initializer is never the value used.
     */
    protected int mImageMaxWH = 300;

    public BaseImgShowMessageView(Context context) {
        this(context, null);
    }

    public BaseImgShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageMaxWH = DimenUtils.dip2px(context, 150);
    }

    @Override
    protected void findView() {
        super.findView();
    }



    @Override
    public int[] getMenuItems() {
        // Menu ids depend on context: null without a message, {2} in the chat fragment when
        // MessageUtils allows cancelling and the chat type is "1", otherwise {1}.
        if (mMessage != null) {
            if (isChatFragment()) {
                if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())){
                    return new int[]{2};
                } else {
                    return new int[]{1};
                }
            } else {
                return new int[]{1};
            }
        }
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return null;
    }


    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity item, ConversationEntity loveConversations, List<MsgEntity> list, int position) {
        super.showMessage(activity, item, loveConversations, list, position);
    }

    protected void loadImage(View iv, String url) {
        // Requests twice the display bound, e.g. 600 px when mImageMaxWH is 300; the listener
        // downscales afterwards.
        int maxWH = 2 * mImageMaxWH;
        // The URL must be stored before the load because the library callback carries no URL. One
        // listener serves the view, so a newer loadImage call replaces the URL that a pending load
        // will see.
        mLoadCompleteListener.setImageUrl(url);
        YXImageUtils.loadImage(context, iv, url, R.drawable.default_background_small, maxWH, maxWH, mLoadCompleteListener);
    }

    // 读取本地图片的旋转角度，服务端消息返回0
    private int readPictureDegree(String path, Context context) {
        // Server images are never rotated; local files with an existing picture get the degree
        // read from the file.
        if (isServerMsg()) {
            return 0;
        }
        if (!TextUtils.isEmpty(path) && PictureUtils.isExsitPic(path)) {
            return PictureUtils.readPictureDegree(path);
        } else {
            return 0;
        }
    }

    // 通知列表滚动到底部
    protected void notifySelectBottom() {
        if (mPresenter != null) {
            mPresenter.onSelectToBottom();

        }
    }

    protected ImageLoadListener mLoadCompleteListener = new ImageLoadListener() {

        @Override
        public void onLoadCompleted(View view, ImageInfo info, String imageUrl) {
            if (view == null){
                return;
            }
            if (info == null){
                ((ImageView) view).setImageResource(R.drawable.default_background_small);
                return;
            }
            try {
                Bitmap bitmap = info.getBitmap();

                if (view instanceof ImageView && bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        Bitmap mapBmp = bitmap;
                        int digree = readPictureDegree(imageUrl, context);
                        if (digree != 0) {
                            mapBmp = PictureUtils.rotaingImageView(digree, bitmap);
                        }
                        // Downscaling happens only when both sides exceed the bound. scale is the
                        // larger of the rotated height and the original height divided by the
                        // bound: a 600x900 original rotated to 900x600 with bound 300 gives max(2,
                        // 3) = 3 and a 300x200 thumbnail.
                        if (mapBmp.getWidth() > mImageMaxWH && mapBmp.getHeight() > mImageMaxWH) {
                            float scale = Math.max((float) mapBmp.getHeight() / mImageMaxWH, (float) bitmap.getHeight() / mImageMaxWH);
                            Bitmap resized = ThumbnailUtils.extractThumbnail(mapBmp,
                                    (int) (mapBmp.getWidth() / scale),
                                    (int) (mapBmp.getHeight() / scale));
                            if (resized != null) {
                                ((ImageView) view).setImageBitmap(resized);
                            } else {
                                ((ImageView) view).setImageResource(R.drawable.default_background_small);
                            }
                        } else {
                            ((ImageView) view).setImageBitmap(mapBmp);
                        }
                    }
                    // Runs for any non-null bitmap on an ImageView, including a recycled one that
                    // was not drawn.
                    notifySelectBottom();
                }
            } catch (Throwable e) {
            }
        }
    };
    /**
     * Adapts the two-argument LoadListener callback into one that also receives the URL saved by
     * setImageUrl.
     */
    private abstract class ImageLoadListener implements LoadListener {
        private String imageUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onLoadCompleted(View v, ImageInfo loadedImage) {
            onLoadCompleted(v, loadedImage, imageUrl);
        }

        public abstract void onLoadCompleted(View v, ImageInfo loadedImage, String imageUrl);
    }
}
