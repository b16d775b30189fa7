/*
 * Stores key/value records in the local "love_data" table and reads them back as BasicsBean
 * objects, using the insert, insertMore, select and clear helpers that BaseModel provides. The
 * static column map reaches the base class through getParamsMap. Each write maps the bean's key,
 * value, name and id fields onto the keys, value, name and ids columns. Each reader runs a SQL
 * string through select, copies every row it reads into a new bean by column name, and closes the
 * cursor before returning. The autoincrement _id column is never read back.
 */
package com.elvono.goldwenjiang.framwork.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvono.goldwenjiang.framwork.base.BaseModel;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModel extends BaseModel {

    public static final String TABLE_NAME = "love_data";
    /**
     * Maps column name to SQLite type definition and is shared by every instance; the four data
     * columns are NOT NULL, so a row whose bean field is null cannot satisfy that column's
     * constraint.
     */
    private static Map<String, String> paramsMap = new HashMap<>();
    static {
        paramsMap.put("_id", "integer primary key autoincrement");
        paramsMap.put("keys", "TEXT NOT NULL");
        paramsMap.put("value", "TEXT NOT NULL");
        paramsMap.put("name", "TEXT NOT NULL");
        paramsMap.put("ids", "TEXT NOT NULL");
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        return paramsMap;
    }

    // 增加一个用户
    public void insertUser(BasicsBean bean) {
        // A null bean is ignored and nothing is written.
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put("keys", bean.key);
            values.put("value", bean.value);
            values.put("name", bean.name);
            values.put("ids", bean.id);
            insert(TABLE_NAME, values);
        }
    }

    // 增加多个用户
    public void insertMore(List<BasicsBean> mlist) {
        // The list must not be null; an empty list skips the write, otherwise every bean becomes
        // one ContentValues and the whole batch goes to the base class in a single insertMore
        // call.
        if (mlist.size() != 0) {
            List<ContentValues> valuesList = new ArrayList<ContentValues>();
            for (int i = 0; i < mlist.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("keys", mlist.get(i).key);
                values.put("value", mlist.get(i).value);
                values.put("name", mlist.get(i).name);
                values.put("ids", mlist.get(i).id);
                valuesList.add(values);
            }
            insertMore(TABLE_NAME,valuesList);
        }
    }

    // 根据key查询数据
    public BasicsBean getUserBeanBykeys(String key) {
        BasicsBean userBean = null;
        // 转义单引号，防止拼接的SQL被篡改
        String sql = "select * from " + TABLE_NAME + " where keys = '" + String.valueOf(key).replace("'", "''") + "'";
        Cursor cursor = select(sql);
        if (cursor != null) {
            // Only the first matching row is read; with no match, or a null cursor, the method
            // returns null.
            if (cursor.moveToNext()) {
                userBean = new BasicsBean();
                userBean.key = cursor.getString(cursor.getColumnIndex("keys"));
                userBean.value = cursor.getString(cursor.getColumnIndex("value"));
                userBean.name = cursor.getString(cursor.getColumnIndex("name"));
                userBean.id = cursor.getString(cursor.getColumnIndex("ids"));
            }
            cursor.close();
        }
        return userBean;
    }

    // 查询列表表
    public List<BasicsBean> getList() {
        List<BasicsBean> mbean = new ArrayList<BasicsBean>();
        BasicsBean bean ;
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = select(sql);
        if (cursor != null) {
            // moveToNext starts before the first row, so this loop visits every row, and an empty
            // table yields an empty list rather than null.
            while (cursor.moveToNext()) {
                bean = new BasicsBean();
                bean.key = cursor.getString(cursor.getColumnIndex("keys"));
                bean.value = cursor.getString(cursor.getColumnIndex("value"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.id = cursor.getString(cursor.getColumnIndex("ids"));
                mbean.add(bean);
            }
            cursor.close();
        }
        return mbean;
    }

    // 根据key查询列表
    public List<BasicsBean> getUserBeansByKey(String key) {
        List<BasicsBean> mbean = new ArrayList<BasicsBean>();
        BasicsBean bean = null;
        // 转义单引号，防止拼接的SQL被篡改
        String sql = "select * from " + TABLE_NAME + " where keys = '" + String.valueOf(key).replace("'", "''") + "'";
        Cursor cursor = select(sql);
        if (cursor != null) {
            // Unlike getUserBeanBykeys, every row with the key is collected, so duplicate keys all
            // come back in cursor order.
            while (cursor.moveToNext()) {
                bean = new BasicsBean();
                bean.key = cursor.getString(cursor.getColumnIndex("keys"));
                bean.value = cursor.getString(cursor.getColumnIndex("value"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.id = cursor.getString(cursor.getColumnIndex("ids"));
                mbean.add(bean);
            }
            cursor.close();
        }
        return mbean;
    }

    // 删除用户表
    public void clear() {
        // Passes this table's name to the base helper, which decides what clearing does.
        clear(TABLE_NAME);
    }

}
