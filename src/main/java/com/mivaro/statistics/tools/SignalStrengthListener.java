/*
 * Listens for signal strength changes and stores the latest reading, as a string, in the static
 * StatisticsService.lastPageName.
 */
package com.mivaro.statistics.tools;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener
		extends PhoneStateListener {

	final StatisticsService service;

	SignalStrengthListener(StatisticsService service) {
		this.service=service;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {

		if (signalStrength.isGsm()) {
			StatisticsService.lastPageName =
					Integer.toString(signalStrength.getGsmSignalStrength());
		} else {
			// For non-GSM signals, the service's signalStrength field selects the reading: 2 gives
			// CDMA dBm, 3 gives EVDO dBm, and any other value gives the GSM strength.
			if (service.signalStrength == 2) {
				StatisticsService.lastPageName =
						Integer.toString(signalStrength.getCdmaDbm());
			} else if (service.signalStrength == 3) {
				StatisticsService.lastPageName =
						Integer.toString(signalStrength.getEvdoDbm());
			} else {
				StatisticsService.lastPageName =
						Integer.toString(signalStrength.getGsmSignalStrength());
			}
		}

	}
}
