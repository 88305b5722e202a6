/*
 * Builds a member profile from a login-service JSON response, branching on the memeberType field.
 * A "person" response fills personal fields such as nickname, email, level, gender and birthday. A
 * "company" response fills organization fields such as certification and VAT status. Raw status
 * codes are collapsed into "1"/"0" flags by comparing them with the nested code constants. Both
 * branches store custNum in preferences under logonCustnum and derive a head-image URL from
 * sysHeadPicFlag, sysHeadPicNum and custNum. Any other member type, or a missing memberBaseInfo
 * object, leaves the remaining fields at their declared defaults.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import org.json.JSONObject;

/**
 * Fields are public and are written only by the constructor and the two epp setters. A string with
 * an explicit default keeps it when the active branch does not set it; for example, certValidStat
 * stays "" for person accounts and birthday stays "" for company accounts.
 */
public class UserInfo {
    /**
     * Only VERFIED is compared in the shown code: a match turns mobileNumStat into "1", and every
     * other value becomes "0".
     */
    public interface PhoneSate {
        /** 手机未输入*/
        String UNINPUT = "173000000000";
        /** 手机未验证*/
        String UNVERFY = "173000000010";
        /** 手机已验证*/
        String VERFIED = "173000000020";
        /** 解析错误*/
        String ERROR = "125099999999";
        /** 手机其他状态*/
        String OTHER = "125099999998";
    }

    /**
     * The constructor compares only VERFIED, mapping bindEmailVerifyStat to "1" and anything else,
     * including a missing field, to "0".
     */
    public interface EmailSate {
        /** 邮件未输入*/
        String UNINPUT = "125000000000";
        /** 邮件未验证*/
        String UNVERFY = "125000000010";
        /** 邮件已验证*/
        String VERFIED = "125000000020";
        /** 解析错误*/
        String ERROR = "125099999999";
        /** 邮件其他状态*/
        String OTHER = "125099999998";
    }
    
    /** 会员等级编码 */
    public interface CustLevel {
        String V0 = "161000000100";
        String V1 = "161000000110";
        String V2 = "161000000120";
        String V3 = "161000000130";
        String V4 = "161000000140";
    }
    
    /** 用户名*/
    public String userName;
    /** 界面展示使用的用户名*/
    public String partName;
    /** 昵称*/
    public String nickName;
    /** 手机号*/
    public String mobileNum;
    /** 手机验证状态（1：已验证，0：未验证）*/
    public String mobileNumStat;
    /** 绑定邮箱*/
    public String email;
    /** email验证状态*/
    public String bindEmailVerifyStat;
    /** 激活状态*/
    public String eppActiveStat;
    /** 会员编号*/
    public String custNum;
    /** 用户id*/
    public String userId;
    /** 用户等级(原始值)*/
    public String custLevelNum;
    /** 用户等级*/
    public String custLevelCN;
    /** 登录名*/
    public String logonId;
    /**
     * Set to userName for person accounts; stays null for company accounts.
     */
    public String logonIdTM;
    /** 性别*/
    public String gender;
    /** 出生日期*/
    public String birthday = "";
    /** 用户类型*/
    public String orgUserType;
    /** 头像地址*/
    public String headImageUrl;
    /** 云钻 */
    public String cloudDiamond = "";
    /** 云付币 */
    public String yfbBalance = "";
    /** epp绑定状态*/
    public boolean eppBindStat = false;
    /** epp实名认证状态*/
    public boolean eppRealNameStat = false;
    /** 是否是付费会员*/
    public boolean payMember = false;
    /** 是否可申请试用*/
    public boolean trialPay = false;
    /** 证件是否认证*/
    public String certValidStat = "";
    /** 增值税是否认证*/
    public String vatQlfctStat = "";
    /** 绑定手机号*/
    public String bindMobileNum = "";
    /** 是否可以修改生日*/
    public boolean canModifyBirthday = false;
    /** epp认证状态*/
    public String eppAuthStat = "";
    /** 额度*/
    public int useCount = 0;
    /** 昨日收入*/
    public String inCome = "0";
    /**生态等级集合*/
    public String ecologyLevleTag;
    /**
     * Copied as-is from a person response; null for company accounts.
     */
    public String validityDaysTip;
    /**生态值*/
    public String ecologicalValue;
    
