package com.mivaro.voicecontroller.bean.card;

/**
 * Constellation match card: the second sign and how well the two match.
 */
public class ConstellationMatchInfo extends ConstellationInfo {
    /**
     * The second sign, shown beside the inherited name and logo.
     */
    private String matchName;
    private String matchLogo;
    /**
     * An int that is 0 when unset; this class puts no range on it.
     */
    private int matchLevel;

    public ConstellationMatchInfo() {
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchLogo() {
        return matchLogo;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo = matchLogo;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }
}
