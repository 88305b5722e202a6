/*
 * Normalizes province and city names into full administrative names. formatProvince strips a
 * trailing "省". formatCity picks a suffix or full name from three static tables, checked in a
 * fixed order, and otherwise appends "市". Each instance keeps a Handler and reads the service IP
 * setting when it is constructed.
 */
package com.mivaro.statistics.tools;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IpRegionResolver {
	public static String ipServiceUrl = "http://ipservice.example/app/ip.do";
	/**
	 * Evaluated on every construction, before the constructor body runs, so
	 * StatisticsService.getInstance() is called each time.
	 */
	String serviceConfig = StatisticsService.getInstance().getIp();
	Handler handler;
	/**
	 * Maps a short prefecture name to its full name. formatCity returns the mapped value whole
	 * instead of appending a suffix.
	 */
	static final HashMap<String, String> provinceNames = new HashMap<String, String>();
	static {
		provinceNames.put("昌吉", "昌吉回族自治州");
		provinceNames.put("博尔塔拉", "博尔塔拉蒙古自治州");
		provinceNames.put("巴音郭楞", "巴音郭楞蒙古自治州");
		provinceNames.put("克孜勒苏", "克孜勒苏柯尔克孜自治州");
		provinceNames.put("伊犁", "伊犁哈萨克自治州");
		provinceNames.put("德宏", "德宏傣族景颇族自治州");
		provinceNames.put("怒江傈", "怒江傈僳族自治州");
		provinceNames.put("迪庆", "迪庆藏族自治州");
		provinceNames.put("大理", "大理白族自治州");
		provinceNames.put("楚雄", "楚雄彝族自治州");
		provinceNames.put("红河", "红河哈尼族彝族自治州");
		provinceNames.put("文山", "文山壮族苗族自治州");
		provinceNames.put("西双版纳", "西双版纳傣族自治州");
		provinceNames.put("延边", "延边朝鲜族自治州");
	}
	static final List<String> regionNames;
	static {
		regionNames = new ArrayList<String>();
		regionNames.add("那曲");
		regionNames.add("阿里");
		regionNames.add("阿克苏");
		regionNames.add("喀什");
		regionNames.add("和田");

	}
	static final List<String> leagueNames;
	static {
		leagueNames = new ArrayList<String>();
		leagueNames.add("兴安");
		leagueNames.add("锡林郭勒");
		leagueNames.add("阿拉善");

	}

	public IpRegionResolver(Handler handler) {
		this.handler = handler;
	}

	// 去掉省份名末尾的"省"
	static String formatProvince(String province) {
		// Null, empty and the literal text "null" are treated alike and give "". For example,
		// "广东省" becomes "广东", and "广东" is returned unchanged.
		if (!TextUtils.isEmpty(province) && !"null".equals(province)) {
			if (province.endsWith("省")) {
				return province.substring(0, province.length() - 1);
			}
			return province;
		}
		return "";
	}

	// 把城市名补全为盟、地区、自治州或市
	static String formatCity(String city) {
		// Invalid input again gives "".
		if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
			// Order matters: league list, then region list, then prefecture map, then the "市"
			// rule. For example, "兴安" becomes "兴安盟", "那曲" becomes "那曲地区", "伊犁" becomes the mapped
			// full name, "杭州" becomes "杭州市", and "杭州市" stays as is.
			if (leagueNames.contains(city)) {
				return city + "盟";
			}
			if (regionNames.contains(city)) {
				return city + "地区";
			}
			if (provinceNames.keySet().contains(city)) {
				return provinceNames.get(city);
			}
			if (!city.endsWith("市")) {
				return city + "市";
			}
			return city;
		}
		return "";
	}
}
