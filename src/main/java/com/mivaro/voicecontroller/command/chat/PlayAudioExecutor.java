/*
 * Sorts a play-audio command by its concrete type and hands each kind, with its typed list of
 * audio items, to a dedicated hook. Because the Executor2 type argument is parameterized,
 * CommandExecutor.Builder keys this executor on the raw PlayAudioCommand class name. Command
 * classes that extend PlayAudioCommand therefore reach it through the superclass walk in
 * CommandExecutor.execute. A command matching none of the specific types falls back to playAudio
 * with its generic audio list.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;

public abstract class PlayAudioExecutor implements Executor2<PlayAudioCommand<? extends AudioInfo>> {

	@Override
	public boolean execute(PlayAudioCommand<? extends AudioInfo> command, @Nullable ExecuteListener listener) {
		// The instanceof tests run in this order, and the first match returns. If one listed
		// command type extended another listed later, the earlier branch would take it and the
		// later hook would never run.
		if (command instanceof PlayMusicCommand) {
			PlayMusicCommand musicCommand = (PlayMusicCommand) command;
			// Each branch casts once and reads the list through the subtype's own getter, so the
			// hook gets a list typed for that item kind, such as AudioInfoList<MusicInfo> here.
			return playMusic(musicCommand, musicCommand.getMusicList(), listener);
		} else if (command instanceof PlayRadioCommand) {
			PlayRadioCommand radioCommand = (PlayRadioCommand) command;
			return playRadio(radioCommand, radioCommand.getRadioList(), listener);
		} else if (command instanceof PlayStoryCommand) {
			PlayStoryCommand storyCommand = (PlayStoryCommand) command;
			return playStory(storyCommand, storyCommand.getStoryList(), listener);
		} else if (command instanceof PlayNewsCommand) {
			PlayNewsCommand newsCommand = (PlayNewsCommand) command;
			return playNews(newsCommand, newsCommand.getNewsInfos(), listener);
		} else if (command instanceof PlayJokeCommand) {
			PlayJokeCommand jokeCommand = (PlayJokeCommand) command;
			return playJokes(jokeCommand, jokeCommand.getJokeInfos(), listener);
		} else if (command instanceof PlayNetFMCommand) {
			PlayNetFMCommand netFmCommand = (PlayNetFMCommand) command;
			return playNetFm(netFmCommand, netFmCommand.getNetFMInfos(), listener);
		} else if (command instanceof PlayNetFMSetCommand) {
			PlayNetFMSetCommand netFmSetCommand = (PlayNetFMSetCommand) command;
			return playNetFmSets(netFmSetCommand, netFmSetCommand.getNetFMSets(), listener);
		} else if (command instanceof PlaySoundCommand) {
			PlaySoundCommand soundCommand = (PlaySoundCommand) command;
			// The sound branch reads getAudioList, the same getter the fallback uses, rather than
			// a sound-specific one.
			return playSound(soundCommand, soundCommand.getAudioList(), listener);
		} else {
			// Reached by a plain PlayAudioCommand and by any subtype not tested above. Its item
			// type stays the wildcard ? extends AudioInfo.
			return playAudio(command, command.getAudioList(), listener);
		}
	}

	protected abstract boolean playMusic(PlayMusicCommand command, AudioInfoList<MusicInfo> audios, ExecuteListener listener);

	protected abstract boolean playRadio(PlayRadioCommand command, AudioInfoList<RadioInfo> audios, ExecuteListener listener);

	protected abstract boolean playStory(PlayStoryCommand command, AudioInfoList<StoryInfo> audios, ExecuteListener listener);

	protected abstract boolean playNews(PlayNewsCommand command, AudioInfoList<NewsInfo> audios, ExecuteListener listener);

	protected abstract boolean playJokes(PlayJokeCommand command, AudioInfoList<JokeInfo> audios, ExecuteListener listener);

	protected abstract boolean playNetFm(PlayNetFMCommand command, AudioInfoList<NetFMInfo> audioList, ExecuteListener listener);

	protected abstract boolean playNetFmSets(PlayNetFMSetCommand command, AudioInfoList<NetFMSet> audioList, ExecuteListener listener);

	protected abstract boolean playSound(PlaySoundCommand command, AudioInfoList<SoundInfo> audios, ExecuteListener listener);

	/**
	 * This fallback must cope with any AudioInfo subtype, and, as with every hook here, its
	 * listener may be null.
	 */
	protected abstract boolean playAudio(PlayAudioCommand<? extends AudioInfo> command, AudioInfoList<? extends AudioInfo> audioList, ExecuteListener listener);

}
