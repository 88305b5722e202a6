/*
 * Owns the single connection to "smartHome-db" and the DAOs for the tables of the smart-home
 * schema. getSingleton builds the instance lazily on its first call. The constructor opens the
 * writable database, wraps it in a master and a session, and takes each DAO from that session, so
 * all DAOs share one session and its entity cache. One query method finds a device by its device
 * id. The other combines that lookup with an account lookup to delete the relation rows that link
 * an account and a device.
 */
package com.mivaro.smarthome.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.mivaro.smarthome.sqlite.dao.AccDevRelation;
import com.mivaro.smarthome.sqlite.dao.AccDevRelationDao;
import com.mivaro.smarthome.sqlite.dao.AccountInfo;
import com.mivaro.smarthome.sqlite.dao.AccountInfoDao;
import com.mivaro.smarthome.sqlite.dao.AdInfoDao;
import com.mivaro.smarthome.sqlite.dao.CommentDraftDao;
import com.mivaro.smarthome.sqlite.dao.CookbookHistoryDao;
import com.mivaro.smarthome.sqlite.dao.DeviceCategoryInfoDao;
import com.mivaro.smarthome.sqlite.dao.FamilyDao;
import com.mivaro.smarthome.sqlite.dao.NativeResourceInfoDao;
import com.mivaro.smarthome.sqlite.dao.OperationInfoDao;
import com.mivaro.smarthome.sqlite.dao.PushInfoDao;
import com.mivaro.smarthome.sqlite.dao.SceneInfoDao;
import com.mivaro.smarthome.sqlite.dao.ServiceNumDao;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfoDao;
import com.mivaro.smarthome.sqlite.dao.SmartHomeDaoMaster;
import com.mivaro.smarthome.sqlite.dao.SmartHomeDaoSession;
import com.mivaro.smarthome.sqlite.dao.TopicInfoDao;
import com.mivaro.smarthome.sqlite.dao.UserDeviceGruopDao;
import com.mivaro.smarthome.utils.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

public class DbSingleton {
    private static final String TAG = "DbSingleton";

    private static DbSingleton singleton;

    private boolean initialized = false;

    /**
     * 当前上下文环境
     */
    private Context context;
    /**
     * 数据库操作类
     */
    private SmartHomeDaoMaster daoMaster;

    private SmartHomeDaoMaster.DaoOpenHelper dbHelper;

    private SmartHomeDaoSession daoSession;
    /**
     * 数据库
     */
    private SQLiteDatabase database;

    private ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<>();

    private AccountInfoDao accountInfoDao;//用户信息表

    private SmartDeviceInfoDao smartDeviceInfoDao;//用户绑定的设备信息表

    private AccDevRelationDao accDevRelationDao;//用户表与用户绑定的设备信息表关联表

    private PushInfoDao pushInfoDao;//push表

    private SceneInfoDao sceneInfoDao;//情景信息表

    private OperationInfoDao operationInfoDao;//情景操作信息表

    private AdInfoDao adInfoDao;//广告信息表

    private CookbookHistoryDao cookbookHistoryDao;//菜谱历史搜索信息表

    private UserDeviceGruopDao userDeviceGroupDao;//用户设备分组信息表

    private CommentDraftDao commentDraftDao;//评论草稿表

    private DeviceCategoryInfoDao deviceCategoryInfoDao; //设备脚本信息表

    private TopicInfoDao topicInfoDao;//话题列表缓存数据

    private ServiceNumDao serviceNumDao;//公众号数据

    private NativeResourceInfoDao nativeResourceInfoDao;// 原生资源表

    private FamilyDao familyDao;// 家庭表

