/*
 * Turns recognized media-control voice commands into calls on a MediaControllerProxy, fires a
 * reply string through IUiEventFirer, and records a recommended output on the command. Each
 * handled command first checks that the proxy's service is connected and that its audio list is
 * neither null nor empty. An empty list gives the list-empty reply instead of any player call.
 * Many command variants delegate to a few core handlers: play, pause, nextSong, preSong and the
 * three loop-mode setters. Every handled path ends in notifyResult, while unsupported commands
 * return false without calling the listener.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.os.RemoteException;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.MediaControlCommandExecutor;

public class HeadsetMediaControlCommandExecutor extends MediaControlCommandExecutor {
    private Context context;
    /**
     * Remote player connection that every handled command queries; its calls can throw
     * RemoteException, which each handler catches locally.
     */
    private MediaControllerProxy mediaControllerProxy;
    private IUiEventFirer uiEventFirer;

    public HeadsetMediaControlCommandExecutor(Context context, MediaControllerProxy mediaControllerProxy,
                                              IUiEventFirer uiEventFirer) {
        this.context = context;
        this.mediaControllerProxy = mediaControllerProxy;
        this.uiEventFirer = uiEventFirer;
    }

    /**
     * 播放
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean play(MediaControlCommand command, CommandExecuteListener listener) {
        // When the service is disconnected nothing is fired or played, yet the command still
        // reaches notifyResult and is reported as succeeded.
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                // The check reads the playing state from before recognition began. If audio was
                // playing then, the user hears the already-playing reply and play() is not called.
                if (mediaControllerProxy.isPlayingBeforeRecognition()) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_already_play));
                    // The recommended output is set to null on this path and on the play path;
                    // only the empty-list path keeps a text.
                    command.setRecommendOutput(null);
                } else if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    // The list-empty text is both fired to the UI and kept as the recommended
                    // output.
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    // play() is sent before the feedback is fired, so a RemoteException here means
                    // no feedback is fired.
                    mediaControllerProxy.play();
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                    command.setRecommendOutput(null);
                }
            } catch (RemoteException e) {
                // A RemoteException is only printed, and the method still reports success below.
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * 暂停
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean pause(MediaControlCommand command, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                // Unlike play, the empty-list check comes first here, so an empty list wins over
                // the playing state.
                if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    // pause() is sent whether or not audio was playing before recognition; only
                    // the reply differs, already-paused versus the pause feedback.
                    if (!mediaControllerProxy.isPlayingBeforeRecognition()) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_already_pause));
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_pause));
                    }
                    command.setRecommendOutput(null);
                    // The reply and output are set before pause(), so the reply is fired even if
                    // pause() throws.
                    mediaControllerProxy.pause();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * Stop is handled exactly as pause, and stopSong reaches it too, through stop.
     */
    @Override
    protected boolean stop(MediaControlCommand command, CommandExecuteListener listener) {
        return pause(command, listener);
    }

    /**
     * Unsupported: returns false and never calls the listener, unlike the handled commands, which
     * return true whenever a listener is present.
     */
    @Override
    protected boolean buy(MediaControlCommand command, CommandExecuteListener listener) {
        return false;
    }

    /**
     * Unsupported; the seek amount is ignored and false is returned.
     */
    @Override
    protected boolean fastforward(MediaControlCommand command, int i, CommandExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean rewind(MediaControlCommand command, int i, CommandExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean seekItem(MediaControlCommand command, int i, CommandExecuteListener listener) {
        return false;
    }

    /**
     * Item navigation is mapped onto the song handlers, so previous and next item behave exactly
     * like previous and next song.
     */
    @Override
    protected boolean preItem(MediaControlCommand command, CommandExecuteListener listener) {
        return preSong(command, listener);
    }

    @Override
    protected boolean nextItem(MediaControlCommand command, CommandExecuteListener listener) {
        return nextSong(command, listener);
    }

    /**
     * Unsupported; there is no jump to the last item.
     */
    @Override
    protected boolean lastItem(MediaControlCommand command, CommandExecuteListener listener) {
        return false;
    }

    /**
     * The song-specific play, pause and stop variants reuse the general handlers unchanged.
     */
    @Override
    protected boolean playSong(MediaControlCommand command, CommandExecuteListener listener) {
        return play(command, listener);
    }

    @Override
    protected boolean pauseSong(MediaControlCommand command, CommandExecuteListener listener) {
        return pause(command, listener);
    }

    @Override
    protected boolean stopSong(MediaControlCommand command, CommandExecuteListener listener) {
        return stop(command, listener);
    }

    @Override
    protected boolean seekTime(MediaControlCommand command, int i, CommandExecuteListener listener) {
        return false;
    }

    /**
     * 下一曲
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean nextSong(MediaControlCommand command, CommandExecuteListener listener) {
        // Same guards as pause: a disconnected service skips everything, and an empty list gives
        // the list-empty reply.
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    // The common feedback is fired before next(), so it is heard even if next()
                    // throws.
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                    command.setRecommendOutput(null);
                    mediaControllerProxy.next();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * 上一曲
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean preSong(MediaControlCommand command, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                    command.setRecommendOutput(null);
                    // Moves to the previous item only after the feedback has been fired and the
                    // output cleared.
                    mediaControllerProxy.previous();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * 单曲循环
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean singelCycleOrder(MediaControlCommand command, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    // The single-loop reply is both fired and kept as the recommended output. It
                    // is fired before setLoopMode, so it is heard even if setLoopMode throws.
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_single));
                    command.setRecommendOutput(context.getString(R.string.media_control_feedback_single));
                    // The mode is sent as the LoopMode ordinal, so the int depends on the enum's
                    // declaration order; reordering LoopMode changes what the player receives.
                    mediaControllerProxy.setLoopMode(LoopMode.SINGLE.ordinal());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * 顺序播放
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean sequentialOrder(MediaControlCommand command, CommandExecuteListener listener) {
        // Sequential play has no mode of its own and is handled as list loop.
        return listCycleOrder(command,listener);
    }

    /**
     * 列表循环
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean listCycleOrder(MediaControlCommand command, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    // Unlike singelCycleOrder, the mode is set before the reply is fired, so a
                    // RemoteException here leaves no reply.
                    mediaControllerProxy.setLoopMode(LoopMode.LIST.ordinal());
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_list));
                    command.setRecommendOutput(context.getString(R.string.media_control_feedback_list));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * 随机模式
     *
     * @param command
     * @param listener
     * @return
     */
    @Override
    protected boolean randomOrder(MediaControlCommand command, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                if (mediaControllerProxy.getAudioList() == null || mediaControllerProxy.getAudioList().size() == 0) {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                } else {
                    // Random mode follows the same order as list loop: mode first, then reply and
                    // output.
                    mediaControllerProxy.setLoopMode(LoopMode.RANDOM.ordinal());
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_random));
                    command.setRecommendOutput(context.getString(R.string.media_control_feedback_random));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * Nothing to set up or tear down; the executor holds only the references passed to the
     * constructor.
     */
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    /**
     * Returns true only when a listener exists. Every caller in this class passes true, so the
     * listener sees onSuccess even when the service is disconnected or the list is empty.
     */
    private boolean notifyResult(CommandExecuteListener listener, Command command, boolean success) {
        if (listener != null) {
            if (success)
                listener.onSuccess(command);
            else
                listener.onFailed(command);
            return true;
        }
        return false;
    }
}
