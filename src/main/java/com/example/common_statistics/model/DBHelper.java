/*
 * An SQLiteOpenHelper for "able_statistics.db" that stores StatisticsBean rows. Each row goes into
 * the table last chosen with switchTableName, or into TABLE_NAME when none is set. onCreate makes
 * the default table. createTable makes other tables with the same schema, and when the database
 * cannot be opened or is locked it retries on an io thread every 100 ms. Host and path pass
 * through EUtil on write and on read, and keep the raw value if that call throws. The insert,
 * query and delete methods open a database per call and close it afterwards.
 */
package com.example.common_statistics.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.encodelib.EUtil;
import com.example.common_statistics.Constant;
import com.example.common_statistics.bean.StatisticsBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DBHelper extends SQLiteOpenHelper
{
    public static final String DB_NAME = "able_statistics.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "able_table";
    public static final String ID = "_id";
    public static final String EXTRA = "extra";
    public static final String CONTENT = "content";
    public static final String CREATETIME = "createTime";
    public static final String HOST = "host";
    public static final String PATH = "path";
    public static final String SUCCESS_RULE = "successRule";
    public static final String PRIORITY = "priority";
    /**
     * Sorts higher priority first, then the lowest _id first within the same priority.
     */
    public static final String ORDER = PRIORITY + " desc , " + ID + " asc";
    /**
     * Kept only for the EUtil encode and decode calls.
     */
    private Context context;
    private String currentTableName;
    /**
     * db创建表，异步调用时需要
     */
    private Disposable disposable;

    public DBHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Only the default table is made here; any other table needs createTable.
        String sql = createSql(TABLE_NAME);
        db.execSQL(sql);
        Constant.log("==创建数据库如果不存在" + "DB_NAME=" + getDatabaseName() + " " + "TABLE_NAME=" + TABLE_NAME);
    }

    private String createSql(String tabName)
    {
        // "if not exists" makes repeated calls for the same table harmless, and _id is an
        // autoincrement primary key.
        return "create table if not exists " + tabName + "(" + ID + " integer primary key autoincrement, " + EXTRA + " "
                + "text, " + PRIORITY + " integer, " + CONTENT + " text, " + CREATETIME + " long, " + HOST + " text, "
                + PATH + " text, " + SUCCESS_RULE + " text)";
    }

    public void createTable(final String tableName)
    {
        // A null name, or the default table that onCreate already makes, is skipped.
        if (tableName != null && !tableName.equals(TABLE_NAME))
        {
            SQLiteDatabase database = null;
            try
            {
                database = getWritableDatabase();
            }
            catch (Exception e)
            {
                // If opening fails, it falls back to the retrying path instead of throwing to the
                // caller.
                tryCreateTable(tableName);
                return;
            }
            // The table is created at once only when no thread holds the database lock; otherwise
            // the work is deferred to tryCreateTable.
            if (database != null && !database.isDbLockedByCurrentThread() && !database.isDbLockedByOtherThreads()){
                String sql = createSql(tableName);
                database.execSQL(sql);
                Constant.log("==创建数据库如果不存在" + "DB_NAME=" + getDatabaseName() + " " + "TABLE_NAME=" + tableName);
            }else{
                tryCreateTable(tableName);
            }
        }
    }

    private void tryCreateTable(final String tableName)
    {

        // Polls every 100 ms on the io scheduler until a tick finds the database open and
        // unlocked. Exceptions inside a tick are swallowed, so the next tick simply tries again.
        disposable = Observable.interval(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                try
                {
                    SQLiteDatabase database = getWritableDatabase();
                    if (database != null && !database.isDbLockedByCurrentThread() && !database.isDbLockedByOtherThreads()){
                        // Disposing before running the SQL stops later ticks from creating the
                        // table again.
                        disposable.dispose();
                        String sql = createSql(tableName);
                        database.execSQL(sql);
                        Constant.log("=======创建数据库如果不存在" + "DB_NAME=" + getDatabaseName() + " " + "TABLE_NAME=" + tableName);
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public void switchTableName(String tableName)
    {
        // Only records the name and does not create the table. Every later insert, query, delete
        // and hasMore uses this name.
        this.currentTableName = tableName;
    }

    public String getCurrentTableName()
    {
        return currentTableName;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * successRule, content and extra are stored as they are; only host and path go through encode.
     * The returned id is whatever SQLiteDatabase.insert gives, which is -1 on failure.
     */
    public long insertBean(StatisticsBean bean)
    {
        long id;
        ContentValues values = new ContentValues();
        values.put(HOST, encode(bean.getHost()));
        values.put(PATH, encode(bean.getPath()));
        values.put(SUCCESS_RULE, bean.getSuccessRule());
        values.put(PRIORITY, bean.getPriority());
        values.put(CONTENT, bean.getContentString());
        values.put(CREATETIME, bean.getCreateTime());
        values.put(EXTRA, bean.getExtra());
        SQLiteDatabase database = getWritableDatabase();
        String tableName = TABLE_NAME;
        if (currentTableName != null)
        {
            tableName = currentTableName;
        }
        id = database.insert(tableName, null, values);
        database.close();
        Constant.log("==插入数据库" + tableName + " _id=" + id + " " + bean.toString());
        return id;
    }

    /**
     * Opens the database once for the whole list. An empty list opens and closes it without
     * inserting anything.
     */
    public void insertListBean(List<StatisticsBean> beanList)
    {
        long id;
        SQLiteDatabase database = getWritableDatabase();
        int size = beanList.size();
        for (int i = 0; i < size; i++)
        {
            StatisticsBean bean = beanList.get(i);
            ContentValues values = new ContentValues();
            values.put(HOST, encode(bean.getHost()));
            values.put(PATH, encode(bean.getPath()));
            values.put(SUCCESS_RULE, bean.getSuccessRule());
            values.put(PRIORITY, bean.getPriority());
            values.put(CONTENT, bean.getContentString());
            values.put(CREATETIME, bean.getCreateTime());
            values.put(EXTRA, bean.getExtra());
            String tableName = TABLE_NAME;
            if (currentTableName != null)
            {
                tableName = currentTableName;
            }
            id = database.insert(tableName, null, values);
            Constant.log("==插入数据库_id=" + id + " " + bean.toString());
        }
        database.close();
    }

    /**
     * Returns only the first row in ORDER, because the loop breaks after one pass, or null when
     * the table is empty.
     */
    public StatisticsBean queryBean()
    {
        StatisticsBean bean = null;
        SQLiteDatabase database = getReadableDatabase();
        String table = currentTableName == null ? TABLE_NAME : currentTableName;
        Cursor cursor = database.query(table, null, null, null, null, null, ORDER);
        while (cursor.moveToNext())
        {
            if (bean == null)
            {
                bean = new StatisticsBean();
            }
            bean.setHost(decode(cursor.getString(cursor.getColumnIndex(HOST))));
            bean.setPath(decode(cursor.getString(cursor.getColumnIndex(PATH))));
            bean.setSuccessRule(cursor.getString(cursor.getColumnIndex(SUCCESS_RULE)));
            bean.setPriority(cursor.getInt(cursor.getColumnIndex(PRIORITY)));
            bean.setContentString(cursor.getString(cursor.getColumnIndex(CONTENT)));
            bean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
            bean.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATETIME)));
            bean.setExtra(cursor.getString(cursor.getColumnIndex(EXTRA)));
            break;
        }
        cursor.close();
        database.close();
        return bean;
    }

    /**
     * The limit is applied by counting rows as they are read, not with an SQL LIMIT. Example: limt
     * 3 over 10 rows returns the first 3 in order. Because the check runs after each row is added,
     * limt 0 still returns one row. No rows gives null, and a read error is swallowed, returning
     * the rows gathered so far.
     */
    public List<StatisticsBean> queryListBySelection(String selection, String[] selectionArgs, String order, int limt)
    {
        List<StatisticsBean> beanList = null;
        SQLiteDatabase database = getReadableDatabase();
        String table = currentTableName == null ? TABLE_NAME : currentTableName;
        Cursor cursor = database.query(table, null, selection, selectionArgs, null, null, order);
        try
        {
            int counter = 0;
            while (cursor.moveToNext())
            {
                if (beanList == null)
                {
                    beanList = new ArrayList<StatisticsBean>();
                }
                StatisticsBean bean = new StatisticsBean();
                bean.setHost(decode(cursor.getString(cursor.getColumnIndex(HOST))));
                bean.setPath(decode(cursor.getString(cursor.getColumnIndex(PATH))));
                bean.setSuccessRule(cursor.getString(cursor.getColumnIndex(SUCCESS_RULE)));
                bean.setPriority(cursor.getInt(cursor.getColumnIndex(PRIORITY)));
                bean.setContentString(cursor.getString(cursor.getColumnIndex(CONTENT)));
                bean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                bean.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATETIME)));
                bean.setExtra(cursor.getString(cursor.getColumnIndex(EXTRA)));
                beanList.add(bean);

                counter++;
                if (counter >= limt)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
        cursor.close();
        database.close();
        return beanList;
    }

    public List<StatisticsBean> queryListById(long id, int priority, int limt)
    {
        String selection = null;
        String[] selectionArgs = null;
        if (id > 0)
        {
            // A positive id selects rows after that id with priority at or below the given value.
            // An id of 0 or less applies no filter at all, and priority is then ignored.
            selection = "_id>? and priority <=?";
            selectionArgs = new String[2];
            selectionArgs[0] = id + "";
            selectionArgs[1] = priority + "";
        }
        return queryListBySelection(selection, selectionArgs, ORDER, limt);
    }

    public List<StatisticsBean> querySize(int limit)
    {
        // With id 0 no filter applies, so this returns the first limit rows in ORDER whatever
        // their priority.
        return queryListById(0, 1, limit);
    }

    public List<StatisticsBean> queryAll()
    {
        return queryListById(0, 1, Integer.MAX_VALUE);
    }

    /**
     * 该数据库不开放删除全部方法
     *
     * @param id the id to remove
     * @return how many rows have been affected max is 1
     */
    public int remove(long id)
    {
        // Returns the number of rows deleted, at most 1 since _id is the primary key. Any
        // exception yields 0.
        int count = 0;
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            String tableName = currentTableName != null ? currentTableName : TABLE_NAME;
            count = database.delete(tableName, ID + "=?", new String[]{id + ""});
            database.close();
            Constant.log("==删除数据库" + tableName + " id=" + id);
        }
        catch (Exception e)
        {
        }
        return count;
    }

    /**
     * True when at least one row matches the same filter that queryListById uses for these
     * arguments.
     */
    public boolean hasMore(long id, int priority)
    {
        String selection = null;
        String[] selectionArgs = null;
        if (id > 0)
        {
            selection = "_id>? and priority <=?";
            selectionArgs = new String[2];
            selectionArgs[0] = id + "";
            selectionArgs[1] = priority + "";
        }
        SQLiteDatabase database = getReadableDatabase();
        String currentTable = currentTableName == null ? TABLE_NAME : currentTableName;
        Cursor cursor = database.query(currentTable, null, selection, selectionArgs, null, null, ORDER);
        boolean hasNext = cursor.moveToNext();
        cursor.close();
        database.close();
        return hasNext;
    }

    private String encode(String input)
    {
        String ouput = input;
        try
        {
            // If the call throws, the input is stored unchanged, so a stored host or path may be
            // either transformed or raw.
            ouput = EUtil.eString(context, input, 1, true, 1);
        }
        catch (Exception e)
        {
        }
        return ouput;
    }

    private String decode(String input)
    {
        String ouput = input;
        try
        {
            // If the call throws, the stored text is returned unchanged, which matches rows
            // written when encode fell back to the raw value.
            ouput = EUtil.dString(context, input, 1, true, 1);
        }
        catch (Exception e)
        {
        }
        return ouput;
    }

}
