/*
 * Keeps two per-user records: the "hub" table, holding each hub's alias, id and password for a
 * login user, and the "hub_status" table, holding the hub id that user last chose to enter. Writes
 * go through execSQL with bound parameters. Reads walk the cursor and keep the values of the last
 * matching row. Each call opens a database from the shared SkyLinkNetDB helper and closes it
 * before returning. In hub_status a row has to be created with addHubId before updateHubId can
 * change it.
 */
package com.GARLATO.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.GARLATO.bean.HubBean;
import com.GARLATO.db.SkyLinkNetDB;

public class HubDao {
    /**
     * Shared helper; each method opens its own database from it and closes it when done.
     */
    private SkyLinkNetDB db;

    public HubDao(Context context) {
        db = SkyLinkNetDB.getInstance(context);
    }

    public void add(String user_name, HubBean hubBean) {
        SQLiteDatabase database = db.getWritableDatabase();
        // Alias, id and password come from the bean, while the user name is passed separately;
        // parameters are bound in the order of the column list.
        database.execSQL("insert into hub(user_name,hub_alias,hub_id,hub_pwd) values (?,?,?,?)", new Object[]{user_name, hubBean.getHub_alias(), hubBean.getHub_id(), hubBean.getPassword()});
        database.close();
    }

    public void deleteAll() {
        SQLiteDatabase database = db.getWritableDatabase();
        // Clears the hub table for every user, not just the current one; hub_status is left as it
        // is.
        database.execSQL("delete from hub");
        database.close();
    }

    public void delete(String user_name, String hub_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.execSQL("delete from hub where user_name=? and hub_id=?", new Object[]{user_name, hub_id});
        database.close();
    }

    public String getPwd(String user_name, String hub_id) {
        Cursor cursor = null;
        // Returned unchanged as an empty string when no row matches or the query fails.
        String pwd = "";
        SQLiteDatabase database = db.getReadableDatabase();
        try {
            cursor = database.rawQuery("select hub_pwd from hub where user_name=? and hub_id=?", new String[]{user_name, hub_id});
            if (cursor != null) {
                // If several rows match, each pass overwrites pwd, so the last row returned wins.
                while (cursor.moveToNext()) {
                    pwd = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pwd;
    }

    /**
     * Looks up by user only, so when the user has several hubs the bean ends up holding whichever
     * row comes last; null if there is none.
     */
    public HubBean select(String user_name) {
        SQLiteDatabase database = db.getReadableDatabase();
        HubBean hubBean = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select hub_alias,hub_id,hub_pwd from hub where user_name=?", new String[]{user_name});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A fresh bean is made per row, so earlier rows are discarded rather than
                    // merged into one bean.
                    hubBean = new HubBean();
                    hubBean.setHub_alias(cursor.getString(0));
                    hubBean.setHub_id(cursor.getString(1));
                    hubBean.setPassword(cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hubBean;
    }

    /**
     * Same reading pattern as select(String), but narrowed to one hub id; returns null when that
     * hub is not stored for the user.
     */
    public HubBean select(String user_name, String hub_id) {
        SQLiteDatabase database = db.getReadableDatabase();
        HubBean hubBean = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select hub_alias,hub_id,hub_pwd from hub where user_name=? and hub_id=?", new String[]{user_name, hub_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    hubBean = new HubBean();
                    hubBean.setHub_alias(cursor.getString(0));
                    hubBean.setHub_id(cursor.getString(1));
                    hubBean.setPassword(cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hubBean;
    }

    /**
     * Changes alias and password together for one user's hub, while updateHubAlias below changes
     * the alias only.
     */
    public void updateHub(String hub_alias, String hub_pwd, String user_name, String hub_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.execSQL("update hub set hub_alias=?,hub_pwd=? where user_name=? and hub_id=?", new Object[]{hub_alias, hub_pwd, user_name, hub_id});
        database.close();
    }

    public void updateHubAlias(String hub_alias, String user_name, String hub_id){
        SQLiteDatabase database = db.getWritableDatabase();
        database.execSQL("update hub set hub_alias=? where user_name=? and hub_id=?", new Object[]{hub_alias, user_name, hub_id});
        database.close();
    }

    /**
     * Despite working on hub ids, this deletes the user's row from hub_status, the last-chosen-hub
     * record, and leaves the hub table untouched.
     */
    public void deleteHubId(String user_name) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.execSQL("delete from hub_status where user_name=?", new Object[]{user_name});
        database.close();
    }

    public void updateHubId(String user_name, String hub_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        // An UPDATE that matches no row changes nothing, so a user without a hub_status row needs
        // addHubId first.
        database.execSQL("update hub_status set hub_id=? where user_name=?", new Object[]{hub_id, user_name});
        database.close();
    }

    public void addHubId(String user_name, String hub_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        // Inserts a new row each time; calling it twice for one user leaves two hub_status rows.
        database.execSQL("insert into hub_status(user_name,hub_id) values (?,?)", new Object[]{user_name, hub_id});
        database.close();
    }

    // 获取登录用户的最后一次选择进入的控制中心（hubid）
    public String getHubId(String user_name) {
        Log.i("user_name", user_name);
        Cursor cursor = null;
        // Empty string is the result when the user has no hub_status row or the query fails.
        String hub_id = "";
        SQLiteDatabase database = db.getReadableDatabase();
        try {
            cursor = database.rawQuery("select hub_id from hub_status where user_name=?", new String[]{user_name});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // With more than one hub_status row for the user, the last one read is the hub
                    // id that gets returned.
                    hub_id = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("hub_id", hub_id);
        return hub_id;
    }
}
