package com.mivaro.statistics;

/**
 * 日志文件上传结果的回调：result 为 {@link UploadLogFileResult} 的 code，1 为成功
 */
public interface CloudytraceLogFileUploadListener {

    void getUploadLogFileResult(int result);

    /**
     * Listeners receive the code, which here equals ordinal() + 1. Compare with getCode(), not
     * ordinal().
     */
    enum UploadLogFileResult {
        SUCCESS(1, "上传成功"),
        UPLOAD_IT_LATER(2, "稍后上传"),
        /**
         * The upload still succeeded here; only the local deletion failed.
         */
        DELETE_FAILED(3, "上传成功，删除本地文件失败"),
        ZIP_SUCCESS(4, "压缩成功"),
        ZIP_FAILED(5, "压缩失败"),
        ZIP_TOO_LARGE(6, "压缩包过大"),
        PACKAGE_WRITE_FAILED(7, "写入压缩包失败"),
        EMPTY_DIRECTORY(8, "日志目录为空"),
        LOG_FILE_TOO_LARGE(9, "日志文件过大"),
        FILE_NO_EXIST(10, "日志文件不存在");

        private final int code;
        private final String msg;

        UploadLogFileResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
