/*
 * Collects one network quality sample: carrier, IP and domain on the outer record, with latency,
 * jitter, packet loss and raw output in an inner Metrics object. Callers set the outer fields
 * directly and fill the metrics through getMetrics(). toString flattens both into one
 * pipe-separated line.
 */
package com.mivaro.statistics.beans;

/**
 * <p>
 * NetworkQualityRecord
 * <p>
 * 网络质量记录信息
 */
public final class NetworkQualityRecord {
    /**
     * 运营商标识
     */
    private String operator;
    /**
     * 请求ip地址
     */
    private String ip;
    /**
     * 请求域名
     */
    private String domain;
    /**
     * 包裹性能指标
     */
    private Metrics metrics = new Metrics();

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * 网络质量指标bean
     */
    public final class Metrics {
        /**
         * 延迟
         */
        private float latency;
        /**
         * 抖动
         */
        private float jitter;
        /**
         * 指标原始数据
         */
        private String rawValue;
        /**
         * 丢包率
         */
        private float packetLoss;

        public float getLatency() {
            return latency;
        }

        public void setLatency(float latency) {
            this.latency = latency;
        }

        public float getJitter() {
            return jitter;
        }

        public void setJitter(float jitter) {
            this.jitter = jitter;
        }

        public String getRawValue() {
            return rawValue;
        }

        public void setRawValue(String rawValue) {
            this.rawValue = rawValue;
        }

        public float getPacketLoss() {
            return packetLoss;
        }

        public void setPacketLoss(float packetLoss) {
            this.packetLoss = packetLoss;
        }
    }

    public Metrics getMetrics() {
        return metrics;
    }

    // 对象转string规则
    @Override
    public String toString() {
        StringBuffer bfComplexLine = new StringBuffer(100);
        // The order is operator|ip|domain|latency|jitter|raw|loss. A metric whose magnitude is
        // under 0.01 is written as an empty field, so a latency of 0.005 gives "" and 12.5 gives
        // "12.5". Unset string fields are appended as "null".
        bfComplexLine.append(operator).append("|").append(ip).append("|").append(domain).
                append("|").append(Math.abs(metrics.latency) < 0.01f ? "" : metrics.latency).
                append("|").append(Math.abs(metrics.jitter) < 0.01f ? "" : metrics.jitter).
                append("|").append(metrics.rawValue).
                append("|").append(Math.abs(metrics.packetLoss) < 0.01f ? "" : metrics.packetLoss);
        return bfComplexLine.toString();
    }
}
