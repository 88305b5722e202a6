/*
 * Turns a voice command into a UI card event before the command runs. Play commands become an
 * AudioList pushed through IUiEventFirer.fireAudioList, and phone-call commands with several
 * contacts become a contact list event. fireVUICardBeforeCommandExecuted is the single public
 * entry; it picks a private builder by the command's runtime type. Each builder copies the source
 * items field by field into AudioItem objects whose type matches the card type.
 * getRecognitionServiceIntent separately builds the intent that targets the recognition service
 * within this app's package.
 */
package com.mivaro.aiheadset.recognition;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;

import java.util.ArrayList;
import java.util.List;

public class RecognitionUtils {
    public static void fireVUICardBeforeCommandExecuted(IUiEventFirer uiEventFirer, Command command) {
        LogUtils.debug("Fire VUI card before command executed, uiEventFirer = " + uiEventFirer + ", command = " + command);
        // A null firer or command is logged above and then ignored, so callers may pass either
        // without a check.
        if(uiEventFirer == null || command == null) {
            return;
        }
        // Commands that are neither play-audio nor phone-call commands produce no card.
        if(command instanceof PlayAudioCommand) {
            firePlayAudioCommand(uiEventFirer, (PlayAudioCommand) command);
        } else if(command instanceof PhoneCallCommand) {
            firePhoneCallCommand(uiEventFirer, (PhoneCallCommand)command);
        }
    }

    private static void firePhoneCallCommand(IUiEventFirer uiEventFirer, PhoneCallCommand command) {
        final ArrayList<ContactInfo> contacts = command.getContacts();
        // Only two or more contacts fire an event; with zero or one contact nothing is fired here.
        if(contacts.size() > 1) {
            uiEventFirer.firePhoneCallContacts(contacts); //多个手机号码
        }
    }

    private static void firePlayAudioCommand(IUiEventFirer uiEventFirer, PlayAudioCommand command) {
        // Subtypes are tested before the generic fallback, so a music, radio, story or news
        // command gets its own item mapping; any other PlayAudioCommand is read through
        // getAudioList and shown with TYPE_NONE.
        if(command instanceof PlayMusicCommand) {
            firePlayMusic(uiEventFirer, ((PlayMusicCommand)command).getMusicList().getList(), command.getDialogId());
        } else if(command instanceof PlayRadioCommand) {
            firePlayRadio(uiEventFirer, ((PlayRadioCommand)command).getRadioList().getList(), command.getDialogId());
        } else if(command instanceof PlayStoryCommand) {
            firePlayStory(uiEventFirer, ((PlayStoryCommand)command).getStoryList().getList(), command.getDialogId());
        } else if(command instanceof PlayNewsCommand) {
            firePlayNews(uiEventFirer, ((PlayNewsCommand)command).getNewsInfos().getList(), command.getDialogId());
        } else {
            firePlayAudios(uiEventFirer, command.getAudioList().getList(), command.getDialogId());
        }
    }

    private static void firePlayMusic(IUiEventFirer uiEventFirer, List<MusicInfo> musicInfos, String dialogId) {
        // An empty list fires nothing. The list's id is the dialog id, tying the card to the
        // dialog that produced it.
        if (musicInfos.size() > 0) {
            AudioList audioList = new AudioList();
            audioList.setId(dialogId);
            for (MusicInfo musicInfo : musicInfos) {
                AudioItem item = new AudioItem();
                // Music is the only mapping that keeps the source item's own id.
                item.setId(musicInfo.getId());
                item.setAlbum(musicInfo.getAlbum());
                item.setArtist(musicInfo.getArtist());
                item.setTitle(musicInfo.getTitle());
                item.setPlayUrl(musicInfo.getPlayUrl());
                item.setImageUrl(musicInfo.getImageUrl());
                item.setType(AudioType.TYPE_MUSIC);
                audioList.add(item);
            }
            // The card type passed here matches the type set on every item above.
            uiEventFirer.fireAudioList(audioList, AudioType.TYPE_MUSIC);
        }
    }

