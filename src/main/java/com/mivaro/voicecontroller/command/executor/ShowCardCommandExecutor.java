/*
 * Dispatches a card-display command by the runtime class of the card it carries. Each of eleven
 * card types goes to its own show hook, with the card cast to that type. The checks run from top
 * to bottom and stop at the first match, so their order decides where a card goes if its class
 * extends another listed one. A missing card, or a card of any other class, makes execute return
 * false without calling any hook.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.card.AirQualityInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.CardInfo;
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

public abstract class ShowCardCommandExecutor implements ICommandExecutor<ShowCardCommand> {

    @Override
    public boolean execute(ShowCardCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        // The card is read once and reused for every type test and cast that follows.
        CardInfo cardInfo = command.getCardInfo();
        // instanceof is false for null anyway, so a null card skips every test and reaches the
        // final return false either way.
        if (cardInfo != null) {
            // WeatherList is tested before WeatherInfo. If one of these types extended the other,
            // an instance would go to whichever check comes first.
            if (cardInfo instanceof WeatherList) {
                return showWeatherList(command, (WeatherList) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof WeatherInfo) {
                return showWeatherInfo(command, (WeatherInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof DateTimeCardInfo) {
                return showDateTimeCardInfo(command, (DateTimeCardInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof LifeInfo) {
                return showLifeInfo(command, (LifeInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof StockInfo) {
                return showStockInfo(command, (StockInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof TrafficInfo) {
                return showTrafficInfo(command, (TrafficInfo) cardInfo, commandExecuteListener);
            }
            // Image, image-text and text cards are tested in that order. A card that is an
            // instance of more than one of these types goes to the first match. For example, an
            // ImageTextCardInfo that also extended ImageCardInfo would be shown by
            // showImageCardInfo.
            if (cardInfo instanceof ImageCardInfo) {
                return showImageCardInfo(command, (ImageCardInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof ImageTextCardInfo) {
                return showImageTextCardInfo(command, (ImageTextCardInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof TextCardInfo) {
                return showTextCardInfo(command, (TextCardInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof AirQualityInfo) {
                return showAirQualityInfo(command, (AirQualityInfo) cardInfo, commandExecuteListener);
            }
            if (cardInfo instanceof AncientPoemList) {
                return showAncientPoemList(command, (AncientPoemList) cardInfo, commandExecuteListener);
            }
        }
        // Reached for a null card or a CardInfo subtype not listed above. The command is then
        // reported as not handled, and no hook or listener is called.
        return false;
    }

    /**
     * The hooks are declared in a different order from the dispatch; only the instanceof order in
     * execute decides routing.
     */
    protected abstract boolean showImageCardInfo(ShowCardCommand command, ImageCardInfo cardInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showTextCardInfo(ShowCardCommand command, TextCardInfo cardInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showImageTextCardInfo(ShowCardCommand command, ImageTextCardInfo cardInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showTrafficInfo(ShowCardCommand command, TrafficInfo trafficInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showStockInfo(ShowCardCommand command, StockInfo stockInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showLifeInfo(ShowCardCommand command, LifeInfo lifeInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showDateTimeCardInfo(ShowCardCommand command, DateTimeCardInfo cardInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showWeatherList(ShowCardCommand command, WeatherList weatherList, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showWeatherInfo(ShowCardCommand command, WeatherInfo weatherInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showAirQualityInfo(ShowCardCommand command, AirQualityInfo airQualityInfo, @Nullable
    CommandExecuteListener commandExecuteListener);

    protected abstract boolean showAncientPoemList(ShowCardCommand command, AncientPoemList ancientPoemList, @Nullable
    CommandExecuteListener commandExecuteListener);
}
