package com.mivaro.smarthome.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.mivaro.smarthome.sqlite.dao.AccDevRelation;
import com.mivaro.smarthome.sqlite.dao.AccDevRelationDao;
import com.mivaro.smarthome.sqlite.dao.AccountInfo;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfoDao;
import com.mivaro.smarthome.sqlite.dao.SmartHomeDaoMaster;
import com.mivaro.smarthome.sqlite.dao.SmartHomeDaoSession;
import com.mivaro.smarthome.sqlite.recipedao.RecipeDaoMaster;
import com.mivaro.smarthome.sqlite.recipedao.RecipeDaoSession;
import com.mivaro.smarthome.sqlite.recipedao.TopRecipeInfo;
import com.mivaro.smarthome.sqlite.recipedao.TopRecipeInfoDao;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The greenDAO 2 databases "smartHome-db" (devices, accounts) and "recipe-db". */
@RunWith(RobolectricTestRunner.class)
public class DbSingletonTest {

    @After
    public void forgetSingleton() {
        ReflectionHelpers.setStaticField(DbSingleton.class, "singleton", null);
    }

    @Test
    public void deviceIsFoundUpdatedAndUnlinkedFromItsAccount() {
        SQLiteDatabase db = new SmartHomeDaoMaster.DaoUpgradeHelper(RuntimeEnvironment.getApplication(), "smartHome-db", null)
                .getWritableDatabase();
        SmartHomeDaoSession session = new SmartHomeDaoMaster(db).newSession();
        AccountInfo account = new AccountInfo();
        account.setAccountName("name");
        account.setAccountType("1");
        account.setUserId("7001");
        session.getAccountInfoDao().insert(account);
        SmartDeviceInfo device = new SmartDeviceInfo();
        device.setDeviceId("mc1");
        device.setDeviceCategory("AC01");
        device.setModelType("2");
        device.setDeviceStateSetDate(new Date(5000L));
        session.getSmartDeviceInfoDao().insert(device);
        AccDevRelation relation = new AccDevRelation();
        relation.setAccountInfoId(account.getId());
        relation.setSmartDeviceInfoId(device.getId());
        session.getAccDevRelationDao().insert(relation);

        DbSingleton dbSingleton = DbSingleton.getSingleton();
        SmartDeviceInfo read = dbSingleton.getSmartDeviceInfoByDeviceId("mc1");
        assertEquals("AC01", read.getDeviceCategory());
        assertEquals("2", read.getModelType());
        assertEquals(5000L, read.getDeviceStateSetDate().getTime());
        assertNull(dbSingleton.getSmartDeviceInfoByDeviceId("mc2"));

        device.setNickName("kitchen");
        session.getSmartDeviceInfoDao().update(device);
        assertEquals("kitchen", session.getSmartDeviceInfoDao().queryBuilder()
                .where(SmartDeviceInfoDao.Properties.NickName.eq("kitchen")).unique().getNickName());

        dbSingleton.deleteAccDevRelationByUserIdAndDeviceId(7002L, "mc1");
        assertEquals(1, session.getAccDevRelationDao().count());
        dbSingleton.deleteAccDevRelationByUserIdAndDeviceId(7001L, "mc1");
        assertEquals(0, session.getAccDevRelationDao().queryBuilder()
                .where(AccDevRelationDao.Properties.smartDeviceInfoIdProperty.eq(device.getId())).count());

        session.getSmartDeviceInfoDao().delete(device);
        assertNull(dbSingleton.getSmartDeviceInfoByDeviceId("mc1"));
    }

    @Test
    public void recipeRoundTrip() {
        SQLiteDatabase db = new RecipeDaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "recipe-db", null)
                .getWritableDatabase();
        // no identity scope: each query reads the row again
        RecipeDaoSession session = new RecipeDaoMaster(db).newSession(IdentityScopeType.None);
        TopRecipeInfoDao dao = session.getTopRecipeInfoDao();
        TopRecipeInfo recipe = new TopRecipeInfo();
        recipe.setRecipeId("r1");
        recipe.setIndex(3);
        recipe.setMaterials("rice");
        long id = dao.insert(recipe);

        TopRecipeInfo read = dao.queryBuilder().where(TopRecipeInfoDao.Properties.recipeId.eq("r1")).unique();
        assertEquals(id, (long) read.getId());
        assertEquals(Integer.valueOf(3), read.getIndex());
        assertEquals("rice", read.getMaterials());
        read.setRecipeName("congee");
        dao.update(read);
        assertEquals("congee", dao.load(id).getRecipeName());
        dao.deleteByKey(id);
        assertEquals(0, dao.count());
    }
}
