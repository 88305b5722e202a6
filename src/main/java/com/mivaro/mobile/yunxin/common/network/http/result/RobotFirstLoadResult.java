/*
 * Holds the result of the robot's first load, which pairs a list of chat labels with a robot
 * service message template. The success flag is set once in the constructor, and both payloads are
 * attached later through setters and may remain null.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;

import java.util.List;

public class RobotFirstLoadResult implements SuningNetResult {

    private boolean result;
    private List<ChatLabelEntity> labelEntityList;
    private RobotServiceMsgTemplate robotServiceMsg;

    public RobotFirstLoadResult( boolean result){
        this.result = result;
    }

    /**
     * isResult and isSuccess return the same flag.
     */
    public boolean isResult() {
        return result;
    }

    public List<ChatLabelEntity> getLabelEntityList() {
        return labelEntityList;
    }

    public void setLabelEntityList(List<ChatLabelEntity> labelEntityList) {
        this.labelEntityList = labelEntityList;
    }

    public RobotServiceMsgTemplate getRobotServiceMsg() {
        return robotServiceMsg;
    }

    public void setRobotServiceMsg(RobotServiceMsgTemplate robotServiceMsg) {
        this.robotServiceMsg = robotServiceMsg;
    }

    @Override
    public boolean isSuccess() {
        return result;
    }

    /**
     * The generic SuningNetResult accessors carry no data here. getData and getErrorMessage give
     * null and the codes give 0, so callers read the typed getters instead.
     */
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
}
