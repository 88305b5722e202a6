/*
 * Holds one ad-play report, carrying the maximum and completed ad counts, which are sent under the
 * play path.
 */
package com.zalnera.videoplayer.Vast;

public class AdPlayLog extends BaseBipLog {
	
	private static final long serialVersionUID = 4817202664462090061L;
	
	/** 埋点地址 **/
	private final static String basePath = "/play/1.html?";
	
	/** 最大广告个数 **/
	@FieldAnnotation(value="maxc")
	private int adTotalCount;

	/** 已完成的广告个数 **/
	@FieldAnnotation(value="fcnt")
	private int adFinishCount;

	/**
	 * A total of 0 is omitted from the query.
	 */
	public void setAdTotalCount(int adTotalCount) {
		this.adTotalCount = adTotalCount;
	}

	public void setAdFinishCount(int adFinishCount) {
		this.adFinishCount = adFinishCount;
	}
	
	public String getBaseLogUrl() {
		return AdConstants.AD_LOG_SERVER + basePath;
	}

}
