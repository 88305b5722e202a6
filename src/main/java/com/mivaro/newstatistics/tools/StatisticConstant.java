package com.mivaro.newstatistics.tools;

/**
 * 统计常量
 */
public class StatisticConstant {

    /**
     * 数据类型，code 作为上报的 t 参数
     */
    public enum DataType {
        /**
         * Codes must stay unique, because onJsPrompt matches H5 types against them.
         */
        START("start"),
        EXIT("exit"),
        ONRESUME("pv"),
        ONPAUSE("pe"),
        CLICK("click"),
        CUSTOMEEVENT("custom"),
        PLAY("play"),
        PLAYONLINE("online");

        private final String code;

        DataType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
