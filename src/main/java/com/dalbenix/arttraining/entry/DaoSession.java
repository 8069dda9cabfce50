/*
 * Builds the session-level DAO for ClassHistoryBean from the config that DaoMaster registered,
 * giving it the identity scope type the caller chose.
 */
package com.dalbenix.arttraining.entry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of every entity; its generic insert/delete/queryBuilder pick the DAO by entity class.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The config is cloned so each session gets its own identity scope; the lookup returns
        // null, and clone then throws, if DaoMaster never registered the DAO class.
        DaoConfig classHistoryBeanDaoConfig = daoConfigMap.get(ClassHistoryBeanDao.class).clone();
        classHistoryBeanDaoConfig.initIdentityScope(type);
        registerDao(ClassHistoryBean.class, new ClassHistoryBeanDao(classHistoryBeanDaoConfig, this));
    }
}
