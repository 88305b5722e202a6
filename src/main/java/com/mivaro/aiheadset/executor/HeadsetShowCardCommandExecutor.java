/*
 * Handles voice-assistant show-card commands for the headset by turning some card types into UI
 * events on a shared IUiEventFirer. Each overridden show method handles one card type. The ancient
 * poem list, text, weather info and weather list cards fire the command's recommended output text
 * first, then any card-specific event, then report success to the listener. The other seven card
 * types do nothing and return false. init and release have no state to set up or free.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.card.AirQualityInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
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
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ShowCardCommandExecutor;

public class HeadsetShowCardCommandExecutor extends ShowCardCommandExecutor {

    /**
     * Receives every UI event this executor raises. It is set once in the constructor and never
     * reassigned, and it is used without a null check, so it must be non-null before any show
     * method runs.
     */
    private IUiEventFirer uiEventFirer;

    public HeadsetShowCardCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    protected boolean showAirQualityInfo(ShowCardCommand showCardCommand, AirQualityInfo airQualityInfo, CommandExecuteListener commandExecuteListener) {
        // This card type is not handled: no UI event fires and the listener is not notified.
        return false;
    }

    @Override
    protected boolean showAncientPoemList(ShowCardCommand showCardCommand, AncientPoemList ancientPoemList, CommandExecuteListener commandExecuteListener) {
        // The text comes from the command's recommended output and is fired before the poem data,
        // so the UI receives the text event first.
        uiEventFirer.fireStringResult(showCardCommand.getRecommendOutput());
        uiEventFirer.firePeotries(ancientPoemList);
        // With no listener the UI events have already fired, yet the method reports false; with a
        // listener it reports success and returns true.
        if (commandExecuteListener != null) {
            commandExecuteListener.onSuccess(showCardCommand);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean showDateTimeCardInfo(ShowCardCommand showCardCommand, DateTimeCardInfo dateTimeCardInfo, CommandExecuteListener commandExecuteListener) {
        return false;
    }

    @Override
    protected boolean showImageCardInfo(ShowCardCommand showCardCommand, ImageCardInfo imageCardInfo, CommandExecuteListener commandExecuteListener) {
        return false;
    }

    @Override
    protected boolean showImageTextCardInfo(ShowCardCommand showCardCommand, ImageTextCardInfo imageTextCardInfo, CommandExecuteListener commandExecuteListener) {
        return false;
    }

    @Override
    protected boolean showLifeInfo(ShowCardCommand showCardCommand, LifeInfo lifeInfo, CommandExecuteListener commandExecuteListener) {
        return false;
    }

    @Override
    protected boolean showStockInfo(ShowCardCommand showCardCommand, StockInfo stockInfo, CommandExecuteListener commandExecuteListener) {
        return false;
    }

    @Override
    protected boolean showTextCardInfo(ShowCardCommand showCardCommand, TextCardInfo textCardInfo, CommandExecuteListener commandExecuteListener) {
        // Text cards fire only the recommended output; the TextCardInfo argument itself is not
        // passed on.
        uiEventFirer.fireStringResult(showCardCommand.getRecommendOutput());
        if (commandExecuteListener != null) {
            commandExecuteListener.onSuccess(showCardCommand);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean showTrafficInfo(ShowCardCommand showCardCommand, TrafficInfo trafficInfo, CommandExecuteListener commandExecuteListener) {
        return false;
    }

    @Override
    protected boolean showWeatherInfo(ShowCardCommand showCardCommand, WeatherInfo weatherInfo, CommandExecuteListener commandExecuteListener) {
        uiEventFirer.fireStringResult(showCardCommand.getRecommendOutput());
        uiEventFirer.fireWeatherInfo(weatherInfo);
        if (commandExecuteListener != null) {
            commandExecuteListener.onSuccess(showCardCommand);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean showWeatherList(ShowCardCommand showCardCommand, WeatherList weatherList, CommandExecuteListener commandExecuteListener) {
        uiEventFirer.fireStringResult(showCardCommand.getRecommendOutput());
        // The whole WeatherList is handed over in a single event.
        uiEventFirer.fireWeatherList(weatherList);
        if (commandExecuteListener != null) {
            commandExecuteListener.onSuccess(showCardCommand);
            return true;
        } else {
            return false;
        }
    }
}
