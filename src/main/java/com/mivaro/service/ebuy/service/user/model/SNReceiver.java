/*
 * Holds one delivery recipient: a name and phone number, an SNAddress, the free-text detail, a
 * prebuilt totalAddress string, and codes for the pickup site, postal code, preferred flag and
 * street. Instances come from constructors fed with user input, from a server JSON object, from a
 * Parcel, or from getSNReceiver reading the JSON that toJSONString writes. The updateAddress
 * methods rebuild totalAddress and reset jurstCode, while updateSiteCode and updateAddressContent
 * each change only their own part. isIllegal guards addressEquals, and equals compares the name,
 * phone and totalAddress.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  收货人信息
 */
public class SNReceiver implements Parcelable {
	/**
	 * The two preferFlag values; isDefaultReceiver tests for the first, and setDefaultReceiver and
	 * updateAddress choose between them.
	 */
	public static final String FLAG_DEFAULT_RECEIVER = "100000000010";
	public static final String FLAG_NON_DEFAULT_RECEIVER = "100000000020";

	private String addressNo; // 收货人id;
	/**
	 * A non-empty siteCode makes isSelfPick true and makes the JSON constructor build a Store
	 * rather than a Town.
	 */
	private String siteCode = ""; // 自提点id
	private String siteType = "";	// 站点类型
	private SNAddress address; // 地址
	private String addressContent; // 详细地址
	private String totalAddress; // 完整地址
	private String postalCode; // 邮编
	private String receiverName; // 收件人
	private String receiverPhone; // 电话号码
	private String preferFlag; // 首选标志： "100000000010" 首选地址；"100000000020" 非首选地址
	private String jurstCode; // 街道编码
	
	/**
	 * Used only by getSNReceiver, which fills the fields directly.
	 */
	private SNReceiver(){
		
	}

	/**
	 * @param receiver
	 * @param receiverPhone
	 * @param address
	 */
	public SNReceiver(String receiver, String receiverPhone, SNAddress address) {
		// With a null address nothing is assigned: siteCode and siteType keep "" and every other
		// field stays null.
		if (address != null) {
			this.addressNo = "";
			// Non-empty, so isSelfPick returns true for objects built by this constructor.
			this.siteCode = "143000000080";
			this.siteType = "";
			updateReceiver(receiver, receiverPhone);
			// The one-argument updateAddress builds totalAddress from the store name and clears
			// preferFlag, postalCode and jurstCode.
			updateAddress(address);
		}
	}
	
	/**
	 * 新增用户的接口
	 * 
	 * @param receiver
	 * @param receiverPhone
	 * @param address
	 * @param addressContent
	 * @param postCode
	 * @param isPreferAddress
	 */
	public SNReceiver(String receiver, String receiverPhone, SNAddress address, String addressContent, String postCode, boolean isPreferAddress) {
		if (address != null) {
			this.addressNo = "";
			this.siteCode = "";
			this.siteType = "";
			updateReceiver(receiver, receiverPhone);
			updateAddress(address, addressContent, postCode, isPreferAddress);
		}
	}

	/**
	 * 更新用户的接口
	 * 
	 * @param addressNo
	 * @param receiver
	 * @param receiverPhone
	 * @param address
	 * @param addressContent
	 * @param postCode
	 * @param isPreferAddress
	 */
	public SNReceiver(String addressNo, String receiver, String receiverPhone, SNAddress address, String addressContent, String postCode, boolean isPreferAddress) {
		if (address != null) {
			// Keeps the caller's addressNo, where the add constructor uses "".
			this.addressNo = addressNo;
			this.siteCode = "";
			this.siteType = "";
			updateReceiver(receiver, receiverPhone);
			updateAddress(address, addressContent, postCode, isPreferAddress);
		}
	}

