/*
 * Manages the greenDAO database for video actions. The static helpers create or drop the
 * ActionUnit table. The constructors wrap a raw SQLiteDatabase or take a Database and register
 * ActionUnitDao, and sessions share that database with the registered configurations. OpenHelper
 * builds the schema on first open, and DevOpenHelper adds an upgrade that rebuilds it.
 */
package tv.danmaku.ijk.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the video action schema (version 1): creates and drops the tables and makes sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * ifNotExists=true adds IF NOT EXISTS, so the call can be repeated on an existing schema.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ActionUnitDao.createTable(db, ifNotExists);
    }

    /**
     * ifExists=true keeps dropping a missing table from failing.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ActionUnitDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database so the greenDAO Database interface can be used.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * ActionUnitDao must be registered before newSession, since sessions build their DAOs from
     * daoConfigMap.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActionUnitDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope returns the same entity object for repeated loads within one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Passing SCHEMA_VERSION makes the framework call onUpgrade when the file's stored version
         * is older.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false: a freshly created file has no tables, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates every table on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored action row is lost, because the upgrade rebuilds rather than migrates.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
