package tv.danmaku.ijk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tv.danmaku.ijk.media.example.statistics.ActionUnit;

/**
 * The entity has no primary key (key type Void), so readKey, getKey and updateKeyAfterInsert
 * return null and hasKey is false; rows cannot be loaded or updated by key.
 */
public class ActionUnitDao extends AbstractDao<ActionUnit, Void> {

    public static final String TABLENAME = "ACTION_UNIT";

   
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable: bind index is ordinal + 1, and the
         * cursor offset is offset + ordinal.
         */
        public final static Property Type = new Property(0, int.class, "type", false, "TYPE");
        public final static Property UnitStr = new Property(1, String.class, "unitStr", false, "UNIT_STR");
    }


    public ActionUnitDao(DaoConfig config) {
        super(config);
    }
    
    public ActionUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

     
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTION_UNIT\" (" + //
                "\"TYPE\" INTEGER NOT NULL ," + // 0: type
                "\"UNIT_STR\" TEXT);"); // 1: unitStr
    }

    
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTION_UNIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionUnit entity) {
        // Clearing first means a null unitStr leaves parameter 2 as SQL NULL instead of a value
        // bound for an earlier entity on a reused statement.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getType());
 
        String unitStr = entity.getUnitStr();
        if (unitStr != null) {
            stmt.bindString(2, unitStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionUnit entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getType());
 
        String unitStr = entity.getUnitStr();
        if (unitStr != null) {
            stmt.bindString(2, unitStr);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public ActionUnit readEntity(Cursor cursor, int offset) {
        // TYPE is NOT NULL, so it is read directly; UNIT_STR may be NULL and then maps back to a
        // null unitStr.
        ActionUnit entity = new ActionUnit( //
            cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // unitStr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ActionUnit entity, int offset) {
        entity.setType(cursor.getInt(offset + 0));
        entity.setUnitStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(ActionUnit entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(ActionUnit entity) {
        return null;
    }

    @Override    
    public boolean hasKey(ActionUnit entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
