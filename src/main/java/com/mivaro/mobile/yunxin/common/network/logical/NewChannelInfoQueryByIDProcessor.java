/*
 * Queries channel information by id and delivers it through a Handler, wrapped in a channel
 * business entity that the caller may supply up front. Either post overload starts a network task;
 * the short form fills every optional field with an empty string and the product with null. The
 * result listener stores the returned channel info on the shared business entity, creating one if
 * none was given, and sends that entity as the message object. The navigation flag, set through
 * the chainable setter before the response arrives, picks which pair of success and failure codes
 * is used. Failures carry no object and are sent as empty messages.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.NewChannelInfoQueryByIDTask;

/**
 * 新的渠道信息的业务处理类
 */
public class NewChannelInfoQueryByIDProcessor {

    private static final String TAG = "NewChannelInfoQueryByIDProcessor";

    //频道业务实体信息
    private ChannelBizInfoEntity mChannelBizInfoEntity;
    private Context context;
    private Handler handler;

    //导航频道标识，true(频道)
    private boolean mChannelNavigationFlag = false;

    /**
     * The supplied entity may be null; one is created on the first successful response, and that
     * same instance is updated and sent again on every later success.
     */
    public NewChannelInfoQueryByIDProcessor(Context context, Handler handler,
                                            ChannelBizInfoEntity channelBizInfoEntity) {
        this.context = context;
        this.handler = handler;
        this.mChannelBizInfoEntity = channelBizInfoEntity;
    }

    /**
     * 设置频道是否是导航频道的标识
     *
     * @param channelNavigationFlag true(频道)
     * @return 本类的对象
     */
    public NewChannelInfoQueryByIDProcessor setChannelNavigationFlag(boolean channelNavigationFlag) {
        // Read only when the response arrives, so it must be set before then; returning this
        // allows chaining after construction.
        this.mChannelNavigationFlag = channelNavigationFlag;
        return this;
    }

    /**
     * 服务器发送请求
     *
     * @param sessionId 用户id
     * @param channelID 渠道id
     */
    public void post(String sessionId, String channelID) {
        // The argument order swaps: this overload takes sessionId first, but the full overload
        // takes channelId first. For example, post("s1", "c9") calls post("c9", "s1", "", null,
        // "", ...).
        post(channelID, sessionId, "", null, "", "", "",
                "", "", "");
    }

    /**
     * 服务器发送请求
     *
     * @param channelId        渠道id
     * @param sessionId        用户id
     * @param channelType      渠道类型
     * @param productsInfoEntity 商品信息
     * @param sugListSession   切换导航用
     * @param bizId            导航用
     * @param bizType          导航用
     * @param nodeId           导航用
     * @param orderId          导航用
     * @param orderItemId      导航用
     */
    public void post(String channelId, String sessionId, String channelType,
                     ProductsInfoEntity productsInfoEntity, String sugListSession,
                     String bizId, String bizType, String nodeId,
                     String orderId, String orderItemId) {
        NewChannelInfoQueryByIDTask task = new NewChannelInfoQueryByIDTask(context);
        // All ten values go to the task unchanged; null and empty strings are not filtered here.
        task.setParams(channelId, sessionId, channelType, productsInfoEntity,
                sugListSession, bizId, bizType, nodeId,
                orderId, orderItemId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post task = " + task);
        //用于日志统计
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * 网络请求返回句柄
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // The failure code depends only on the navigation flag: true gives
            // MSG_CHANNEL_NAVIGATION_QUERY_FAILED, false gives MSG_CHANNELINFO_QUERY_FAILED.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (mChannelNavigationFlag) {
                    notifyResult(MessageConstant.MSG_CHANNEL_NAVIGATION_QUERY_FAILED, null);
                } else {
                    notifyResult(MessageConstant.MSG_CHANNELINFO_QUERY_FAILED, null);
                }
            } else {
                CommonNetResult commonNetResult = (CommonNetResult) result;
                // Can be null even on success; it is still set on the entity, and the success
                // message is still sent.
                ChannelInfoEntity channelInfo = (ChannelInfoEntity) commonNetResult.getData();
                SuningLog.i(TAG, "_fun#onResult:result success"
                        + ", " + "channelInfo " + channelInfo);
                if (mChannelBizInfoEntity == null) {
                    // Created on demand so that a success always carries a non-null object, which
                    // makes notifyResult send a full message rather than an empty one.
                    mChannelBizInfoEntity = new ChannelBizInfoEntity();
                }
                // Replaces any channel info from an earlier response, and the handler receives the
                // same shared instance each time.
                mChannelBizInfoEntity.setChannelInfoEntity(channelInfo);
                if (mChannelNavigationFlag) {
                    notifyResult(MessageConstant.MSG_CHANNEL_NAVIGATION_QUERY_SUCCESS, mChannelBizInfoEntity);
                } else {
                    notifyResult(MessageConstant.MSG_CHANNELINFO_QUERY_SUCCESS, mChannelBizInfoEntity);
                }
            }
        }
    };

    /**
     * 句柄返回数据
     *
     * @param what   消息类型
     * @param result 频道业务信息，为空时发送空消息
     */
    private void notifyResult(int what, ChannelBizInfoEntity result) {
        if (handler != null) {
            if (result != null) {
                // obtainMessage takes a message bound to this handler from the message pool.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                // An empty message carries only what, so obj is null for the receiver.
                handler.sendEmptyMessage(what);
            }
        }
    }
}