    public String getEcologyLevleTag() {
		return ecologyLevleTag;
	}
    
    public boolean isPayMember() {
		return payMember;
	}
    
    /**
     * Reads eppBindStat. The constructor never sets this flag, so it stays false until
     * setEppBindState is called.
     */
    public boolean getEppBindState() {
        return eppBindStat;
    }
    
    public void setEppBindState(boolean eppExp){
        eppBindStat = eppExp;
    }
    
    /**
     * Reads eppRealNameStat, which likewise stays false unless setEppRealNameStat is called.
     */
    public boolean getEppRealNameState() {
        return eppRealNameStat;
    }
    
    public void setEppRealNameStat(boolean eppExp){
        eppRealNameStat = eppExp;
    }
    
    /**
     * optString returns "" for absent keys, so a missing field inside a handled branch becomes an
     * empty string rather than null. Fields the active branch never touches stay null.
     */
    public UserInfo(JSONObject responseJson, String logonId) {
        String accountType = responseJson.optString("memeberType");
        JSONObject baseJsonObject = null;
        if ("person".equals(accountType)) {
            baseJsonObject = responseJson.optJSONObject("memberBaseInfo");
            // Returns with every field at its default; the logonCustnum preference write is
            // skipped too.
            if (baseJsonObject == null) {
                return;
            }
            userName = baseJsonObject.optString("userName");
            // partName mirrors userName here, while company accounts take both from orgPartyName.
            partName = userName;
            nickName = baseJsonObject.optString("nick");
            mobileNum = baseJsonObject.optString("mobile");
            mobileNumStat = baseJsonObject.optString("mobileStat");
            ecologicalValue = baseJsonObject.optString("ecologicalValue");
            // Example: a mobileStat equal to PhoneSate.VERFIED gives "1"; PhoneSate.UNVERFY or an
            // absent field gives "0".
            if (PhoneSate.VERFIED.equals(mobileNumStat)) {
                mobileNumStat = "1";
            } else {
                mobileNumStat = "0";
            }
            
            email = baseJsonObject.optString("email");
            bindEmailVerifyStat = baseJsonObject.optString("emailStat");
            if (EmailSate.VERFIED.equals(bindEmailVerifyStat)) {
                bindEmailVerifyStat = "1";
            } else {
                bindEmailVerifyStat = "0";
            }
            eppActiveStat = baseJsonObject.optString("eppActiveStat");
            custNum = baseJsonObject.optString("custNum");
            // userId is the customer number for person accounts; company accounts leave userId
            // null.
            userId = custNum;
            // An empty string is written when custNum is absent, overwriting any earlier stored
            // value.
            SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
            // custLevelNum takes the custLevel key while custLevelCN takes the custLevelNum key,
            // so the key names do not line up with the field names.
            custLevelNum = baseJsonObject.optString("custLevel");
            custLevelCN = baseJsonObject.optString("custLevelNum");
            // logonId is kept only for person accounts; a null or empty argument becomes "", and
            // company accounts leave it null.
            if (TextUtils.isEmpty(logonId)) {
                this.logonId = "";
            } else {
                this.logonId = logonId;
            }

            logonIdTM = userName;
            gender = baseJsonObject.optString("gender");            
            // 字段为枚举值，需转换为中文
            gender = this.parserGender(gender);
            birthday = baseJsonObject.optString("birthDay");            
            // orgUserType distinguishes the branches: "0" here and "1" for company accounts.
            orgUserType = "0";
            headImageUrl = getHeaderImagerUrl(baseJsonObject, accountType);
            // 是否是付费会员
            String mPaidFlag = baseJsonObject.optString("paidFlag");
            // Only the exact lowercase string "true" sets payMember; "TRUE", "1" or an absent key
            // leave it false.
            if (!TextUtils.isEmpty(mPaidFlag) && "true".equals(mPaidFlag)) {
                payMember = true;
            } else {
                payMember = false;
            }
            // 是否可以申请试用
            String mTrialFlag = baseJsonObject.optString("canApplyTrial");
            // trialPay is true only when canApplyTrial equals A9200010 exactly.
            if (!TextUtils.isEmpty(mTrialFlag)
                    && "A9200010".equals(mTrialFlag)) {
                trialPay = true;
            } else {
                trialPay = false;
            }
            // 是否可以修改生日
            String isBirthCanUpd = "";
            // Without the key, isBirthCanUpd stays "", so canModifyBirthday becomes false.
            if (baseJsonObject.has("isBirthCanUpd")) {
                isBirthCanUpd = baseJsonObject.optString("isBirthCanUpd");
            }
            canModifyBirthday = "true".equals(isBirthCanUpd);
            
            eppAuthStat = baseJsonObject.optString("eppAuthStat");
            
            // optInt yields 0 when useCount is absent or not numeric.
            useCount = baseJsonObject.optInt("useCount");

            inCome = baseJsonObject.optString("yesterdayIncome");
            ecologyLevleTag = baseJsonObject.optString("ecologyLevleTag");
            validityDaysTip = baseJsonObject.optString("validityDaysTip");
            SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
        } else if ("company".equals(accountType)) {
            // nickName comes from the top-level response, not memberBaseInfo, so it is set even
            // when the early return below fires.
            nickName = responseJson.optString("nickName");
            baseJsonObject = responseJson.optJSONObject("memberBaseInfo");
            if (baseJsonObject == null) {
                return;
            }
            userName = baseJsonObject.optString("orgPartyName");
            partName = baseJsonObject.optString("orgPartyName");
            // 企业账户联系电话取的是cntctMobileNum
            mobileNum = baseJsonObject.optString("cntctMobileNum");
            orgUserType = "1";
            custNum = baseJsonObject.optString("custNum");
            bindMobileNum = baseJsonObject.optString("bindMobileNum");
            // The company phone status is read from the mobileStast key and collapsed with the
            // same PhoneSate.VERFIED test as the person branch.
            mobileNumStat = baseJsonObject.optString("mobileStast");
            eppAuthStat = baseJsonObject.optString("eppAuthStat");

            if (PhoneSate.VERFIED.equals(mobileNumStat)) {
                mobileNumStat = "1";
            } else {
                mobileNumStat = "0";
            }
            
            certValidStat = baseJsonObject.optString("certValidStat");
            // Only the exact text 已认证 yields "1"; any other text or an absent key yields "0".
            // vatQlfctStat below follows the same rule.
            if ("已认证".equals(certValidStat)) {
                certValidStat = "1";
            } else {
                certValidStat = "0";
            }
            
            vatQlfctStat = baseJsonObject.optString("vatQlfctStat");
            if ("已认证".equals(vatQlfctStat)) {
                vatQlfctStat = "1";
            } else {
                vatQlfctStat = "0";
            }
            useCount = baseJsonObject.optInt("useCount");
            inCome = baseJsonObject.optString("yesterdayIncome");


            // Runs after all parsing, so a company response also replaces the stored customer
            // number, with "" if custNum is missing.
            SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
            headImageUrl = getHeaderImagerUrl(baseJsonObject, accountType);
            SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
        }
    }
    
