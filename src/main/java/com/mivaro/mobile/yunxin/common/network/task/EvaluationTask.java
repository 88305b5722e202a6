/*
 * Sends a satisfaction rating for a chat session and hands the server's code back to the caller.
 * setParams copies the rating fields from an EvaluationEntity, turning null or empty values into
 * empty strings. getRequestBody sends those fields with a fixed cmd of opinion and the app code as
 * read at send time. A non-null reply always yields a success result carrying its code string,
 * even when that code is not 1; such a code is only reported to the failure statistics logger. A
 * null reply yields null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 满意度评价
 *
 */
public class EvaluationTask extends SuningJsonTask {

    private static final String TAG = EvaluationTask.class.getSimpleName();

    /**
     * 子公司编码
     */
    private String companyId;

    /**
     * 会话ID
     */
    private String chatId;

    /**
     * 评价状态
     */
    private String opinion;

    /**
     * 不满意原因
     */
    private String unsatisfy;

    /**
     * 不满意理由描述的字
     */
    private String desp;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 满意度评价
     *
     * @param context context
     */
    public EvaluationTask(Context context) {
        // Unlike the identity task, the app code is not captured here but read each time the body
        // is built.
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinEvaluationUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * If setParams was skipped or given null, the five rating fields are still null when these
     * pairs are built.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("cmd", "opinion"));
        pairs.add(new BasicNameValuePair("companyId", companyId));
        pairs.add(new BasicNameValuePair("chatId", chatId));
        pairs.add(new BasicNameValuePair("opinion", opinion));
        pairs.add(new BasicNameValuePair("unsatisfy", unsatisfy));
        pairs.add(new BasicNameValuePair("desp", desp));
        // 应用code
        pairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return pairs;
    }

    /**
     * A null reply is logged under appeva with 2102, apart from the 2101 used for a code other
     * than 1; both entries also pass this task's class.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        SuningNetResult result;
        // 先校验response
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode(
                    "appeva", "2102"), "接口成功数据为空", getClass());
            return null;
        }

        // 解析返回的数据为请求成功或者请求失败对象
        String resultCode = response.optString("code");
        //1:评价成功
        if (!"1".equals(resultCode)) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode(
                    "appeva", "2101"), "接口成功返回异常,code=" + resultCode, getClass());
        }
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + resultCode);
        // The TRUE flag is set for every non-null reply, so the carried code, e.g. 0, is the only
        // sign of failure a caller receives.
        result = new CommonNetResult<>(Boolean.TRUE, resultCode);
        return result;
    }

    /**
     * Transport failures give null with only a warning log, the same null a caller gets for an
     * empty reply.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 设置参数
     *
     * @param bean bean
     */
    public void setParams(EvaluationEntity bean) {
        // A null entity leaves every field as it was, which is null on a fresh task.
        if (bean == null) {
            return;
        }
        // TextUtils.isEmpty treats null and empty alike, so each field ends up a non-null string.
        this.companyId = TextUtils.isEmpty(bean.getCompanyId()) ? "" : bean.getCompanyId();
        this.chatId = TextUtils.isEmpty(bean.getChatId()) ? "" : bean.getChatId();
        this.opinion = TextUtils.isEmpty(bean.getOpinion()) ? "" : bean.getOpinion();
        this.unsatisfy = TextUtils.isEmpty(bean.getUnsatisfy()) ? "" : bean.getUnsatisfy();
        this.desp = TextUtils.isEmpty(bean.getDesp()) ? "" : bean.getDesp();
    }

    @Override
    public String toString() {
        return "EvaluationTask [context=" + context + ", companyId=" + companyId + ", chatId=" + chatId + ", opinion=" + opinion + ", unsatisfy="
                + unsatisfy + ", desp=" + desp + "]";
    }
}
