/*
 * Builds this session's own copies of the two DAOs from the master's shared config map and returns
 * them through getters. Each config is cloned and given its own identity scope, so the entity
 * caches are not shared between sessions. The clear method empties those caches.
 */
package com.mivaro.smarthome.commonlib.db;

import com.mivaro.smarthome.commonlib.db.model.CircleMessage;
import com.mivaro.smarthome.commonlib.db.model.PlayerConfigLocal;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding the DAOs of this schema.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig circleMessageDaoConfig;
    private final DaoConfig playerConfigLocalDaoConfig;

    private final CircleMessageDao circleMessageDao;
    private final PlayerConfigLocalDao playerConfigLocalDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched. If this class has no entry, get returns
        // null and the clone call throws.
        circleMessageDaoConfig = daoConfigMap.get(CircleMessageDao.class).clone();
        circleMessageDaoConfig.initIdentityScope(type);

        playerConfigLocalDaoConfig = daoConfigMap.get(PlayerConfigLocalDao.class).clone();
        playerConfigLocalDaoConfig.initIdentityScope(type);

        circleMessageDao = new CircleMessageDao(circleMessageDaoConfig, this);
        playerConfigLocalDao = new PlayerConfigLocalDao(playerConfigLocalDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic insert, update and load
        // calls find the right DAO.
        registerDao(CircleMessage.class, circleMessageDao);
        registerDao(PlayerConfigLocal.class, playerConfigLocalDao);
    }
    
    public void clear() {
        // After clearing, later loads read from the database instead of returning cached objects.
        circleMessageDaoConfig.clearIdentityScope();
        playerConfigLocalDaoConfig.clearIdentityScope();
    }

    public CircleMessageDao getCircleMessageDao() {
        return circleMessageDao;
    }

    public PlayerConfigLocalDao getPlayerConfigLocalDao() {
        return playerConfigLocalDao;
    }

}
