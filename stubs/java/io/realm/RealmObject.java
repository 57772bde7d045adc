// Stand-in for the Realm object store (io.realm; the served 10.x cannot run here and lacks findAllSorted): base class of stored models.
package io.realm;

/**
 * A model instance is managed while it is held by the store (returned by copyToRealm or a query);
 * changes to a managed instance are written to disk when the next transaction commits. Instances
 * made with new, or copied out with copyFromRealm, are unmanaged.
 */
public abstract class RealmObject {

    transient boolean realmManaged;

    /**
     * Removes this managed object from the store. Must run inside a write transaction.
     */
    public final void deleteFromRealm() {
        Realm.deleteObject(this);
    }
}
