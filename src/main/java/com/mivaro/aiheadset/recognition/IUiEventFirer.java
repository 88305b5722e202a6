/*
 * Declares the outgoing event calls a recognition component makes toward the interface. They cover
 * lifecycle (init, dialog start, end, cancel and interruption), speech progress (ready, beginning,
 * volume, interim and final text, end, failure) and typed result cards such as app lists,
 * contacts, audio lists, poems, weather, reminders and alarms. Only the signatures are fixed here;
 * RecognitionUtils in this document calls fireAudioList and firePhoneCallContacts.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.util.List;

public interface IUiEventFirer {
    void fireInitSuccess();
    void fireInitFailed(int exception, String message);
    void fireDialogStart(String dialogId);
    void fireVolumeChanged(int volume);
    void fireReadyForSpeech();
    void fireSpeechBeginning();
    void fireEndOfSpeech();
    /**
     * isFinal separates a final transcription from an interim one; s must not be null.
     */
    void fireSpeechChanged(@NonNull String s, boolean isFinal);
    void fireRecognitionFailed(int errorCode, @Nullable String result);
    void fireDialogEnd(String dialogId);
    void fireDialogCanceled(String dialogId);
    void fireAppInfo(@NonNull List<AppInfo> infos);
    void firePhoneCallContacts(@NonNull List<ContactInfo> contacts);
    /**
     * audioType gives the kind of every item in audioList; RecognitionUtils always passes the same
     * type it set on each item.
     */
    void fireAudioList(@NonNull AudioList audioList, AudioType audioType);
    void fireStringResult(@NonNull String s);
    void firePeotries(@NonNull AncientPoemList poemList);
    void fireWeatherInfo(@NonNull WeatherInfo info);
    void fireWeatherList(@NonNull WeatherList weatherList);
    void fireReminders(@NonNull List<ReminderInfo> reminders);
    void fireNewReminder(@NonNull ReminderInfo reminder);
    void fireNewAlarm(@NonNull AlarmInfo alarmInfo);
    void fireQueryAlarm();
    void fireQueryReminder();
    void fireQQMusicBindError();
    void fireQQMusicNetworkOperationError();
    void fireDialogInterupted(String dialogId);
}
