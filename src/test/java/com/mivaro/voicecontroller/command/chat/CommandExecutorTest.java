package com.mivaro.voicecontroller.command.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandExecutorTest {

    /**
     * Records init, play and listener calls in order, so the tests can check the sequence.
     */
    private final List<String> log = new ArrayList<>();

    private final ExecuteListener listener = new ExecuteListener() {
        @Override public void onSuccess(Command command) { log.add("success " + command.getCommandType()); }
        @Override public void onFailure(Command command) {
            log.add("failure " + (command == null ? null : command.getCommandType()));
        }
    };

    /**
     * Only playMusic succeeds. Every other play method returns false without calling the listener.
     */
    private class Player extends PlayAudioExecutor {
        @Override public void init() { log.add("init player"); }
        @Override public void release() { }
        @Override protected boolean playMusic(PlayMusicCommand c, AudioInfoList<MusicInfo> a, ExecuteListener l) {
            log.add("music " + a.get(0).getTitle());
            l.onSuccess(c);
            return true;
        }
        @Override protected boolean playRadio(PlayRadioCommand c, AudioInfoList<RadioInfo> a, ExecuteListener l) { return false; }
        @Override protected boolean playStory(PlayStoryCommand c, AudioInfoList<StoryInfo> a, ExecuteListener l) { return false; }
        @Override protected boolean playNews(PlayNewsCommand c, AudioInfoList<NewsInfo> a, ExecuteListener l) { return false; }
        @Override protected boolean playJokes(PlayJokeCommand c, AudioInfoList<JokeInfo> a, ExecuteListener l) { return false; }
        @Override protected boolean playNetFm(PlayNetFMCommand c, AudioInfoList<NetFMInfo> a, ExecuteListener l) { return false; }
        @Override protected boolean playNetFmSets(PlayNetFMSetCommand c, AudioInfoList<NetFMSet> a, ExecuteListener l) { return false; }
        @Override protected boolean playSound(PlaySoundCommand c, AudioInfoList<SoundInfo> a, ExecuteListener l) { return false; }
        @Override protected boolean playAudio(PlayAudioCommand<? extends AudioInfo> c, AudioInfoList<? extends AudioInfo> a,
                ExecuteListener l) { return false; }
    }

    private class Helper extends HelpExecutor {
        @Override public void init() { log.add("init helper"); }
        @Override public void release() { }
        /**
         * A HelpCommand built with no arguments reaches canDo.
         */
        @Override protected boolean canDo(HelpCommand c, ExecuteListener l) { log.add("can do"); l.onSuccess(c); return true; }
        @Override protected boolean howUse(HelpCommand c, ExecuteListener l) { return false; }
        @Override protected boolean howConnect(HelpCommand c, ExecuteListener l) { return false; }
    }

    @Test
    public void commandsGoToTheExecutorOfTheirClassOrSuperclass() {
        CommandExecutor executor = new CommandExecutor.Builder()
                .addExecutor(new Player())
                .addExecutor(new Helper())
                .build();
        executor.start();
        // start calls init once on each registered executor, so there are two log entries.
        assertEquals(2, log.size());

        // PlayMusicCommand has no executor of its own: the PlayAudioCommand executor takes it
        AudioInfoList<MusicInfo> songs = new AudioInfoList<>();
        MusicInfo song = new MusicInfo();
        song.setTitle("晴天");
        songs.add(song);
        // Drops the init entries so only this command's calls are compared.
        log.clear();
        executor.execute(new PlayMusicCommand(songs), listener);
        // The executor's own onSuccess call produces the listener entry; PlayMusicCommand's type
        // reads "PlayMusic".
        assertEquals(List.of("music 晴天", "success PlayMusic"), log);

        // a help executor declared on its command type registers and runs
        log.clear();
        executor.execute(new HelpCommand(), listener);
        assertEquals(List.of("can do", "success Help"), log);
    }

    @Test
    public void missingExecutorFalseResultAndNullCommandFail() {
        // start is never called here; execute still dispatches, and failures still reach the
        // listener.
        CommandExecutor executor = new CommandExecutor.Builder().addExecutor(new Player()).build();
        // No executor handles ShowChatCommand, so the listener gets onFailure.
        executor.execute(new ShowChatCommand("你好"), listener);
        // playRadio returning false is turned into onFailure by the executor.
        executor.execute(new PlayRadioCommand(new AudioInfoList<>()), listener);
        // A null command is reported as onFailure with a null command, not an exception.
        executor.execute(null, listener);
        assertEquals(List.of("failure ShowChat", "failure PlayRadio", "failure null"), log);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anExecutorWithoutCommandTypeIsRefused() {
        // An executor with no declared command type is refused in addExecutor itself, before
        // build.
        new CommandExecutor.Builder().addExecutor(new Executor2() {
            @Override public void init() { }
            @Override public boolean execute(Command command, ExecuteListener listener) { return true; }
            @Override public void release() { }
        });
    }
}
