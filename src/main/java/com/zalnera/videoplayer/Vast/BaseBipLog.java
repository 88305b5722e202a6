package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.TaskExecutor;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseBipLog implements Serializable, Cloneable{

	private final static String appKey = "YOUR_BIP_KEY";
	
	private static final long serialVersionUID = -4689743840631825018L;
	
	/** 广告位ID **/
	@FieldAnnotation(value = "posId")
	protected String positionId;

	/** 地域编码 **/
	@FieldAnnotation(value = "area")
	protected String areaCode;

	/** 品牌 **/
	@FieldAnnotation(value = "make")
	protected String make;
	
	/** 操作系统版本 **/
	@FieldAnnotation(value = "osv")
	protected String osv;
	
	/** 平台 **/
	@FieldAnnotation(value = "plf")
	protected String platform;

	/** 统计码 **/
	@FieldAnnotation(value = "vv")
	protected String vvid;
	
	/** 唯一标识 **/
	@FieldAnnotation(value = "aci")
	protected String adUid;
	
	/** 版本号 **/
	@FieldAnnotation(value = "ver")
	protected String ver;
	
	public abstract String getBaseLogUrl();
	
	private final static int groupSize = 3;
	
	/***
	 * bip加密
	 * 
	 * @param p
	 * @return
	 */
	public static String bipEncode(String p) {
		return bipEncode(p, appKey);
	}

	/***
	 * bip加密
	 * 
	 * @param p
	 * @param tag
	 * @return
	 */
	public static String bipEncode(String p, String tag) {
		int ll = p.length();
		int tl = tag.length();
		String _q = "";
		for (int i = 0; i < ll; i++) {
			_q += (char) (((int) p.charAt(i)) + ((int) tag.charAt(i % tl)));
		}
		if (_q.matches("([^\u0000-\u00ff])")) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			char _g = '\0';
			int _f = 0;
			for (int i = 0; i < _q.length(); i++) {
				char curCode = _q.charAt(i);
				_f = (i + 1) % groupSize;
				int s64Idx;
				switch (_f) {
				case 0:
					s64Idx = ((_g & 0x0f) << 2) | (curCode >> 6);
					sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(s64Idx));
					s64Idx = curCode & 0x3f;
					sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(s64Idx));
					break;
				case 1:
					s64Idx = curCode >> 2;
					sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(s64Idx));
					break;
				case 2:
					s64Idx = ((_g & 0x03) << 4) | (curCode >> 4);
					sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(s64Idx));
					break;
				}
				_g = curCode;
			}

			if (_f == 1) {
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((_g & 0x03) << 4));
				sb.append("==");
			} else if (_f == 2) {
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((_g & 0x0f) << 2));
				sb.append("=");
			}
			return sb.toString();
		}	
	}
	
	/***
	 * 拼接播放bip url
	 * @return
	 */
	final String buildQueryUrl() {
		StringBuffer sb = new StringBuffer();
		try {
			Class cls = this.getClass();
			List<Field> allFieldsList = new ArrayList<Field>();
			allFieldsList.addAll(Arrays.asList(cls.getDeclaredFields()));
			Class superCls = cls.getSuperclass();
			if(null != superCls){
				allFieldsList.addAll(Arrays.asList(superCls
						.getDeclaredFields()));
			}
			for (int index = 0; index < allFieldsList.size(); index++) {
				Field field = allFieldsList.get(index);
				boolean flag = field
						.isAnnotationPresent(FieldAnnotation.class);
				if (flag) {
					field.setAccessible(true);
					FieldAnnotation fanno = field
							.getAnnotation(FieldAnnotation.class);
					Class fCls = field.getType();
					if (fCls.equals(int.class)) {
						if (field.getInt(this) == 0){
							continue; // 0值不传
						}
						sb.append(fanno.value()).append("=")
								.append(field.getInt(this));
					} else if(fCls.equals(String.class)){
						String value = (String) field.get(this);
						if (TextUtils.isEmpty(value)) {
							continue; // 空串不传
						}
						try {
							value = URLEncoder.encode(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							continue; // 非法参数值不传
						}
						sb.append(fanno.value()).append("=").append(value);
					} else { // 非法参数类型不传
						continue;
					}
					sb.append("&");
				}
			}
			if (sb.length() > 1) { // 去掉末尾的 & 字符
				String originalStr = sb.substring(0, sb.length() - 1);
				sb = null;
				StringBuilder bipUrl = new StringBuilder();
				bipUrl.append(getBaseLogUrl()).append(bipEncode(originalStr));
				return bipUrl.toString();
			}
		} catch (Exception e) {
			LogUtil.logError("adlog: get bip url fails:"+e.getMessage());
		}
		return null;
	}
	
	/***
	 * 异步执行发送请求
	 */
	public void sendLog(Context context) {
		TaskExecutor.execute(new BipSendTask(this, context));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setVvid(String vvid) {
		this.vvid = vvid;
	}

	public void setAdUid(String adUid) {
		this.adUid = adUid;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
