/*
 * Holds one page of up to four featured-question tabs. RobotFirstAskMsgView.handleQuestions fills
 * the slots from consecutive tab-list entries, and RobotFirstAskQuestionsAdapter reads them back.
 * Any slot may be null, which the adapter shows as a hidden row.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot.firstask;

import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;

/**
 * 机器人首询精选问题实体
 */

public class RobotFirstAskQuestionEntity {
    /**
     * An empty slot can come before a filled one when the source list holds a null tab at that
     * spot.
     */
    private RobotMsgTemplate.TabObj oneTab;
    private RobotMsgTemplate.TabObj twoTab;
    private RobotMsgTemplate.TabObj threeTab;
    private RobotMsgTemplate.TabObj fourTab;

    public RobotMsgTemplate.TabObj getOneTab() {
        return oneTab;
    }

    public void setOneTab(RobotMsgTemplate.TabObj oneTab) {
        this.oneTab = oneTab;
    }

    public RobotMsgTemplate.TabObj getTwoTab() {
        return twoTab;
    }

    public void setTwoTab(RobotMsgTemplate.TabObj twoTab) {
        this.twoTab = twoTab;
    }

    public RobotMsgTemplate.TabObj getThreeTab() {
        return threeTab;
    }

    public void setThreeTab(RobotMsgTemplate.TabObj threeTab) {
        this.threeTab = threeTab;
    }

    public RobotMsgTemplate.TabObj getFourTab() {
        return fourTab;
    }

    public void setFourTab(RobotMsgTemplate.TabObj fourTab) {
        this.fourTab = fourTab;
    }
}
