/*
 * Stamps send timings for each HTTP request around the superclass writes, storing sendStart,
 * sendEnd and firstPkgStart in the entry reached through the owning operator's manager. The header
 * and entity overrides share that one entry, and the entity override runs after the header one for
 * requests with a body.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.impl.conn.DefaultClientConnection;

final class TimingClientConnection2 extends DefaultClientConnection {

  final TimingConnectionOperator2 operator;

  TimingClientConnection2(TimingConnectionOperator2 operator) {
    this.operator = operator;
  }

  @Override
  public final void sendRequestHeader(HttpRequest request) throws HttpException, IOException {
    // sendStart is taken before the superclass writes the header, so any time spent writing it
    // falls inside the send span.
    this.operator.manager.getEntry().sendStart = StatisticsUtils.getSystemTime();
    StatisticsLog.logDebugMessage("--TSCC--发送请求头----" + request.getRequestLine());
    super.sendRequestHeader(request);
    this.operator.manager.getEntry().sendEnd = StatisticsUtils.getSystemTime();
    // firstPkgStart begins at the same instant sending ended, so the next interval starts where
    // the send span stops.
    this.operator.manager.getEntry().firstPkgStart = this.operator.manager.getEntry().sendEnd;
  }

  @Override
  public final void sendRequestEntity(HttpEntityEnclosingRequest request)
      throws HttpException, IOException {
    StatisticsLog.logDebugMessage("--TSCC--发送请求实体----开始");
    super.sendRequestEntity(request);
    StatisticsLog.logDebugMessage("--TSCC--发送请求实体----结束，向流写完数据 ");
    // For requests with a body this overwrites the sendEnd and firstPkgStart set after the header.
    // The send span then covers header plus body, and firstPkgStart moves past the body write.
    this.operator.manager.getEntry().sendEnd = StatisticsUtils.getSystemTime();
    this.operator.manager.getEntry().firstPkgStart = this.operator.manager.getEntry().sendEnd;
  }
}
