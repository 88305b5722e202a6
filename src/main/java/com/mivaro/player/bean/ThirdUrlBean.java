package com.mivaro.player.bean;

/**
 * The play-path answer of a third-party program: {"data":{"filePath":"..."}}.
 */
public class ThirdUrlBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String filePath;

        /**
         * Null when filePath is absent. getData() itself is null when data is missing.
         */
        public String getFilePath() {
            return filePath;
        }
    }
}
