/*
 * Gives one greenDAO session over the database. For each of the seven entity types it clones the
 * master's DaoConfig, gives the clone an identity scope of the requested type, builds the DAO on
 * it and registers that DAO for its entity class. The configs and DAOs are final fields set once
 * in the constructor, so each getter returns the same instance for the life of the session.
 * Entities loaded through one session are cached in that session's scopes, and clear empties them.
 */
package com.mivaro.aiheadset.db;

import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.bean.RadioCollection;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;
import com.mivaro.aiheadset.vui.bean.VUIMsg;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies. Their identity scopes are the caches that clear empties.
     */
    private final DaoConfig vUIMsgDaoConfig;
    private final DaoConfig musicCollectionDaoConfig;
    private final DaoConfig audioCollectionDaoConfig;
    private final DaoConfig radioCollectionDaoConfig;
    private final DaoConfig musicHistoryBeanDaoConfig;
    private final DaoConfig audioHistoryBeanDaoConfig;
    private final DaoConfig radioHistoryBeanDaoConfig;

    /**
     * Each DAO is built with this session, so it belongs to one session and uses that session's
     * scoped config.
     */
    private final VUIMsgDao vUIMsgDao;
    private final MusicCollectionDao musicCollectionDao;
    private final AudioCollectionDao audioCollectionDao;
    private final RadioCollectionDao radioCollectionDao;
    private final MusicHistoryBeanDao musicHistoryBeanDao;
    private final AudioHistoryBeanDao audioHistoryBeanDao;
    private final RadioHistoryBeanDao radioHistoryBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base session keeps the database that every DAO of the session works on.
        super(db);

        // Works on a copy from clone() so that setting the identity scope does not change the
        // shared config in the master.
        vUIMsgDaoConfig = daoConfigMap.get(VUIMsgDao.class).clone();
        // Sets up this copy's cache for the given scope type, so a Session type caches and None
        // does not.
        vUIMsgDaoConfig.initIdentityScope(type);
        musicCollectionDaoConfig = daoConfigMap.get(MusicCollectionDao.class).clone();
        musicCollectionDaoConfig.initIdentityScope(type);
        audioCollectionDaoConfig = daoConfigMap.get(AudioCollectionDao.class).clone();
        audioCollectionDaoConfig.initIdentityScope(type);
        radioCollectionDaoConfig = daoConfigMap.get(RadioCollectionDao.class).clone();
        radioCollectionDaoConfig.initIdentityScope(type);
        musicHistoryBeanDaoConfig = daoConfigMap.get(MusicHistoryBeanDao.class).clone();
        musicHistoryBeanDaoConfig.initIdentityScope(type);
        audioHistoryBeanDaoConfig = daoConfigMap.get(AudioHistoryBeanDao.class).clone();
        audioHistoryBeanDaoConfig.initIdentityScope(type);
        radioHistoryBeanDaoConfig = daoConfigMap.get(RadioHistoryBeanDao.class).clone();
        radioHistoryBeanDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has a scope, since the DAO works through that
        // config.
        vUIMsgDao = new VUIMsgDao(vUIMsgDaoConfig, this);
        musicCollectionDao = new MusicCollectionDao(musicCollectionDaoConfig, this);
        audioCollectionDao = new AudioCollectionDao(audioCollectionDaoConfig, this);
        radioCollectionDao = new RadioCollectionDao(radioCollectionDaoConfig, this);
        musicHistoryBeanDao = new MusicHistoryBeanDao(musicHistoryBeanDaoConfig, this);
        audioHistoryBeanDao = new AudioHistoryBeanDao(audioHistoryBeanDaoConfig, this);
        radioHistoryBeanDao = new RadioHistoryBeanDao(radioHistoryBeanDaoConfig, this);

        // Maps each entity to its DAO, so generic session calls for it go through that DAO.
        registerDao(VUIMsg.class, vUIMsgDao);
        registerDao(MusicCollection.class, musicCollectionDao);
        registerDao(AudioCollection.class, audioCollectionDao);
        registerDao(RadioCollection.class, radioCollectionDao);
        registerDao(MusicHistoryBean.class, musicHistoryBeanDao);
        registerDao(AudioHistoryBean.class, audioHistoryBeanDao);
        registerDao(RadioHistoryBean.class, radioHistoryBeanDao);
    }

    /**
     * After clear, the next load reads the row again and builds a new object instead of returning
     * the cached one.
     */
    public void clear() {
        // Clears this session's identity scope caches only; database rows stay.
        vUIMsgDaoConfig.clearIdentityScope();
        musicCollectionDaoConfig.clearIdentityScope();
        audioCollectionDaoConfig.clearIdentityScope();
        radioCollectionDaoConfig.clearIdentityScope();
        musicHistoryBeanDaoConfig.clearIdentityScope();
        audioHistoryBeanDaoConfig.clearIdentityScope();
        radioHistoryBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance as getRecordDao.
     */
    public VUIMsgDao getVUIMsgDao() {
        return vUIMsgDao;
    }

    /** The chat records: the VUIMsg rows. */
    public VUIMsgDao getRecordDao() {
        // Both getter names reach one DAO and therefore one identity cache.
        return vUIMsgDao;
    }

    /**
     * Like each getter here, this returns the instance made in the constructor and never a new
     * one.
     */
    public MusicCollectionDao getMusicCollectionDao() {
        return musicCollectionDao;
    }

    public AudioCollectionDao getAudioCollectionDao() {
        return audioCollectionDao;
    }

    public RadioCollectionDao getRadioCollectionDao() {
        return radioCollectionDao;
    }

    public MusicHistoryBeanDao getMusicHistoryBeanDao() {
        return musicHistoryBeanDao;
    }

    public AudioHistoryBeanDao getAudioHistoryBeanDao() {
        return audioHistoryBeanDao;
    }

    public RadioHistoryBeanDao getRadioHistoryBeanDao() {
        return radioHistoryBeanDao;
    }

}
