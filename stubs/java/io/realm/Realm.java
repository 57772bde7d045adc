// Stand-in for the Realm object store (io.realm; the served 10.x cannot run here and lacks findAllSorted): a small in-memory store of model objects, saved as JSON in the app's files directory.
package io.realm;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One store per process, shared by every instance that getDefaultInstance returns. Objects live in
 * memory; each committed write transaction saves the whole store to files/default.realm.json of
 * the application, and the store is read back from that file when first used. Fields of a model
 * (its own and its superclasses' up to RealmObject, not static or transient) of type String,
 * boolean, int, long, float, double, short, byte or their boxes are saved.
 *
 * Write transactions are per process: beginTransaction waits while another thread is in one.
 * Writes (copyToRealm, deleteFromRealm, deleteAllFromRealm, deleteAll) must run inside one.
 */
public class Realm implements Closeable {

    private static final String TAG = "Realm";
    private static final String FILE_NAME = "default.realm.json";

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> STORE = new LinkedHashMap<>();
    private static File storeFile;
    private static boolean loaded;
    private static Thread writer;
    private static String snapshot;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /**
     * Unlike Realm, which throws until Realm.init has been given a Context, this stub finds the
     * current application by reflection; when it finds none, it keeps the store in memory only and
     * raises no error.
     */
    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            File file = resolveFile();
            if (!loaded || !sameFile(file, storeFile)) {
                // A new store file (another application, e.g. the next test) starts afresh.
                storeFile = file;
                STORE.clear();
                writer = null;
                snapshot = null;
                LOCK.notifyAll();
                if (file != null && file.isFile()) {
                    try {
                        readJson(new String(readAll(file), StandardCharsets.UTF_8));
                    } catch (IOException | JSONException e) {
                        // A store file that cannot be read is logged and dropped, which leaves an
                        // empty store, whereas Realm throws when it cannot open its file.
                        Log.e(TAG, "cannot read " + file, e);
                        STORE.clear();
                    }
                }
                loaded = true;
            }
        }
        // A new instance over the one shared store is returned on each call, and nothing ties it
        // to its thread; Realm throws when an instance is used from a thread other than the one
        // that opened it.
        return new Realm();
    }

    public void beginTransaction() {
        synchronized (LOCK) {
            Thread current = Thread.currentThread();
            if (writer == current) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            while (writer != null) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for a write transaction", e);
                }
            }
            writer = current;
            try {
                snapshot = writeJson().toString();
            } catch (JSONException e) {
                snapshot = null;
            }
        }
    }

    public void commitTransaction() {
        synchronized (LOCK) {
            checkInTransaction();
            save();
            endTransaction();
        }
    }

    /**
     * Runs the transaction and commits it; if it throws, its changes are dropped (the store goes
     * back to its state at the start, and objects held from before become unmanaged) and the
     * exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            synchronized (LOCK) {
                rollback();
                endTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    /**
     * Stores a copy of the object and returns the managed copy; a managed object is returned as it
     * is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (LOCK) {
            checkInTransaction();
            if (object.realmManaged) {
                return object;
            }
            // The copy only sets each field to the same value, with no copy of linked objects and
            // no primary-key check; Realm copies referenced objects too and throws on a duplicate
            // primary key.
            E copy = copy(object);
            copy.realmManaged = true;
            listOf(copy.getClass()).add(copy);
            return copy;
        }
    }

    /**
     * Returns unmanaged copies of the objects, in the same order.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        synchronized (LOCK) {
            for (E object : realmObjects) {
                copies.add(copy(object));
            }
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Removes every object of every class.
     */
    public void deleteAll() {
        synchronized (LOCK) {
            checkInTransaction();
            for (List<RealmObject> list : STORE.values()) {
                for (RealmObject object : list) {
                    // Deleted objects only become unmanaged and keep their field values, while
                    // Realm invalidates them so that reading them afterwards throws.
                    object.realmManaged = false;
                }
            }
            STORE.clear();
        }
    }

    /**
     * Nothing is released and the instance stays usable; Realm counts open instances and throws on
     * use after close.
     */
    @Override
    public void close() {
        // The store is shared; nothing is held per instance.
    }

    // ---- package helpers for RealmQuery, RealmResults and RealmObject ----

    static void checkInTransaction() {
        synchronized (LOCK) {
            if (writer != Thread.currentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }
    }

    static void deleteObject(RealmObject object) {
        synchronized (LOCK) {
            if (!object.realmManaged) {
                throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
            }
            checkInTransaction();
            List<RealmObject> list = STORE.get(object.getClass());
            if (list != null) {
                for (Iterator<RealmObject> it = list.iterator(); it.hasNext(); ) {
                    if (it.next() == object) {
                        it.remove();
                        break;
                    }
                }
            }
            object.realmManaged = false;
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        synchronized (LOCK) {
            List<RealmObject> list = STORE.get(clazz);
            // The list is copied now, so results built from it do not follow later writes, unlike
            // Realm's live, auto-updating results.
            return list == null ? new ArrayList<>() : new ArrayList<>((List<E>) list);
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fieldsOf(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    // ---- internals ----

    private static void endTransaction() {
        writer = null;
        snapshot = null;
        LOCK.notifyAll();
    }

    private static void rollback() {
        for (List<RealmObject> list : STORE.values()) {
            for (RealmObject object : list) {
                // Objects held from before the transaction become unmanaged too, and fresh ones
                // are read from the snapshot; when Realm cancels a transaction, objects that
                // existed before it stay valid.
                object.realmManaged = false;
            }
        }
        STORE.clear();
        if (snapshot != null) {
            try {
                readJson(snapshot);
            } catch (JSONException e) {
                Log.e(TAG, "cannot roll back", e);
            }
        }
    }

    private static List<RealmObject> listOf(Class<?> clazz) {
        List<RealmObject> list = STORE.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            STORE.put(clazz, list);
        }
        return list;
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        E copy = (E) newInstance(object.getClass());
        try {
            for (Field field : fieldsOf(object.getClass())) {
                field.set(copy, field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Realm models need a no-argument constructor: " + clazz.getName(), e);
        }
    }

    private static File resolveFile() {
        Context context = currentApplication();
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static boolean sameFile(File a, File b) {
        return a == null ? b == null : a.equals(b);
    }

    private static void save() {
        if (storeFile == null) {
            Log.w(TAG, "no application context: the store is kept in memory only");
            return;
        }
        try {
            byte[] bytes = writeJson().toString().getBytes(StandardCharsets.UTF_8);
            File dir = storeFile.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            File tmp = new File(storeFile.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(bytes);
            }
            if (!tmp.renameTo(storeFile)) {
                try (OutputStream out = new FileOutputStream(storeFile)) {
                    out.write(bytes);
                }
                tmp.delete();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot write " + storeFile, e);
        }
    }

    private static JSONObject writeJson() throws JSONException {
        JSONObject root = new JSONObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
            List<Field> fields = fieldsOf(entry.getKey());
            JSONArray array = new JSONArray();
            for (RealmObject object : entry.getValue()) {
                JSONObject json = new JSONObject();
                for (Field field : fields) {
                    // Fields of other types, such as dates, byte arrays, linked objects or lists,
                    // are skipped here and so are lost on the next start, whereas Realm persists
                    // them.
                    if (!isStorable(field.getType())) {
                        continue;
                    }
                    Object value;
                    try {
                        value = field.get(object);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    json.put(field.getName(), value == null ? JSONObject.NULL : value);
                }
                array.put(json);
            }
            root.put(entry.getKey().getName(), array);
        }
        return root;
    }

    private static void readJson(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
            String className = keys.next();
            Class<?> clazz;
            try {
                clazz = Class.forName(className, true, Realm.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "skipping unknown model " + className);
                continue;
            }
            if (!RealmObject.class.isAssignableFrom(clazz)) {
                continue;
            }
            List<Field> fields = fieldsOf(clazz);
            JSONArray array = root.getJSONArray(className);
            List<RealmObject> list = listOf(clazz);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                RealmObject object = newInstance(clazz);
                for (Field field : fields) {
                    if (!isStorable(field.getType()) || !json.has(field.getName())) {
                        continue;
                    }
                    Object value = json.get(field.getName());
                    try {
                        Object converted = convert(value, field.getType());
                        if (converted != null || !field.getType().isPrimitive()) {
                            field.set(object, converted);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                object.realmManaged = true;
                list.add(object);
            }
        }
    }

    private static boolean isStorable(Class<?> type) {
        return type == String.class
                || type == boolean.class || type == Boolean.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == float.class || type == Float.class
                || type == double.class || type == Double.class
                || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        Number n = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        }
        if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        if (type == short.class || type == Short.class) {
            return n.shortValue();
        }
        return n.byteValue();
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int off = 0;
            while (off < buffer.length) {
                int n = in.read(buffer, off, buffer.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return buffer;
        }
    }
}
