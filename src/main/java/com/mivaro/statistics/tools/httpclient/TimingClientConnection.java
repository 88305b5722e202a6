/*
 * Connection that stamps request send times on the tracked entry. Sending the header is bracketed
 * by sendStart and sendEnd, and firstPkgStart is set to the same moment as sendEnd, which marks
 * where waiting for the response begins.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.impl.conn.DefaultClientConnection;

final class TimingClientConnection extends DefaultClientConnection {

    /**
     * Operator that created this connection; its manager supplies the entry.
     */
    final TimingConnectionOperator operator;

    TimingClientConnection(TimingConnectionOperator op) {
        operator = op;

    }

    @Override
    public void sendRequestHeader(HttpRequest request) throws HttpException, IOException {

        operator.context.getEntry().sendStart = StatisticsUtils.getSystemTime();
        StatisticsLog.logDebugMessage("--SCC--发送请求头----" + request.getRequestLine());
        // If sending fails, the exception propagates and sendEnd keeps its earlier value.
        super.sendRequestHeader(request);
        operator.context.getEntry().sendEnd = StatisticsUtils.getSystemTime();
        operator.context.getEntry().firstPkgStart = operator.context.getEntry().sendEnd;
    }

    @Override
    public void sendRequestEntity(HttpEntityEnclosingRequest request) throws HttpException, IOException {
        StatisticsLog.logDebugMessage("--SCC--发送请求实体----开始");
        super.sendRequestEntity(request);
        StatisticsLog.logDebugMessage("--SCC--发送请求实体----结束，向流写完数据 ");
        // A request with a body sends its header first, so these stamps replace the header-only
        // values and the wait is measured from the end of the body.
        operator.context.getEntry().sendEnd = StatisticsUtils.getSystemTime();
        operator.context.getEntry().firstPkgStart = operator.context.getEntry().sendEnd;
    }

}
