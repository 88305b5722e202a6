/*
 * Command that acts on the device itself. It carries one DeviceControl value and an int volume
 * that starts at 0, and its type string joins the constant and the control, e.g.
 * "DeviceControl:VOLUME_UP".
 */
package com.mivaro.voicecontroller.command;

/**
 * 控制设备本身，目前主要用来处理音量相关的指令
 * 
 */
public class DeviceControlCommand extends Command {

    public static final String COMMAND_TYPE = "DeviceControl";
    public enum DeviceControl {
        VOLUME_UP, VOLUME_DOWN, SET_VOLUME, ADJUST_VOLUME,MUTE,UNMUTE, CHECK_POWER
    }

    private DeviceControl control;
    /**
     * the volume value carried by this command
     */
    private int volume;

    public DeviceControlCommand() {
    }

    public DeviceControlCommand(DeviceControl control) {
        this.control = control;
    }

    public DeviceControl getControl() {
        return control;
    }

    public void setControl(DeviceControl control) {
        this.control = control;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String getCommandType() {
        // If the no-argument constructor was used and setControl was never called, control is null
        // and this returns "DeviceControl:null".
        return COMMAND_TYPE+":"+control;
    }
}
