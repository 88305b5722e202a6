package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.MediaControlCommand;

/**
 * description: 媒体控制命令的执行器
 */
public abstract class MediaControlCommandExecutor implements ICommandExecutor<MediaControlCommand> {
    @Override
    public boolean execute(MediaControlCommand command, @Nullable CommandExecuteListener listener) {
        // Any control not listed here returns false, so the dispatcher reports onFailed. A new
        // control needs both a case here and an abstract method.
        switch (command.getControl()) {
            case PLAY:
                return play(command, listener);
            case PAUSE:
                return pause(command, listener);
            case STOP:
                return stop(command, listener);
            case SEEK_TIME:
                // SEEK_TIME, FASTFORWARD and REWIND all read getTime; for SEEK it is an absolute
                // position and for the other two a relative amount.
                return seekTime(command, command.getTime(), listener);
            case FASTFORWARD:
                return fastforward(command, command.getTime(), listener);
            case REWIND:
                return rewind(command, command.getTime(), listener);
            case PRE_ITEM:
                return preItem(command, listener);
            case NEXT_ITEM:
                return nextItem(command, listener);
            case LAST_ITEM:
                return lastItem(command, listener);
            case SEEK_ITEM:
                // The index is passed on unchecked; range checks are left to seekItem.
                return seekItem(command, command.getItemIndex(), listener);
            case BUY:
                return buy(command, listener);
            case PLAY_SONG:
                return playSong(command, listener);
            case PAUSE_SONG:
                return pauseSong(command, listener);
            case STOP_SONG:
                return stopSong(command, listener);
            case NEXT_SONG:
                return nextSong(command, listener);
            case PRE_SONG:
                return preSong(command, listener);
            case ORDER_SINGLE_CYCLE:
                // The case order does not matter, because every branch returns.
                return singelCycleOrder(command, listener);
            case ORDER_LIST_CYCLE:
                return listCycleOrder(command, listener);
            case ORDER_RANDOM:
                return randomOrder(command, listener);
            case ORDER_SEQUENTIAL:
                return sequentialOrder(command, listener);
            default:
                return false;
        }
    }

    /**
     * 执行播放操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean play(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行暂停操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean pause(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行停止操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean stop(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行跳转时间点操作
     *
     * @param command  待执行的命令
     * @param time     需要跳转的时间点
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean seekTime(MediaControlCommand command, int time, CommandExecuteListener listener);

    /**
     * 执行快进操作
     *
     * @param command  待执行的命令
     * @param time     需要快进的时间
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean fastforward(MediaControlCommand command, int time, CommandExecuteListener listener);

    /**
     * 执行后退操作
     *
     * @param command  待执行的命令
     * @param time     需要后退的时间
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean rewind(MediaControlCommand command, int time, CommandExecuteListener listener);

    /**
     * 执行上一项操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean preItem(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行下一项操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean nextItem(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行跳转到最后一项操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean lastItem(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行跳转到第几项的操作
     *
     * @param command   待执行的命令
     * @param itemIndex 索引
     * @param listener  命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean seekItem(MediaControlCommand command, int itemIndex, CommandExecuteListener listener);

    /**
     * 执行购买操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean buy(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行播放歌曲操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean playSong(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行暂停歌曲操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean pauseSong(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行停止歌曲操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean stopSong(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行播放上一首歌曲操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean preSong(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行播放下一首歌曲操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean nextSong(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行单曲循环操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean singelCycleOrder(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行列表循环操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean listCycleOrder(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行随机顺序播放操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean randomOrder(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * 执行顺序播放操作
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean sequentialOrder(MediaControlCommand command, CommandExecuteListener listener);
}
