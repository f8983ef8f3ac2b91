/*
 * Maps AcacheTable objects to rows of the ACACHE_TABLE SQLite table for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets must all line
 * up: column n is Properties ordinal n, bind slot n + 1 and cursor column offset + n. Writes go
 * through bindValues and reads come back through readEntity. After an insert, updateKeyAfterInsert
 * stores the new row id in the entity so later updates and deletes can find that row.
 */
package com.lantalio.localnet.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lantalio.localnet.db.AcacheTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AcacheTableDao extends AbstractDao<AcacheTable, Long> {

    public static final String TABLENAME = "ACACHE_TABLE";

    /**
     * Properties of entity AcacheTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. Query conditions such as MoudleKey.eq(...) use the column name to build their SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MoudleKey = new Property(1, String.class, "MoudleKey", false, "MOUDLE_KEY");
        public final static Property Jsondata = new Property(2, String.class, "jsondata", false, "JSONDATA");
        public final static Property VersionCode = new Property(3, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property IsVersionDel = new Property(4, boolean.class, "isVersionDel", false, "IS_VERSION_DEL");
        public final static Property CacheEndTime = new Property(5, String.class, "cacheEndTime", false, "CACHE_END_TIME");
        public final static Property CampareFiled = new Property(6, String.class, "campareFiled", false, "CAMPARE_FILED");
        public final static Property CacheDelType = new Property(7, int.class, "CacheDelType", false, "CACHE_DEL_TYPE");
        public final static Property Whatextend = new Property(8, String.class, "whatextend", false, "WHATEXTEND");
    }


    public AcacheTableDao(DaoConfig config) {
        super(config);
    }
    
    public AcacheTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making execSQL
        // fail. Columns backed by Java primitives are NOT NULL, and AUTOINCREMENT keeps SQLite
        // from reusing the ids of deleted rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACACHE_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOUDLE_KEY\" TEXT," + // 1: MoudleKey
                "\"JSONDATA\" TEXT," + // 2: jsondata
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 3: versionCode
                "\"IS_VERSION_DEL\" INTEGER NOT NULL ," + // 4: isVersionDel
                "\"CACHE_END_TIME\" TEXT," + // 5: cacheEndTime
                "\"CAMPARE_FILED\" TEXT," + // 6: campareFiled
                "\"CACHE_DEL_TYPE\" INTEGER NOT NULL ," + // 7: CacheDelType
                "\"WHATEXTEND\" TEXT);"); // 8: whatextend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACACHE_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AcacheTable entity) {
        // Statements are reused between entities, so earlier values are cleared first. Any slot
        // left unbound after this, such as one for a null string, is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound, so SQLite assigns the next autoincrement id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String MoudleKey = entity.getMoudleKey();
        if (MoudleKey != null) {
            stmt.bindString(2, MoudleKey);
        }
 
        String jsondata = entity.getJsondata();
        if (jsondata != null) {
            stmt.bindString(3, jsondata);
        }
        stmt.bindLong(4, entity.getVersionCode());
        // The boolean is stored as the integer 1 or 0.
        stmt.bindLong(5, entity.getIsVersionDel() ? 1L: 0L);
 
        String cacheEndTime = entity.getCacheEndTime();
        if (cacheEndTime != null) {
            stmt.bindString(6, cacheEndTime);
        }
 
        String campareFiled = entity.getCampareFiled();
        if (campareFiled != null) {
            stmt.bindString(7, campareFiled);
        }
        stmt.bindLong(8, entity.getCacheDelType());
 
        String whatextend = entity.getWhatextend();
        if (whatextend != null) {
            stmt.bindString(9, whatextend);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for a raw Android SQLiteStatement; a
     * change to either overload must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AcacheTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String MoudleKey = entity.getMoudleKey();
        if (MoudleKey != null) {
            stmt.bindString(2, MoudleKey);
        }
 
        String jsondata = entity.getJsondata();
        if (jsondata != null) {
            stmt.bindString(3, jsondata);
        }
        stmt.bindLong(4, entity.getVersionCode());
        stmt.bindLong(5, entity.getIsVersionDel() ? 1L: 0L);
 
        String cacheEndTime = entity.getCacheEndTime();
        if (cacheEndTime != null) {
            stmt.bindString(6, cacheEndTime);
        }
 
        String campareFiled = entity.getCampareFiled();
        if (campareFiled != null) {
            stmt.bindString(7, campareFiled);
        }
        stmt.bindLong(8, entity.getCacheDelType());
 
        String whatextend = entity.getWhatextend();
        if (whatextend != null) {
            stmt.bindString(9, whatextend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in the cursor, for example after
        // another entity's columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AcacheTable readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first. versionCode and CacheDelType are NOT
        // NULL and read directly, and isVersionDel is true for any nonzero stored value.
        AcacheTable entity = new AcacheTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // MoudleKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jsondata
            cursor.getInt(offset + 3), // versionCode
            cursor.getShort(offset + 4) != 0, // isVersionDel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cacheEndTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // campareFiled
            cursor.getInt(offset + 7), // CacheDelType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // whatextend
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AcacheTable entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the readEntity
        // that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMoudleKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJsondata(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersionCode(cursor.getInt(offset + 3));
        entity.setIsVersionDel(cursor.getShort(offset + 4) != 0);
        entity.setCacheEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCampareFiled(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCacheDelType(cursor.getInt(offset + 7));
        entity.setWhatextend(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AcacheTable entity, long rowId) {
        // Writes SQLite's row id into the entity, so a later update or delete of the same object
        // targets the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AcacheTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AcacheTable entity) {
        // Unlike getKey, this reads entity without a null check. True means the entity already has
        // a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing instances of this entity.
        return true;
    }
    
}