	// 通过jsonobject生成user
	public SNReceiver(JSONObject object) {
		if (object != null) {
			this.addressNo = object.optString("addressNo");
			this.siteCode = object.optString("siteCode");
			this.siteType = object.optString("siteType");
			// One timestamp shared by all four address levels.
			long ts = System.currentTimeMillis();
			/**
			 * 如果没有siteCode 则使用town
			 * 如果有siteCode，则使用store
			 */
			Province province = new Province(object.optString("provinceName"),
					object.optString("province"),
					object.optString("provinceCode"),
					"", 
					ts);
			City city = new City(province, object.optString("cityName"), 
					object.optString("city"), 
					object.optString("cityCode"), 
					object.optString("cityMdm"),
					ts);
			District district = new District(city, object.optString("districtName"), object.optString("district"),
					object.optString("districtCode"),
					"", 
					ts);
			// Decides both the address type and which name feeds totalAddress below.
			boolean isSiteCodeEmpty = TextUtils.isEmpty(siteCode);
			
			if (isSiteCodeEmpty) {
				Town town = new Town(district, object.optString("townName"),object.optString("town"), object.optString("townCode"), "", ts);
				this.address = new SNAddress(town);
			} else {
				Store store = new Store(district, object.optString("townName"),object.optString("town"), object.optString("townCode"), "", ts);
				this.address = new SNAddress(store);
			}
			addressContent = object.optString("addressContent");
			// The parts are joined with no separators; e.g. province "A", city "B", district "C",
			// town "D" and content "Room 1" give "ABCDRoom 1".
			totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName())
					.append(isSiteCodeEmpty?address.getTownName():address.getStoreName()).append(addressContent).toString();

			this.receiverName = object.optString("recipient");
			this.receiverPhone = object.optString("tel");
			this.preferFlag = object.optString("preferFlag");
			this.postalCode = object.optString("zipCode");
			jurstCode = object.optString("jurstCode");
			// The fallback code is built only when all three PD codes are non-empty; otherwise the
			// "" from optString stays.
			if (TextUtils.isEmpty(jurstCode)) {
				if (!TextUtils.isEmpty(address.getCityPDCode()) && !TextUtils.isEmpty(address.getDistrictPDCode())
						&& !TextUtils.isEmpty(address.getTownPDCode())) {
					jurstCode = address.getCityPDCode() + address.getDistrictPDCode() + address.getTownPDCode();
				}
			}
		}
	}

	/**
	 * 更新用用户信息
	 * 
	 * @param receiver
	 * @param receiverPhone
	 */
	public void updateReceiver(String receiver, String receiverPhone) {
		this.receiverName = receiver;
		this.receiverPhone = receiverPhone;
	}

	/**
	 * 更新地址详细
	 * 
	 * @param addressContent
	 */
	public void updateAddressContent(String addressContent) {
		this.addressContent = addressContent;
		// With no address the total is just the detail text; otherwise the town name is used even
		// for a store address.
		if(address == null){
			totalAddress = addressContent;
		}else{
			totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName())
					.append(address.getTownName()).append(addressContent).toString();
		}
	}

	/**
	 * 更新自提点
	 * 
	 * @param siteCodes
	 */
	public void updateSiteCode(String siteCodes) {
		this.siteCode = siteCodes;
	}

	/**
	 * 更新街道编码，为null时不更新
	 * 
	 * @param jurstCode
	 */
	public void updateJurstCode(String jurstCode) {
		// null is ignored, but an empty string replaces the current code.
		if (jurstCode != null) {
			this.jurstCode = jurstCode;
		}
	}
	/**
	 * 设置是否为默认收货人
	 * @param isDefaultReceiver
	 */
	public void setDefaultReceiver(boolean isDefaultReceiver){
		this.preferFlag=isDefaultReceiver?FLAG_DEFAULT_RECEIVER:FLAG_NON_DEFAULT_RECEIVER;
	}

	/**
	 * 一次性更新联系地址相关信息
	 * 
	 * @param address
	 * @param addressContent
	 * @param postCode
	 * @param IsPreferAddress
	 */
	public void updateAddress(SNAddress address, String addressContent, String postCode, boolean IsPreferAddress) {
		this.address = address;
		if(this.address == null){
			// An empty SNAddress replaces null so the string building below has an object to read;
			// the parameter is rebound as well.
			this.address = address = new SNAddress();
		}
		this.addressContent = addressContent;
		totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName())
				.append(address.getTownName()).append(addressContent).toString();
		this.preferFlag = IsPreferAddress ? FLAG_DEFAULT_RECEIVER : FLAG_NON_DEFAULT_RECEIVER;
		this.postalCode = postCode;
		// Cleared first, so the empty check below always passes and the code comes only from the
		// three PD codes, or stays "".
		jurstCode = "";
		if (TextUtils.isEmpty(jurstCode)) {
			if (!TextUtils.isEmpty(address.getCityPDCode()) && !TextUtils.isEmpty(address.getDistrictPDCode())
					&& !TextUtils.isEmpty(address.getTownPDCode())) {
				jurstCode = address.getCityPDCode() + address.getDistrictPDCode() + address.getTownPDCode();
			}
		}
	}

	public void updateAddress(SNAddress address) {
		this.address = address;
		if(this.address == null){
			this.address = new SNAddress();
		}
		// Rebinds the parameter to the non-null field before the getters are called.
		address = this.address;
		// Uses the store name and leaves out addressContent.
		totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName())
				.append(address.getStoreName()).toString();
		this.preferFlag = "";
		this.postalCode = "";
		jurstCode = "";
	}

	public String getAddressNo() {
		return addressNo;
	}

	public String getSiteCode() {
		return siteCode;
	}
	
	public String getSiteType(){
		return siteType;
	}
	
	/**
	 * 是否为自提
	 */
	public boolean isSelfPick() {
		// Any non-empty siteCode counts as self-pickup.
		return !TextUtils.isEmpty(siteCode);
	}

	public SNAddress getAddress() {
		return address;
	}

	public String getAddressContent() {
		return addressContent;
	}

	public String getTotalAddress() {
		return totalAddress;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public String getPreferFlag() {
		return preferFlag;
	}

	public boolean isDefaultReceiver() {
		return FLAG_DEFAULT_RECEIVER.equals(preferFlag);
	}
	
	public boolean isIllegal(){
		// A receiver without an address is always illegal.
		if(address ==null){
			return true;
		}
		// 省、市、区任一级两种编码都为空即不合法
		return (TextUtils.isEmpty(address.getProvinceB2CCode()) && TextUtils.isEmpty(address.getProvincePDCode()))
				|| (TextUtils.isEmpty(address.getCityB2CCode()) && TextUtils.isEmpty(address.getCityPDCode()))
				|| (TextUtils.isEmpty(address.getDistrictB2CCode()) && TextUtils.isEmpty(address.getDistrictPDCode()));
	}

	public static final Parcelable.Creator<SNReceiver> CREATOR = new Parcelable.Creator<SNReceiver>() {
		@Override
		public SNReceiver createFromParcel(Parcel in) {
			return new SNReceiver(in);
		}

		@Override
		public SNReceiver[] newArray(int size) {
			return null;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getJurstCode() {
		return jurstCode;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in the Parcel constructor.
		out.writeString(addressNo);
		out.writeString(siteCode);
		out.writeParcelable(address, 0);
		out.writeString(addressContent);
		out.writeString(totalAddress);
		out.writeString(postalCode);
		out.writeString(receiverName);
		out.writeString(receiverPhone);
		out.writeString(preferFlag);

		out.writeString(jurstCode);
	}

	private SNReceiver(Parcel in) {
		this.addressNo = in.readString();
		this.siteCode = in.readString();
		// The SNAddress class loader is needed for the parcel to recreate that type.
		this.address = in.readParcelable(SNAddress.class.getClassLoader());
		this.addressContent = in.readString();
		this.totalAddress = in.readString();
		this.postalCode = in.readString();
		this.receiverName = in.readString();
		this.receiverPhone = in.readString();
		this.preferFlag = in.readString();
		this.jurstCode = in.readString();
	}


	public boolean addressEquals(SNAddress snAddress) {
		// Compares only the B2C codes of province, city and district, so two addresses in
		// different towns still match.
		if (isIllegal()) {
			return false;
		}
		// 三级地址一样
		return address.getProvinceB2CCode().equals(snAddress.getProvinceB2CCode()) && address.getCityB2CCode().equals(snAddress.getCityB2CCode())
				&& address.getDistrictB2CCode().equals(snAddress.getDistrictB2CCode());

	}

	/**
	 * 不判定preferFlag
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof SNReceiver)) {
			return false;
		}

		SNReceiver user = (SNReceiver) o;

		// preferFlag, addressNo and siteCode are ignored, so receivers that differ only in the
		// default flag are equal.
		return receiverName.equals(user.receiverName) && receiverPhone.equals(user.receiverPhone)
				&& totalAddress.equals(user.totalAddress);
	}

	public static SNReceiver getSNReceiver(String strAddress) {
		// Both null and "" return null without parsing.
		if (TextUtils.isEmpty(strAddress)) {
			return null;
		}
		try {
			SNReceiver user = new SNReceiver();
			JSONObject object = new JSONObject(strAddress);
			user.addressNo = object.optString("addressNo");
			user.siteCode = object.optString("siteCode");
			user.addressContent = object.optString("addressContent");
			user.totalAddress = object.optString("totalAddress");
			user.postalCode = object.optString("postalCode");
			user.receiverName = object.optString("receiverName");
			user.receiverPhone = object.optString("receiverPhone");
			user.preferFlag = object.optString("preferFlag");
			user.jurstCode = object.optString("jurstCode");
			JSONObject addressObject = object.optJSONObject("address");
			// The empty object that toJSONString writes for a null address reads back as null.
			if (addressObject == null || addressObject.length() == 0) {
				user.address = null;
			} else {
				user.address = SNAddress.getSNAddress(addressObject);
			}

			return user;
		} catch (JSONException e) {
			// On a parse error the exception is logged and null is returned.
			SuningLog.e("SNReceiver getSNReceiver", e);
		}

		return null;
	}

	public String toJSONString() {
		try {
			JSONObject object = new JSONObject();
			object.put("addressNo", addressNo);
			object.put("siteCode", siteCode);
			object.put("addressContent", addressContent);
			object.put("totalAddress", totalAddress);
			object.put("postalCode", postalCode);
			object.put("receiverName", receiverName);
			object.put("receiverPhone", receiverPhone);
			object.put("preferFlag", preferFlag);
			object.put("jurstCode", jurstCode);
			// A null address is written as {} so that getSNReceiver can map it back to null.
			object.put("address", address == null ? new JSONObject() : address.toJSON());
			return object.toString();
		} catch (JSONException e) {
			SuningLog.e("SNAddress toJSONString", e);
		}
		// "" is returned when building the JSON fails.
		return "";
	}

}
