/*
 * Carries out voice media-control commands on a remote player reached through PlayerProxy, whose
 * calls can throw RemoteException. Most handlers follow the same path: check that the player is
 * connected, often refuse when the user is logged out and the queue holds login-only stream types,
 * then read the play list. They then reject an empty list or an unsupported first-item type, act,
 * and report. Output goes two ways: text shown through the VuiCardListener, and a spoken reply, or
 * null, set on the command with setRecommendOutput. Most branches end in notifyResult, whose
 * return value tells only whether a listener was given, not whether the action worked.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.recognition.RecognitionHelper;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.MediaControlExecutor;
import com.mivaro.voicecontroller.sdk.parser.ResultParser;

import java.util.List;

/**
 * Nearly every handler treats a disconnected player as success: it skips all work, leaves the
 * command's reply untouched and still reports onSuccess. A RemoteException thrown midway is
 * printed and also ends in onSuccess, sometimes after the card text has already been shown.
 */
public class MediaControlHandler extends MediaControlExecutor {

    /**
     * Used only to resolve string resources for card text and replies.
     */
    private Context context;
    /**
     * Handlers call isConnected outside any try block and every other player method inside one
     * that catches RemoteException.
     */
    private PlayerProxy player;
    /**
     * Some paths set only the spoken reply and show nothing here: playFavorite, and the refusals
     * in the seek and loop-mode handlers.
     */
    private VuiCardListener voiceFeedback;

