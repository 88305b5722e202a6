/*
 * Renders a robot message made of one title and one tappable image. showMessage reads the first
 * title and the first image entry from the message's picture-chain data. It loads that image
 * asynchronously and wires the container so a tap passes a url-type robot event to the presenter.
 * The image view's tag holds the URL this binding expects, so a load that finishes after the view
 * was bound to another message shows the placeholder instead of a stale bitmap. Any missing piece
 * of data ends the binding early.
 */
package com.mivaro.mobile.yunxin.ui.view.message.picturechain;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PictureChainEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

public class PictureChainMessageView extends BaseHeaderMessageView {
    private static final String TAG = PictureChainMessageView.class.getSimpleName();

    private ProRoundImageView pictureChainImg;

    private TextView pictureChainTV;

    private LinearLayout chatPictureChainLL;

    public PictureChainMessageView(Context context) {
        this(context, null);
    }

    public PictureChainMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_picture_chain_view;
    }

    @Override
    protected void findView() {
        super.findView();
        pictureChainImg = (ProRoundImageView) findViewById(R.id.picture_chain_img);
        pictureChainTV = (TextView) findViewById(R.id.picture_chain_tv);
        chatPictureChainLL = (LinearLayout) findViewById(R.id.chat_picture_chain);
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> msgList, final int position) {
        super.showMessage(activity, message, conversation, msgList, position);
        // The base binding has already run, so returning here still leaves the parts drawn by the
        // base class bound.
        if (message == null || context == null) {
            return;
        }
        PictureChainEntity pictureChainEntity = message.getPictureChainEntity();
        if (pictureChainEntity == null) {
            return;
        }

        final PictureChainEntity.DialogBean dialog = pictureChainEntity.getDialog();
        if (dialog == null) {
            return;
        }

        List<PictureChainEntity.DialogBean.TitleBean> title = dialog.getTitle();
        List<PictureChainEntity.DialogBean.ImgListBean> imgList = dialog.getImgList();
        // Only the first title entry is shown; any further entries are ignored.
        if (title != null && title.size() > 0) {
            PictureChainEntity.DialogBean.TitleBean titleBean = title.get(0);
            if (titleBean != null) {
                ViewUtils.setViewText(pictureChainTV, titleBean.getText());
            }
        }

        // Likewise only the first image entry is used.
        if (imgList != null && imgList.size() > 0) {
            PictureChainEntity.DialogBean.ImgListBean imgListBean = imgList.get(0);
            if (imgListBean != null) {
                final String pictureChainImgUrl = imgListBean.getImgUrl();
                PictureChainEntity.DialogBean.ImgListBean.EventBean event = imgListBean.getEvent();
                // A missing event or image URL shows the placeholder, clears the click listener
                // and returns early.
                if (event == null || TextUtils.isEmpty(pictureChainImgUrl)) {
                    if (pictureChainImg != null) {
                        pictureChainImg.setTag(null);
                        pictureChainImg.setImageResource(R.drawable.default_background_band_edge_small);
                    }
                    chatPictureChainLL.setOnClickListener(null);
                    return;
                }
                final String url = event.getUrl();
                // The event URL becomes the tap target below; without it neither the image load
                // nor the listeners are set up.
                if (TextUtils.isEmpty(url) || pictureChainImg == null) {
                    return;
                }
                // The tag is set before loading so the callback can tell whether the view still
                // belongs to this image; for example, if the view is rebound to URL B before A
                // finishes, A's callback sees tag B and shows the placeholder.
                pictureChainImg.setTag(pictureChainImgUrl);
                Meteor.with(context).loadImage(pictureChainImgUrl, pictureChainImg,
                        R.drawable.default_background_band_edge_small, new LoadListener() {
                            @Override
                            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                // The bitmap is used only when the tag still matches and a bitmap
                                // actually arrived; in every other case the placeholder is shown.
                                if (pictureChainImgUrl.equals(pictureChainImg.getTag()) && imageInfo != null &&
                                        imageInfo.getBitmap() != null) {
                                    pictureChainImg.setImageBitmap(imageInfo.getBitmap());
                                } else {
                                    pictureChainImg.setImageResource(R.drawable.default_background_band_edge_small);
                                }
                            }
                        });

                // The tap is wrapped as a robot event of type "url" so it goes through the
                // presenter's robot click handling; the second argument is passed as null.
                final RobotMsgTemplate.EventObj eventObj = new RobotMsgTemplate.EventObj();
                eventObj.setType("url");
                eventObj.setUrl(url);
                chatPictureChainLL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no presenter attached, the tap is ignored.
                        if (mPresenter != null && eventObj != null) {
                            mPresenter.doRobotClickEvent(eventObj, null);
                        }

                    }
                });

                chatPictureChainLL.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // 拦截长按事件
                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        return R.drawable.ic_conversation_robot;
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }
}