    /**
     * The constants do not line up one-to-one with the DAO fields. REMOTE_STATE_SET_UPDATE,
     * SCRIPT_UPDATE_TIME, DEL_DEVICE and MODIFIY_DEVICE_NAME have no DAO here. The topic,
     * device-group, native-resource and family DAOs have no constant.
     */
    public enum TableName {
        ACCOUNT_INFO, //用户信息
        SMART_DEVICE_INFO, //设备信息
        ACC_DEV_RELATION, // 中间关联表
        PUSH_INFO, //推送信息表
        SCENE_INFO, //情景信息表
        OPERATION_INFO, //情景操作信息表
        AD_INFO, //广告信息表
        COOKBOOK_HISTORY, //菜谱历史搜索信息表
        COMMENT_DRAFT, //评论草稿表
        DEVICE_CATEGORY_INFO, //设备脚本信息表
        REMOTE_STATE_SET_UPDATE,
        SCRIPT_UPDATE_TIME, // 脚本更新时间
        SERVICE_NUM, // 公众号数据
        DEL_DEVICE, // 删除设备数据
        MODIFIY_DEVICE_NAME;  //修改设备名称的数据
    }

    private DbSingleton() {
        context = AppContextHolder.getInstance().getContext();
        // Uses DaoUpgradeHelper (the concrete DaoOpenHelper), while the recipe database uses
        // DevOpenHelper, so the two databases are created and upgraded by different helpers.
        dbHelper = new SmartHomeDaoMaster.DaoUpgradeHelper(context, "smartHome-db", null);
        // On first open, getWritableDatabase lets the helper create or upgrade the schema, so the
        // first getSingleton call does blocking disk I/O.
        database = dbHelper.getWritableDatabase();
        daoMaster = new SmartHomeDaoMaster(database);
        daoSession = daoMaster.newSession();
        accountInfoDao = daoSession.getAccountInfoDao();
        smartDeviceInfoDao = daoSession.getSmartDeviceInfoDao();
        accDevRelationDao = daoSession.getAccDevRelationDao();
        pushInfoDao = daoSession.getPushInfoDao();
        sceneInfoDao = daoSession.getSceneInfoDao();
        operationInfoDao = daoSession.getOperationInfoDao();
        adInfoDao = daoSession.getAdInfoDao();
        cookbookHistoryDao = daoSession.getCookbookHistoryDao();
        userDeviceGroupDao = daoSession.getUserDeviceGruopDao();
        commentDraftDao = daoSession.getCommentDraftDao();
        deviceCategoryInfoDao = daoSession.getDeviceCategoryInfoDao();
        topicInfoDao = daoSession.getTopicInfoDao();
        serviceNumDao = daoSession.getServiceNumDao();
        nativeResourceInfoDao = daoSession.getNativeResourceInfoDao();
        familyDao = daoSession.getFamilyDao();
    }

    /**
     * Synchronized on the class, so threads racing on the first call still create only one
     * instance and one open database. Later calls return the cached field.
     */
    public static synchronized DbSingleton getSingleton() {
        if (singleton == null) {
            singleton = new DbSingleton();
        }
        return singleton;
    }

    /** The stored device with this device id (mcId), or null. */
    public SmartDeviceInfo getSmartDeviceInfoByDeviceId(String deviceId) {
        // limit(1) keeps unique() from throwing when several rows share the device id; it returns
        // one of them, or null when none match.
        return smartDeviceInfoDao.queryBuilder()
                .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).limit(1).unique();
    }

    /** Removes the link between the account of this user id and the device of this device id. */
    public void deleteAccDevRelationByUserIdAndDeviceId(Long userId, String deviceId) {
        // USER_ID is TEXT, so the Long is turned into a string: 42L becomes "42", and a null
        // userId becomes "null". The column is UNIQUE, so unique() finds at most one account.
        AccountInfo account = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.userIdProperty.eq(String.valueOf(userId))).unique();
        SmartDeviceInfo device = getSmartDeviceInfoByDeviceId(deviceId);
        // Without both rows there is no id pair to match, so the method deletes nothing.
        if (account == null || device == null) {
            return;
        }
        // Deletes every relation row with this account and device pair in one SQL statement. The
        // rows are removed from the database only, and AccDevRelation objects already loaded into
        // the session cache stay there.
        accDevRelationDao.queryBuilder()
                .where(AccDevRelationDao.Properties.accountInfoIdProperty.eq(account.getId()),
                        AccDevRelationDao.Properties.smartDeviceInfoIdProperty.eq(device.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
