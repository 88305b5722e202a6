/*
 * A callback surface through which the recognition flow drives its screen. It covers lifecycle
 * hooks, listening start and stop, the input volume, streaming and final text, and the result
 * cards, most of which VuiCardListener also declares, plus error tips and hints. Methods marked
 * @UiThread must be called on the main thread. Methods without that mark carry no threading rule
 * in this interface.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mivaro.player.bean.AudioList;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.util.List;

public interface RecognitionUiListener {
    @UiThread
    void hideCard();

    void onResume2();

    void onPause2();

    @UiThread
    void onDestroy2();

    @UiThread
    void onRestart();

    void onStartListening();

    /**
     * The volume is a level from 0 to 100 inclusive, as the IntRange annotation declares.
     */
    @UiThread
    void onVolumeChanged(@IntRange(from = 0, to = 100) int volume);

    /**
     * @param audioList 包含音频类型等信息
     * @param originList 包含具体的音频信息，随音频类型而不同
     */
    @UiThread
    void showAudioCard(@NonNull AudioList audioList, AudioInfoList<? extends AudioInfo> originList);

    @UiThread
    void showAlarm(@NonNull AlarmInfo alarmInfo);

    @UiThread
    void showReminder(@NonNull ReminderInfo reminderInfo);

    @UiThread
    void showAncientPoem(@NonNull AncientPoemList ancientPoemInfo);

    @UiThread
    void showBaike(@NonNull BaikeInfo info);

    @UiThread
    void showConstellationDetail(ConstellationDetailInfo info);

    @UiThread
    void showConstellationFortune(ConstellationFortuneInfo fortuneInfo);

    @UiThread
    void showConstellationMatch(ConstellationMatchInfo matchInfo);

    @UiThread
    void showWeather(@NonNull WeatherInfo weatherInfo);

    @UiThread
    void showWeatherList(@NonNull WeatherList weatherList);

    void showText(String text);

    void onTextProgress(String text, int type);

    /**
     * Delivers the finished text after any onTextProgress updates; the text must be non-null.
     */
    @UiThread
    void showTextFinal(@NonNull String text, boolean fromHead);

    @UiThread
    void showOptions(@NonNull String question, @NonNull String[] options);

    void showContacts(@NonNull List<ContactInfo> contacts);

    void onStopListening();

    /**
     * recommendOutput may be null, so an implementation needs its own fallback text for the error
     * code.
     */
    @UiThread
    void showErrorTip(int errorCode, @Nullable String recommendOutput);

    /**
     * Unlike showErrorTip, this method has no main-thread mark and receives the error text along
     * with the code.
     */
    void onErrorCode(int errorCode, String errorText);

    @UiThread
    void showHint(@NonNull String hint);

    @UiThread
    void showReminders(@NonNull List<ReminderInfo> allReminders);

    @UiThread
    void onFinish();

    @UiThread
    void showApps(@NonNull List<AppInfo> allApps);
}
