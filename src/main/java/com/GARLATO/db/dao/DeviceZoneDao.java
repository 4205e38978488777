/*
 * Stores alarm zones and their device membership in two tables: "zones", keyed by login user and
 * hub, and "devices", which links a zone id to device id strings. Callers add a zone with addZone
 * and can read selectMaxZoneId. They then attach devices with addDevice and read them back per
 * zone or across all zones. Each method opens its own database from the shared SkyLinkNetDB helper
 * and closes it before returning. deleteZone touches only the zones table; a zone's device links
 * are removed separately through deleteDevice(int).
 */
package com.GARLATO.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.GARLATO.bean.ZoneBean;
import com.GARLATO.db.SkyLinkNetDB;

import java.util.ArrayList;
import java.util.List;

public class DeviceZoneDao {
    /**
     * Helper from SkyLinkNetDB.getInstance; every method asks it for a readable or writable
     * database and closes that database itself.
     */
    private SkyLinkNetDB slkdb;

    private static final String USER_NAME = "user_name";// 登录用户名
    private static final String HUB_ID = "hub_id";
    private static final String ZONE_NAME = "zone_name";// 防区名
    private static final String ZONE_PHOTO_ADDRESS = "zone_photo_address";// 防区背景
    private static final String ZONES = "zones";// 防区表
    private static final String DEVICES = "devices";// 防区与模块的对应表
    private static final String ZONE_ID = "zone_id";// 防区id
    private static final String DEVICE = "device";// 设备id
    /**
     * Stored as the text "1" or "0" rather than a boolean; addZone writes it and selectZones
     * converts it back.
     */
    private static final String IS_FIRST = "is_first";// 是否是第一个防区

    public DeviceZoneDao(Context mContext) {
        slkdb = SkyLinkNetDB.getInstance(mContext);
    }