    /**
     * Maps a gender code to display text. An unknown code or "" returns "", so gender is never
     * null for person accounts.
     */
    private String parserGender(String gender) {
        if ("124000000000".equals(gender)) {
            gender = "未输入";
        } else if ("124000000010".equals(gender)) {
            gender = "男";
        } else if ("124000000020".equals(gender)) {
            gender = "女";
        } else if ("124000000030".equals(gender)) {
            gender = "保密";
        } else if ("124099999998".equals(gender)) {
            gender = "其它";
        } else if ("124099999999".equals(gender)) {
            gender = "错误";
        } else {
            gender = "";
        }
        return gender;
    }

    @Override
    public String toString() {
        // Lists only identity and status fields, one per line. Null fields print as "null", and
        // email, the company fields and the image URL are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("userName : ").append(userName).append('\n')
                .append("partName : ").append(partName).append('\n')
                .append("nickName : ").append(nickName).append('\n')
                .append("mobileNum : ").append(mobileNum).append('\n')
                .append("mobileNumStat : ").append(mobileNumStat).append('\n')
                .append("bindEmailVerifyStat : ").append(bindEmailVerifyStat)
                .append('\n').append("eppActiveStat : ").append(eppActiveStat)
                .append('\n').append("custNum : ").append(custNum).append('\n')
                .append("userId : ").append(userId).append('\n')
                .append("custLevelNum : ").append(custLevelNum).append('\n')
                .append("custLevelCN : ").append(custLevelCN).append('\n')
                .append("logonId : ").append(logonId).append('\n')
                .append("gender : ").append(gender);

        return sb.toString();
    }

