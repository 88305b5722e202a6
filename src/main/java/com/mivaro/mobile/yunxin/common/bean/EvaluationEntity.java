/*
 * Holds one evaluation submission: msgId, companyId, chatId, an opinion code from the
 * OPTION_VALUE_* constants, and optional unsatisfy and desp text. Build it empty and fill it with
 * setters, or use the four-argument constructor.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**
 * 评价实体
 */
public class EvaluationEntity {
    /**
     * 评价选项值
     */
    public static String OPTION_VALUE_VERY_MANYI = "5";
    /**
     * In declaration order these codes read "5", "1", "4", "2", "3", so compare opinion against
     * the named constant with equals rather than by position or numeric value.
     */
    public static String OPTION_VALUE_MANYI = "1";
    public static String OPTION_VALUE_YIBAN = "4";
    public static String OPTION_VALUE_FMANYI = "2";
    public static String OPTION_VALUE_VERY_FMANYI = "3";
    /**
     * 必填
     */
    private String msgId;
    /**
     * companyId, chatId, opinion, unsatisfy and desp all start as "", while msgId starts null.
     */
    private String companyId = "";
    private String chatId = "";
    /**
     * 评价选项，取值见 OPTION_VALUE_*
     */
    private String opinion = "";
    /**
     * 评价选项 1：服务不热情 2：响应太慢 3：咨询未解决
     */
    private String unsatisfy = "";
    /**
     * 评价建议内容
     */
    private String desp = "";

    public EvaluationEntity() {
    }

    /**
     * Stores the four arguments as given, null included, and leaves unsatisfy and desp at "".
     */
    public EvaluationEntity(String msgId, String companyId, String chatId, String opinion) {
        this.msgId = msgId;
        this.companyId = companyId;
        this.chatId = chatId;
        this.opinion = opinion;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getUnsatisfy() {
        return unsatisfy;
    }

    public void setUnsatisfy(String unsatisfy) {
        this.unsatisfy = unsatisfy;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "EvaluationEntity [msgId=" + msgId + ", companyId=" + companyId + ", chatId=" + chatId + ", opinion=" + opinion + ", unsatisfy="
                + unsatisfy + ", desp=" + desp + "]";
    }
}
