/*
 * Holds the command codes for semantic results: the offline result and error codes start at 1000,
 * and the online codes run from 2000 in steps of 1. The non-final fields are assigned at class
 * initialization, so the derived values are fixed then; for example
 * AISDK_CMD_COMPLEX_SEMANTIC_ERROR is 2005.
 */
package com.tencent.ai.sdk.tr;

public class SemanticConst {
	/** 语音离线结果 */
	public static int AISDK_CMD_SEMANTIC_OFFLINE_RESULT = 1000;
	/** 语音离线出错 */
	public static int AISDK_CMD_SEMANTIC_OFFLINE_ERROR = AISDK_CMD_SEMANTIC_OFFLINE_RESULT + 1;
	/** 语义请求结果 */
	public static int AISDK_CMD_SEMANTIC_RESULT = 2000;
	/** 媒体语义请求结果 */
	public static int AISDK_CMD_MEDIA_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 1;
	/** 语义请求出错 */
	public static int AISDK_CMD_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 2;
	/** 媒体语义出错 */
	public static int AISDK_CMD_MEDIA_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 3;

	/** 复合语义结果 */
	public static int AISDK_CMD_COMPLEX_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 4;
	/** 复合语义出错 */
	public static int AISDK_CMD_COMPLEX_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 5;

	/** 资源请求结果 */
	public static final int AISDK_CMD_RESOUCES_RESULT = AISDK_CMD_SEMANTIC_RESULT + 6;
	/** 资源请求出错 */
	public static final int AISDK_CMD_RESOUCES_ERROR = AISDK_CMD_SEMANTIC_RESULT + 7;

	/**
	 * Upload-semantic result and error codes, 2008 and 2009.
	 */
	public static final int AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC = AISDK_CMD_SEMANTIC_RESULT + 8;
	public static final int AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 9;

	/**
	 * Extended semantic result and error codes, 2010 and 2011.
	 */
	public static final int AISDK_CMD_EX_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 10;
	public static final int AISDK_CMD_EX_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 11;

	/**
	 * Cancellation codes for semantic, complex, resource and extended requests, 2012 to 2015.
	 */
	public static final int AISDK_CMD_SEMANTIC_CANCELED = AISDK_CMD_SEMANTIC_RESULT + 12;
	public static final int AISDK_CMD_COMPLEX_SEMANTIC_CANCELED = AISDK_CMD_SEMANTIC_RESULT + 13;
	public static final int AISDK_CMD_RESOUCES_CANCELED = AISDK_CMD_SEMANTIC_RESULT + 14;
	public static final int AISDK_CMD_EX_SEMANTIC_CANCELED = AISDK_CMD_SEMANTIC_RESULT + 15;
}
