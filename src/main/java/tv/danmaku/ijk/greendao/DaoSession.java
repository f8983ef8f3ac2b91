package tv.danmaku.ijk.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import tv.danmaku.ijk.media.example.statistics.ActionUnit;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig actionUnitDaoConfig;

    private final ActionUnitDao actionUnitDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for ActionUnitDao. Cloning gives this session its own
        // identity scope, so clear() only empties this session's cache.
        actionUnitDaoConfig = daoConfigMap.get(ActionUnitDao.class).clone();
        actionUnitDaoConfig.initIdentityScope(type);

        actionUnitDao = new ActionUnitDao(actionUnitDaoConfig, this);

        registerDao(ActionUnit.class, actionUnitDao);
    }
    
    public void clear() {
        actionUnitDaoConfig.clearIdentityScope();
    }

    public ActionUnitDao getActionUnitDao() {
        return actionUnitDao;
    }

}
