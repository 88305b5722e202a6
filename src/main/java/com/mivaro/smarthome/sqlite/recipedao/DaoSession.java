/*
 * Holds one DAO per recipe table for a single unit of work against the database. The constructor
 * clones each DaoConfig from the master's shared map so that the identity scopes set up here stay
 * private to this session. It then builds the DAOs on those clones and registers each under its
 * entity class. clear() empties the cached entities in all three scopes without touching the
 * database.
 */
package com.mivaro.smarthome.sqlite.recipedao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig topRecipeInfoDaoConfig;
    private final DaoConfig newRecipeInfoDaoConfig;
    private final DaoConfig selfRecipeInfoDaoConfig;

    private final TopRecipeInfoDao topRecipeInfoDao;
    private final NewRecipeInfoDao newRecipeInfoDao;
    private final SelfRecipeInfoDao selfRecipeInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone is needed because initIdentityScope changes the config, and changing the
        // shared map entry would share one session's cache with other sessions.
        topRecipeInfoDaoConfig = daoConfigMap.get(TopRecipeInfoDao.class).clone();
        topRecipeInfoDaoConfig.initIdentityScope(type);

        newRecipeInfoDaoConfig = daoConfigMap.get(NewRecipeInfoDao.class).clone();
        newRecipeInfoDaoConfig.initIdentityScope(type);

        selfRecipeInfoDaoConfig = daoConfigMap.get(SelfRecipeInfoDao.class).clone();
        selfRecipeInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, because each DAO takes
        // its config as it is.
        topRecipeInfoDao = new TopRecipeInfoDao(topRecipeInfoDaoConfig, this);
        newRecipeInfoDao = new NewRecipeInfoDao(newRecipeInfoDaoConfig, this);
        selfRecipeInfoDao = new SelfRecipeInfoDao(selfRecipeInfoDaoConfig, this);

        // Maps each entity class to its DAO, so the inherited insert, load and delete methods can
        // dispatch by the object's type.
        registerDao(TopRecipeInfo.class, topRecipeInfoDao);
        registerDao(NewRecipeInfo.class, newRecipeInfoDao);
        registerDao(SelfRecipeInfo.class, selfRecipeInfoDao);
    }
    
    public void clear() {
        // Only in-memory caches are dropped, so later loads read the rows again.
        topRecipeInfoDaoConfig.getIdentityScope().clear();
        newRecipeInfoDaoConfig.getIdentityScope().clear();
        selfRecipeInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same instance on every call, bound to this session's scopes.
     */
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
