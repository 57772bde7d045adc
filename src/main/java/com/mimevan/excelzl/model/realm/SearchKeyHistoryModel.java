/*
 * Records search keys in the default Realm, one record per key, with the time each key was last
 * used. addKey inserts a key or refreshes its time, get lists keys newest first as detached
 * copies, and clear empties the Realm.
 */
package com.mimevan.excelzl.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.List;

import env.AppEnvironment;

import max.main.Max;

public class SearchKeyHistoryModel extends RealmObject {
    String key;
    long currTime;

    public SearchKeyHistoryModel() {
    }

    /**
     * Keys that the filter rejects are dropped silently. The lookup and the write share one
     * transaction, so a key already stored only has its time updated. Example: searching a, then
     * b, then a again leaves two records, with a listed first.
     */
    public static void addKey(String key) {
        if(!Max.instance().getFilter().isAllowed(key)) { return; }

        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();
        SearchKeyHistoryModel historyModel = r.where(SearchKeyHistoryModel.class).equalTo("key", key).findFirst();
        if(historyModel == null) {
            SearchKeyHistoryModel tempModel = new SearchKeyHistoryModel();
            tempModel.setKey(key);
            tempModel.setCurrTime(AppEnvironment.context.util().getClock().now());
            r.copyToRealm(tempModel);
        }
        else {
            historyModel.setCurrTime(AppEnvironment.context.util().getClock().now());
        }
        r.commitTransaction();
        r.close();
    }

    /**
     * Realm.deleteAll removes every object of every class in the default Realm, not just search
     * keys, so download and lesson history records are deleted too.
     */
    public static void clear() {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();
        r.deleteAll();
        r.commitTransaction();
        r.close();
    }

    /**
     * Detached copies sorted by currTime descending, so the latest key comes first and the list
     * stays usable after the Realm is closed.
     */
    public static List<SearchKeyHistoryModel> get() {
        Realm r = Realm.getDefaultInstance();
        List<SearchKeyHistoryModel> res = r.copyFromRealm(r.where(SearchKeyHistoryModel.class).findAllSorted("currTime", Sort.DESCENDING));
        r.close();

        return res;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getKey() {
        return key;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
