/*
 * Turns play commands from the voice controller into play requests on a PlayerProxy, then reports
 * the outcome to the command's listener. Each play method takes the same path: if the proxy holds
 * a remote player, the item list is converted by RecognitionHelper and played from index 0, and a
 * RemoteException leaves the result false. dispatchResult then calls onSuccess, or sets a failure
 * tip on the command and calls onFailure. Music requests also adjust the loop mode and broadcast
 * the song list inside the app's own package.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.RecognitionHelper;
import com.mivaro.player.constant.LoopMode;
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
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.PlayAudioExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayAudioHandler extends PlayAudioExecutor {

    /**
     * Used both to read the failure tip string and to send the music upload broadcast.
     */
    private Context context;
    /**
     * Its isConnected check gates every play method, so with no remote player each request fails
     * without any remote call.
     */
    private PlayerProxy player;

    public PlayAudioHandler(Context context, PlayerProxy player) {
        this.context = context;
        this.player = player;
    }

    @Override
    protected boolean playMusic(PlayMusicCommand command, AudioInfoList<MusicInfo> musicList, ExecuteListener listener) {
        // ret becomes true only after playList returns, so a missing remote player and a
        // RemoteException end in the same failure report.
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(musicList), 0);
                // With more than one song while the player reports SINGLE, the mode switches to
                // LIST; a one-song list keeps its mode. Example: three songs under SINGLE become
                // LIST. The check compares ordinals, so the player's integer modes must follow the
                // LoopMode order.
                if (musicList.size() > 1 && player.getLoopMode() == LoopMode.SINGLE.ordinal()) {
                    player.setLoopMode(LoopMode.LIST.ordinal());
                }
                // Reached only if playList and the loop-mode calls did not throw; otherwise
                // nothing is broadcast and ret stays false.
                uploadMusicList(musicList);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return dispatchResult(listener, command, ret);
    }

    // Broadcasts the requested songs so they can be uploaded as personal data
    private void uploadMusicList(AudioInfoList<MusicInfo> musicList){
        // Null or empty lists send nothing. The items are copied into an ArrayList because the
        // extra is written as Serializable, and writing it also needs each MusicInfo to be
        // serializable.
        if(musicList!=null&&musicList.size()!=0){
            List<MusicInfo> list=new ArrayList<>();
            for(MusicInfo music:musicList){
                list.add(music);
            }
            Intent intent =new Intent();
            intent.setAction("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("type",3);
            intent.putExtra("data",(Serializable)list);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Same connect, play-from-index-0 and report path as playMusic, without the loop-mode change
     * or the upload; the radio, news, joke, sound and net FM handlers below repeat it.
     */
    @Override
    protected boolean playStory(PlayStoryCommand command, AudioInfoList<StoryInfo> storyList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(storyList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }

    @Override
    protected boolean playRadio(PlayRadioCommand command, AudioInfoList<RadioInfo> radioList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(radioList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }

    @Override
    protected boolean playNews(PlayNewsCommand command, AudioInfoList<NewsInfo> newsList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(newsList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }

    @Override
    protected boolean playJokes(PlayJokeCommand command, AudioInfoList<JokeInfo> jokeList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(jokeList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }

    @Override
    protected boolean playSound(PlaySoundCommand command, AudioInfoList<SoundInfo> soundList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(soundList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }
    @Override
    protected boolean playNetFm(PlayNetFMCommand command, AudioInfoList<NetFMInfo> fmList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(fmList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }


    @Override
    protected boolean playNetFmSets(PlayNetFMSetCommand command, AudioInfoList<NetFMSet> netFmsetList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                player.playList(RecognitionHelper.toAudioList(netFmsetList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }

    @Override
    protected boolean playAudio(PlayAudioCommand<? extends AudioInfo> command, AudioInfoList<? extends AudioInfo> audioList, ExecuteListener listener) {
        boolean ret = false;
        if (player.isConnected()) {
            try {
                // genericToAudioList is used because the element type here is only known as some
                // AudioInfo subtype.
                player.playList(RecognitionHelper.genericToAudioList(audioList), 0);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return dispatchResult(listener, command, ret);
    }

    /**
     * Returns true only when a listener was given, whatever success is; with a null listener
     * nothing is reported and no tip is set. The boolean tells whether the result was delivered,
     * not whether playback began. Example: success false with a listener sets play_failed_tips,
     * calls onFailure and returns true.
     */
    private boolean dispatchResult(ExecuteListener listener, Command command, boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(command);
            } else {
                // The tip is set before onFailure so the listener already sees it.
                command.setRecommendOutput(context.getString(R.string.play_failed_tips));
                listener.onFailure(command);
            }
            return true;
        }
        return false;
    }

    /**
     * No setup or teardown is needed; the handler holds only its two references.
     */
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
