/*
 * Wraps one robot service message template together with a success flag fixed at construction. The
 * template stays null if setRobotServiceMsg is never called.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;

public class RobotServiceResult implements SuningNetResult {

    private boolean result;

    private RobotServiceMsgTemplate robotServiceMsg;

    public RobotServiceResult(boolean result){
        this.result = result;
    }

    public boolean isResult() {
        return result;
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
     * Returns null like the other generic accessors, so the template can only be read through
     * getRobotServiceMsg. isResult and isSuccess give the same flag.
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
