package com.mivaro.aiheadset.db;

import com.mivaro.aiheadset.vui.bean.VUIMsg;

import java.util.Map;

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {

    private final a_2 vUIMsgDaoConfig;

    private final VUIMsgDao vUIMsgDao;

    public DaoSession(org.greenrobot.greendao.a.a_2 db, org.greenrobot.greendao.identityscope.IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // Works on a copy from a() so that setting the identity scope does not change the shared
        // config in the master.
        vUIMsgDaoConfig = daoConfigMap.get(VUIMsgDao.class).a();
        vUIMsgDaoConfig.a(type);

        vUIMsgDao = new VUIMsgDao(vUIMsgDaoConfig, this);

        // Maps the VUIMsg entity to its DAO, so generic session calls for VUIMsg go through this
        // DAO.
        registerDao(VUIMsg.class, vUIMsgDao);
    }

    public void clear() {
        // Clears this session's identity scope cache only; database rows stay.
        vUIMsgDaoConfig.c();
    }

    public VUIMsgDao getVUIMsgDao() {
        return vUIMsgDao;
    }

}