    // 查询防区表中指定用户和hub的防区
    public List<ZoneBean> selectZones(String user_name, String hub_id) {
        // Stays null if the query throws or yields no cursor; a query that matches no rows gives
        // an empty list instead.
        List<ZoneBean> zoneList = null;
        SQLiteDatabase db = slkdb.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ZONES, new String[]{ZONE_ID, ZONE_NAME,
                            ZONE_PHOTO_ADDRESS, IS_FIRST}, "user_name=? and hub_id=?",
                    new String[]{user_name, hub_id}, null, null, null);
            if (cursor != null) {
                zoneList = new ArrayList<ZoneBean>();
                while (cursor.moveToNext()) {
                    ZoneBean zoneBean = new ZoneBean();
                    zoneBean.setZoneId(cursor.getInt(cursor
                            .getColumnIndex(ZONE_ID)));
                    zoneBean.setZoneName(cursor.getString(cursor
                            .getColumnIndex(ZONE_NAME)));
                    zoneBean.setZonePhotoAddress(cursor.getString(cursor
                            .getColumnIndex(ZONE_PHOTO_ADDRESS)));
                    // Only the exact string "1" maps to true, so a row written with isFirst=true
                    // reads back as true and "0" reads back as false.
                    zoneBean.setFirst(cursor.getString(
                                    cursor.getColumnIndex(IS_FIRST)).equals("1") ?
                                    true :
                                    false);
                    zoneList.add(zoneBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed here on both the normal and the exception path,
            // inside the same null check on the cursor.
            try {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zoneList;
    }

    /**
     * Returns the highest zone_id for this user and hub using an aggregate query; -1 is kept only
     * when the query throws before a value is read.
     */
    public int selectMaxZoneId(String user_name, String hub_id) {
        int maxId = -1;
        Cursor cursor = null;
        SQLiteDatabase db = slkdb.getReadableDatabase();
        try {
            cursor = db.rawQuery("select max(zone_id) AS maxId from "
                            + ZONES + " where user_name=? and hub_id =? ",
                    new String[]{user_name, hub_id});
            if (cursor != null) {
                // An aggregate query returns exactly one row, so a single moveToNext positions the
                // cursor on it.
                cursor.moveToNext();
                maxId = cursor.getInt(cursor.getColumnIndex("maxId"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maxId;
    }

    // 添加一个防区
    public long addZone(String user_name, String hubId, String zoneName, boolean isFirst) {
        // Only user, hub, name and the first flag are written; the photo address is filled in
        // later through updateZone.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = slkdb.getWritableDatabase();
        values.put(USER_NAME, user_name);
        values.put(HUB_ID, hubId);
        values.put(ZONE_NAME, zoneName);
        values.put(IS_FIRST, isFirst ? "1" : "0");
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
        // is passed back to the caller unchanged.
        long zoneId = db.insert(ZONES, null, values);
        db.close();
        return zoneId;
    }

    // 修改防区信息
    public void updateZone(String user_name, String hubId, int zone_id, String zone_name, String zone_photo_address) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = slkdb.getWritableDatabase();
        values.put(ZONE_NAME, zone_name);
        values.put(ZONE_PHOTO_ADDRESS, zone_photo_address);
        // Matching on user, hub and zone id together means a zone with the same id under another
        // user or hub is left untouched.
        db.update(ZONES, values, "user_name=? and hub_id=? and zone_id=?",
                new String[]{user_name, hubId, String.valueOf(zone_id)});
        db.close();
    }

    // 删除防区信息
    public void deleteZone(String user_name, String hubId, int zone_id) {
        SQLiteDatabase db = slkdb.getWritableDatabase();
        db.delete(ZONES, "user_name=? and hub_id=? and zone_id=?",
                new String[]{user_name, hubId, String.valueOf(zone_id)});
        db.close();
    }

    // 查询某防区的所有模块（id）
    public List<String> selectDevices(int zone_id) {
        List<String> devicesList = null;
        SQLiteDatabase db = slkdb.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Filters on zone_id alone, with no user or hub condition, so the zone id by itself
            // selects the rows.
            cursor = db.query(DEVICES, new String[]{DEVICE}, "zone_id=?",
                    new String[]{String.valueOf(zone_id)}, null, null, null);
            if (cursor != null) {
                devicesList = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    devicesList.add(cursor.getString(cursor
                            .getColumnIndex(DEVICE)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return devicesList;
    }

    // 查询所有的模块
    public List<String> selectAllAddedDevices() {
        List<String> devicesList = null;
        SQLiteDatabase db = slkdb.getReadableDatabase();
        Cursor cursor = null;
        try {
            // No selection arguments: every link row from every zone is returned, so a device
            // linked to two zones appears twice.
            cursor = db.query(DEVICES, new String[]{DEVICE}, null, null,null, null, null);
            if (cursor != null) {
                devicesList = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    devicesList.add(cursor.getString(cursor
                            .getColumnIndex(DEVICE)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return devicesList;
    }


    // 为指定防区添加模块
    public void addDevice(int zone_id, String device) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = slkdb.getWritableDatabase();
        // Each call inserts a new link row, and nothing here checks whether the same zone and
        // device pair already exists.
        values.put(ZONE_ID, zone_id);
        values.put(DEVICE, device);
        db.insert(DEVICES, null, values);
        db.close();
    }

    // 从指定防区删除模块
    public void deleteDevice(int zone_id, String device) {
        SQLiteDatabase db = slkdb.getWritableDatabase();
        // Removes only the link between this one device and this one zone; the same device stays
        // linked to any other zone.
        db.delete(DEVICES, "zone_id=? and device=? ", new String[]{String.valueOf(zone_id), device});
        db.close();
    }

    // 根据防区id删除模块
    public void deleteDevice(int zone_id) {
        SQLiteDatabase db = slkdb.getWritableDatabase();
        // Removes every device link of the zone, which is the step that clears a zone's devices
        // alongside deleteZone.
        db.delete(DEVICES, "zone_id=? ", new String[]{String.valueOf(zone_id)});
        db.close();
    }

    // 根据模块id删除模块
    public void deleteDevice(String device) {
        SQLiteDatabase db = slkdb.getWritableDatabase();
        // Removes the device from all zones at once; String.valueOf turns a null argument into the
        // text "null".
        db.delete(DEVICES, "device=? ", new String[]{String.valueOf(device)});
        db.close();
    }
}
