/*
 * Turns assistant results into response item beans. Plain text is wrapped directly. Card beans
 * such as weather, encyclopedia, poem and constellation data are serialized to JSON strings with
 * JsonUtils and then wrapped. Contacts, alarms, reminders, apps and audio lists are copied field
 * by field into item beans. The class holds no state, so its methods can be called in any order.
 * Audio lists enter through createAudioItem, which picks an AudioType from the first element and
 * passes the list to buildMusicItem or buildNetFmItem. Several methods return a single-item bean
 * for one entry and a multiple-item bean wrapping a list otherwise.
 */
package com.mivaro.aiheadset.vui.convert;

import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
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
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 消息生成器
 */
public class ResponseConverter {

    public VoiceRequestItem createVoiceRequestItem(String text) {
        VoiceRequestItem voiceRequestItem = new VoiceRequestItem(text);
        return voiceRequestItem;
    }

    public StringResponseItem createStringResponseItem(String text) {
        StringResponseItem responseItem = new StringResponseItem(text);
        return responseItem;
    }

    /**
     * The item carries the weather bean as JSON text from JsonUtils.toJson, not the bean itself;
     * createWeatherListItem, createBaikeItem and the three constellation methods follow the same
     * serialize-then-wrap pattern.
     */
    public WeatherResponseItem createWeatherItem(WeatherInfo weatherInfo) {
        WeatherResponseItem responseItem = null;
        String weatherResponseStr = JsonUtils.toJson(weatherInfo);
        responseItem = new WeatherResponseItem(weatherResponseStr);
        return responseItem;
    }

    public WeatherResponseListItem createWeatherListItem(WeatherList weatherInfoList) {
        WeatherResponseListItem weatherResponseItem = null;
        // The whole list is serialized as one JSON string, so a list of several days still yields
        // one WeatherResponseListItem rather than one item per entry.
        String weatherResponseStr = JsonUtils.toJson(weatherInfoList);
        weatherResponseItem = new WeatherResponseListItem(weatherResponseStr);
        return weatherResponseItem;
    }

    public BaikeResponseItem createBaikeItem(BaikeInfo baikeInfo) {
        BaikeResponseItem responseItem = null;
        String baikeStr = JsonUtils.toJson(baikeInfo);
        responseItem = new BaikeResponseItem(baikeStr);
        return responseItem;
    }

    public AncientPoemResponseItem createAncientPoemItem(AncientPoemList ancientPoemList) {
        AncientPoemResponseItem responseItem = null;
        // Only the element at index 0 of the poem list is serialized; any further poems in the
        // list do not reach the item.
        String ancientPoemStr = JsonUtils.toJson(ancientPoemList.get(0));
        responseItem = new AncientPoemResponseItem(ancientPoemStr);
        return responseItem;
    }

    public ConstellationDetailResponseItem createConstellationDetailItem(ConstellationDetailInfo constellationDetailInfo) {
        ConstellationDetailResponseItem responseItem = null;
        String constellationDetailStr = JsonUtils.toJson(constellationDetailInfo);
        responseItem = new ConstellationDetailResponseItem(constellationDetailStr);
        return responseItem;
    }

    public ConstellationMatchResponseItem createConstellationMatchItem(ConstellationMatchInfo constellationMatchInfo) {
        ConstellationMatchResponseItem responseItem = null;
        String constellationMatchStr = JsonUtils.toJson(constellationMatchInfo);
        responseItem = new ConstellationMatchResponseItem(constellationMatchStr);
        return responseItem;
    }

    public ConstellationFateResponseItem createConstellationFateItem(ConstellationFortuneInfo constellationFortuneInfo) {
        ConstellationFateResponseItem responseItem = null;
        String constellationFateStr = JsonUtils.toJson(constellationFortuneInfo);
        responseItem = new ConstellationFateResponseItem(constellationFateStr);
        return responseItem;
    }

