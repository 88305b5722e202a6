/*
 * Plays music found by a voice command through MediaControllerProxy. It copies each MusicInfo into
 * an AudioItem, collects the items in an AudioList and starts playback at the first item. Story,
 * radio, news and generic audio commands are not played: their handlers report failure at once.
 * Every handler ends in notifyResult, which on failure sets the play-failed tip as the recommended
 * output before calling onFailed.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.os.RemoteException;

import com.mivaro.aiheadset.R;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.PlayAudioCommandExecutor;

import java.util.List;

public class HeadsetPlayAudioCommandExecutor extends PlayAudioCommandExecutor {
    private Context context;
    private MediaControllerProxy mediaControllerProxy;

    public HeadsetPlayAudioCommandExecutor(Context context, MediaControllerProxy mediaControllerProxy) {
        this.context = context;
        this.mediaControllerProxy = mediaControllerProxy;
    }

    /**
     * 播放音乐
     *
     * @param command
     * @param musicInfos
     * @param listener
     * @return
     */
    @Override
    protected boolean playMusic(PlayMusicCommand command, List<MusicInfo> musicInfos, CommandExecuteListener listener) {
        // result stays false if the service is disconnected or playAudioList throws, and either
        // case produces the failure reply.
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            AudioList audioList = new AudioList();
            AudioItem item = null;
            // The list takes the command's dialog id as its own id.
            audioList.setId(command.getDialogId());
            // musicInfos must be non-null here because the loop dereferences it. An empty list
            // yields an empty AudioList that is still sent and counts as success.
            for (MusicInfo musicInfo : musicInfos) {
                // A new item is created for each entry, copying id, album, artist, title, play URL
                // and image URL and marking it as music.
                item = new AudioItem();
                item.setId(musicInfo.getId());
                item.setAlbum(musicInfo.getAlbum());
                item.setArtist(musicInfo.getArtist());
                item.setTitle(musicInfo.getTitle());
                item.setPlayUrl(musicInfo.getPlayUrl());
                item.setImageUrl(musicInfo.getImageUrl());
                item.setType(AudioType.TYPE_MUSIC);
                audioList.add(item);
            }
            try {
                // Index 0 starts playback at the first copied entry; with three results, the first
                // MusicInfo in the list plays first.
                mediaControllerProxy.playAudioList(audioList, 0);
                result = true;
            } catch (RemoteException e) {
                // A RemoteException leaves result false, so the listener receives onFailed with
                // the play-failed tip.
                e.printStackTrace();
            }
        }
        return notifyResult(listener, command, result);
    }

    /**
     * 播放故事
     *
     * @param command
     * @param storyInfos
     * @param listener
     * @return
     */
    @Override
    protected boolean playStory(PlayStoryCommand command, List<StoryInfo> storyInfos, CommandExecuteListener listener) {
        // Stories are not played; the command fails at once with the play-failed tip.
        return notifyResult(listener, command, false);
    }

    /**
     * 播放电台
     *
     * @param command
     * @param radioInfos
     * @param listener
     * @return
     */
    @Override
    protected boolean playRadio(PlayRadioCommand command, List<RadioInfo> radioInfos, CommandExecuteListener listener) {
        // Radio is not played either, and fails the same way.
        return notifyResult(listener, command, false);
    }

    /**
     * 播放新闻，暂不支持
     *
     * @param command
     * @param newsInfos
     * @param listener
     * @return
     */
    @Override
    protected boolean playNews(PlayNewsCommand command, List<NewsInfo> newsInfos, CommandExecuteListener listener) {
        return notifyResult(listener, command, false);
    }

    /**
     * 最泛化的播放命令，暂不支持
     *
     * @param command
     * @param audioInfos
     * @param listener
     * @return
     */
    @Override
    protected boolean playAudios(PlayAudioCommand command, List<? extends AudioInfo> audioInfos,
                                 CommandExecuteListener listener) {
        return notifyResult(listener, command, false);
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    /**
     * Returns true only when a listener exists. The failure tip is set only in that case, so with
     * no listener the command's output is left unchanged.
     */
    private boolean notifyResult(CommandExecuteListener listener, Command command, boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(command);
            } else {
                command.setRecommendOutput(context.getString(R.string.play_failed_tips));
                listener.onFailed(command);
            }
            return true;
        }
        return false;
    }
}
