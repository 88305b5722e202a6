/*
 * Callback interface for code that follows a recognition session, registered through
 * IRecognitionController. Methods marked @UiThread declare that they are to be called on the main
 * thread. onInitSuccess, onInitFailed, onDialogStart, onDialogEnd, onReadyForSpeech,
 * onReceivePhoneCallContacts and the two QQ music error callbacks carry no such mark, so
 * implementations of those should not assume the UI thread.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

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

public interface RecognitionStatusListener {
    void onInitSuccess();
    void onInitFailed(int exception, String msg);
    void onDialogStart(String dialogId);
    /**
     * Unlike IUiEventFirer, which has separate end, cancel and interrupt events, the listener gets
     * one end callback with a reason code.
     */
    void onDialogEnd(String dialogId, int reason);

    @UiThread void onSpeechBeginning();
    void onReadyForSpeech();
    @UiThread void onEndOfSpeech();
    @UiThread void onSpeechChanged(@NonNull String s, boolean isFinal);
    @UiThread void onReceiveAppInfos(@NonNull List<AppInfo> infos);
    void onReceivePhoneCallContacts(@NonNull List<ContactInfo> contacts);
    @UiThread void onReceiveAudioList(@NonNull AudioList audioList, AudioType type);
    @UiThread void onReceiveStringResult(@NonNull String s);
    @UiThread void onReceivePeotries(@NonNull AncientPoemList poemList);
    @UiThread void onReceiveWeatherInfo(@NonNull WeatherInfo info);
    @UiThread void onReceiveWeatherList(@NonNull WeatherList weatherList);
    @UiThread void onReceiveReminders(@NonNull List<ReminderInfo> reminders);
    @UiThread void onReceiveNewReminder(@NonNull ReminderInfo reminder);
    @UiThread void onReceiveNewAlarm(@NonNull AlarmInfo alarmInfo);
    @UiThread void onReceiveQueryAlarm();
    @UiThread void onReceiveQueryReminder();
    void onReceiveQQMusicBindError();
    void onReceiveQQMusicNetworkOperationError();

    /**
     * Volume is declared in the range 0 to 100 inclusive.
     */
    @UiThread void onVolumeChanged(@IntRange(from = 0, to = 100) int volume);
    @UiThread void onRecognitionFailed(int errorCode, @Nullable String info);
}
