/*
 * Derives display text and codes for a ContactEntity or a gender label. getDisplayName picks one
 * name by priority: the remark name first. For auto-nick contacts it then uses the nickname, the
 * phone-book name or the nickname again, depending on the verification message and the source.
 * Otherwise it falls back to the nickname. The other two methods map fixed values to codes or
 * labels, and anything unmatched yields -1 or "".
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;

/**
 * Class  联系人工具类
 */

public class ContactUtils {
    private static final String TAG = "ContactUtils";

    public static String getDisplayName(ContactEntity entity) {
        SuningLog.i(TAG, "entity=" + entity);

        if (entity == null) {
            return "";
        }
        if (!TextUtils.isEmpty(entity.getRemarksName())) {
            return entity.getRemarksName();
        }
        else if ("1".equals(entity.getIsAutoNick())) { //自动昵称，可以读取本地通讯录名字
            // Only a contact that added this user and left a non-empty verification message takes
            // this branch. It returns the nickname even when that is empty, ahead of the phone
            // name.
            if (entity.getIsAddedMe() == 1 && !TextUtils.isEmpty(entity.getVerificationInfo())) { //有验证消息时使用昵称
                return entity.getNickName();
            }
            else if (entity.getFromType() == 4 || entity.getIsInPhone() == 1) {//好友来源是手机通讯录。读取本地通讯录名字
                // The phone name is returned as is, so an empty phone name is not replaced by the
                // nickname.
                return entity.getPhoneName();
            }
            else if (!TextUtils.isEmpty(entity.getNickName())) { //其他情况返回昵称
                return entity.getNickName();
            }
        }
        else if (!TextUtils.isEmpty(entity.getNickName())) { //非自动昵称，返回昵称
            return entity.getNickName();
        }

        // Reached when there is no remark name and the chosen branch found no nickname, e.g.
        // auto-nick "1", fromType 2, not in phone, empty nickname.
        return "";
    }

    /**
     * 性别改为数字:-1:未知，0:保密，1:男2:女
     */
    public static int getSexFromGender(String gender) {
        int sex = -1;
        if (TextUtils.isEmpty(gender)) {
            return sex;
        }

        // Non-empty labels that match none of these four also keep the default -1.
        if (gender.equals("未知")) {
            sex = -1;
        } else if (gender.equals("保密")) {
            sex = 0;
        } else if (gender.equals("男")) {
            sex = 1;
        } else if (gender.equals("女")) {
            sex = 2;
        }
        return sex;
    }

    /**
     * 获取联系人来源描述
     */
    public static String getContactAddFrom(ContactEntity contact) {
        String displayName = "";
        if (contact == null) {//防空保护
            return displayName;
        }
        if (1 == contact.getFromType()) {
            displayName = "群聊";
        }
        else if (contact.getFromType() == 0) {
            displayName = "账号搜索";
        }
        else if (2 == contact.getFromType()) {
            displayName = "扫一扫";
        }
        else if (3 == contact.getFromType()) {
            displayName = "账号搜索";
        }
        else if (6 == contact.getFromType()) {
            displayName = "朋友验证消息";
        }
        else if (contact.getFromType() == 4) {
            displayName = "手机联系人";
        }
        else if (contact.getFromType() == 5) {
            displayName = "好友推荐";
        }
        else if (contact.getFromType() == 7) {
            displayName = "易购好友";
        }
        return displayName;
    }

}
