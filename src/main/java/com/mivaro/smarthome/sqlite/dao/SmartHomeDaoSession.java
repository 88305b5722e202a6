/*
 * Builds one DAO per table for a single session. For each of the fifteen entity types it takes the
 * master's DaoConfig, clones it, gives the clone the requested identity scope, constructs the DAO
 * on it, and registers that DAO under its entity class. Because the scope is set on this session's
 * clones, each session gets its own identity scope instead of sharing one held in the master's
 * map. The getters hand out the prebuilt DAOs; nothing here opens or closes the database.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The Class SmartHomeDaoSession.
 */
public class SmartHomeDaoSession extends AbstractDaoSession {
    /**
     * Config clones owned by this session, one per table. Each is built in the constructor and
     * never reassigned.
     */
    private final DaoConfig accountInfoConfig;
    private final DaoConfig smartDeviceInfoConfig;
    private final DaoConfig accDevRelationConfig;
    private final DaoConfig pushInfoConfig;
    private final DaoConfig sceneInfoConfig;
    private final DaoConfig operationInfoConfig;
    private final DaoConfig adInfoConfig;
    private final DaoConfig cookbookHistoryConfig;
    private final DaoConfig userDeviceGruopConfig;
    private final DaoConfig deviceCategoryInfoConfig;
    private final DaoConfig commentDraftConfig;
    private final DaoConfig topicInfoConfig;
    private final DaoConfig serviceNumConfig;
    private final DaoConfig nativeResourceInfoConfig;
    private final DaoConfig familyConfig;

    /**
     * DAOs built once in the constructor; each getter returns the same instance for the life of
     * the session.
     */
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

    /**
     *
     * @param db
     *            the db
     * @param type
     *            the type
     * @param daoConfigMap
     *            the dao config map
     */
    public SmartHomeDaoSession(final SQLiteDatabase db, final IdentityScopeType type,
            final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to AbstractDaoSession first; every DAO below is then constructed with
        // this session as its owner.
        super(db);

        // get returns null for a class the master never registered, and clone would then throw
        // NullPointerException. Every DAO here must therefore also be registered in
        // SmartHomeDaoMaster.
        accountInfoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        // The scope is set on the clone, not on the map's config, so another session made with a
        // different scope type is unaffected.
        accountInfoConfig.initIdentityScope(type);

        // The same clone-then-scope step repeats for each table. Their order has no effect, since
        // each pair touches only its own config.
        smartDeviceInfoConfig = daoConfigMap.get(SmartDeviceInfoDao.class).clone();
        smartDeviceInfoConfig.initIdentityScope(type);

        accDevRelationConfig = daoConfigMap.get(AccDevRelationDao.class).clone();
        accDevRelationConfig.initIdentityScope(type);

        pushInfoConfig = daoConfigMap.get(PushInfoDao.class).clone();
        pushInfoConfig.initIdentityScope(type);

        sceneInfoConfig = daoConfigMap.get(SceneInfoDao.class).clone();
        sceneInfoConfig.initIdentityScope(type);

        operationInfoConfig = daoConfigMap.get(OperationInfoDao.class).clone();
        operationInfoConfig.initIdentityScope(type);

        adInfoConfig = daoConfigMap.get(AdInfoDao.class).clone();
        adInfoConfig.initIdentityScope(type);

        cookbookHistoryConfig = daoConfigMap.get(CookbookHistoryDao.class).clone();
        cookbookHistoryConfig.initIdentityScope(type);

        userDeviceGruopConfig = daoConfigMap.get(UserDeviceGruopDao.class).clone();
        userDeviceGruopConfig.initIdentityScope(type);

        deviceCategoryInfoConfig = daoConfigMap.get(DeviceCategoryInfoDao.class).clone();
        deviceCategoryInfoConfig.initIdentityScope(type);

        commentDraftConfig = daoConfigMap.get(CommentDraftDao.class).clone();
        commentDraftConfig.initIdentityScope(type);

        topicInfoConfig = daoConfigMap.get(TopicInfoDao.class).clone();
        topicInfoConfig.initIdentityScope(type);

        serviceNumConfig = daoConfigMap.get(ServiceNumDao.class).clone();
        serviceNumConfig.initIdentityScope(type);

        nativeResourceInfoConfig = daoConfigMap.get(NativeResourceInfoDao.class).clone();
        nativeResourceInfoConfig.initIdentityScope(type);

        // Family is the last of the fifteen. A new table needs the same clone-and-scope pair here,
        // plus a field, a DAO, a registerDao call and a getter.
        familyConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, so each one is built on
        // a fully initialised config.
        accountInfoDao = new AccountInfoDao(accountInfoConfig, this);
        smartDeviceInfoDao = new SmartDeviceInfoDao(smartDeviceInfoConfig, this);
        accDevRelationDao = new AccDevRelationDao(accDevRelationConfig, this);
        pushInfoDao = new PushInfoDao(pushInfoConfig, this);
        sceneInfoDao = new SceneInfoDao(sceneInfoConfig, this);
        operationInfoDao = new OperationInfoDao(operationInfoConfig, this);
        adInfoDao = new AdInfoDao(adInfoConfig, this);
        cookbookHistoryDao = new CookbookHistoryDao(cookbookHistoryConfig, this);
        userDeviceGruopDao = new UserDeviceGruopDao(userDeviceGruopConfig, this);
        deviceCategoryInfoDao = new DeviceCategoryInfoDao(deviceCategoryInfoConfig, this);
        commentDraftDao = new CommentDraftDao(commentDraftConfig, this);
        topicInfoDao = new TopicInfoDao(topicInfoConfig, this);
        serviceNumDao = new ServiceNumDao(serviceNumConfig, this);
        nativeResourceInfoDao = new NativeResourceInfoDao(nativeResourceInfoConfig, this);
        // FamilyDao, like the others, receives this session as its owner.
        familyDao = new FamilyDao(familyConfig, this);

        // Maps each entity class to its DAO, so the session's generic operations that take an
        // entity object, such as insert, can find the right DAO. An entity class missing here
        // cannot be handled that way.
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
        // Registered last; registration order does not affect lookup by class.
        registerDao(Family.class, familyDao);
    }

    /**
     * Returns the instance built in the constructor, so all callers of this session share one DAO
     * and its identity scope.
     */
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

    /**
     * Like every getter here, returns the field set in the constructor, which is never null.
     */
    public ServiceNumDao getServiceNumDao() {
        return serviceNumDao;
    }

    public NativeResourceInfoDao getNativeResourceInfoDao() {
        return nativeResourceInfoDao;
    }

    /**
     * The last accessor; its DAO was created and registered alongside the other fourteen.
     */
    public FamilyDao getFamilyDao() {
        return familyDao;
    }
}
