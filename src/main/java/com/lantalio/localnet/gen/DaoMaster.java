/*
 * Sets up the greenDAO cache database. The master registers AcacheTableDao against an already open
 * Database, and every session it makes shares that database and the registered DAO configurations.
 * DevOpenHelper opens the file at SCHEMA_VERSION, so the framework calls onCreate for a new file
 * and onUpgrade when the stored version is older.
 */
package com.lantalio.localnet.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the cache schema (version 1): registers the DAOs and makes sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration happens here, before any newSession call, because each session builds its
        // DAOs from daoConfigMap.
        registerDaoClass(AcacheTableDao.class);
    }

    @Override
    public DaoSession newSession() {
        // In session scope, an entity loaded twice within one session comes back as the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; a schema upgrade drops and recreates them. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            AcacheTableDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists=true keeps a missing table from failing the drop, and every cached row is
            // discarded on upgrade.
            AcacheTableDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
