/*
 * Holds one location fix (latitude, longitude, accuracy and city code) in a lazily created shared
 * instance. It can also write such an object to a file with Java object serialization and read it
 * back. Objects read from a file are separate copies and do not replace the shared instance.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ad location定位器，保存定位相关的信息
 */
public class AdLocation implements java.io.Serializable {

	private static final long serialVersionUid = 1L;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 精度
	 */
	private double accuracy;
	/**
	 * 城市编码
	 */
	private String cityCode;

	private static AdLocation instance;

	private AdLocation() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AdLocation getinstance() {
		if (instance == null)
			instance = new AdLocation();
		return instance;
	}

	/**
	 * 从文件读取Ad的定位信息
	 */
	public static AdLocation readAdLocation(File file) {

		// Any failure yields null after a debug log, including a missing file, unreadable data, or
		// a stored object of another class, which fails the cast.
		try {
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis);
			AdLocation ad = (AdLocation) ois.readObject();
			ois.close();
			fis.close();
			return ad;
		} catch (Exception e) {
			LogUtil.debug(e.toString());
			return null;
		}
	}

	/**
	 * 保存AdLocation到文件
	 */
	public static void saveAdLocation(AdLocation ad, File file) {
		// The file is truncated and rewritten on each call. Failures are only logged, so the
		// caller is never told whether the location was saved.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(ad);
			oos.flush();
			oos.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			LogUtil.debug(e.toString());
		}
	}

	public double getAccuracy() {
		return accuracy;
	}

	public String getCityCode() {
		return cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
