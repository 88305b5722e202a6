package com.mivaro.mobile.yunxin.common.service.runnable;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetCommodityProjectionProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发出的文字里有商品链接时: 逐个查商品投影, 查到的商品存进消息(msgType 226, msgContent1 为商品 JSON 数组)并通知聊天页
 */
public class GetGoodsShadowMsgRunnable implements Runnable {
    private static final String TAG = "GetGoodsShadowMsgRunnable";

    private final Context context;
    private final List<GoodsShadowResultEntity> goodsShadowList;
    private final MsgEntity msgEntity;
    private final List<ProductEntity> products = new ArrayList<>();
    private int pending;

    public GetGoodsShadowMsgRunnable(Context context, List<GoodsShadowResultEntity> goodsShadowList, MsgEntity msgEntity) {
        this.context = context;
        this.goodsShadowList = goodsShadowList;
        this.msgEntity = msgEntity;
    }

    @Override
    public void run() {
        if (goodsShadowList == null || goodsShadowList.isEmpty() || msgEntity == null) {
            return;
        }
        pending = goodsShadowList.size();
        String sessionId = ConnectionManager.getInstance().getSessionId();
        for (GoodsShadowResultEntity entity : goodsShadowList) {
            new GetCommodityProjectionProcessor(context, new GetCommodityProjectionProcessor.OnGetCommodityProjectionListener() {
                @Override
                public void onSuccess(GoodsShadowResultEntity result) {
                    done(result == null ? null : result.resultEntity);
                }

                @Override
                public void onFailed(GoodsShadowResultEntity result) {
                    done(null);
                }
            }).post(entity, sessionId);
        }
    }

    private synchronized void done(ProductEntity product) {
        if (product != null) {
            products.add(product);
        }
        if (--pending > 0 || products.isEmpty()) {
            return;
        }
        SuningLog.i(TAG, "_fun#done:products = " + products.size());
        msgEntity.setMsgType("226");
        msgEntity.setMsgContent1(new Gson().toJson(products));
        DataBaseManager.updateMessage(context, msgEntity);
        ReceiveMsgEvent event = new ReceiveMsgEvent(MsgAction.ACTION_COMMODITY_PROJECTION_MSG, msgEntity.getMsgId());
        event.setMsgEntity(msgEntity);
        EventNotifier.getInstance().notifyEvent(event);
    }
}
