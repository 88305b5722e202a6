package com.zalnera.streamingsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in for the player SDK's streaming module (native, not in the tree). decodeUrl reads a
 * "pptv://code/<query>" link as a URL-encoded query; closeStreaming ends a stream handle.
 */
public class PPStreamingSDK {

	public static class DecodeResult {
		public String decoded;
	}

	public static class CloseParams {
		public int type;
		public String value;
	}

	public static class StreamInfo {
		public String url;
		public String extra;
	}

	public static int decodeUrl(String encodeUrl, DecodeResult result) {
		int start = encodeUrl.indexOf("pptv://code/");
		if (start < 0)
			return -1;
		try {
			result.decoded = URLDecoder.decode(encodeUrl.substring(start + "pptv://code/".length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		return 0;
	}

	public static int closeStreaming(long handle, CloseParams params) {
		return handle > 0 ? 0 : -1;
	}
}
