/*
 * Static helpers for the image loader: telling a local file path from a URL, detecting GIFs by
 * extension, turning protocol-relative URLs into http ones, and reading a file or a raw resource
 * fully into a byte array. Resource ids travel as decimal strings, made by resIdToUrl and parsed
 * back by drawableToByteArray.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.GifUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class LoadUtil {

	public static boolean isGif(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)) {
			if (isFile(url)) {
				result = url.toLowerCase(Locale.ENGLISH).endsWith(".gif");
			} else {
				try {
					result = new URL(url).getPath().toLowerCase(Locale.ENGLISH)
							.endsWith(".gif");
				} catch (MalformedURLException ex) {
					if (SuningLog.logEnabled) {
						SuningLog.e("LoadUtil : isGif", ex);
					}
				}
			}
		}

		return result;
	}

	public static boolean isFile(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Any string beginning with "/" counts as a local path, including protocol-relative
			// "//host/x" strings, so those are treated as files unless httpFilter has rewritten
			// them first.
			return url.startsWith("/");
		}else{
			return false;
		}
	}

	public static String httpFilter(String picUrl) {
		if (!TextUtils.isEmpty(picUrl)) {
			if (picUrl.startsWith("//")) {
				picUrl = "http:" + picUrl;
			}
		}
		return picUrl;
	}

	public static Drawable getGifDrawable(Resources resources, byte[] gif) {
		return getGifDrawable(resources, gif, "");
	}

	public static Drawable getGifDrawable(Resources resources, byte[] gif, String gifpath) {
		return GifUtils.decodeGif(resources, gif, gifpath);
	}

	/**
	 * Produces the decimal form of the id, e.g. 42 gives "42", which drawableToByteArray parses
	 * back with Integer.parseInt.
	 */
	public static String resIdToUrl(int resid) {
		StringBuilder builder = new StringBuilder();
		builder.append("").append(resid);
		return builder.toString();
	}

	public static byte[] fileToByteArray(String url) {
		byte[] byteData = null;
		File file = new File(url);
		if (file.exists() == false) {
			return byteData;
		}
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new ByteArrayOutputStream();
			byte[] temp = new byte[8 * 1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			out.flush();
		} catch (Exception e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("LoadUtil : fileToByteArray", e);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}

			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}

			}
		}
		// out is null when the file could not be opened, giving null; if reading fails midway, the
		// bytes read so far are returned. toByteArray still works after close on a
		// ByteArrayOutputStream.
		if (out != null) {
			byteData = out.toByteArray();
		}
		return byteData;
	}

	public static byte[] drawableToByteArray(Resources resources, String url) {
		byte[] byteData = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = resources.openRawResource(Integer.parseInt(url));
			out = new ByteArrayOutputStream();
			byte[] temp = new byte[8 * 1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			out.flush();
		} catch (Exception e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("LoadUtil : drawableToByteArray", e);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}

			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}

			}
		}
		if (out != null) {
			byteData = out.toByteArray();
		}
		return byteData;
	}

}
