package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.DeviceControlCommand;

/**
 * description: 设备控制命令的执行器
 */
public abstract class DeviceControlCommandExecutor implements ICommandExecutor<DeviceControlCommand> {
    /**
     * Control values not listed here return false, which leads CommandExecutors to report
     * onFailed.
     */
    @Override
    public boolean execute(DeviceControlCommand command, @Nullable CommandExecuteListener listener) {
        switch (command.getControl()) {
            case CHECK_POWER:
                return checkPower(command, listener);
            case VOLUME_DOWN:
                return volumeDown(command, listener);
            case VOLUME_UP:
                return volumeUp(command, listener);
            case MUTE:
                return mute(command, listener);
            case UNMUTE:
                return unmute(command, listener);
            case SET_VOLUME:
                // SET_VOLUME and ADJUST_VOLUME both read getVolume; for SET it is the target level
                // and for ADJUST it is the change.
                return setVolume(command, command.getVolume(), listener);
            case ADJUST_VOLUME:
                return adjustVolume(command, command.getVolume(), listener);
            default:
                return false;
        }
    }

    /**
     * 检查设备电量
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean checkPower(DeviceControlCommand command, CommandExecuteListener listener);

    /**
     * 执行降低设备音量
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean volumeDown(DeviceControlCommand command, CommandExecuteListener listener);

    /**
     * 执行增大设备音量
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean volumeUp(DeviceControlCommand command, CommandExecuteListener listener);

    /**
     * 执行静音
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean mute(DeviceControlCommand command, CommandExecuteListener listener);

    /**
     * 执行取消静音
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean unmute(DeviceControlCommand command, CommandExecuteListener listener);

    /**
     * 执行设置设备音量为指定的值
     *
     * @param command  待执行的命令
     * @param volume 目标音量
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean setVolume(DeviceControlCommand command, int volume, CommandExecuteListener listener);

    /**
     * 执行调整设备音量
     *
     * @param command  待执行的命令
     * @param volume 调整的音量
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean adjustVolume(DeviceControlCommand command, int volume, CommandExecuteListener listener);
}
