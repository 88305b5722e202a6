package com.mivaro.voicecontroller.command;

/**
 * 媒体(如视频、音频)控制指令
 * 
 */
public class MediaControlCommand extends Command {

    public static final String COMMAND_TYPE = "MediaControl";

    public enum MediaControl {
        PLAY, PAUSE, STOP, SEEK_TIME, FASTFORWARD, REWIND, PRE_ITEM, NEXT_ITEM, LAST_ITEM, SEEK_ITEM, BUY, REPLAY, REPLAY_ALL, QUERY_CURRENT_PLAY,
        //播放顺序控制
        ORDER_SINGLE_CYCLE, ORDER_LIST_CYCLE, ORDER_RANDOM, ORDER_SEQUENTIAL, ORDER_BREAK_CYCLE,
        //播放收藏
        PLAY_FAVORITE
    }

    /**
     * the media control operation to perform
     */
    private MediaControl control;
    /**
     * the time value, set when control is {@link MediaControl#SEEK_TIME},
     * {@link MediaControl#FASTFORWARD} or {@link MediaControl#REWIND}
     */
    private int time;
    /**
     * the index of the item to seek to, used when control is set to
     * {@link MediaControl#SEEK_ITEM}
     */
    private int itemIndex;

    /**
     * The no-arg constructor leaves control null and both time and itemIndex at 0.
     */
    public MediaControlCommand() {
    }

    public MediaControlCommand(MediaControl control) {
        this.control = control;
    }

    /**
     * For SEEK_TIME, FASTFORWARD and REWIND, target goes to time. For SEEK_ITEM it goes to
     * itemIndex. Any other control ignores it and leaves both at 0. A null control throws
     * NullPointerException at the switch.
     */
    public MediaControlCommand(MediaControl control, int target) {
        this.control = control;
        switch (control) {
        case SEEK_TIME:
        case FASTFORWARD:
        case REWIND:
            this.time = target;
            break;
        case SEEK_ITEM:
            this.itemIndex = target;
            break;
        }
    }

    public MediaControl getControl() {
        return control;
    }

    public void setControl(MediaControl control) {
        this.control = control;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    public String getCommandType() {
        // The control is part of the type, for example "MediaControl:PAUSE". With no control it
        // gives "MediaControl:null".
        return COMMAND_TYPE+":"+control;
    }
}
