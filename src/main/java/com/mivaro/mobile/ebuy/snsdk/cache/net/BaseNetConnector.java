/*
 * Fetches a URL with HttpURLConnection and returns the whole body as bytes in a CacheResponse,
 * together with the status code, content type and elapsed milliseconds. fetch follows 301 and 302
 * redirects by reading Location and opening a new connection. It turns any non-2xx status into a
 * code-only response and returns null when anything is thrown. openConnection applies timeouts and
 * connects, and createConnection is the overridable point that builds each connection.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseNetConnector implements CacheStore {
	@Override
	public CacheResponse fetch(String url) {
		InputStream stream = null;
		try {
			// Elapsed time covers every redirect hop and the full body read.
			long startTime = System.currentTimeMillis();
			HttpURLConnection connection = openConnection(url);
			int responseCode = connection.getResponseCode();
			// follow at most 5 redirects
			for (int i = 0; (responseCode == 302 || responseCode == 301) && i < 5; i++) {
				String location = connection.getHeaderField("Location");
				// A redirect with no Location stops the loop, and its 3xx code then falls into the
				// error branch below.
				if (TextUtils.isEmpty(location)) {
					break;
				}
				connection = openConnection(location);
				responseCode = connection.getResponseCode();
			}
			// For example, a 304 or a 404 returns a CacheResponse holding only the code, and no
			// stream is opened.
			if (responseCode < 200 || responseCode > 299) {
				if (SuningLog.logEnabled) {
					SuningLog.e("BaseNetConnector", "connect error, responseCode : " + responseCode);
				}
				return new CacheResponse(responseCode);
			}
			stream = connection.getInputStream();
			String contentType = connection.getHeaderField("Content-Type");
			byte[] bytes = readBytes(stream);
			long elapsed = System.currentTimeMillis() - startTime;
			return new CacheResponse(responseCode, contentType, elapsed, bytes);
		} catch (IOException e) {
			if (SuningLog.logEnabled) {
				SuningLog.w("BaseNetConnector", e);
			}
			return null;
		} catch (Exception e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("BaseNetConnector", e);
			}
			return null;
		} catch (OutOfMemoryError e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("BaseNetConnector", e);
			}
			// After a body too large for memory, a collection is requested and the caller gets
			// null.
			System.gc();
			return null;
		} catch (NoClassDefFoundError e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("BaseNetConnector", e);
			}
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					if (SuningLog.logEnabled) {
						SuningLog.w("BaseNetConnector", e);
					}
				}
			}
		}
	}

	private byte[] readBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads in chunks until end of stream; the buffer size only sets the chunk size, not a
		// limit on the body.
		byte[] buffer = new byte[8196];
		while (true) {
			int read = stream.read(buffer);
			if (read == -1) {
				break;
			}
			output.write(buffer, 0, read);
		}
		output.flush();
		output.close();
		return output.toByteArray();
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = createConnection(new URL(url));
		// The 10-second connect and read timeouts apply to each hop, including every redirect.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoInput(true);
		connection.connect();
		return connection;
	}

	protected HttpURLConnection createConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
}
