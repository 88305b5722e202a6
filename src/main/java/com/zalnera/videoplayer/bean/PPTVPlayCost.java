package com.zalnera.videoplayer.bean;

/**
 * Start-up costs of one play, in ms, as PPTVVideoViewManager.getPlayCost reports them.
 */
public class PPTVPlayCost {
	/**
	 * A field left unset reads 0, the same as a zero cost.
	 */
	public long streamSdkCost;
	public long requestAdCost;
	public long p2pFristKeyCost;
	public long videoPlayCost;
	public long downloadFristAdCost;
	public long adTime;
	public int playADType;
}
