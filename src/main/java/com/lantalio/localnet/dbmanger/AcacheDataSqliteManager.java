/*
 * Lazily builds one process-wide greenDAO DaoMaster and DaoSession over the encrypted database
 * file "cachenetjson.db", and hands the same session to every caller.
 */
package com.lantalio.localnet.dbmanger;

import com.lantalio.localnet.MyAplication;
import com.lantalio.localnet.gen.DaoMaster;
import com.lantalio.localnet.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

public class AcacheDataSqliteManager {
    private static volatile AcacheDataSqliteManager mInstance = null;
    private DaoMaster mDaoMaster = null;
    private DaoSession mDaoSession = null;
    private AcacheDataSqliteManager(){
        if (mInstance == null){
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyAplication.mcontext, "cachenetjson.db");
            Database db = helper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER");
            mDaoMaster = new DaoMaster(db);
            mDaoSession = mDaoMaster.newSession();
        }
    }
    public static AcacheDataSqliteManager getInstance(){
        if (mInstance == null){
            // Double-checked locking: the volatile field publishes a fully built instance, and the
            // lock keeps two threads from opening the database twice.
            synchronized (AcacheDataSqliteManager.class){
                if (mInstance == null){
                    mInstance = new AcacheDataSqliteManager();
                }
            }
        }
        return mInstance;
    }
    public DaoMaster getMaster(){
        return this.mDaoMaster;
    }
    public DaoSession getSession(){
        return this.mDaoSession;
    }
    public DaoSession getNewSession(){
        // Replaces the shared session, so later getSession calls return the new one with an empty
        // identity cache.
        mDaoSession = mDaoMaster.newSession();
        return this.mDaoSession;
    }

}
