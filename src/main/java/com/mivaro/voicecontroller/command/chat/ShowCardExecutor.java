/*
 * Picks a display hook for a ShowCardCommand from the runtime type of its card info, casting the
 * card to that type so each hook gets typed data. CommandExecutor reaches this executor through
 * the ShowCardCommand key, and the hook's boolean becomes the result it checks. A missing card, or
 * a card of an unlisted type, yields false, which CommandExecutor turns into onFailure.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.card.AirQualityInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.CardInfo;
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

public abstract class ShowCardExecutor implements Executor2<ShowCardCommand> {
	@Override
	public boolean execute(ShowCardCommand command, @Nullable ExecuteListener listener) {
		// The card is read once and then tested against each type. A null card skips every test
		// and goes straight to the false return.
		CardInfo cardInfo = command.getCardInfo();
		if (cardInfo != null) {
			// Tests run top to bottom, and the first match returns, so a card class that extends
			// or implements several listed types goes to the earliest one. For example, if
			// ImageTextCardInfo were a TextCardInfo, moving the TextCardInfo test up would send
			// image-text cards to showTextCard.
			if (cardInfo instanceof WeatherList) {
				return showWeatherList(command, (WeatherList) cardInfo, listener);
			}
			if (cardInfo instanceof WeatherInfo) {
				return showWeather(command, (WeatherInfo) cardInfo, listener);
			}
			if (cardInfo instanceof DateTimeCardInfo) {
				return showDateTime(command, (DateTimeCardInfo) cardInfo, listener);
			}
			if (cardInfo instanceof LifeInfo) {
				return showLife(command, (LifeInfo) cardInfo, listener);
			}
			if (cardInfo instanceof StockInfo) {
				return showStock(command, (StockInfo) cardInfo, listener);
			}
			if (cardInfo instanceof TrafficInfo) {
				return showTraffic(command, (TrafficInfo) cardInfo, listener);
			}
			if (cardInfo instanceof ImageCardInfo) {
				return showImageCard(command, (ImageCardInfo) cardInfo, listener);
			}
			if (cardInfo instanceof ImageTextCardInfo) {
				return showImageTextCard(command, (ImageTextCardInfo) cardInfo, listener);
			}
			if (cardInfo instanceof TextCardInfo) {
				return showTextCard(command, (TextCardInfo) cardInfo, listener);
			}
			if (cardInfo instanceof AirQualityInfo) {
				return showAirQuality(command, (AirQualityInfo) cardInfo, listener);
			}
			if (cardInfo instanceof AncientPoemList) {
				// This branch also casts the command to ShowPoemCommand, so a poem card carried by
				// any other ShowCardCommand type throws ClassCastException instead of returning
				// false.
				return showPoem((ShowPoemCommand) command, (AncientPoemList) cardInfo, listener);
			}
			if (cardInfo instanceof BaikeInfo) {
				return showBaike(command, (BaikeInfo) cardInfo, listener);
			}
			if (cardInfo instanceof ConstellationDetailInfo) {
				return showConstellationDetail(command, (ConstellationDetailInfo) cardInfo, listener);
			}
			if (cardInfo instanceof ConstellationMatchInfo) {
				return showConstellationMatch(command, (ConstellationMatchInfo) cardInfo, listener);
			}
			if (cardInfo instanceof ConstellationFortuneInfo) {
				return showConstellationFortune(command, (ConstellationFortuneInfo) cardInfo, listener);
			}
		}
		// Reached when the card is null or matches none of the fifteen types tested above.
		return false;
	}

	/**
	 * Every hook gets the listener that execute received, which may be null.
	 */
	protected abstract boolean showWeatherList(ShowCardCommand command, WeatherList weatherList, ExecuteListener listener);

	protected abstract boolean showWeather(ShowCardCommand command, WeatherInfo weatherInfo, ExecuteListener listener);

	protected abstract boolean showDateTime(ShowCardCommand command, DateTimeCardInfo dateTimeInfo, ExecuteListener listener);

	protected abstract boolean showLife(ShowCardCommand command, LifeInfo lifeInfo, ExecuteListener listener);

	protected abstract boolean showStock(ShowCardCommand command, StockInfo stockInfo, ExecuteListener listener);

	protected abstract boolean showTraffic(ShowCardCommand command, TrafficInfo trafficInfo, ExecuteListener listener);

	protected abstract boolean showImageCard(ShowCardCommand command, ImageCardInfo imageCardInfo, ExecuteListener listener);

	protected abstract boolean showImageTextCard(ShowCardCommand command, ImageTextCardInfo imageTextCardInfo,
			ExecuteListener listener);

	protected abstract boolean showTextCard(ShowCardCommand command, TextCardInfo textCardInfo, ExecuteListener listener);

	protected abstract boolean showAirQuality(ShowCardCommand command, AirQualityInfo airQualityInfo, ExecuteListener listener);

	/**
	 * Only this hook takes the narrower ShowPoemCommand, matching the cast made in execute.
	 */
	protected abstract boolean showPoem(ShowPoemCommand command, AncientPoemList poemList, ExecuteListener listener);

	protected abstract boolean showBaike(ShowCardCommand command, BaikeInfo baikeInfo, ExecuteListener listener);

	protected abstract boolean showConstellationDetail(ShowCardCommand command, ConstellationDetailInfo constellationDetailInfo,
			ExecuteListener listener);

	protected abstract boolean showConstellationMatch(ShowCardCommand command, ConstellationMatchInfo constellationMatchInfo,
			ExecuteListener listener);

	protected abstract boolean showConstellationFortune(ShowCardCommand command, ConstellationFortuneInfo constellationFortuneInfo,
			ExecuteListener listener);
}
