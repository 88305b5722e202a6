/*
 * Dispatches an audio-playback command by its runtime class. Music, radio, story and news commands
 * each go to their own hook, along with their typed item list. Any other PlayAudioCommand falls
 * through to playAudios with its general audio list. The first instanceof check that matches wins,
 * and the chosen hook's boolean becomes the result of execute.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;

import java.util.List;

public abstract class PlayAudioCommandExecutor implements ICommandExecutor<PlayAudioCommand> {

    @Override
    public boolean execute(PlayAudioCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        // The checks run in this order. If one of these command classes extended another, an
        // instance would take the earliest branch that matches, so reordering could change which
        // hook runs.
        if (command instanceof PlayMusicCommand) {
            PlayMusicCommand playMusicCommand = (PlayMusicCommand) command;
            return playMusic(playMusicCommand, playMusicCommand.getMusicList(), commandExecuteListener);
        }
        if (command instanceof PlayRadioCommand) {
            PlayRadioCommand playRadioCommand = (PlayRadioCommand) command;
            return playRadio(playRadioCommand, playRadioCommand.getRadioList(), commandExecuteListener);
        }
        if (command instanceof PlayStoryCommand) {
            PlayStoryCommand playStoryCommand = (PlayStoryCommand) command;
            return playStory(playStoryCommand, playStoryCommand.getStoryList(), commandExecuteListener);
        }
        if (command instanceof PlayNewsCommand) {
            PlayNewsCommand playNewsCommand = (PlayNewsCommand) command;
            return playNews(playNewsCommand, playNewsCommand.getNewsInfos(), commandExecuteListener);
        }
        // This fallback serves a plain PlayAudioCommand or any subclass not tested above. It uses
        // getAudioList rather than a typed list, so such a command is played through the generic
        // hook.
        return playAudios(command, command.getAudioList(), commandExecuteListener);
    }

    protected abstract boolean playMusic(PlayMusicCommand command, List<MusicInfo> musicInfoList, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean playRadio(PlayRadioCommand command, List<RadioInfo> radioInfos, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean playStory(PlayStoryCommand command, List<StoryInfo> storyInfos, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean playNews(PlayNewsCommand command, List<NewsInfo> newsInfos, @Nullable
    CommandExecuteListener commandExecuteListener);

    /**
     * The wildcard list type lets this fallback accept a list of any AudioInfo subtype.
     */
    protected abstract boolean playAudios(PlayAudioCommand command, List<? extends AudioInfo> audios, @Nullable
    CommandExecuteListener commandExecuteListener);

}
