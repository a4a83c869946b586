/*
 * One greenDAO session over the OCR database. It builds a TMMemoryEntityDao from the master's
 * config and registers it, so the session's generic calls for TMMemoryEntity reach that DAO.
 */
package com.pelnelix.ventures.tm_ocr.dao;

import com.pelnelix.ventures.tm_ocr.entity.TMMemoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO's session over the OCR history (what its generator makes).
 */
public class DaoSession extends AbstractDaoSession {

    private final TMMemoryEntityDao tMMemoryEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so each session gets its own identity scope, and cached entities
        // are not shared between sessions.
        DaoConfig config = daoConfigMap.get(TMMemoryEntityDao.class).clone();
        config.initIdentityScope(type);
        tMMemoryEntityDao = new TMMemoryEntityDao(config, this);
        registerDao(TMMemoryEntity.class, tMMemoryEntityDao);
    }

    public TMMemoryEntityDao getTMMemoryEntityDao() {
        return tMMemoryEntityDao;
    }
}
