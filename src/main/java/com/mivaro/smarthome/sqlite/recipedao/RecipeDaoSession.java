/*
 * Holds one instance of each recipe DAO for a single session. The constructor clones the three
 * configs from the master's map and gives each clone the requested identity scope. It then builds
 * the DAOs on those clones and registers each one by entity class, so AbstractDaoSession's generic
 * methods reach the right DAO.
 */
package com.mivaro.smarthome.sqlite.recipedao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class RecipeDaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies, so the identity scope set up on them is not shared with other
     * sessions.
     */
    private final DaoConfig topRecipeInfoDaoConfig;
    private final DaoConfig newRecipeInfoDaoConfig;
    private final DaoConfig selfRecipeInfoDaoConfig;

    private final TopRecipeInfoDao topRecipeInfoDao;
    private final NewRecipeInfoDao newRecipeInfoDao;
    private final SelfRecipeInfoDao selfRecipeInfoDao;

    public RecipeDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Requires the map to hold an entry for TopRecipeInfoDao, as RecipeDaoMaster's constructor
        // provides. Without it, get returns null and the clone call throws a NullPointerException.
        topRecipeInfoDaoConfig = daoConfigMap.get(TopRecipeInfoDao.class).clone();
        topRecipeInfoDaoConfig.initIdentityScope(type);

        newRecipeInfoDaoConfig = daoConfigMap.get(NewRecipeInfoDao.class).clone();
        newRecipeInfoDaoConfig.initIdentityScope(type);

        selfRecipeInfoDaoConfig = daoConfigMap.get(SelfRecipeInfoDao.class).clone();
        selfRecipeInfoDaoConfig.initIdentityScope(type);

        topRecipeInfoDao = new TopRecipeInfoDao(topRecipeInfoDaoConfig, this);
        newRecipeInfoDao = new NewRecipeInfoDao(newRecipeInfoDaoConfig, this);
        selfRecipeInfoDao = new SelfRecipeInfoDao(selfRecipeInfoDaoConfig, this);

        // Keyed by entity class, so a call such as insert(entity) on the session is routed to the
        // matching DAO.
        registerDao(TopRecipeInfo.class, topRecipeInfoDao);
        registerDao(NewRecipeInfo.class, newRecipeInfoDao);
        registerDao(SelfRecipeInfo.class, selfRecipeInfoDao);
    }

    public TopRecipeInfoDao getTopRecipeInfoDao() {
        return topRecipeInfoDao;
    }

    public NewRecipeInfoDao getNewRecipeInfoDao() {
        return newRecipeInfoDao;
    }

    public SelfRecipeInfoDao getSelfRecipeInfoDao() {
        return selfRecipeInfoDao;
    }

}
