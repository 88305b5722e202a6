/*
 * Abstract base for a user's command. The constructor gives each instance a random UUID string as
 * its ID and the creation time in milliseconds, starts it in the UNEXECUTED state, sets it to run
 * before TTS and turns off continued listening. Subclasses supply only getCommandType, which is
 * marked as a property for the string form that ToStringUtils.describe builds. Every other field
 * is a plain get/set pair with no checks, so any of them may be null until set.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringMethod;
import com.mivaro.aiheadset.tostring.ToStringUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * 表示一个用户的指令
 *
 */

@AutoToString(superMode = AutoToString.WithSuperOperation.WITH_SUPER_ALL)
public abstract class Command implements Serializable
{
    /**
     * 命令的执行顺序，在TTS播放之前或者TTS后播放
     */
    public enum ExecuteOrder {
        BEFORE_TTS,AFTER_TTS
    }
    /**
     * Assigned once in the constructor and has no setter, so a command keeps the same ID for its
     * whole life.
     */
    private String commandID;
    private String recommendOutput;
    private String token;
    /**
     * Epoch milliseconds from System.currentTimeMillis at construction; it is also read-only.
     */
    private long createdTime;
    private String query;
    private String dialogId;
    private ExecuteOrder executeOrder;
    /**
     * Starts as UNEXECUTED; setCommandState stores any value it is given, null included, with no
     * check on the order of states.
     */
    private CommandState mState;
    /**
     * 表示执行命令之后是否需要继续录音以支持连续交互
     */
    private boolean isNeedContinueListening;

    /**
     * constructor
     */
    public Command() {
        this.commandID = UUID.randomUUID().toString();
        this.createdTime = System.currentTimeMillis();
        mState = CommandState.UNEXECUTED;
        executeOrder=ExecuteOrder.BEFORE_TTS;
        isNeedContinueListening = false;
    }

    /**
     * 获取命令ID
     * @return
     */
    public String getCommandID() {
        return commandID;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public CommandState getCommandState() {
        return mState;
    }

    public void setCommandState(CommandState state) {
        this.mState=state;
    }

    public String getRecommendOutput() {
        return recommendOutput;
    }

    public void setRecommendOutput(String recommendOutput) {
        this.recommendOutput = recommendOutput;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    /**
     * 获取指令类型
     * @return
     */
    @ToStringMethod(asProperty = true)
    public abstract String getCommandType();

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public ExecuteOrder getExecuteOrder() {
        return executeOrder;
    }

    public void setExecuteOrder(ExecuteOrder executeOrder) {
        this.executeOrder = executeOrder;
    }


    public boolean isNeedContinueListening() {
        return isNeedContinueListening;
    }

    public void setNeedContinueListening(boolean needContinueListening) {
        isNeedContinueListening = needContinueListening;
    }

    public enum CommandState {UNEXECUTED, EXECUTED_SUCCESS, EXECUTED_FAILED}

    /**
     * Final, so every subclass gets the same string form from ToStringUtils.describe and cannot
     * override it.
     */
    @Override
    public final String toString() {
        return ToStringUtils.describe(this);
    }
}
