package com.zalnera.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the player SDK's streaming engine (native, not in the tree): a local
 * pass-through HTTP proxy on 127.0.0.1. "GET /play?url=<encoded>&serialnum=<n>" streams the
 * given URL; "GET /close[?serialnum=<n>]" ends the streams of that serial number (all without
 * one). getPort gives the proxy's port once d has started it, 0 before. The player tells it the
 * state of each play (by play id): player status, play status and flag; it counts the bytes
 * each play streams for getDownloadInfo.
 */
public class MediaSDK {

	/** Progress callback of the engine's downloads. */
	public interface DownloadCallback {
	}

	/** Download speed of one play, in KB/s. */
	public static class SpeedInfo {
		public int speed;
	}

	/** Player, play status and flag the player last set, per play id. */
	public static final Map<String, int[]> playStates = new HashMap<String, int[]>();
	private static final Map<String, long[]> traffic = new HashMap<String, long[]>();
	private static Object eventCallback;

	private static ServerSocket server;
	private static final Map<String, List<Socket>> streams = new HashMap<String, List<Socket>>();

	static synchronized void start() throws IOException {
		if (server != null)
			return;
		// callers hold the port in a short, so it is taken below 32768
		for (int port = 9000; server == null; port++) {
			try {
				server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				if (port >= 9999)
					throw e;
			}
		}
		final ServerSocket s = server;
		Thread t = new Thread("MediaSDK-proxy") {
			@Override
			public void run() {
				while (!s.isClosed()) {
					try {
						final Socket client = s.accept();
						new Thread("MediaSDK-stream") {
							@Override
							public void run() {
								serve(client);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	static synchronized void stop() {
		if (server == null)
			return;
		try {
			server.close();
		} catch (IOException e) {
		}
		server = null;
		closeStreams(null);
	}

	public static synchronized short getPort(String protocol) {
		if (server == null || !"http".equals(protocol))
			return 0;
		return (short) server.getLocalPort();
	}

	private static synchronized int[] state(String playId) {
		String key = playId == null ? "" : playId;
		int[] st = playStates.get(key);
		if (st == null) {
			st = new int[3];
			playStates.put(key, st);
		}
		return st;
	}

	public static synchronized void setPlayerStatus(String playId, int status) {
		state(playId)[0] = status;
	}

	public static synchronized void setPlayStatus(String playId, int status) {
		state(playId)[1] = status;
	}

	public static synchronized void setPlayFlag(String playId, int flag) {
		state(playId)[2] = flag;
	}

	public static synchronized void setEventCallback(int type, Object callback) {
		eventCallback = callback;
	}

	/** Speed since the previous call for this play id. */
	public static synchronized int getDownloadInfo(String playId, SpeedInfo info) {
		long[] t = traffic.get(playId == null ? "" : playId);
		if (t == null)
			return -1;
		long now = System.currentTimeMillis();
		long span = Math.max(1, now - t[1]);
		info.speed = (int) (t[0] * 1000 / 1024 / span);
		t[0] = 0;
		t[1] = now;
		return 0;
	}

	private static synchronized void count(String playId, int bytes) {
		long[] t = traffic.get(playId);
		if (t == null) {
			t = new long[] { 0, System.currentTimeMillis() };
			traffic.put(playId, t);
		}
		t[0] += bytes;
	}

	private static synchronized void closeStreams(String serial) {
		for (Map.Entry<String, List<Socket>> e : streams.entrySet()) {
			if (serial == null || serial.equals(e.getKey())) {
				for (Socket so : e.getValue()) {
					try {
						so.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		if (serial == null)
			streams.clear();
		else
			streams.remove(serial);
	}

	private static Map<String, String> query(String target) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		int q = target.indexOf('?');
		if (q < 0)
			return params;
		for (String pair : target.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder line = new StringBuilder();
			int c;
			while ((c = in.read()) != -1 && c != '\n')
				line.append((char) c);
			// skip the request headers
			int last = -1, prev = -1;
			while ((c = in.read()) != -1) {
				if (c == '\n' && (prev == '\n' || (prev == '\r' && last == '\n')))
					break;
				last = prev;
				prev = c;
			}
			String[] parts = line.toString().trim().split(" ");
			String target = parts.length > 1 ? parts[1] : "/";
			Map<String, String> params = query(target);
			OutputStream out = client.getOutputStream();
			if (target.startsWith("/close")) {
				closeStreams(params.get("serialnum"));
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			} else if (target.startsWith("/play") && params.get("url") != null) {
				String serial = params.containsKey("serialnum") ? params.get("serialnum") : "";
				synchronized (MediaSDK.class) {
					List<Socket> list = streams.get(serial);
					if (list == null) {
						list = new ArrayList<Socket>();
						streams.put(serial, list);
					}
					list.add(client);
				}
				HttpURLConnection con = (HttpURLConnection) new URL(params.get("url")).openConnection();
				int code = con.getResponseCode();
				InputStream body = code < 400 ? con.getInputStream() : con.getErrorStream();
				String type = con.getContentType();
				StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + con.getResponseMessage() + "\r\n");
				if (type != null)
					head.append("Content-Type: ").append(type).append("\r\n");
				if (con.getContentLength() >= 0)
					head.append("Content-Length: ").append(con.getContentLength()).append("\r\n");
				head.append("Connection: close\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				if (body != null) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = body.read(buf)) > 0) {
						out.write(buf, 0, n);
						count(serial, n);
					}
					body.close();
				}
			} else {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			}
			out.flush();
		} catch (IOException e) {
			// the stream was closed
		} finally {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}
}
