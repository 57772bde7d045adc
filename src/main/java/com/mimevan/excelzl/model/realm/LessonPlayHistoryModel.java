/*
 * Keeps lesson playback history in the default Realm. Static methods add, look up, list and delete
 * records, and each instance save method updates one field inside its own write transaction.
 * Lookups match only userId "0". The list returns only records with item and session both 0,
 * newest playTime first, as detached copies. remove and removeById go through the id lookup, while
 * removeAll deletes every record of this type whatever its userId.
 */
package com.mimevan.excelzl.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import env.AppEnvironment;

import app.api.AuthManager;

public class LessonPlayHistoryModel extends RealmObject {
    String id;
    String userId;
    String title;
    String image;
    /**
     * Boxed Boolean, so getWeLesson returns null when it was never set.
     */
    Boolean isWeLesson;
    String itemTitle;
    /**
     * item and session both 0 mark the records that the list query get() returns.
     */
    int item;
    int session;
    /**
     * Sort key for get(), largest value first.
     */
    long playTime;
    long currTime;

    public LessonPlayHistoryModel() {
    }

    /**
     * Stores a copy of obj, and the passed object stays unmanaged. No primary key is declared, so
     * adding the same id twice keeps two records, and get(id) returns just one of them.
     */
    public static void add(final LessonPlayHistoryModel obj) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(obj);
            }
        });
        r.close();
    }

    /**
     * Returns the first managed match or null. The user fetched on the first line is not used in
     * the query.
     */
    public static LessonPlayHistoryModel get(final String id) {
        AuthManager.create(AppEnvironment.context).getUser();
        // entries are looked up under the fixed user id "0"
        return Realm.getDefaultInstance().where(LessonPlayHistoryModel.class).equalTo("id", id).equalTo("userId", "0").findFirst();
    }

    /**
     * copyFromRealm detaches the results so they stay readable after the Realm is closed below.
     * Example: records with playTime 50 and 90, both with item 0 and session 0, come back as 90
     * then 50; a record with item 2 is left out.
     */
    public static List<LessonPlayHistoryModel> get() {
        AuthManager.create(AppEnvironment.context).getUser();
        Realm r = Realm.getDefaultInstance();
        List<LessonPlayHistoryModel> res = r.copyFromRealm(r.where(LessonPlayHistoryModel.class).equalTo("item", 0).equalTo("session", 0).equalTo("userId", "0").findAllSorted("playTime", Sort.DESCENDING));
        r.close();
        return res;
    }

    /**
     * Deletes by the model's id, so the removed record is the one the lookup finds for that id
     * under userId "0", not necessarily the object that was passed in.
     */
    public static void remove(final LessonPlayHistoryModel model) {
        removeById(model.getId());
    }

    /**
     * The query runs before the transaction, and the delete runs inside it because Realm deletions
     * need a write transaction. No userId filter applies here.
     */
    public static void removeAll() {
        Realm r = Realm.getDefaultInstance();
        final RealmResults<LessonPlayHistoryModel> realmResults = r.where(LessonPlayHistoryModel.class).findAll();

        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realmResults.deleteAllFromRealm();
            }
        });
        r.close();
    }

    /**
     * Finds the record through get(id), so only a userId "0" record can be removed. An id with no
     * record still opens and commits an empty transaction.
     */
    public static void removeById(final String id) {
        Realm r = Realm.getDefaultInstance();
        final LessonPlayHistoryModel model = get(id);
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (model != null) {
                    model.deleteFromRealm();
                }
            }
        });
        r.close();
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getItem() {
        return item;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getSession() {
        return session;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public Boolean getWeLesson() {
        return isWeLesson;
    }

    /**
     * Each save method opens its own transaction, so setting several fields costs one transaction
     * per field. The change is stored only when this object is managed, such as one returned by
     * get(id).
     */
    public void saveCurrTime(final long currTime) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setCurrTime(currTime);
            }
        });
        r.close();
    }

    public void saveImage(final String image) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setImage(image);
            }
        });
        r.close();
    }

    public void saveIsWeLesson(final boolean isWeLesson) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setWeLesson(isWeLesson);
            }
        });
        r.close();
    }

    public void saveItem(final int item) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setItem(item);
            }
        });
        r.close();
    }

    public void saveItemTitle(final String itemTitle) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setItemTitle(itemTitle);
            }
        });
        r.close();
    }

    public void savePlayTime(final long playTime) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setPlayTime(playTime);
            }
        });
        r.close();
    }

    public void saveSession(final int session) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setSession(session);
            }
        });
        r.close();
    }

    public void saveTitle(final String title) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setTitle(title);
            }
        });
        r.close();
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWeLesson(Boolean weLesson) {
        isWeLesson = weLesson;
    }
}