    /**
     * Builds one contact entry per input contact that has at least one number, keeping the
     * contact's id, name and a single number, and wraps the entries in one list item.
     */
    public ContactsListResponseItem createContactsListItem(List<ContactInfo> contacts) {
        ContactsListResponseItem contactsListResponseItem = new ContactsListResponseItem();
        ArrayList<ContactsResponseItem> contactsResponseItemlist = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactsResponseItem contactsResponseItem = new ContactsResponseItem();
            ContactInfo contactInfos = contacts.get(i);
            List<String> numberPhone = contactInfos.getNumbers();
            // Contacts whose number list is null or empty are logged and skipped, so the result
            // can hold fewer entries than the input; for example three contacts with one lacking
            // numbers give two entries, and an empty input gives an item with an empty list.
            if (numberPhone != null && numberPhone.size() > 0) {
                contactsResponseItem.setId(contactInfos.getId());
                contactsResponseItem.setName(contactInfos.getName());
                //获取第一个号码
                contactsResponseItem.setNumbers(numberPhone.get(0));
                contactsResponseItemlist.add(contactsResponseItem);
            } else {
                LogUtils.debug("sorry,not find number");
            }
        }
        contactsListResponseItem.setContactsResponseItemList(contactsResponseItemlist);
        return contactsListResponseItem;
    }

    /**
     * Takes no input and builds the binding prompt item from a fixed text; each call returns a new
     * item.
     */
    public QQMusicBindResponseItem createQQMusicBindItem() {
        QQMusicBindResponseItem qqMusicBindResponseItem = null;
        String string = "开启QQ音乐后台运行权限";
        qqMusicBindResponseItem = new QQMusicBindResponseItem(string);
        return qqMusicBindResponseItem;
    }

    /**
     * Dispatches on the class of the first element: music, radio, news, joke and sound lists map
     * to their matching AudioType, while story and net FM episode lists both map to TYPE_NET_FM;
     * all of these go to buildMusicItem, and only NetFMSet lists go to buildNetFmItem.
     */
    public BaseResponseItem createAudioItem(AudioInfoList<? extends AudioInfo> audioInfoList) {
        // An empty list, or a first element whose class matches none of the tests below, falls
        // through to the null return, so callers must handle null.
        if (audioInfoList.size() > 0) {
            AudioInfo tempAudio = audioInfoList.get(0);
            // Only the first element is inspected; the rest of the list is cast without checking.
            // For example, a list of three MusicInfo becomes buildMusicItem(list, TYPE_MUSIC) and
            // yields a multiple item with three children.
            if (tempAudio instanceof MusicInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_MUSIC);
            } else if (tempAudio instanceof StoryInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_NET_FM);
            } else if (tempAudio instanceof RadioInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_RADIO);
            } else if (tempAudio instanceof NewsInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_NEWS);
            } else if (tempAudio instanceof JokeInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_JOKE);
            } else if (tempAudio instanceof SoundInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_SOUND);
            } else if (tempAudio instanceof NetFMInfo) {
                return buildMusicItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_NET_FM);
            } else if (tempAudio instanceof NetFMSet) {
                // buildNetFmItem casts every element to NetFMSet, so this path expects the whole
                // list, not just its first element, to hold NetFMSet objects.
                return buildNetFmItem((AudioInfoList<AudioInfo>) audioInfoList, AudioType.TYPE_NET_FM);
            }
        }
        return null;
    }

    /**
     * Builds a two-level result: the outer item lists one entry per NetFMSet, and each entry lists
     * one NetFmResponseItem per episode in that set.
     */
    private BaseResponseItem buildNetFmItem(AudioInfoList<AudioInfo> audioInfoList, AudioType type) {
        NetFmMultipleResponseItem netFmMultipleResponseItem = new NetFmMultipleResponseItem();
        ArrayList<NetFmSingleResponseItem> netFmSingleResponseItemList = new ArrayList<>();
        for (int i = 0; i < audioInfoList.size(); i++) {
            NetFmSingleResponseItem responseItem = new NetFmSingleResponseItem();
            // This cast throws ClassCastException for any element that is not a NetFMSet, because
            // createAudioItem checks only the first element.
            NetFMSet netFMSet = (NetFMSet) audioInfoList.get(i);
            List<NetFmResponseItem> netFmResponseItems = new ArrayList<>();
            for (int j = 0; j < netFMSet.size(); j++) {
                NetFmResponseItem netFmResponseItem = new NetFmResponseItem();
                NetFMInfo netFMInfo = netFMSet.get(j);
                netFmResponseItem.setTitle(netFMInfo.getTitle());
                // The episode's anchor is stored in the author field.
                netFmResponseItem.setAuthor(netFMInfo.getAnchor());
                netFmResponseItem.setPlayUrl(netFMInfo.getPlayUrl());
                netFmResponseItem.setAlbum(netFMInfo.getAlbum());
                netFmResponseItem.setId(netFMInfo.getId());
                netFmResponseItem.setImageUrl(netFMInfo.getImageUrl());
                netFmResponseItems.add(netFmResponseItem);
            }
            responseItem.setNetFmResponseItems(netFmResponseItems);
            // Set-level fields come from the set itself, not from its episodes: img is the set
            // image, the title is the set's album and the author is the set's anchor.
            responseItem.setImg(netFMSet.getImg());
            responseItem.setTitle(netFMSet.getAlbum());
            responseItem.setAuthor(netFMSet.getAnchor());
            LogUtils.verbose("netFMSet.getId() = " + netFMSet.getId() + "netFMSet.getParentId() = " + netFMSet.getParentId());
            // Each entry records the set's id as its single list id and the set's parent id as its
            // multiple list id.
            responseItem.setSingleAudioListId(netFMSet.getId());
            responseItem.setMultipleAudioListId(netFMSet.getParentId());
            netFmSingleResponseItemList.add(responseItem);
        }

        netFmMultipleResponseItem.setNetFmSingleResponseItemList(netFmSingleResponseItemList);
        LogUtils.verbose("audioList.getId() = " + audioInfoList.getId() + " audioList.getParentId() = " + audioInfoList.getParentId());
        // Only the outer list's id is stored on the container; its parent id is logged but not
        // kept.
        netFmMultipleResponseItem.setMultipleAudioListId(audioInfoList.getId());
        return netFmMultipleResponseItem;
    }

    /**
     * Returns a MusicSingleResponseItem when the list holds exactly one element and a
     * MusicMultipleResponseItem otherwise. Each item gets image, title, play URL and id, plus
     * fields specific to its audio subclass.
     */
    private BaseResponseItem buildMusicItem(AudioInfoList<AudioInfo> audioInfoList, AudioType type) {
        if (audioInfoList.size() == 1) {
            MusicSingleResponseItem musicSingleResponseItem = new MusicSingleResponseItem(type);
            AudioInfo audioInfo = audioInfoList.get(0);
            musicSingleResponseItem.setImg(audioInfo.getImageUrl());
            musicSingleResponseItem.setName(audioInfo.getTitle());
            musicSingleResponseItem.setPlayUrl(audioInfo.getPlayUrl());
            musicSingleResponseItem.setId(audioInfo.getId());
            // In the single case the list id is stored on the item as its audio list id; the
            // multiple case instead stores it as the container's id.
            musicSingleResponseItem.setAudioListId(audioInfoList.getId());
            // Both the type and the instanceof test must hold before the cast, so an element whose
            // class does not match the type keeps these fields unset instead of throwing
            // ClassCastException.
            if (type.equals(AudioType.TYPE_MUSIC) && audioInfo instanceof MusicInfo) {
                MusicInfo info = (MusicInfo) audioInfo;
                musicSingleResponseItem.setSinger(info.getArtist());
                musicSingleResponseItem.setAlbum(info.getAlbum());
            }

            if (type.equals(AudioType.TYPE_JOKE) && audioInfo instanceof JokeInfo) {
                JokeInfo info = (JokeInfo) audioInfo;
                musicSingleResponseItem.setContent(info.getContent());
            }

            if (type.equals(AudioType.TYPE_NEWS) && audioInfo instanceof NewsInfo) {
                NewsInfo info = (NewsInfo) audioInfo;
                // The news source is stored in the singer field, as is the anchor for net FM
                // below.
                musicSingleResponseItem.setSinger(info.getNewsFrom());
            }

            if (type.equals(AudioType.TYPE_NET_FM) && audioInfo instanceof NetFMInfo) {
                NetFMInfo info = (NetFMInfo) audioInfo;
                musicSingleResponseItem.setSinger(info.getAnchor());
            }
            // Maps the AudioType constant to a ResponseType. TYPE_STORY and TYPE_JOKE both give
            // JOKE_SINGLE, and a constant with no case here leaves setType uncalled.
            switch (type) {
                case TYPE_MUSIC: {
                    musicSingleResponseItem.setType(ResponseType.MUSIC_SINGLE);
                    break;
                }
                case TYPE_RADIO: {
                    musicSingleResponseItem.setType(ResponseType.RADIO_SINGLE);
                    break;
                }
                case TYPE_NET_FM: {
                    musicSingleResponseItem.setType(ResponseType.FM_SINGLE);
                    break;
                }
                case TYPE_STORY: {
                    musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                    break;
                }
                case TYPE_JOKE: {
                    musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                    break;
                }
                case TYPE_NEWS: {
                    musicSingleResponseItem.setType(ResponseType.NEWS_SINGLE);
                    break;
                }
                case TYPE_SOUND: {
                    musicSingleResponseItem.setType(ResponseType.SOUNG_SINGLE);
                    break;
                }
            }
            LogUtils.debug("result details  " + musicSingleResponseItem.getFrom() + "  " +
                    musicSingleResponseItem.getTime() + "  " + musicSingleResponseItem.getType());
            return musicSingleResponseItem;
        } else {
            // Taken for every size other than one. From createAudioItem the list is never empty,
            // so this means two or more elements.
            MusicMultipleResponseItem musicMultipleResponseItem = new MusicMultipleResponseItem(type);
            ArrayList<MusicSingleResponseItem> musicSingleResponseItemList = new ArrayList<>();
            // Each element becomes its own MusicSingleResponseItem built with the same type. For
            // example, two JokeInfo elements with TYPE_JOKE give two children, each carrying its
            // joke content.
            for (int i = 0; i < audioInfoList.size(); i++) {
                MusicSingleResponseItem musicSingleResponseItem = new MusicSingleResponseItem(type);
                AudioInfo audioInfo = audioInfoList.get(i);
                musicSingleResponseItem.setImg(audioInfo.getImageUrl());
                musicSingleResponseItem.setName(audioInfo.getTitle());
                if (type.equals(AudioType.TYPE_MUSIC) && audioInfo instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) audioInfo;
                    musicSingleResponseItem.setSinger(info.getArtist());
                    musicSingleResponseItem.setAlbum(info.getAlbum());
                }

                if (type.equals(AudioType.TYPE_NEWS) && audioInfo instanceof NewsInfo) {
                    NewsInfo info = (NewsInfo) audioInfo;
                    musicSingleResponseItem.setSinger(info.getNewsFrom());
                }

                if (type.equals(AudioType.TYPE_JOKE) && audioInfo instanceof JokeInfo) {
                    JokeInfo info = (JokeInfo) audioInfo;
                    musicSingleResponseItem.setContent(info.getContent());
                }

                if (type.equals(AudioType.TYPE_NET_FM) && audioInfo instanceof NetFMInfo) {
                    NetFMInfo info = (NetFMInfo) audioInfo;
                    musicSingleResponseItem.setSinger(info.getAnchor());
                }

                // cases are AudioType ordinals
                switch (type.ordinal()) {
                    // Because the match is on ordinal position, reordering the AudioType constants
                    // changes which response type each child gets; ordinals outside 1 to 6 fall to
                    // default and leave setType uncalled.
                    case 1: {
                        musicSingleResponseItem.setType(ResponseType.MUSIC_SINGLE);
                        break;
                    }
                    case 2: {
                        musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                        break;
                    }
                    case 3: {
                        musicSingleResponseItem.setType(ResponseType.RADIO_SINGLE);
                        break;
                    }
                    case 4: {
                        musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                        break;
                    }
                    case 5: {
                        musicSingleResponseItem.setType(ResponseType.FM_MULTIPLE);
                        break;
                    }
                    case 6: {
                        musicSingleResponseItem.setType(ResponseType.NEWS_SINGLE);
                        break;
                    }
                    default:
                        break;
                }
                musicSingleResponseItem.setId(audioInfo.getId());
                musicSingleResponseItem.setPlayUrl(audioInfo.getPlayUrl());
                musicSingleResponseItemList.add(musicSingleResponseItem);
                LogUtils.debug("result details  " + musicSingleResponseItem.getFrom() + "  " +
                        musicSingleResponseItem.getTime() + "  " + musicSingleResponseItem.getType());

            }
            // The container gets the list id, while the children carry only their own ids and no
            // audio list id.
            musicMultipleResponseItem.setId(audioInfoList.getId());
            LogUtils.verbose("audioList.getId() 11111111 = " + audioInfoList.getId());
            musicMultipleResponseItem.setMusicSingleResponseItemList(musicSingleResponseItemList);
            return musicMultipleResponseItem;
        }
    }

    /**
     * Copies the alarm's hour, minute, start date and weekly repeat into a new item; nothing else
     * from AlarmInfo is carried over.
     */
    public BaseResponseItem createAlarmItem(AlarmInfo alarmInfo) {
        AlarmResponseItem alarmResponseItem = new AlarmResponseItem();
        alarmResponseItem.setHour(alarmInfo.getHour());
        alarmResponseItem.setMinute(alarmInfo.getMinute());
        alarmResponseItem.setStartDate(alarmInfo.getStartDate());
        alarmResponseItem.setWeekRepeat(alarmInfo.getWeekRepeat());
        return alarmResponseItem;
    }

    /**
     * Builds reminder query results. More than one reminder gives a ReminderMultipleResponseItem
     * of entries; exactly one gives a single ReminderResponseItem.
     */
    public BaseResponseItem createReminderItem(List<ReminderInfo> list) {
        ReminderResponseItem reminderResponseItem;
        // An empty list skips this branch and reaches list.get(0) below, which throws
        // IndexOutOfBoundsException under the List contract.
        if (list.size() > 1) {
            ArrayList<ReminderResponseItem> mMeminderResponseItemList = new ArrayList<>();
            ReminderMultipleResponseItem reminderMultipleResponseItem = new ReminderMultipleResponseItem();
            for (int i = 0; i < list.size(); i++) {
                reminderResponseItem = new ReminderResponseItem();
                ReminderInfo reminderInfo = list.get(i);
                reminderResponseItem.setTitle(reminderInfo.getTitle());
                reminderResponseItem.setReminderDate(reminderInfo.getReminderDate());
                reminderResponseItem.setEventDate(reminderInfo.getEventDate());
                // Every entry, even inside the multiple item, is marked QUERY_SINGLE. These
                // entries get title, reminder date and event date but no event id.
                reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.QUERY_SINGLE);
                mMeminderResponseItemList.add(reminderResponseItem);
            }
            reminderMultipleResponseItem.setmMeminderResponseItemList(mMeminderResponseItemList);
            return reminderMultipleResponseItem;
        }
        LogUtils.debug("alarmInfo  " + list.get(0));
        reminderResponseItem = new ReminderResponseItem();
        reminderResponseItem.setEventDate(list.get(0).getEventDate());
        reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.QUERY_SINGLE);
        reminderResponseItem.setTitle(list.get(0).getTitle());
        reminderResponseItem.setReminderDate(list.get(0).getReminderDate());
        // Only the single-result path sets an event id. Long.parseLong throws
        // NumberFormatException when the id is null or not a decimal long; for example "42" gives
        // 42L.
        reminderResponseItem.setEventId(Long.parseLong(list.get(0).getId()));
        LogUtils.debug("result details  " + reminderResponseItem.getFrom() + "  " +
                reminderResponseItem.getTime() + "  " + reminderResponseItem.getType());
        return reminderResponseItem;
    }

    /**
     * Builds the result for a newly created reminder, marked CREAT. Unlike the query items it
     * carries hour and minute and no event date.
     */
    public BaseResponseItem createCreateReminderItem(ReminderInfo reminder) {
        ReminderResponseItem reminderResponseItem = new ReminderResponseItem();
        reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.CREAT);
        reminderResponseItem.setTitle(reminder.getTitle());
        reminderResponseItem.setHour(reminder.getHour());
        reminderResponseItem.setMinute(reminder.getMinute());
        // As in the query path, a null or non-numeric reminder id makes Long.parseLong throw
        // NumberFormatException before the item is returned.
        reminderResponseItem.setEventId(Long.parseLong(reminder.getId()));
        reminderResponseItem.setReminderDate(reminder.getReminderDate());
        return reminderResponseItem;
    }

    /**
     * Returns an AppSingleResponseItem for exactly one app and an AppMultipleResponseItem for any
     * other size. Each item holds only name and package name, plus a launch type when the app has
     * an image.
     */
    public BaseResponseItem createAppItem(List<AppInfo> list) {
        //打开一个app
        if (list.size() == 1) {
            AppSingleResponseItem responseItem = new AppSingleResponseItem();
            AppInfo appInfo = list.get(0);
            // The launch type is set only when the app has an image; otherwise setType is not
            // called on the item.
            if (appInfo.getImage() != null) {
                responseItem.setType(ResponseType.LAUNCH_APP_SINGLE);
            }
            responseItem.setName(appInfo.getName());
            responseItem.setPackageName(appInfo.getPackageName());
            return responseItem;
        } else {
            // Any size other than one, including zero, takes this branch; an empty list yields a
            // multiple item wrapping an empty list.
            AppMultipleResponseItem multipleResponseItem = new AppMultipleResponseItem();
            ArrayList<AppSingleResponseItem> responseItems = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                AppInfo appInfo = list.get(i);
                AppSingleResponseItem responseItem = new AppSingleResponseItem();
                responseItem.setName(appInfo.getName());
                responseItem.setPackageName(appInfo.getPackageName());
                if (appInfo.getImage() != null) {
                    // The container is marked LAUNCH_APP_MULTIPLE as soon as one app has an image,
                    // even if the others do not, while each child gets LAUNCH_APP_SINGLE only for
                    // its own image.
                    multipleResponseItem.setType(ResponseType.LAUNCH_APP_MULTIPLE);
                    responseItem.setType(ResponseType.LAUNCH_APP_SINGLE);
                }
                responseItems.add(responseItem);
            }
            multipleResponseItem.setList(responseItems);
            return multipleResponseItem;
        }
    }
}
