/*
 * Converts voice-assistant results such as weather, contacts, audio lists, alarms, reminders and
 * app lists into response item beans. Weather results are serialized to JSON with GsonUtils and
 * wrapped. The list-based converters pick a single-item or multiple-item bean by the list's size
 * and copy fields one by one. The class keeps no state, so one instance can serve any number of
 * conversions.
 */
package com.mivaro.aiheadset.vui.Utils;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.util.ArrayList;
import java.util.List;

public class ResultToBeanUtil {
    /**
     * Each converter wraps its input in a new bean; this one passes the voice string unchanged to
     * VoiceRequestItem.
     */
    public VoiceRequestItem vocieToBean(String voice) {
       return new VoiceRequestItem(voice);
    }

    public StringResponseItem stringToBean(String responseType) {
        return new StringResponseItem(responseType);
    }

    public WeatherResponseItem weatherToBean(WeatherInfo info) {
        WeatherResponseItem weatherResponseItem;

        // The whole WeatherInfo is passed on as a JSON string, so the bean receives every field
        // Gson serializes rather than a chosen subset.
        String json = GsonUtils.toGson(info);

        weatherResponseItem = new WeatherResponseItem(json);

        return weatherResponseItem;
    }

    public WeatherResponseListItem weatherListToBean(WeatherList weatherList) {
        WeatherResponseListItem result;
        // Weather lists follow the same JSON route as single weather results.
        String json = GsonUtils.toGson(weatherList);
        result = new WeatherResponseListItem(json);
        return result;
    }

    /**
     * Only contacts with at least one number are kept, and only their first number: contacts A
     * with [n1, n2] and B with none give a list holding A with n1. An empty input gives an empty
     * list.
     */
    public ContactsListResponseItem phoneCallToBean(List<ContactInfo> contactInfos) {
        ContactsListResponseItem responseItem = new ContactsListResponseItem();
        ArrayList<ContactsResponseItem> responseItems = new ArrayList<>();
        //所有联系人
        for (int i = 0; i < contactInfos.size(); i++) {
            ContactsResponseItem item = new ContactsResponseItem();
            ContactInfo contactInfo = contactInfos.get(i);
            List<String> numbers = contactInfo.getNumbers();
            if (numbers != null && numbers.size() > 0) {
                item.setId(contactInfo.getId());
                item.setName((contactInfo.getName()));
                item.setNumbers(numbers.get(0));
                responseItems.add(item);
            } else {
                LogUtils.debug("sorry,not find number");
                continue;
            }
        }
        responseItem.setContactsResponseItemList(responseItems);
        return responseItem;
    }

    public QQMusicBindResponseItem qqBindToBean() {
        // The hint is a fixed string; no data from the binding state is used.
        String hint = "开启QQ音乐后台运行权限";

        return new QQMusicBindResponseItem(hint);
    }

    public BaseResponseItem audioListToBean(AudioList audioList) {
        BaseResponseItem baseAnswerResponseItem;
        // Any size other than one, including zero, builds the multiple bean: three songs give a
        // list of three entries, while zero gives an empty list.
        if (audioList.size() != 1) {
            //生成多个列表
            MusicMultipleResponseItem item = new MusicMultipleResponseItem();
            ArrayList<MusicSingleResponseItem> musicSingleResponseItemList = new ArrayList<>();//AudioList

            for (int i = 0; i < audioList.size(); i++) {
                MusicSingleResponseItem singleResponseItem = new MusicSingleResponseItem();
                AudioItem audioItem = audioList.get(i);

                singleResponseItem.setImg(audioItem.getImageUrl());
                singleResponseItem.setName(audioItem.getTitle()); //歌名
                singleResponseItem.setSinger(audioItem.getArtist());//歌手

                singleResponseItem.setPlayUrl(audioItem.getPlayUrl()); //播放URL
                singleResponseItem.setId(audioItem.getId()); //歌曲id
                musicSingleResponseItemList.add(singleResponseItem);

                // The logged from, time and type values are not set from audioItem here, so they
                // show whatever the new bean holds by itself.
                LogUtils.debug("result details  " + singleResponseItem.getFrom() + "  " + singleResponseItem.getTime() + "  " + singleResponseItem.getType());

            }
            item.setMusicSingleResponseItemList(musicSingleResponseItemList);
            // The multiple bean carries the audio list's id, while each entry carries its own song
            // id.
            item.setId(audioList.getId());
            baseAnswerResponseItem = item;
        } else {
            //生成一个
            MusicSingleResponseItem item = new MusicSingleResponseItem();
            // A single song is returned on its own, but it still records the list id through
            // setAudioListId.
            AudioItem audioItem = audioList.get(0);


            item.setImg(audioItem.getImageUrl());
            item.setName(audioItem.getTitle()); //歌名
            item.setSinger(audioItem.getArtist());//歌手

            item.setPlayUrl(audioItem.getPlayUrl()); //播放URL
            item.setId(audioItem.getId()); //歌曲id

            item.setAudioListId(audioList.getId());

            baseAnswerResponseItem = item;
            LogUtils.debug("result details  " + baseAnswerResponseItem.getFrom() + "  " + baseAnswerResponseItem.getTime() + "  " + baseAnswerResponseItem.getType());

        }
        return baseAnswerResponseItem;
    }

