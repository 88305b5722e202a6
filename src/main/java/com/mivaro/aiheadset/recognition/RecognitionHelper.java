/*
 * Turns a recognised voice command into what the app actually runs and shows. resolveCommand may
 * swap a command for an install prompt or a chat reply when a precondition fails.
 * fireCardBeforeExecute then pushes a contact or audio card to a VuiCardListener. For the audio
 * card, toAudioList reads the command's AudioInfoList, picks a converter from the first element's
 * runtime type, and copies fields into player AudioItem objects tagged with an AudioType.
 * collectionsToAudioList does the same for saved music collections, and buildRecognitionIntent
 * builds an intent aimed at this app's own package; every method is static and no state is kept.
 */
package com.mivaro.aiheadset.recognition;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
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
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;

import java.util.ArrayList;
import java.util.List;

public class RecognitionHelper {
    /**
     * Returns the command to actually run, so a null input comes back as an UnknownCommand rather
     * than null. A music request whose player app is missing or too old becomes an
     * InstallAppCommand carrying a tip. A PLAY_FAVORITE control becomes a ShowChatCommand when the
     * user is logged out or has no collections. Every other command, and any command that passes
     * its checks, is returned unchanged.
     */
    public static Command resolveCommand(Context context, Command command) {
        if (command == null) {
            command = new UnknownCommand();
        } else if (command instanceof PlayMusicCommand) {
            // The install check runs before the version check, so a missing app always gets the
            // install tip and never the update tip.
            if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {

                String installTipMsg = context.getString(R.string.install_qqmusic_app_tips);

                List<AppInfo> appList = new ArrayList<>();
                appList.add(new AppInfo(context.getString(R.string.app_name_qqmusic),
                        "com.tencent.qqmusic"));
                // Reassigning command drops the original music request entirely; the cast on the
                // next line is needed because the variable is typed as Command.
                command = new InstallAppCommand(appList);
                ((InstallAppCommand) command).setRecommendOutput(installTipMsg);
            } else if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {

                String updateTipMsg = context.getString(R.string.update_qqmusic_app_tips);

                List<AppInfo> appList = new ArrayList<>();
                appList.add(new AppInfo(context.getString(R.string.app_name_qqmusic),
                        "com.tencent.qqmusic"));
                // Offers the same app entry as the install branch, so only the tip text tells the
                // user whether to install or update.
                command = new InstallAppCommand(appList);
                ((InstallAppCommand) command).setRecommendOutput(updateTipMsg);
            }
        } else if (command instanceof MediaControlCommand) {
            MediaControlCommand.MediaControl control = ((MediaControlCommand) command).getControl();
            if (control == MediaControlCommand.MediaControl.PLAY_FAVORITE) {
                // Login is checked first, so the collection count is only queried for a logged-in
                // user.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    command = new ShowChatCommand(context.getString(R.string
                            .media_control_need_login_play_collection));
                } else if (MediaCollectionManager.getInstance().getMusicCollectionCount() == 0L) {
                    command = new ShowChatCommand(context.getString(R.string
                            .media_control_no_collection));
                }
            }
        }
        return command;
    }

    /**
     * Logs first, then returns without effect when the listener or the command is null. Only
     * PlayAudioCommand and PhoneCallCommand produce a card; every other command type shows nothing
     * here.
     */
    public static void fireCardBeforeExecute(VuiCardListener uiEventFirer, Command command) {
        LogUtils.debug("Fire VUI card before command executed, uiEventFirer = " + uiEventFirer +
                ", command = " + command);

        if (uiEventFirer == null || command == null) {
            return;
        }

        // audio card
        if (command instanceof PlayAudioCommand) {
            firePlayAudioCard(uiEventFirer, (PlayAudioCommand) command);
        } else if (command instanceof PhoneCallCommand) {
            fireContactCard(uiEventFirer, (PhoneCallCommand) command);
        }
    }

    /**
     * Shows the contact picker only when more than one contact matched; with zero or one contact
     * nothing is shown. The command's contact list is expected to be non-null.
     */
    private static void fireContactCard(VuiCardListener uiEventFirer, PhoneCallCommand command) {
        ArrayList<ContactInfo> contacts = command.getContacts();
        if (contacts.size() > 1) {
            uiEventFirer.showContacts(contacts);
        }
    }

    /**
     * Hands the listener both the converted player list and the original per-type list, so it has
     * the typed items and the raw details.
     */
    private static void firePlayAudioCard(VuiCardListener uiEventFirer, PlayAudioCommand<? extends
            AudioInfo> command) {
        // media card begin
        AudioList audioList = toAudioList(command.getAudioList());
        uiEventFirer.showAudioList(audioList, command.getAudioList());
        // media card end
    }

    /**
     * The converter is chosen only from element 0, so the list is assumed to hold a single type
     * throughout. An empty list has nothing to inspect and goes to the generic converter, which
     * yields just the list id and no items. An unrecognised type also falls back to generic items
     * tagged TYPE_NONE. Example: a first element of StoryInfo routes to storyToAudioList, giving
     * TYPE_STORY items with the subtitle in the album field.
     */
    public static AudioList toAudioList(AudioInfoList<? extends AudioInfo> audioList) {
        if (audioList.size() == 0) {
            return genericToAudioList(audioList);
        }

        AudioInfo audio = audioList.get(0);
        if (audio instanceof MusicInfo) {
            return musicToAudioList((AudioInfoList<MusicInfo>) audioList);
        } else if (audio instanceof StoryInfo) {
            return storyToAudioList((AudioInfoList<StoryInfo>) audioList);
        } else if (audio instanceof RadioInfo) {
            return radioToAudioList((AudioInfoList<RadioInfo>) audioList);
        } else if (audio instanceof NewsInfo) {
            return newsToAudioList((AudioInfoList<NewsInfo>) audioList);
        } else if (audio instanceof JokeInfo) {
            return jokeToAudioList((AudioInfoList<JokeInfo>) audioList);
        } else if (audio instanceof SoundInfo) {
            return soundToAudioList((AudioInfoList<SoundInfo>) audioList);
        } else if (audio instanceof NetFMInfo) {
            return netFmToAudioList((AudioInfoList<NetFMInfo>) audioList);
        } else if (audio instanceof NetFMSet) {
            // A list of FM sets is reduced to its first set; see netFmSetToAudioList.
            return netFmSetToAudioList((AudioInfoList<NetFMSet>) audioList);
        }
        return genericToAudioList(audioList);
    }

    /**
     * Maps each saved collection to a TYPE_MUSIC item, keeping the media id, album, artist, title
     * and image. No list id and no play URL are set, and an empty input gives an empty list.
     */
    public static AudioList collectionsToAudioList(List<MusicCollection> collections) {
        AudioList audioList = new AudioList();
        for (MusicCollection collection : collections) {
            AudioItem audio = new AudioItem();
            audio.setId(collection.getMediaId());
            audio.setAlbum(collection.getAlbum());
            audio.setArtist(collection.getArtist());
            audio.setTitle(collection.getTitle());
            audio.setImageUrl(collection.getImageUrl());
            audio.setType(AudioType.TYPE_MUSIC);
            audioList.add(audio);
        }
        return audioList;
    }

    /**
     * Sound items carry no album or artist, only id, title, play URL and image.
     */
    private static AudioList soundToAudioList(AudioInfoList<SoundInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (SoundInfo sound : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(sound.getId());
            audio.setTitle(sound.getTitle());
            audio.setPlayUrl(sound.getPlayUrl());
            audio.setImageUrl(sound.getImageUrl());
            audio.setType(AudioType.TYPE_SOUND);
            out.add(audio);
        }
        return out;
    }

    /**
     * Music is the only mapping here that copies both album and artist from the source item.
     */
    private static AudioList musicToAudioList(AudioInfoList<MusicInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (MusicInfo music : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(music.getId());
            audio.setAlbum(music.getAlbum());
            audio.setArtist(music.getArtist());
            audio.setTitle(music.getTitle());
            audio.setPlayUrl(music.getPlayUrl());
            audio.setImageUrl(music.getImageUrl());
            audio.setType(AudioType.TYPE_MUSIC);
            out.add(audio);
        }
        return out;
    }

    /**
     * A story's subtitle is stored in the album field, since AudioItem is given no subtitle here.
     */
    private static AudioList storyToAudioList(AudioInfoList<StoryInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (StoryInfo story : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(story.getId());
            audio.setAlbum(story.getSubTitle());
            audio.setTitle(story.getTitle());
            audio.setPlayUrl(story.getPlayUrl());
            audio.setImageUrl(story.getImageUrl());
            audio.setType(AudioType.TYPE_STORY);
            out.add(audio);
        }
        return out;
    }

    /**
     * Radio uses the same shape as story: the subtitle goes into album.
     */
    private static AudioList radioToAudioList(AudioInfoList<RadioInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (RadioInfo radio : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(radio.getId());
            audio.setAlbum(radio.getSubTitle());
            audio.setTitle(radio.getTitle());
            audio.setPlayUrl(radio.getPlayUrl());
            audio.setImageUrl(radio.getImageUrl());
            audio.setType(AudioType.TYPE_RADIO);
            out.add(audio);
        }
        return out;
    }

    /**
     * News fills the most fields: subtitle becomes album, the news source becomes artist, and the
     * body text goes into content.
     */
    private static AudioList newsToAudioList(AudioInfoList<NewsInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (NewsInfo news : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(news.getId());
            audio.setAlbum(news.getSubTitle());
            audio.setContent(news.getContent());
            audio.setTitle(news.getTitle());
            audio.setPlayUrl(news.getPlayUrl());
            audio.setImageUrl(news.getImageUrl());
            audio.setArtist(news.getNewsFrom());
            audio.setType(AudioType.TYPE_NEWS);
            out.add(audio);
        }
        return out;
    }

    /**
     * Jokes keep their text in content and set no album or artist.
     */
    private static AudioList jokeToAudioList(AudioInfoList<JokeInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (JokeInfo joke : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(joke.getId());
            audio.setContent(joke.getContent());
            audio.setTitle(joke.getTitle());
            audio.setPlayUrl(joke.getPlayUrl());
            audio.setImageUrl(joke.getImageUrl());
            audio.setType(AudioType.TYPE_JOKE);
            out.add(audio);
        }
        return out;
    }

    /**
     * The list passed in may itself be a NetFMSet, which is how netFmSetToAudioList reaches this
     * method. In that case the output is marked as a set and gets the set's parent id. The anchor
     * is copied into both the subtitle and the artist fields.
     */
    private static AudioList netFmToAudioList(AudioInfoList<NetFMInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        if (audioList instanceof NetFMSet) {
            NetFMSet fmSet = (NetFMSet) audioList;
            out.setAudioSet(true);
            out.setParentId(fmSet.getParentId());
        }
        for (NetFMInfo netfm : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(netfm.getId());
            audio.setAlbum(netfm.getAlbum());
            audio.setSubtitle(netfm.getAnchor());
            audio.setArtist(netfm.getAnchor());
            audio.setTitle(netfm.getTitle());
            audio.setPlayUrl(netfm.getPlayUrl());
            audio.setImageUrl(netfm.getImageUrl());
            audio.setType(AudioType.TYPE_NET_FM);
            out.add(audio);
        }
        return out;
    }

    /**
     * Converts only the first set, and any further sets in the list are dropped. toAudioList
     * reaches this method only after reading element 0, so the list is non-empty here.
     */
    private static AudioList netFmSetToAudioList(AudioInfoList<NetFMSet> audioList) {
        return netFmToAudioList(audioList.get(0));
    }

    /**
     * A public fallback that copies only the fields every AudioInfo has: id, title, play URL and
     * image. All items are tagged TYPE_NONE.
     */
    public static AudioList genericToAudioList(AudioInfoList<? extends AudioInfo> audioList) {
        AudioList out = new AudioList();
        out.setId(audioList.getId());
        for (AudioInfo audioInfo : audioList) {
            AudioItem audio = new AudioItem();
            audio.setId(audioInfo.getId());
            audio.setTitle(audioInfo.getTitle());
            audio.setPlayUrl(audioInfo.getPlayUrl());
            audio.setImageUrl(audioInfo.getImageUrl());
            audio.setType(AudioType.TYPE_NONE);
            out.add(audio);
        }
        return out;
    }

    public static Intent buildRecognitionIntent(Context context) {
        Intent recognitionIntent = new Intent("com.mivaro.aiheadset.action.RECOGNITION");
        // Setting the package limits delivery of the intent to components of this same app.
        recognitionIntent.setPackage(context.getPackageName());
        return recognitionIntent;
    }

}
