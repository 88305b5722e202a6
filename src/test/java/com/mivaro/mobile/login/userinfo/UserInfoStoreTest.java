package com.mivaro.mobile.login.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.commonlib.service.bean.MedicalBean;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.userinfo.mvp.model.UserInfoModel;
import com.mivaro.mobile.login.userinfo.mvp.model.local.UserInfoLocalDateSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The profile the user-info screens save is the one LoginManager.getUserInfo() reads; a cleared
 * store reads back empty.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    @Test
    public void savedProfileIsReadBackAndCleared() {
        // The store is reached through this context, so it must be set before saving.
        LoginConfig.setApplicationContext(RuntimeEnvironment.getApplication());
        UserInfoBean saved = new UserInfoBean();
        saved.setNickname("Ann");
        saved.setCustNum("7001");
        saved.setId(12);
        MedicalBean medical = new MedicalBean();
        medical.setMedicalId(3);
        saved.setMedicalList(Collections.singletonList(medical));
        // Saved through the screens' local source and read through LoginManager: both must use the
        // same store.
        new UserInfoLocalDateSource().saveUserInfoSP(saved);

        UserInfoBean read = LoginManager.getInstance().getUserInfo();
        assertEquals("Ann", read.getNickname());
        assertEquals("7001", read.getCustNum());
        assertEquals(12, read.getId());
        assertEquals(3, read.getMedicalList().get(0).getMedicalId());

        // After clear the read gives an empty bean, not null: nickname "", id 0 and no medical
        // list.
        UserInfoModel.getInstance().clear();
        read = UserInfoModel.getInstance().getUserInfo();
        assertEquals("", read.getNickname());
        assertEquals(0, read.getId());
        assertNull(read.getMedicalList());
    }
}
