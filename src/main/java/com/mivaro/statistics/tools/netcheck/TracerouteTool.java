/*
 * Runs a traceroute binary shipped in the app's assets against each given address and returns the
 * combined output. On every call it checks for a file named traceroute in the app's private files
 * directory. If the file is missing, it copies it from assets and makes it executable. Each
 * address is then traced with numeric output, ICMP probes and one query per hop. runCommand
 * executes a command and collects its standard output, then its error output, as lines.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import com.mivaro.statistics.tools.StatisticsLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * traceroute工具
 */
public final class TracerouteTool {
	
	private static TracerouteTool instance;
	
	public static TracerouteTool getInstance() {
		if (instance == null) {
			instance = new TracerouteTool();
		}
		return instance;
	}
	
	/**
	 * Traceroute工具
	 */
	public static String traceroute(Context context, InetAddress[] inetAddress) {
		StringBuffer sb = new StringBuffer();
		try {
			String nativePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
			try {
				// Opening the file only tests whether it exists, and the stream is closed at once.
				FileInputStream fis = context.openFileInput("traceroute");
				try {
					fis.close();
				} catch (IOException ioe) {
				}
			} catch (FileNotFoundException fe) {
				try {
					// The whole asset is read into memory and written to private storage. chmod
					// 700 then lets only the app's own user run it.
					InputStream is = context.getAssets().open("traceroute");
					byte[] data = new byte[is.available()];
					is.read(data);
					is.close();
					FileOutputStream fos = context.openFileOutput("traceroute",
							Context.MODE_PRIVATE);
					fos.write(data);
					fos.close();
					TracerouteTool.runCommand("chmod 700 " + nativePath + "/traceroute");
				} catch (Exception e) {
					// A failed copy is only logged. The traceroute runs below then return nothing,
					// since runCommand logs the exec failure and gives back an empty list.
					StatisticsLog.logErrorMessage("netcheck varifyFile failure, " + e.getMessage());
				}
			}
			nativePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
			for (InetAddress mAddress : inetAddress) {
				List<String> Traceroutelist = TracerouteTool.runCommand(nativePath + "/traceroute"
						+ " -n -I  -q 1 " + mAddress.getHostAddress());
				for (String s : Traceroutelist) {
					sb.append(s);
					sb.append("\n");
				}
				// A blank line separates the output of consecutive addresses. An address with no
				// output adds none.
				sb.append(Traceroutelist.size() > 0 ? "\n" : "");
			}
		} catch (Exception e) {
			StatisticsLog.logErrorMessage("netcheck tracert failure, " + e.getMessage());
		}
		return sb.toString();
	}
	
	private static List<String> runCommand(String command) {
		List<String> list = new ArrayList<String>();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(command);
			
			InputStream inputstream = process.getInputStream();
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			String line = "";
			// Standard output is drained fully before the error stream is read, and each readLine
			// blocks until the command writes or closes its output.
			while ((line = bufferedreader.readLine()) != null) {
				list.add(line);
			}
			bufferedreader.close();
			
			InputStream errStream = process.getErrorStream();
			BufferedReader errReader = new BufferedReader(new InputStreamReader(errStream));
			while ((line = errReader.readLine()) != null) {
				list.add(line);
			}
			errReader.close();
		} catch (IOException e) {
			StatisticsLog.logErrorMessage("netcheck trace exe failure, " + e.getMessage());
		} finally {
			// destroy runs whether or not reading succeeded, so the child process is ended on
			// every path.
			try {
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				StatisticsLog.logErrorMessage("netcheck trace exe failure, " + e.getMessage());
			}
		}
		return list;
	}
}
