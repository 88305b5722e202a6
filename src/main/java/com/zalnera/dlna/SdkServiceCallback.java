package com.zalnera.dlna;

/**
 * Implements DLNASdk.IdsHolder and keeps the DLNASdkService given at construction.
 */
final class SdkServiceCallback implements DLNASdk.IdsHolder {

	final DLNASdkService service;

	SdkServiceCallback(DLNASdkService dlnaSdkService) {
		service = dlnaSdkService;
	}
}