    // 字段不存在时按空字符串处理
    private String getHeaderImagerUrl(JSONObject responseJson,
                                      String memeberType) {
        String sysHeadPicFlag = "";
        if (responseJson.has("sysHeadPicFlag")) {
            sysHeadPicFlag = responseJson.optString("sysHeadPicFlag");
        }
        String sysHeadPicNum = "";
        if (responseJson.has("sysHeadPicNum")) {
            sysHeadPicNum = responseJson.optString("sysHeadPicNum");            
        }
        // custNum is read again from the same object here. When it is empty, generateHeadPic
        // returns null and headImageUrl becomes null.
        String custNum = "";
        if (responseJson.has("custNum")) {
            custNum = responseJson.optString("custNum");
        }
        return generateHeadPic(sysHeadPicFlag, sysHeadPicNum, custNum,
                memeberType);
    }

    /**
     * 生成头像图片地址
     */
    private String generateHeadPic(String sysHeadPicFlag,
            String sysHeadPicNum, String custNum, String memeberType) {
        // No customer number means no URL at all, whatever the flag says.
        if (TextUtils.isEmpty(custNum)) {
            return null;
        } else {
            StringBuilder urlBuff = new StringBuilder();
            // Only ENVIRONMENT "prd" (any case) picks the production image host; every other value
            // uses the pre-release host.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                urlBuff.append("http://img.retailer.example/");
            } else {
                urlBuff.append("http://img-pre.retailer.example/");
            }
            urlBuff.append("uimg/cmf/cust_headpic/");
            // Builds a per-customer path: the MD5 of custNum with a fixed suffix, then a size
            // suffix by member type (120x120 for person, 100x100 otherwise), then v=sysHeadPicNum.
            if ("100000000020".equals(sysHeadPicFlag)) {
                String md5 = SNEncryptionUtil.getMD5Str(custNum
                        + "msi_encrypt_salt");
                urlBuff.append(md5);
                if ("person".equals(memeberType)) {
                    urlBuff.append("_00_120x120.jpg?");
                } else {
                    urlBuff.append("_00_100x100.jpg?");
                }
                //添加一个唯一的版本号控制一下, 更新头像之后就可以有新的图片显示
                urlBuff.append("v=" + sysHeadPicNum);
            } else if ("100000000010".equals(sysHeadPicFlag)) {
                // Selects a preset image by number; for example, sysHeadPicNum "05" gives
                // 0000000000_05_120x120.jpg.
                urlBuff.append("0000000000_");
                urlBuff.append(sysHeadPicNum);
                urlBuff.append("_120x120.jpg");
            } else {
                // 默认头像
                if ("person".equals(memeberType)) {
                    // Person default is preset 01, giving 0000000000_01_120x120.jpg.
                    urlBuff.append("0000000000_");
                    urlBuff.append("01");
                    urlBuff.append("_120x120.jpg");
                } else {
                    // The company default discards the image-host prefix and builds a
                    // resource-host URL instead. It has three environment choices: prd, pre, or
                    // anything else.
                    urlBuff.setLength(0);

                    if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                        urlBuff.append("http://res.retailer.example/");
                    } else if ("pre".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                        urlBuff.append("http://res-pre.retailer.example/");
                    } else {
                        urlBuff.append("http://res-sit.retailer.example/");
                    }
                    urlBuff.append("project/msIndex/enterprise/css/images/sysheadpic");

                    urlBuff.append("_120x120.jpg");
                }

            }

            return urlBuff.toString();
        }
    }

}
