/*
 * A sink for result cards. RecognitionHelper.fireCardBeforeExecute calls it before a command runs,
 * and the helper itself uses only showAudioList and showContacts. It mirrors many show methods of
 * RecognitionUiListener but has no threading marks or lifecycle hooks, and it adds app candidates,
 * a nothing-found signal and a dismiss signal.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.NonNull;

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

public interface VuiCardListener {
    /**
     * From RecognitionHelper, audioList is built by toAudioList from originList, so both describe
     * the same items in the same order.
     */
    void showAudioList(@NonNull AudioList audioList, AudioInfoList<? extends AudioInfo> originList);
    void showAlarm(@NonNull AlarmInfo alarm);
    void showReminder(@NonNull ReminderInfo reminder);
    void showAncientPoem(@NonNull AncientPoemList ancientPoem);
    void showBaike(@NonNull BaikeInfo baikeInfo);
    void showConstellationDetail(ConstellationDetailInfo info);
    void showConstellationFortune(ConstellationFortuneInfo fortuneInfo);
    void showConstellationMatch(ConstellationMatchInfo matchInfo);
    void showWeather(@NonNull WeatherInfo weatherInfo);
    void showWeatherList(@NonNull WeatherList weatherList);
    void showOptions(@NonNull String question, @NonNull String[] options);
    /**
     * RecognitionHelper calls this only when more than one contact matched.
     */
    void showContacts(@NonNull List<ContactInfo> contacts);
    void showReminders(@NonNull List<ReminderInfo> allReminders);
    void showApps(@NonNull List<AppInfo> apps);
    void showAppCandidates(List<AppInfo> candidates);
    void showText(@NonNull String text);
    void onNothingFound();

    void onDismiss();
}
