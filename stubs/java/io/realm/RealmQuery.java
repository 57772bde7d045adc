// Stand-in for the Realm object store (io.realm; the served 10.x cannot run here and lacks findAllSorted): a query over the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object) throws IllegalAccessException;
    }

    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Unlike Realm, which also follows dotted paths through linked objects, this lookup finds
        // only a field declared on the class or a superclass, so a dotted name throws.
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(field.get(object), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> {
            Object v = field.get(object);
            if (v == null || value == null) {
                return v == null && value == null;
            }
            // Any numeric field matches by value here, where Realm throws when the field is not of
            // an integer type.
            return v instanceof Number && ((Number) v).longValue() == value.longValue();
        });
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    public RealmResults<E> findAllSorted(String fieldName, final Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        List<E> found = find();
        Collections.sort(found, (a, b) -> {
            int c = compare(read(field, a), read(field, b));
            return sortOrder == Sort.DESCENDING ? -c : c;
        });
        return new RealmResults<>(found);
    }

    private List<E> find() {
        List<E> all = Realm.objectsOf(clazz);
        List<E> found = new ArrayList<>();
        try {
            for (E object : all) {
                boolean ok = true;
                for (Condition condition : conditions) {
                    if (!condition.matches(object)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    found.add(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nulls sort first; numbers by value; other values by their natural order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (isIntegral(a) && isIntegral(b)) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static boolean isIntegral(Object v) {
        return v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte;
    }
}
