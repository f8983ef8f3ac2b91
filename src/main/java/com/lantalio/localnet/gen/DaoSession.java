/*
 * Holds one AcacheTableDao per session and registers it, so generic session calls such as insert,
 * update, delete, loadAll and queryBuilder(AcacheTable.class) are routed to it.
 */
package com.lantalio.localnet.gen;

import com.lantalio.localnet.db.AcacheTable;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig acacheTableDaoConfig;

    private final AcacheTableDao acacheTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so this session gets its own identity scope of the requested
        // type rather than sharing cached entities with other sessions.
        acacheTableDaoConfig = daoConfigMap.get(AcacheTableDao.class).clone();
        acacheTableDaoConfig.initIdentityScope(type);

        acacheTableDao = new AcacheTableDao(acacheTableDaoConfig, this);

        registerDao(AcacheTable.class, acacheTableDao);
    }
    
    public void clear() {
        // Empties this session's identity cache, so later reads build fresh objects from the
        // database.
        acacheTableDaoConfig.clearIdentityScope();
    }

    public AcacheTableDao getAcacheTableDao() {
        return acacheTableDao;
    }

}
