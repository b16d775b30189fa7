/*
 * Base for tables kept in the app's SQLite file, the same file name MyApplication gives xUtils.
 * All subclasses share one static database handle. Every helper goes through getDatabase, which
 * first runs CREATE TABLE IF NOT EXISTS built from getTableName and getParamsMap, so a table
 * exists before its first insert, query or delete.
 */
package com.elvono.goldwenjiang.framwork.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvono.goldwenjiang.MyApplication;

import java.util.List;
import java.util.Map;

/**
 * A table in the app's database, made from getParamsMap() (column name to SQL type) on first use.
 */
public abstract class BaseModel {
    private static SQLiteDatabase database;
    private static Context owner;

    protected abstract String getTableName();

    protected abstract Map<String, String> getParamsMap();

    private static synchronized SQLiteDatabase open() {
        Context context = MyApplication.getAppContext();
        // Reopens when there is no handle, it was closed, or the application context differs from
        // the one that opened it.
        if (database == null || !database.isOpen() || owner != context) {
            database = context.openOrCreateDatabase(MyApplication.DB_NAME, Context.MODE_PRIVATE, null);
            owner = context;
        }
        return database;
    }

    protected SQLiteDatabase getDatabase() {
        SQLiteDatabase db = open();
        // Example: table user with map {name: text, id: text} gives "create table if not exists
        // user (name text, id text)"; column order follows the map's iteration order.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(getTableName()).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> column : getParamsMap().entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column.getKey()).append(' ').append(column.getValue());
            first = false;
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    protected long insert(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    protected void insertMore(String table, List<ContentValues> valuesList) {
        SQLiteDatabase db = getDatabase();
        // All inserts commit together; an exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row of the batch.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected Cursor select(String sql) {
        // The caller owns the returned cursor and must close it.
        return getDatabase().rawQuery(sql, null);
    }

    protected void clear(String table) {
        getDatabase().delete(table, null, null);
    }
}
