/*
 * Holds one ad-error report. When the base log builds its URL, it turns each annotated field, and
 * each annotated field of the direct superclass, into a query parameter under its annotation key.
 * The encoded parameter string is then appended to the error path returned here.
 */
package com.zalnera.videoplayer.Vast;

public class AdErrorLog extends BaseBipLog {
	
	private static final long serialVersionUID = 5034214521909979L;
	
	/** 埋点地址 **/
	private final static String basePath = "/err/1.html?";
	
	/** 事物码 **/
	@FieldAnnotation(value="aid")
	private String throwCode;
	
	/** mtr url **/
	@FieldAnnotation(value="mul")
	private String mtrUrl;
	
	/** mtr type **/
	@FieldAnnotation(value="mtp")
	private String mtrType;
	
	/** request url addr地址 **/
	@FieldAnnotation(value="rqul")
	private String reqUrl;

	/** HTTP 响应码 **/
	@FieldAnnotation(value="rqcd")
	private String rspCode;
	
	/** 播放失败错误 **/
	@FieldAnnotation(value="rsn")
	private String playErrorMsg;
	
	/** 播放内部异常 **/
	@FieldAnnotation(value="errmsg")
	private String otherErrorMsg;
	
	/**异常类型**/
	@FieldAnnotation(value="et")
	private int errorType;
	
	/** 广告播放错误发生次数 **/
	@FieldAnnotation(value="cnt")
	private int count;
	
	/**lc 是否是本地广告播放**/
	@FieldAnnotation(value="lc")
	private int isLocalPlay;

	public void setThrowCode(String throwCode) {
		this.throwCode = throwCode;
	}

	public void setMtrUrl(String mtrUrl) {
		this.mtrUrl = mtrUrl;
	}

	public void setMtrType(String mtrType) {
		this.mtrType = mtrType;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public void setPlayErrorMsg(String playErrorMsg) {
		this.playErrorMsg = playErrorMsg;
	}

	public void setOtherErrorMsg(String otherErrorMsg) {
		this.otherErrorMsg = otherErrorMsg;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	/**
	 * A count of 0 is left out of the URL, because int fields equal to zero are skipped.
	 */
	public void setCnt(int count) {
		this.count = count;
	}

	/**
	 * Only a non-zero value is sent; 0 leaves "lc" out of the report.
	 */
	public void setIsLocalPlay(int isLocalPlay) {
		this.isLocalPlay = isLocalPlay;
	}

	/**
	 * The encoded parameters are appended straight after this path's trailing "?".
	 */
	@Override
	public String getBaseLogUrl() {
		return AdConstants.AD_LOG_SERVER + basePath;
	}

}
