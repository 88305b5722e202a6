package com.zalnera.videoplayer.Vast;

/**
 * Steps of the ad flow that VastAdManager reports for timing: the ad request, the material
 * download and the ad's play span.
 */
interface AdDownloadCallback {
	/**
	 * Each start or begin has a matching end; the pair brackets one step.
	 */
	void onAdStart();

	void onAdEnd();

	void onMaterialDownloadBegin();

	void onMaterialDownloadEnd();

	void onRequestAdBegin();

	void onRequestAdEnd();
}
