/*
 * Renders card results from the voice controller on a VuiCardListener. Most handled cards show the
 * command's suggested output as text, then the card itself, and report success when a listener is
 * given; with a null listener the UI is still updated and false is returned. Image, image-text,
 * life, stock, traffic, date-time and air-quality cards are not handled: they return false without
 * touching the UI or the listener.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.bean.card.AirQualityInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.DateTimeCardInfo;
import com.mivaro.voicecontroller.bean.card.ImageCardInfo;
import com.mivaro.voicecontroller.bean.card.ImageTextCardInfo;
import com.mivaro.voicecontroller.bean.card.LifeInfo;
import com.mivaro.voicecontroller.bean.card.StockInfo;
import com.mivaro.voicecontroller.bean.card.TextCardInfo;
import com.mivaro.voicecontroller.bean.card.TrafficInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowPoemCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.ShowCardExecutor;

public class ShowCardHandler extends ShowCardExecutor {

    /**
     * The only output target; every handled card is shown through it.
     */
    private VuiCardListener recognitionController;

    public ShowCardHandler(VuiCardListener recognitionController) {
        this.recognitionController = recognitionController;
    }

    /**
     * Only the suggested output is shown; the TextCardInfo's own fields are not read.
     */
    @Override
    protected boolean showTextCard(ShowCardCommand command, TextCardInfo textCard, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Returns false without calling the listener, the same result as a handled card with a null
     * listener.
     */
    @Override
    protected boolean showImageTextCard(ShowCardCommand command, ImageTextCardInfo imageCard, ExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showImageCard(ShowCardCommand command, ImageCardInfo imageCard, ExecuteListener listener) {
        return false;
    }

    /**
     * The text is sent before the card; both are shown even with a null listener.
     */
    @Override
    protected boolean showWeather(ShowCardCommand command, WeatherInfo weather, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        recognitionController.showWeather(weather);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showWeatherList(ShowCardCommand command, WeatherList weathers, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        recognitionController.showWeatherList(weathers);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Poems take their text from getTips on ShowPoemCommand rather than from the suggested output.
     */
    @Override
    protected boolean showPoem(ShowPoemCommand command, AncientPoemList poemList, ExecuteListener listener) {
        recognitionController.showText(command.getTips());
        recognitionController.showAncientPoem(poemList);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Baike shows only the card, with no text line.
     */
    @Override
    protected boolean showBaike(ShowCardCommand command, BaikeInfo baike, ExecuteListener listener) {
        recognitionController.showBaike(baike);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showLife(ShowCardCommand command, LifeInfo life, ExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showStock(ShowCardCommand command, StockInfo stock, ExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showTraffic(ShowCardCommand command, TrafficInfo traffic, ExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showDateTime(ShowCardCommand command, DateTimeCardInfo datetime, ExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showAirQuality(ShowCardCommand command, AirQualityInfo airQuality, ExecuteListener listener) {
        return false;
    }

    /**
     * The three constellation cards follow the same text-then-card pattern, each with its own show
     * method on the listener.
     */
    @Override
    protected boolean showConstellationDetail(ShowCardCommand command, ConstellationDetailInfo constellation, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        recognitionController.showConstellationDetail(constellation);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showConstellationMatch(ShowCardCommand command, ConstellationMatchInfo constellation, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        recognitionController.showConstellationMatch(constellation);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showConstellationFortune(ShowCardCommand command, ConstellationFortuneInfo constellation, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        recognitionController.showConstellationFortune(constellation);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
