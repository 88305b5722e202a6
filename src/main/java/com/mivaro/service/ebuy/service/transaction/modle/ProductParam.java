/*
 * Product line parameters passed between Android components as a Parcelable, including nested
 * lists of the same type for extensions, sub-items, services and insurance. writeToParcel writes
 * every field in a fixed order and the Parcel constructor reads them back in that same order
 * through CREATOR; the nested lists recurse through CREATOR too. Fields are public and unchecked.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductParam implements Parcelable {
    public String source;
    public String itemNo;
    public String activityType;
    public String subActivityType;
    public String activityId;
    public String cmmdtyCode;
    public String cmmdtyName;
    public String shopCode;
    public String shopAddCode;
    public String shopName;
    public String cmmdtyQty;
    public String salesPrice;
    public String overSeasFlag;

    public String accessoryRelationID;
    public String serveCode;
    public String supplierCode;
    public String isCollocation;

    public String payPeriods;
    public String payType;
    public String interest;

    public String twoSource;
    public String talentUnion;

    public String serviceStoreCode;
    public String serviceStoreName;

    public String commodityType;
    public String carShopSerWay; // 车险依图serWay 方式

    public String dareType;      // 验证方式
    public String verfifyCode;  // 验证码
    public String uuid;
    public String sceneId;

    /**
     * Recursive lists of the same type; each element is parcelled in full, so deep or large trees
     * make the parcel grow accordingly.
     */
    public List<ProductParam> extendInfoList;// 扩展信息
    public List<ProductParam> subInfoList;// 子商品信息
    public List<ProductParam> serveCodeItemsInfoList;// 促销服务信息
    public List<ProductParam> serveInsuranceInfoList;// 商品参保信息

    public String bonusId;//商品营销工具ID，商品赠送的的营销工具ID
    public String giftProductType;//赠品类型
    public String businessFlag; //营销通路内外标

    /**
     * 流量学习包信息
     */
    public String gameId;       //业务ID
    public String contractDealType;     //套餐档位
    public String selectedNum;          //套餐档位对应的流量包数据
    public String mealId;               //套餐ID
    public String monthlyFeeId;         //套餐档位对应ID
    public String name;
    public String cardNum;              //卡, 用于选择号码
    public String phoneNum;             // 卡, 用于充值手机号

    // 电子票拓展字段
    public String littlecateCode;
    public String ticketCategory;
    public String ticketDate;

    /**
     * Empty constructor for building an instance field by field; every field starts null.
     */
    public ProductParam(){
    }

    /**
     * Reads must follow writeToParcel exactly, field for field; Parcel values carry no names, so
     * adding, removing or reordering a field on one side only shifts every later value into the
     * wrong field or fails the read.
     */
    protected ProductParam(Parcel in) {
        source = in.readString();
        itemNo = in.readString();
        activityType = in.readString();
        subActivityType = in.readString();
        activityId = in.readString();
        cmmdtyCode = in.readString();
        cmmdtyName = in.readString();
        shopCode = in.readString();
        shopAddCode = in.readString();
        shopName = in.readString();
        cmmdtyQty = in.readString();
        salesPrice = in.readString();
        overSeasFlag = in.readString();
        accessoryRelationID = in.readString();
        serveCode = in.readString();
        supplierCode = in.readString();
        isCollocation = in.readString();
        payPeriods = in.readString();
        payType = in.readString();
        interest = in.readString();
        twoSource = in.readString();
        talentUnion = in.readString();
        serviceStoreCode = in.readString();
        serviceStoreName = in.readString();
        commodityType = in.readString();
        carShopSerWay = in.readString();
        dareType = in.readString();
        verfifyCode = in.readString();
        uuid = in.readString();
        sceneId = in.readString();
        // Each list is rebuilt element by element through CREATOR, so nested items go through this
        // same constructor; a list written as null comes back null rather than empty.
        extendInfoList = in.createTypedArrayList(CREATOR);
        subInfoList = in.createTypedArrayList(CREATOR);
        serveCodeItemsInfoList = in.createTypedArrayList(CREATOR);
        serveInsuranceInfoList = in.createTypedArrayList(CREATOR);
        bonusId = in.readString();
        giftProductType = in.readString();
        businessFlag = in.readString();
        gameId = in.readString();
        contractDealType = in.readString();
        selectedNum = in.readString();
        mealId = in.readString();
        monthlyFeeId = in.readString();
        name = in.readString();
        cardNum = in.readString();
        phoneNum = in.readString();
        littlecateCode = in.readString();
        ticketCategory = in.readString();
        ticketDate = in.readString();
    }

    /**
     * Used by the platform to rebuild instances and arrays, and by the constructor above for the
     * nested lists.
     */
    public static final Creator<ProductParam> CREATOR = new Creator<ProductParam>() {
        @Override
        public ProductParam createFromParcel(Parcel in) {
            return new ProductParam(in);
        }

        @Override
        public ProductParam[] newArray(int size) {
            return new ProductParam[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; strings go through writeString, which keeps null values distinct from
     * empty ones on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(itemNo);
        dest.writeString(activityType);
        dest.writeString(subActivityType);
        dest.writeString(activityId);
        dest.writeString(cmmdtyCode);
        dest.writeString(cmmdtyName);
        dest.writeString(shopCode);
        dest.writeString(shopAddCode);
        dest.writeString(shopName);
        dest.writeString(cmmdtyQty);
        dest.writeString(salesPrice);
        dest.writeString(overSeasFlag);
        dest.writeString(accessoryRelationID);
        dest.writeString(serveCode);
        dest.writeString(supplierCode);
        dest.writeString(isCollocation);
        dest.writeString(payPeriods);
        dest.writeString(payType);
        dest.writeString(interest);
        dest.writeString(twoSource);
        dest.writeString(talentUnion);
        dest.writeString(serviceStoreCode);
        dest.writeString(serviceStoreName);
        dest.writeString(commodityType);
        dest.writeString(carShopSerWay);
        dest.writeString(dareType);
        dest.writeString(verfifyCode);
        dest.writeString(uuid);
        dest.writeString(sceneId);
        // The four lists are written here, between sceneId and bonusId, and must be read at the
        // same position; writeTypedList writes a null list as a marker that createTypedArrayList
        // turns back into null.
        dest.writeTypedList(extendInfoList);
        dest.writeTypedList(subInfoList);
        dest.writeTypedList(serveCodeItemsInfoList);
        dest.writeTypedList(serveInsuranceInfoList);
        dest.writeString(bonusId);
        dest.writeString(giftProductType);
        dest.writeString(businessFlag);
        dest.writeString(gameId);
        dest.writeString(contractDealType);
        dest.writeString(selectedNum);
        dest.writeString(mealId);
        dest.writeString(monthlyFeeId);
        dest.writeString(name);
        dest.writeString(cardNum);
        dest.writeString(phoneNum);
        // The ticket fields are the last three written and read, so any new field must be appended
        // after them in both methods.
        dest.writeString(littlecateCode);
        dest.writeString(ticketCategory);
        dest.writeString(ticketDate);
    }
}
