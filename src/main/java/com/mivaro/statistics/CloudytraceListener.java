package com.mivaro.statistics;

/**
 * 自定义日志采样规则下发时的回调
 */
public interface CloudytraceListener {

    /**
     * @param resultCode      {@link CloudytraceListenerResult} 的 code：SUCCESS 为服务器下发，FAILED 为缓存
     * @param responseMessage 采样配置
     * @param isEncryption    普通日志是否采集
     * @param isChange        紧急日志是否采集
     */
    void getCustomSamplineRule(int resultCode, String responseMessage, boolean isEncryption, boolean isChange);

    /**
     * Only the code is passed to getCustomSamplineRule: 1 when the rule comes from the server, 0
     * when it comes from the cache.
     */
    enum CloudytraceListenerResult {
        SUCCESS(1),
        FAILED(0);

        private final int code;

        CloudytraceListenerResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
