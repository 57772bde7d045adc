/*
 * Keeps the recently opened workbook list in the default Realm. The static methods store, look up,
 * list, delete and rename records. remove and rename match on path alone, while get matches on
 * path and user. The save methods change one field of a stored record inside a write transaction.
 * The plain setters only assign the field, so on a stored record they need a transaction to be
 * open. get and getAll open a default instance and never close it, so the managed objects they
 * return stay readable.
 */
package com.mimevan.excelzl.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Realm record of a recently opened workbook, keyed by its path (a file path, or "<id>_<uid>" for a cloud workbook).
 */
public class SmartWorkBookHistoryModel extends RealmObject {
    String path;
    String userId;
    String name;
    String type;
    long size;
    boolean cloud;
    String cachePath;
    long lastTime;
    long lastSaveTime;

    public SmartWorkBookHistoryModel() {
    }

    /**
     * Stores obj and returns the stored record.
     */
    public static SmartWorkBookHistoryModel add(final SmartWorkBookHistoryModel obj) {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();
        // The returned object is the managed copy; obj itself stays unmanaged, so later saves must
        // go through the returned record. The class has no primary key, so storing a path that is
        // already there adds a second record.
        SmartWorkBookHistoryModel model = Realm.getDefaultInstance().copyToRealm(obj);
        r.commitTransaction();
        r.close();
        return model;
    }

    public static SmartWorkBookHistoryModel get(String path, String userId) {
        // findFirst returns null when this user has no record for this path. Among duplicate
        // records it returns only the first.
        return Realm.getDefaultInstance().where(SmartWorkBookHistoryModel.class).equalTo("path", path).equalTo("userId", userId).findFirst();
    }

    /**
     * Every record, most recently opened first.
     */
    public static List<SmartWorkBookHistoryModel> getAll() {
        // The result is a live RealmResults sorted on lastTime. After saveLastTime on a record,
        // that record moves to the front of this list.
        return Realm.getDefaultInstance().where(SmartWorkBookHistoryModel.class).findAllSorted("lastTime", Sort.DESCENDING);
    }

    /**
     * Removes the records of this path, whatever their user.
     */
    public static void remove(final String path) {
        Realm r = Realm.getDefaultInstance();
        // The query runs before the transaction opens. The delete must run inside one, and
        // executeTransaction provides it and commits. A path with no records deletes nothing.
        final RealmResults<SmartWorkBookHistoryModel> realmResults = r.where(SmartWorkBookHistoryModel.class).equalTo("path", path).findAll();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realmResults.deleteAllFromRealm();
            }
        });
        r.close();
    }

    /**
     * Gives the records of this path a new display name.
     */
    public static void rename(final String path, final String name) {
        Realm r = Realm.getDefaultInstance();
        // Every record with this path is renamed, one per user. The setName calls change stored
        // records, so they must stay inside the transaction.
        final RealmResults<SmartWorkBookHistoryModel> realmResults = r.where(SmartWorkBookHistoryModel.class).equalTo("path", path).findAll();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (SmartWorkBookHistoryModel model : realmResults) {
                    model.setName(name);
                }
            }
        });
        r.close();
    }

    public String getCachePath() {
        return cachePath;
    }

    public long getLastSaveTime() {
        return lastSaveTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCloud() {
        return cloud;
    }

    /**
     * Each save method writes one field inside its own transaction, so the stored record changes.
     */
    public void saveCachePath(final String cachePath) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // setCachePath runs inside the transaction because a stored record's fields may
                // change only during one. On a record never stored, it just sets the field.
                setCachePath(cachePath);
            }
        });
        r.close();
    }

    public void saveLastSaveTime(final long lastSaveTime) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setLastSaveTime(lastSaveTime);
            }
        });
        r.close();
    }

    public void saveLastTime(final long lastTime) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // lastTime is the sort key of getAll, so a newer time puts this record first in
                // the recent list.
                setLastTime(lastTime);
            }
        });
        r.close();
    }

    public void saveSize(final long size) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setSize(size);
            }
        });
        r.close();
    }

    /**
     * The plain setters write the field directly. On a stored record Realm throws if no
     * transaction is open, so such records need the save methods or a caller's own transaction.
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public void setLastSaveTime(long lastSaveTime) {
        this.lastSaveTime = lastSaveTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