    public BaseResponseItem alarmInfoToBean(AlarmInfo alarmInfo) {
        BaseResponseItem baseAnswerResponseItem;
        AlarmResponseItem item = new AlarmResponseItem();
        // Only hour, minute and start date are copied; other AlarmInfo fields do not reach the
        // bean.
        int hour = alarmInfo.getHour();
        item.setHour(hour);
        item.setMinute(alarmInfo.getMinute());
        item.setStartDate(alarmInfo.getStartDate());
        baseAnswerResponseItem = item;
        return baseAnswerResponseItem;
    }

    /**
     * 闹钟创建列表  因为每次创建都只有一个
     */
    public BaseResponseItem remindersToBean(List<ReminderInfo> reminderInfo) {

        BaseResponseItem baseAnswerResponseItem;
        // More than one reminder is treated as a query result, with each entry marked QUERY_SINGLE
        // and given its reminder and event dates. Exactly one is treated as a creation, marked
        // CREAT with hour, minute and event id. An empty list reaches get(0) and throws
        // IndexOutOfBoundsException.
        if (reminderInfo.size() > 1) {
            //查询单个
            ArrayList<ReminderResponseItem> list = new ArrayList<>();
            ReminderMultipleResponseItem item = new ReminderMultipleResponseItem();
            for (int i = 0; i < reminderInfo.size(); i++) {
                ReminderResponseItem singleItem = new ReminderResponseItem();
                ReminderInfo alarmInfoItem = reminderInfo.get(i) ;
                singleItem.setTitle(alarmInfoItem.getTitle());
                singleItem.setReminderDate(alarmInfoItem.getReminderDate());
                singleItem.setEventDate(alarmInfoItem.getEventDate());
                singleItem.setReminderType(ReminderResponseItem.TYPE.QUERY_SINGLE);
                list.add(singleItem);
            }
            // Entries keep the input order, so the first reminder in the list becomes the first
            // entry.
            item.setmMeminderResponseItemList(list);
            baseAnswerResponseItem = item;

        } else {
            //创建
            ReminderInfo alarmInfo = reminderInfo.get(0);
            LogUtils.debug("alarmInfo  " + String.valueOf(alarmInfo));
            ReminderResponseItem item = new ReminderResponseItem();
            item.setReminderType(ReminderResponseItem.TYPE.CREAT);

            item.setTitle(alarmInfo.getTitle());
            item.setHour(alarmInfo.getHour());
            item.setMinute(alarmInfo.getMinute());
            // The reminder id must be a decimal number string, since Long.parseLong throws
            // NumberFormatException otherwise; "42" becomes event id 42.
            item.setEventId(Long.parseLong(alarmInfo.getId()));
            baseAnswerResponseItem = item;
            LogUtils.debug("result details  " + baseAnswerResponseItem.getFrom() + "  " + baseAnswerResponseItem.getTime() + "  " + baseAnswerResponseItem.getType());

        }
        return baseAnswerResponseItem;

    }

    /**
     * Unlike the one-element list path, this overload also copies the reminder date.
     */
    public BaseResponseItem remindersToBean(ReminderInfo alarmInfo) {
        BaseResponseItem baseAnswerResponseItem;
        //创建
        ReminderResponseItem item = new ReminderResponseItem();
        item.setReminderType(ReminderResponseItem.TYPE.CREAT);

        item.setTitle(alarmInfo.getTitle());
        item.setHour(alarmInfo.getHour());
        item.setMinute(alarmInfo.getMinute());
        item.setEventId(Long.parseLong(alarmInfo.getId()));
        item.setReminderDate(alarmInfo.getReminderDate());
        baseAnswerResponseItem = item;
        return baseAnswerResponseItem;

    }

    /**
     * 接受打开app的数据列表
     */
    public BaseResponseItem appInfosToBean(List<AppInfo> appInfos) {
        BaseResponseItem baseAnswerResponseItem;
        // Exactly one app gives a single bean with name and package; any other size, zero
        // included, gives a multiple bean whose list keeps the input order.
        if (appInfos.size() == 1) {
            //生成一个
            AppSingleResponseItem item = new AppSingleResponseItem();
            AppInfo appInfo = appInfos.get(0);
            item.setName(appInfo.getName());
            item.setPackageName(appInfo.getPackageName());
            baseAnswerResponseItem = item;
        } else {
            //生成多个列表
            final AppMultipleResponseItem item = new AppMultipleResponseItem();
            ArrayList<AppSingleResponseItem> list = new ArrayList<>();
            for (int i = 0; i < appInfos.size(); i++) {
                AppInfo appInfo = appInfos.get(i);
                AppSingleResponseItem e = new AppSingleResponseItem();
                e.setName(appInfo.getName());
                e.setPackageName(appInfo.getPackageName());
                list.add(e);
            }
            item.setList(list);
            baseAnswerResponseItem = item;

        }
        return baseAnswerResponseItem;
    }


}
