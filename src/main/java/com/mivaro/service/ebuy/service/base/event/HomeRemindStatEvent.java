/*
 * Event object carrying two independent flags, isDmShow and isPushDialog, alongside the event type
 * and data that its constructors hand to SuningEvent.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class HomeRemindStatEvent extends SuningEvent {

	public HomeRemindStatEvent() {
	}
	public HomeRemindStatEvent(int mEventType) {
		super(mEventType);
	}
	public HomeRemindStatEvent(int mEventType, Object mEventData) {
		super(mEventType, mEventData);
	}

	/**
	 * Stays false until setDmShow is called; the no-argument constructor sets neither flag nor
	 * type.
	 */
	private boolean isDmShow;

	public boolean isDmShow() {
		return isDmShow;
	}

	public void setDmShow(boolean isDmShow) {
		this.isDmShow = isDmShow;
	}

	private boolean isPushDialog;

	public boolean isPushDialog() {
		return isPushDialog;
	}

	public void setPushDialog(boolean isPushDialog) {
		this.isPushDialog = isPushDialog;
	}
	
}
