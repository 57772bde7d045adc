// Stand-in for the Realm object store (io.realm; the served 10.x cannot run here and lacks findAllSorted): sort order of query results.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