    /**
     * None of the collaborators is checked for null; isStreamBlockedWhenLoggedOut is the only
     * place that tolerates a null player.
     */
    public MediaControlHandler(Context context, PlayerProxy playerProxy, VuiCardListener listener) {
        this.context = context;
        player = playerProxy;
        voiceFeedback = listener;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean play(MediaControlCommand command, ExecuteListener listener) {
        // The login block is checked before the playing state, so a logged-out user with a blocked
        // stream hears the login prompt even while audio plays.
        if (player.isConnected()) {
            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    // Already playing is not a failure: the card confirms it, the reply is
                    // cleared, and play() is not called again.
                    if (player.isPlaying()) {
                        voiceFeedback.showText(context.getString(R.string.media_control_already_play));
                        command.setRecommendOutput(null);
                    } else {
                        AudioList playList = player.getPlayList();
                        // A null list and a list of size 0 both count as empty, and an empty list
                        // cannot be resumed.
                        if (playList != null && playList.size() != 0) {
                            player.play();
                            voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                            command.setRecommendOutput(null);
                        } else {
                            voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                            command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean pause(MediaControlCommand command, ExecuteListener listener) {

        // Unlike play, pause is not gated on login, so blocked stream types can still be paused.
        if (player.isConnected()) {
            try {
                AudioList playList = player.getPlayList();
                if (playList != null && playList.size() != 0) {
                    // Both states end in player.pause() and only the card text differs, so pausing
                    // while already paused still issues the call.
                    if (!player.isPlaying()) {
                        voiceFeedback.showText(context.getString(R.string.media_control_already_pause));
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_pause));
                    }
                    command.setRecommendOutput(null);
                    player.pause();
                } else {
                    voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, true);
    }

    /**
     * Stop has no behaviour of its own; it is exactly pause, including its card text and replies.
     */
    @Override
    protected boolean stop(MediaControlCommand command, ExecuteListener listener) {
        return pause(command, listener);
    }

    @Override
    protected boolean seekTime(MediaControlCommand command, int time, ExecuteListener listener) {
        // Checks run in this order: login block, empty list, first-item type, then the time range.
        if (player.isConnected()) {
            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() != 0) {
                        // Seeking is refused when the first item of the list is a joke, radio or
                        // music entry; the item actually playing is not consulted. The listener
                        // then gets onFailure with the not-supported reply and no card text.
                        if (playList.getList().get(0).getType() == AudioType.TYPE_JOKE
                                || playList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                || playList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                            command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                            return notifyResult(listener, command, false);
                        }
                        int duration = player.getDuration();
                        // time arrives in seconds and is compared in milliseconds: a request for
                        // 90 becomes 90000, which passes against a duration of 120000 and goes to
                        // setProgress.
                        time = time * 1000;
                        // The target is accepted only when 0 <= ms < the value returned by
                        // getDuration(), so that value itself is rejected.
                        if (time < 0 || time >= duration) {
                            command.setRecommendOutput(context.getString(R.string.media_control_seek_time_error));
                            return notifyResult(listener, command, false);
                        } else {
                            // A statistics click with a fixed source label is recorded only after
                            // the position is set, before the card confirmation.
                            player.setProgress(time);
                            StatisticManager2.getInstance().trackClick(Page.ClickInfo.ADJUST_PLAY_PROGRESS,"语音");
                            voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                            command.setRecommendOutput(null);
                        }
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean fastForward(MediaControlCommand command, int time, ExecuteListener listener) {
        if (player.isConnected()) {
            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList playList = player.getPlayList();

                    // A non-positive step fails before the list is examined, so a fast forward of
                    // 0 seconds reports not-supported even when the list is empty.
                    if (time <= 0) {
                        command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                        return notifyResult(listener, command, false);
                    }

                    if (playList != null && playList.size() != 0) {
                        // Same first-item type rule as seekTime.
                        if (playList.getList().get(0).getType() == AudioType.TYPE_JOKE
                                || playList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                || playList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                            command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                            return notifyResult(listener, command, false);
                        }

                        // forwardPos is getPosition() plus time in milliseconds. For example,
                        // 30000 plus 15 s gives 45000. It is rejected once it reaches the
                        // getDuration() value.
                        int current = player.getPosition();
                        int duration = player.getDuration();
                        int forwardPos = current + time * 1000;
                        if (forwardPos >= duration) {
                            command.setRecommendOutput(context.getString(R.string.media_control_fastforward_time_error));
                            return notifyResult(listener, command, false);
                        } else {
                            player.setProgress(forwardPos);
                            StatisticManager2.getInstance().trackClick(Page.ClickInfo.ADJUST_PLAY_PROGRESS, "语音");
                            voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                            command.setRecommendOutput(null);
                        }
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean rewind(MediaControlCommand command, int time, ExecuteListener listener) {
        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {

                try {
                    AudioList playList = player.getPlayList();

                    // Same non-positive guard as fastForward, checked before the empty-list case.
                    if (time <= 0) {
                        command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                        return notifyResult(listener, command, false);
                    }

                    if (playList != null && playList.size() != 0) {

                        if (playList.getList().get(0).getType() == AudioType.TYPE_JOKE
                                || playList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                || playList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                            command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                            return notifyResult(listener, command, false);
                        }

                        // rewindPos is getPosition() minus time in milliseconds. For example,
                        // 20000 minus 30 s gives -10000, which is rejected rather than clamped to
                        // 0.
                        int current = player.getPosition();
                        int rewindPos = current - time * 1000;
                        if (rewindPos < 0) {
                            command.setRecommendOutput(context.getString(R.string.media_control_rewind_time_error));
                            return notifyResult(listener, command, false);
                        } else {
                            // Accepted example: position 50000 with a 30 s rewind gives 20000,
                            // passed straight to setProgress.
                            player.setProgress(rewindPos);
                            StatisticManager2.getInstance().trackClick(Page.ClickInfo.ADJUST_PLAY_PROGRESS,"语音");
                            voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                            command.setRecommendOutput(null);
                        }
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean previousItem(MediaControlCommand command, ExecuteListener listener) {

        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {

                try {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() != 0) {
                        // The confirmation and the cleared reply are set before skipPrevious, so
                        // if that call throws, the card already shows success and the listener
                        // still gets onSuccess. No item type is refused here.
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                        command.setRecommendOutput(null);
                        player.skipPrevious();
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean nextItem(MediaControlCommand command, ExecuteListener listener) {

        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() != 0) {
                        // Same ordering as previousItem: confirmation first, then skipNext.
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                        command.setRecommendOutput(null);
                        player.skipNext();
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean lastItem(MediaControlCommand command, ExecuteListener listener) {
        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {

                try {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() != 0) {
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                        command.setRecommendOutput(null);
                        // setRate is given the zero-based index of the final entry; with 5 items
                        // it receives 4.
                        player.setRate(playList.size() - 1);
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean seekItem(MediaControlCommand command, int position, ExecuteListener listener) {
        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {

                    AudioList playList = player.getPlayList();

                    if (playList != null && playList.size() != 0) {

                        // position is one-based as spoken: with 10 items, 1 through 10 are
                        // accepted, while 0, negatives or 11 fail with the episode error.
                        if (position <= 0 || position > playList.size()) {
                            command.setRecommendOutput(context.getString(R.string.media_control_seek_episode_error));
                            return notifyResult(listener, command, false);
                        }

                        // getListIndex() is zero-based, so adding 1 compares it with the spoken
                        // number; asking for 3 while index 2 is current fails with a reply that
                        // includes 3.
                        if (position == player.getListIndex() + 1) {
                            command.setRecommendOutput(context.getString(R.string.media_control_seek_episode_current, position));
                            return notifyResult(listener, command, false);
                        }

                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                        command.setRecommendOutput(null);
                        // Converted back to zero-based before setRate: position 5 becomes 4.
                        player.setRate(position - 1);
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean orderSingleCycle(MediaControlCommand command, ExecuteListener listener) {
        return applyLoopMode(command, listener, LoopMode.SINGLE);
    }

    @Override
    protected boolean orderListCycle(MediaControlCommand command, ExecuteListener listener) {
        return applyLoopMode(command, listener, LoopMode.LIST);
    }

    @Override
    protected boolean orderRandom(MediaControlCommand command, ExecuteListener listener) {
        return applyLoopMode(command, listener, LoopMode.RANDOM);
    }

    @Override
    protected boolean orderSequential(MediaControlCommand command, ExecuteListener listener) {
        return applyLoopMode(command, listener, LoopMode.SEQUENTIAL);
    }

    @Override
    protected boolean orderBreakCycle(MediaControlCommand command, ExecuteListener listener) {
        // Breaking a cycle is handled as switching to sequential order.
        return orderSequential(command, listener);
    }

    /**
     * Shared by the four order handlers and not gated on login. The player's loop mode is read and
     * written as an int matching LoopMode.ordinal(), so reordering the LoopMode constants would
     * change the values exchanged with the player.
     */
    private boolean applyLoopMode(MediaControlCommand command, ExecuteListener listener,
                               LoopMode mode) {

        if (player.isConnected()) {
            try {
                String loopModeStr;
                // The label is resolved first so that both the already-active and the start reply
                // can include it; any other LoopMode returns false without notifying the listener.
                switch (mode) {
                    case SINGLE:
                        loopModeStr = context.getString(R.string.media_control_feedback_single);
                        break;
                    case LIST:
                        loopModeStr = context.getString(R.string.media_control_feedback_list);
                        break;
                    case SEQUENTIAL:
                        loopModeStr = context.getString(R.string.media_control_feedback_sequential);
                        break;
                    case RANDOM:
                        loopModeStr = context.getString(R.string.media_control_feedback_random);
                        break;
                    default:
                        return false;
                }

                AudioList playList = player.getPlayList();
                if (playList != null && playList.size() != 0) {
                    // Support is decided by the first item's AudioType through isSupportLoopMode,
                    // not by a fixed list of types as in the seek handlers.
                    if (!playList.get(0).getType().isSupportLoopMode(mode)) {
                        command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                        return notifyResult(listener, command, false);
                    }

                    // Requesting the mode that is already active still succeeds, with a reply
                    // saying so and no setLoopMode call.
                    if (player.getLoopMode() == mode.ordinal()) {
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_loopmode_current, loopModeStr));
                        command.setRecommendOutput(context.getString(R.string.media_control_feedback_loopmode_current, loopModeStr));
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_loopmode_start, loopModeStr));
                        command.setRecommendOutput(context.getString(R.string.media_control_feedback_loopmode_start, loopModeStr));
                        player.setLoopMode(mode.ordinal());
                    }
                } else {
                    voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return notifyResult(listener, command, true);
    }

    /**
     * Not supported: returns false and never calls the listener, so the caller receives neither
     * onSuccess nor onFailure.
     */
    @Override
    protected boolean buy(MediaControlCommand command, ExecuteListener listener) {

        return false;
    }

    @Override
    protected boolean replay(MediaControlCommand command, ExecuteListener listener) {

        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() != 0) {
                        // Only radio and music are refused here, so a joke can be replayed
                        // although it cannot be seeked.
                        if (playList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                || playList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                            command.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                            return notifyResult(listener, command, false);
                        }

                        // Playback is started first if fetchIsPlaying reports false, and only then
                        // is the position set to 0.
                        if (!player.fetchIsPlaying()) {
                            player.play();
                        }
                        player.setProgress(0);
                        voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                        command.setRecommendOutput(null);
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean replayAll(MediaControlCommand command, ExecuteListener listener) {

        if (player.isConnected()) {

            if (isStreamBlockedWhenLoggedOut()) {
                voiceFeedback.showText(context.getString(R.string.need_login_player));
                command.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() != 0) {
                        // When index 0 is already current, replay does the work, runs its own
                        // checks and notifies the listener itself; its result is returned directly
                        // so the listener is not notified twice.
                        int currentIndex = player.getListIndex();
                        if (currentIndex == 0) {
                            return replay(command, listener);
                        } else {
                            // Otherwise index 0 goes to setRate with no item-type check, and the
                            // confirmation follows the call.
                            player.setRate(0);
                            voiceFeedback.showText(context.getString(R.string.media_control_feedback_common));
                            command.setRecommendOutput(null);
                        }
                    } else {
                        voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                        command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean queryCurrentPlay(MediaControlCommand command, ExecuteListener listener) {

        // Not gated on login, so the current item can be queried even when other commands are
        // blocked.
        if (player.isConnected()) {
            try {
                AudioList playList = player.getPlayList();
                if (playList != null && playList.size() != 0) {
                    // The entry is picked by getListIndex(), not the first item; title and album
                    // are passed through stripTitleMarkers before use.
                    AudioItem item = playList.get(player.getListIndex());
                    String title = ResultParser.stripTitleMarkers(item.getTitle());
                    String album = ResultParser.stripTitleMarkers(item.getAlbum());
                    String repText;
                    // Reply priority: music names artist and title; a chapter-like title with a
                    // non-empty album joins album and title with no separator; an audio set with
                    // an album names only the album; otherwise the title alone is used.
                    if (item.getType() == AudioType.TYPE_MUSIC) {
                        repText = context.getString(R.string.media_control_current_play_music, item.getArtist(), title);
                    } else if (ResultParser.isChapterTitle(title) && !TextUtils.isEmpty(album)) {
                        repText = context.getString(R.string.media_control_current_play, album + title);
                    } else if (playList.isAudioSet() && !TextUtils.isEmpty(album)) {
                        repText = context.getString(R.string.media_control_current_play, album);
                    } else {
                        repText = context.getString(R.string.media_control_current_play, title);
                    }
                    voiceFeedback.showText(repText);
                    command.setRecommendOutput(repText);
                } else {
                    voiceFeedback.showText(context.getString(R.string.media_control_list_empty));
                    command.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean playFavorite(final MediaControlCommand command, final ExecuteListener listener) {
        // The statistics click is recorded before the login check, so every request is counted,
        // logged in or not.
        StatisticManager2.getInstance().trackClick(Page.ClickInfo.PLAY_COLLECTION_MUSIC_USE_VOICE);
        if (LoginManager.getInstance().isLogin()) {
            // Collections load asynchronously: the method returns true at once, and the listener
            // hears the outcome only later from onLoaded or onFailure, so a null listener still
            // yields true here.
            MediaCollectionManager.getInstance().loadMusicCollections(new MediaCollectionManager.LoadCallback<MusicCollection>() {
                @Override
                public void onLoaded(@NonNull List<MusicCollection> musics, int total) {
                    if (musics.size() > 0) {
                        if (player.isConnected()) {
                            try {
                                // The whole collection becomes the play list, starting at index 0.
                                player.playList(RecognitionHelper.collectionsToAudioList(musics), 0);
                                // Only a SINGLE mode is changed, and only for two or more tracks;
                                // RANDOM, SEQUENTIAL and LIST are left as they were.
                                if (musics.size() > 1 && player.getLoopMode() == LoopMode.SINGLE.ordinal()) {
                                    player.setLoopMode(LoopMode.LIST.ordinal());
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Success is reported even when the player was disconnected and nothing
                        // was queued.
                        notifyResult(listener, command, true);
                    } else {
                        String tip = context.getString(R.string.media_control_no_collection);
                        command.setRecommendOutput(tip);
                        notifyResult(listener, command, false);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A load failure gives the same reply as an empty collection; code and msg are
                    // not used.
                    String tip = context.getString(R.string.media_control_no_collection);
                    command.setRecommendOutput(tip);
                    notifyResult(listener, command, false);
                }
            });
            return true;
        } else {
            command.setRecommendOutput(context.getString(R.string.media_control_need_login_play_collection));
            return notifyResult(listener, command, false);
        }
    }

    /**
     * True only when the user is logged out and the first queued item is one of the four stream
     * types below. Logged-in users, an empty or null list, a null player and a RemoteException all
     * give false, which lets the command proceed.
     */
    private boolean isStreamBlockedWhenLoggedOut() {
        if (player != null) {
            try {
                if (!LoginManager.getInstance().isLogin()) {
                    AudioList playList = player.getPlayList();
                    if (playList != null && playList.size() > 0) {
                        AudioType audioType = playList.get(0).getType();
                        return audioType == AudioType.TYPE_QT_FM
                                || audioType == AudioType.TYPE_QT_RADIO
                                || audioType == AudioType.TYPE_LT_URL
                                || audioType == AudioType.TYPE_THIRD_URL;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns whether there was a listener to tell, not the value of success: a failure reported
     * to a listener still returns true.
     */
    private boolean notifyResult(ExecuteListener listener, Command command, boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(command);
            } else {
                listener.onFailure(command);
            }
            return true;
        } else {
            return false;
        }
    }
}
