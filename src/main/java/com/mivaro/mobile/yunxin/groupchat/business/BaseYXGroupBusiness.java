/*
 * Base for group chat handlers that receive request and response packets. Both paths stop when the
 * group chat switch is off or when the packet, header or body is null. Otherwise they pass the
 * header and body to a registered IRequest or IResponse, or else to an overridable body-only hook
 * that does nothing by default. Only the request path also records a failure statistic for a
 * missing packet part.
 */
package com.mivaro.mobile.yunxin.groupchat.business;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.Map;

public abstract class BaseYXGroupBusiness extends AbstractBusiness {
    private final static String TAG = "BaseYXGroupBusiness";
    /**
     * Both listeners are set together by addRequestAndResponse. When a listener is null, the
     * matching body-only hook is used instead.
     */
    protected IRequest mRequest;
    protected IResponse mResponse;

    public BaseYXGroupBusiness(Context context) {
        super(context);
    }

    /**
     * Either argument may be null, and that direction then falls back to its hook. A later call
     * replaces both listeners.
     */
    public void addRequestAndResponse(IRequest request, IResponse response) {
        mRequest = request;
        mResponse = response;
    }

    /**
     * Default hook when no IRequest is set. It receives only the body, and the header is dropped.
     */
    protected void request(Map<String, ?> body) {
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        SuningLog.w(TAG, "_fun#response: packet = " + packet);
        /// 如果没开，直接返回
        if (!YxSwitchManager.getInstance().getGroupChatSwitch(context)) {
            return;
        }
        if (null == packet) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接",
                    "", LogStatisticsUtils.getLogCode("appsocket", "2100022"), "消息报文为空");
            return;
        }
        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (null == header || null == body) {
            SuningLog.w(TAG, "_fun#response: header or body is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接",
                    "", LogStatisticsUtils.getLogCode("appsocket", "2100022"), "消息报文为空");
            return;
        }
        if (null != mRequest) {
            mRequest.request(header, body);
        } else {
            request(body);
        }
    }

    /**
     * Counterpart hook for responses, which also does nothing unless overridden.
     */
    protected void response(Map<String, ?> body) {
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        /// 如果没开，直接返回
        if (!YxSwitchManager.getInstance().getGroupChatSwitch(context)) {
            return;
        }
        if (null == packet) {
            SuningLog.w(TAG, "_fun#response: packet is null!");
            return;
        }
        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (null == body || null == header) {
            SuningLog.w(TAG, "_fun#response: body or header is null!");
            return;
        }
        if (null != mResponse) {
            mResponse.response(header, body);
        } else {
            response(body);
        }
    }
}
