package com.mivaro.detect.service;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.detect.util.HttpHandler;
import com.mivaro.detect.util.MD5Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;

public class Detect {

	public static void sendDeviceInfo(final Context context, final String url) {
		new Thread() {
		    public void run() {	     
		    	send(context, url);
		    }
		}.start();
	}

	private static void send(Context context, String url) {
		try {
			WindowManager wManager = (WindowManager) context
					.getSystemService("window");
			Display display = wManager.getDefaultDisplay();
			Point point = new Point();

			display.getSize(point);

			WifiManager wMngr = (WifiManager) context
					.getSystemService("wifi");
			WifiInfo wifiInfo = wMngr.getConnectionInfo();
			String screen = point.x+","+point.y;
			
			TelephonyManager phone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String imeistring = phone.getDeviceId(); //取出IMEI
			String phonestring = phone.getLine1Number(); //取出手机号码，用3gppsim的时候可以取到，用cdmasim取不到
			String vmstring = phone.getVoiceMailNumber(); //取出语音信箱
			String areastring = phone.getSimCountryIso(); //取出地区代码
			String imsistring = phone.getSubscriberId(); //取出IMSI
			String iccidstring = phone.getSimSerialNumber(); //取出ICCID
			String operatornamestring = phone.getSimOperatorName(); //取出运营商名称

			Date date = new Date();
			long dateTime = date.getTime();
			
			String Mac = wifiInfo.getMacAddress();
			String ip = getLocalIpAddress();
			
			StringBuffer tStringBuffer = new StringBuffer(screen);
			tStringBuffer.append("^");
			tStringBuffer.append(imeistring);
			tStringBuffer.append("^");
			tStringBuffer.append(dateTime);
			tStringBuffer.append("^");
			tStringBuffer.append(Mac);
			tStringBuffer.append("^");
			tStringBuffer.append(ip);
			tStringBuffer.append("^");
			tStringBuffer.append(phonestring);
			tStringBuffer.append("^");
			tStringBuffer.append(Build.PRODUCT);
			tStringBuffer.append("^");
			tStringBuffer.append(Build.DEVICE);
			tStringBuffer.append("^");
			tStringBuffer.append(Build.BOARD);
			tStringBuffer.append("^");
			tStringBuffer.append(Build.CPU_ABI);
			tStringBuffer.append("^");
			tStringBuffer.append(Build.MANUFACTURER);
			tStringBuffer.append("^");
			tStringBuffer.append(Build.BRAND);	
			tStringBuffer.append("^");
			tStringBuffer.append(vmstring);
			tStringBuffer.append("^");
			tStringBuffer.append(areastring);
			tStringBuffer.append("^");
			tStringBuffer.append(imsistring);	
			tStringBuffer.append("^");
			tStringBuffer.append(iccidstring);
			tStringBuffer.append("^");
			tStringBuffer.append(operatornamestring);

			
			String input = tStringBuffer.toString();
			String signature = MD5Utils.getMD5(input + "detect");
			
			String data = new StringBuilder("0").append("_").append(signature).append("_").append(input).toString();
			
			data = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);

			GestureUtils.getInstance();	
			HttpHandler.send(url, data);

		} catch (Exception e) {
			Log.e("detect", e.toString());
		}

	}

	private static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException ex) {
			Log.e("detect",ex.toString());
		}
		return null;
	}
	


}
