/*
 * Passes a message's video download progress and completion on to the rest of the app while the
 * base download class does the transfer. Progress values arrive through downloadProgress and are
 * posted as ImageMsgEvent broadcasts on the EventNotifier singleton, keyed by the message id.
 * Success and failure take the same path: first the optional completion listener gets the download
 * URL, then a COMPLETE event is posted, then the base class handling runs.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;

public class VideoDownLoadTask extends BrokenPointDownloadTask {

    /**
     * Optional callback, may be null; it fires on both success and failure with the same URL
     * argument.
     */
    private OnCompleteListener mListener;

    /**
     * Supplies the id that tags every event; when it is null, no events are posted at all.
     */
    private MsgEntity mMsgEntity;

    public VideoDownLoadTask(MsgEntity entity, String downloadUrl, String savePath, String tagName,
                             OnDownloadListener listener,OnCompleteListener completeListener) {
        super(downloadUrl, savePath, tagName, listener);
        mMsgEntity = entity;
        mListener = completeListener;
    }

    /**
     * While the entity is not marked downloading, every value is forwarded. While it is
     * downloading, only multiples of 10 that differ from the entity's stored progress are sent, so
     * 37 is dropped and 40 is dropped if the entity already holds 40.
     */
    @Override
    protected void downloadProgress(int progress) {
        if(null != mMsgEntity){
            if(!mMsgEntity.isDownloading()){
                this.notifyUpdateProgress(progress);
            }else {
                if(progress % 10 == 0 && mMsgEntity.getProgress() != progress){
                    this.notifyUpdateProgress(progress);
                }
            }
        }
    }

    private void notifyUpdateProgress(int progress) {
        // Dereferences mMsgEntity without a check, so callers must test it for null first, as
        // downloadProgress does.
        ImageMsgEvent event = new ImageMsgEvent(MsgAction.ACTION_DOWNLOAD_PROGRESS, mMsgEntity.getMsgId());
        event.setProgress(progress);
        EventNotifier.getInstance().notifyEvent(event);
    }

    @Override
    protected void downloadFail() {
        if (mListener != null) {
            mListener.downloadComplete(downloadUrl);
        }
        if(null != mMsgEntity){
            // Failure posts the same COMPLETE action as success, so subscribers cannot tell the
            // two apart from the event alone.
            ImageMsgEvent event = new ImageMsgEvent(MsgAction.ACTION_DOWNLOAD_COMPLETE, mMsgEntity.getMsgId());
            EventNotifier.getInstance().notifyEvent(event);
        }
        super.downloadFail();
    }

    @Override
    protected void downloadSuccess() {
        if (mListener != null) {
            mListener.downloadComplete(downloadUrl);
        }
        if(null != mMsgEntity){
            ImageMsgEvent event = new ImageMsgEvent(MsgAction.ACTION_DOWNLOAD_COMPLETE, mMsgEntity.getMsgId());
            EventNotifier.getInstance().notifyEvent(event);
        }
        super.downloadSuccess();
    }



    public interface OnCompleteListener {
        public abstract void downloadComplete(String downloadUrl) ;
    }
}
