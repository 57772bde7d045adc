// Stand-in for the Realm object store (io.realm; the served 10.x cannot run here and lacks findAllSorted): the managed objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot list of the managed objects that matched a query.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Removes every object of these results from the store and empties the list. Must run inside
     * a write transaction. Returns whether anything was removed.
     */
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        boolean deleted = false;
        for (E item : items) {
            if (item.realmManaged) {
                Realm.deleteObject(item);
                deleted = true;
            }
        }
        items.clear();
        return deleted;
    }
}