    private static void firePlayStory(IUiEventFirer uiEventFirer, List<StoryInfo> storyInfos, String dialogId) {
        if (storyInfos.size() > 0) {
            AudioList audioList = new AudioList();
            audioList.setId(dialogId);
            for (StoryInfo storyInfo : storyInfos) {
                AudioItem item = new AudioItem();
                // The id is the current clock time in milliseconds as text, not a source id; the
                // subtitle fills the album slot and there is no artist.
                item.setId(String.valueOf(System.currentTimeMillis()));
                item.setAlbum(storyInfo.getSubTitle());
                item.setTitle(storyInfo.getTitle());
                item.setPlayUrl(storyInfo.getPlayUrl());
                item.setImageUrl(storyInfo.getImageUrl());
                item.setType(AudioType.TYPE_STORY);
                audioList.add(item);
            }
            uiEventFirer.fireAudioList(audioList, AudioType.TYPE_STORY);
        }
    }

    private static void firePlayRadio(IUiEventFirer uiEventFirer, List<RadioInfo> radioInfos, String dialogId) {
        // Same mapping as stories: clock-time id, subtitle as album, and the radio type on every
        // item and on the card.
        if (radioInfos.size() > 0) {
            AudioList audioList = new AudioList();
            audioList.setId(dialogId);
            for (RadioInfo radioInfo : radioInfos) {
                AudioItem item = new AudioItem();
                item.setId(String.valueOf(System.currentTimeMillis()));
                item.setAlbum(radioInfo.getSubTitle());
                item.setTitle(radioInfo.getTitle());
                item.setPlayUrl(radioInfo.getPlayUrl());
                item.setImageUrl(radioInfo.getImageUrl());
                item.setType(AudioType.TYPE_RADIO);
                audioList.add(item);
            }
            uiEventFirer.fireAudioList(audioList, AudioType.TYPE_RADIO);
        }
    }

    private static void firePlayNews(IUiEventFirer uiEventFirer, List<NewsInfo> newsInfos, String dialogId) {
        if (newsInfos.size() > 0) {
            AudioList audioList = new AudioList();
            audioList.setId(dialogId);
            for (NewsInfo newsInfo : newsInfos) {
                AudioItem item = new AudioItem();
                item.setId(String.valueOf(System.currentTimeMillis()));
                item.setAlbum(newsInfo.getSubTitle());
                // News is the only mapping that also copies a text content field into the item.
                item.setContent(newsInfo.getContent());
                item.setTitle(newsInfo.getTitle());
                item.setPlayUrl(newsInfo.getPlayUrl());
                item.setImageUrl(newsInfo.getImageUrl());
                item.setType(AudioType.TYPE_NEWS);
                audioList.add(item);
            }
            uiEventFirer.fireAudioList(audioList, AudioType.TYPE_NEWS);
        }
    }

    private static void firePlayAudios(IUiEventFirer uiEventFirer, List<? extends AudioInfo> audioInfos, String dialogId) {
        // Fallback for other audio commands: only title, play URL and image URL are copied, and
        // both the items and the card carry TYPE_NONE.
        if (audioInfos.size() > 0) {
            AudioList audioList = new AudioList();
            audioList.setId(dialogId);
            for (AudioInfo audioInfo : audioInfos) {
                AudioItem item = new AudioItem();
                item.setId(String.valueOf(System.currentTimeMillis()));
                item.setTitle(audioInfo.getTitle());
                item.setPlayUrl(audioInfo.getPlayUrl());
                item.setImageUrl(audioInfo.getImageUrl());
                item.setType(AudioType.TYPE_NONE);
                audioList.add(item);
            }
            uiEventFirer.fireAudioList(audioList, AudioType.TYPE_NONE);
        }
    }

    /**
     * setPackage limits resolution to components in the caller's own package, so the implicit
     * action cannot bind a service of another app.
     */
    public static Intent getRecognitionServiceIntent(Context context) {
        Intent intent = new Intent("com.mivaro.aiheadset.action.RECOGNITION");
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
