/*
 * Describes where a navigation item leads: action_type selects the kind of target, and one
 * matching id or URL field must be filled for that kind. isDiscard checks this pairing, with its
 * level argument choosing the rule set. AudioNavigationBlock asks for level 1 and
 * AudioNavigationElementInfo for level 2. is_uri, action_uri and sourceCode are stored here but
 * are not read by isDiscard.
 */
package com.mivaro.cloud.audio.bean;

public class AudioLinkPackageInfo {
    private String action_type;//跳转的方式
    private boolean is_uri;
    private String action_uri;
    private String h5_url;
    private String sourceCode;
    private String programId;
    private String rankingListId;
    private String programType;

    public String getRankingListId() {
        return rankingListId;
    }

    public void setRankingListId(String rankingListId) {
        this.rankingListId = rankingListId;
    }

    /**
     * Declared apart from the other fields but handled like them; isDiscard reads it only when
     * action_type is "3".
     */
    private String topicId;

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public boolean isIs_uri() {
        return is_uri;
    }

    public void setIs_uri(boolean is_uri) {
        this.is_uri = is_uri;
    }

    public String getAction_uri() {
        return action_uri;
    }

    public void setAction_uri(String action_uri) {
        this.action_uri = action_uri;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    /**
     * 根据是否是一级levelOne来判断该类型是否属于丢弃的数据
     */
    public boolean isDiscard(int level) {
        // Any level other than 1 or 2 discards, and a null action_type discards at both levels.
        // Level 1 keeps types "3", "2", "4" and "5" when topicId, h5_url, rankingListId or
        // programType respectively is non-null. Level 2 keeps the same pairs plus "1" with
        // programId. Example: action_type "1" with programId "42" is discarded at level 1 but kept
        // at level 2.
        switch (level) {
            case 1:
                if (action_type != null) {
                    if (action_type.equals("3") && topicId != null) {//专题
                        return false;
                    } else if (action_type.equals("2") && h5_url != null) {//h5
                        return false;
                    } else if (action_type.equals("4") && rankingListId != null) {//排行榜
                        return false;
                    } else if (action_type.equals("5") && programType != null) {
                        return false;
                    }
                }
                // Reached for an unknown type or a missing paired field; it falls through to the
                // final return true.
                break;
            case 2:
                if (action_type == null) {
                    return true;
                }
                if (action_type.equals("3") && topicId != null) {//专题
                    return false;
                } else if (action_type.equals("5") && programType != null) {
                    return false;
                } else if (action_type.equals("2") && h5_url != null) {//h5
                    return false;
                } else if (action_type.equals("1") && programId != null) {
                    return false;//详情
                } else if (action_type.equals("4") && rankingListId != null) {//排行榜
                    return false;
                }
                break;
            default:
                return true;
        }
        return true;
    }

}
