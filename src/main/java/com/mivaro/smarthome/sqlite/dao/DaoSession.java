package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, all sharing this session's database and identity scope type.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountInfoDaoConfig;
    private final DaoConfig smartDeviceInfoDaoConfig;
    private final DaoConfig accDevRelationDaoConfig;
    private final DaoConfig pushInfoDaoConfig;
    private final DaoConfig sceneInfoDaoConfig;
    private final DaoConfig operationInfoDaoConfig;
    private final DaoConfig adInfoDaoConfig;
    private final DaoConfig cookbookHistoryDaoConfig;
    private final DaoConfig userDeviceGruopDaoConfig;
    private final DaoConfig deviceCategoryInfoDaoConfig;
    private final DaoConfig commentDraftDaoConfig;
    private final DaoConfig topicInfoDaoConfig;
    private final DaoConfig serviceNumDaoConfig;
    private final DaoConfig nativeResourceInfoDaoConfig;
    private final DaoConfig familyDaoConfig;

    private final AccountInfoDao accountInfoDao;
    private final SmartDeviceInfoDao smartDeviceInfoDao;
    private final AccDevRelationDao accDevRelationDao;
    private final PushInfoDao pushInfoDao;
    private final SceneInfoDao sceneInfoDao;
    private final OperationInfoDao operationInfoDao;
    private final AdInfoDao adInfoDao;
    private final CookbookHistoryDao cookbookHistoryDao;
    private final UserDeviceGruopDao userDeviceGruopDao;
    private final DeviceCategoryInfoDao deviceCategoryInfoDao;
    private final CommentDraftDao commentDraftDao;
    private final TopicInfoDao topicInfoDao;
    private final ServiceNumDao serviceNumDao;
    private final NativeResourceInfoDao nativeResourceInfoDao;
    private final FamilyDao familyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope, so sessions from one
        // DaoMaster do not share cached entities; the map must contain every DAO class or get
        // returns null and clone throws.
        accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        accountInfoDaoConfig.initIdentityScope(type);

        smartDeviceInfoDaoConfig = daoConfigMap.get(SmartDeviceInfoDao.class).clone();
        smartDeviceInfoDaoConfig.initIdentityScope(type);

        accDevRelationDaoConfig = daoConfigMap.get(AccDevRelationDao.class).clone();
        accDevRelationDaoConfig.initIdentityScope(type);

        pushInfoDaoConfig = daoConfigMap.get(PushInfoDao.class).clone();
        pushInfoDaoConfig.initIdentityScope(type);

        sceneInfoDaoConfig = daoConfigMap.get(SceneInfoDao.class).clone();
        sceneInfoDaoConfig.initIdentityScope(type);

        operationInfoDaoConfig = daoConfigMap.get(OperationInfoDao.class).clone();
        operationInfoDaoConfig.initIdentityScope(type);

        adInfoDaoConfig = daoConfigMap.get(AdInfoDao.class).clone();
        adInfoDaoConfig.initIdentityScope(type);

        cookbookHistoryDaoConfig = daoConfigMap.get(CookbookHistoryDao.class).clone();
        cookbookHistoryDaoConfig.initIdentityScope(type);

        userDeviceGruopDaoConfig = daoConfigMap.get(UserDeviceGruopDao.class).clone();
        userDeviceGruopDaoConfig.initIdentityScope(type);

        deviceCategoryInfoDaoConfig = daoConfigMap.get(DeviceCategoryInfoDao.class).clone();
        deviceCategoryInfoDaoConfig.initIdentityScope(type);

        commentDraftDaoConfig = daoConfigMap.get(CommentDraftDao.class).clone();
        commentDraftDaoConfig.initIdentityScope(type);

        topicInfoDaoConfig = daoConfigMap.get(TopicInfoDao.class).clone();
        topicInfoDaoConfig.initIdentityScope(type);

        serviceNumDaoConfig = daoConfigMap.get(ServiceNumDao.class).clone();
        serviceNumDaoConfig.initIdentityScope(type);

        nativeResourceInfoDaoConfig = daoConfigMap.get(NativeResourceInfoDao.class).clone();
        nativeResourceInfoDaoConfig.initIdentityScope(type);

        familyDaoConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyDaoConfig.initIdentityScope(type);

        // The DAOs need the per-session configs above, so these are built only after every config
        // is cloned and scoped.
        accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);
        smartDeviceInfoDao = new SmartDeviceInfoDao(smartDeviceInfoDaoConfig, this);
        accDevRelationDao = new AccDevRelationDao(accDevRelationDaoConfig, this);
        pushInfoDao = new PushInfoDao(pushInfoDaoConfig, this);
        sceneInfoDao = new SceneInfoDao(sceneInfoDaoConfig, this);
        operationInfoDao = new OperationInfoDao(operationInfoDaoConfig, this);
        adInfoDao = new AdInfoDao(adInfoDaoConfig, this);
        cookbookHistoryDao = new CookbookHistoryDao(cookbookHistoryDaoConfig, this);
        userDeviceGruopDao = new UserDeviceGruopDao(userDeviceGruopDaoConfig, this);
        deviceCategoryInfoDao = new DeviceCategoryInfoDao(deviceCategoryInfoDaoConfig, this);
        commentDraftDao = new CommentDraftDao(commentDraftDaoConfig, this);
        topicInfoDao = new TopicInfoDao(topicInfoDaoConfig, this);
        serviceNumDao = new ServiceNumDao(serviceNumDaoConfig, this);
        nativeResourceInfoDao = new NativeResourceInfoDao(nativeResourceInfoDaoConfig, this);
        familyDao = new FamilyDao(familyDaoConfig, this);

        // Registration maps each entity class to its DAO so the session's generic insert, load and
        // delete calls can find it.
        registerDao(AccountInfo.class, accountInfoDao);
        registerDao(SmartDeviceInfo.class, smartDeviceInfoDao);
        registerDao(AccDevRelation.class, accDevRelationDao);
        registerDao(PushInfo.class, pushInfoDao);
        registerDao(SceneInfo.class, sceneInfoDao);
        registerDao(OperationInfo.class, operationInfoDao);
        registerDao(AdInfo.class, adInfoDao);
        registerDao(CookbookHistory.class, cookbookHistoryDao);
        registerDao(UserDeviceGruop.class, userDeviceGruopDao);
        registerDao(DeviceCategoryInfo.class, deviceCategoryInfoDao);
        registerDao(CommentDraft.class, commentDraftDao);
        registerDao(TopicInfo.class, topicInfoDao);
        registerDao(ServiceNum.class, serviceNumDao);
        registerDao(NativeResourceInfo.class, nativeResourceInfoDao);
        registerDao(Family.class, familyDao);
    }

    /**
     * Drops every cached entity in this session; later queries read fresh rows from the database.
     * With IdentityScopeType.None there is no scope and this throws on null.
     */
    public void clear() {
        accountInfoDaoConfig.getIdentityScope().clear();
        smartDeviceInfoDaoConfig.getIdentityScope().clear();
        accDevRelationDaoConfig.getIdentityScope().clear();
        pushInfoDaoConfig.getIdentityScope().clear();
        sceneInfoDaoConfig.getIdentityScope().clear();
        operationInfoDaoConfig.getIdentityScope().clear();
        adInfoDaoConfig.getIdentityScope().clear();
        cookbookHistoryDaoConfig.getIdentityScope().clear();
        userDeviceGruopDaoConfig.getIdentityScope().clear();
        deviceCategoryInfoDaoConfig.getIdentityScope().clear();
        commentDraftDaoConfig.getIdentityScope().clear();
        topicInfoDaoConfig.getIdentityScope().clear();
        serviceNumDaoConfig.getIdentityScope().clear();
        nativeResourceInfoDaoConfig.getIdentityScope().clear();
        familyDaoConfig.getIdentityScope().clear();
    }

    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }

    public SmartDeviceInfoDao getSmartDeviceInfoDao() {
        return smartDeviceInfoDao;
    }

    public AccDevRelationDao getAccDevRelationDao() {
        return accDevRelationDao;
    }

    public PushInfoDao getPushInfoDao() {
        return pushInfoDao;
    }

    public SceneInfoDao getSceneInfoDao() {
        return sceneInfoDao;
    }

    public OperationInfoDao getOperationInfoDao() {
        return operationInfoDao;
    }

    public AdInfoDao getAdInfoDao() {
        return adInfoDao;
    }

    public CookbookHistoryDao getCookbookHistoryDao() {
        return cookbookHistoryDao;
    }

    public UserDeviceGruopDao getUserDeviceGruopDao() {
        return userDeviceGruopDao;
    }

    public DeviceCategoryInfoDao getDeviceCategoryInfoDao() {
        return deviceCategoryInfoDao;
    }

    public CommentDraftDao getCommentDraftDao() {
        return commentDraftDao;
    }

    public TopicInfoDao getTopicInfoDao() {
        return topicInfoDao;
    }

    public ServiceNumDao getServiceNumDao() {
        return serviceNumDao;
    }

    public NativeResourceInfoDao getNativeResourceInfoDao() {
        return nativeResourceInfoDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

}
