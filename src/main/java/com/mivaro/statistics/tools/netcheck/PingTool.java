/*
 * Runs the system ping binary with five echo requests against a host and returns its output as
 * text. When the output allows, it adds a rough throughput figure. Standard output is read first,
 * then the error stream. Both readers and the process are released in the finally block on every
 * path.
 */
package com.mivaro.statistics.tools.netcheck;

import com.mivaro.statistics.tools.StatisticsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

/**
 * Ping包工具类
 */
public final class PingTool {
	
	private static PingTool instance;
	
	public static PingTool getInstance() {
		if (instance == null) {
			instance = new PingTool();
		}
		return instance;
	}
	
	public static String ping(String host) {
		StringBuilder result = new StringBuilder();
		StringBuilder pingCommand = new StringBuilder();
		pingCommand.append("/system/bin/ping -c 5 ").append(host);
		
		final String command = pingCommand.toString();
		Process process = null;
		BufferedReader br = null;
		BufferedReader bre = null;
		try {
			process = Runtime.getRuntime().exec(command);
			// waitFor blocks until ping exits, and only then are the streams read. A non-zero exit
			// adds a failure line, but the captured output is still appended after it.
			if (process.waitFor() != 0) {
				result.append("Ping Fail: Host unreachable\n");
			}
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			bre = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			
			float packet = 0;
			float speed = 0;
			String line = null;
			while ((line = br.readLine()) != null) {
				result.append(line).append("\n");
				try {
					// Takes the byte count from the first reply line, using the number before "
					// bytes from ". A value near zero means the field is not yet set, so later
					// replies do not overwrite it.
					if (Math.abs(packet) < 0.001F && line.contains(" bytes from ")) {
						packet = Float
								.parseFloat(line.substring(0, line.indexOf(" bytes from ")).trim());
					}
					// Parses a summary such as "rtt min/avg/max/mdev = 10.1/20.5/30.2/4.0 ms":
					// key[1] is "avg" and value[1] gives 20.5, the average round trip in
					// milliseconds.
					if (Math.abs(speed) < 0.001F && line.contains("avg")) {
						String[] s = line.split("=");
						if (s.length == 2) {
							String[] key = s[0].trim().split("/");
							String[] value = s[1].trim().split("/");
							if ("avg".equals(key[1])) {
								speed = Float.parseFloat(value[1]);
							}
						}
					}
				} catch (Exception ex) {
					// A line that fails to parse stays in the output and is only skipped for the
					// figures.
					continue;
				}
			}
			if (packet > 0 && speed > 0) {
				// Bytes divided by the average round trip: for 64 bytes and 20 ms, 64 / 1024 /
				// 0.02 = 3.125 KB/s.
				result.append("speed: ").append(String.format("%.3f", packet / 1024 / (speed / 1000))).append(" KB/s");
			}
			result.append("\n");
			while ((line = bre.readLine()) != null) {
				result.append(line).append("\n");
			}
		} catch (UnknownHostException e) {
			result.append("Ping Fail: Unknown Host");
		} catch (IOException e) {
			result.append("Ping Fail: IOException");
		} catch (InterruptedException e) {
			result.append("Ping Fail: InterruptedException");
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (bre != null) {
					bre.close();
				}
			} catch (IOException e) {
				StatisticsLog.logErrorMessage("netcheck ping close reader failure, "
						+ e.getMessage());
			}
			if (process != null) {
				process.destroy();
			}
		}
		
		return result.toString();
	}
}
