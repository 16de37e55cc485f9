// Stand-in for the Realm Android library (io.realm), which cannot load on the JVM: an in-process object store,
// saved as JSON (Gson) to files/default.realm on commit, only the members this app calls.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Realm defaultInstance;

    private final File file;
    private final Gson gson = new Gson();
    // Class name -> objects of that class, in insertion order.
    private final Map<String, List<RealmObject>> store = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm(File file) {
        this.file = file;
        load();
    }

    public static synchronized void init(Context context) {
        defaultInstance = new Realm(new File(context.getFilesDir(), "default.realm"));
    }

    /**
     * Returns the one instance that init built, the same object on every call and every thread.
     * Realm instead gives each call a counted, thread-confined instance that must be closed.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling this method.");
        }
        return defaultInstance;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not inside a write transaction");
        }
        inTransaction = false;
        save();
    }

    /**
     * The given object itself is stored and returned, so later edits to it change the store
     * outside any transaction and reach the file at the next commit. Realm returns a managed copy
     * instead.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        listFor(object.getClass().getName()).add(object);
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        checkInTransaction();
        List<E> copied = new ArrayList<>();
        for (E object : objects) {
            copied.add(copyToRealm(object));
        }
        return copied;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.remove(clazz.getName());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    // The stored objects of one class (the live list itself).
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        return (List<E>) listFor(clazz.getName());
    }

    void removeObject(RealmObject object) {
        checkInTransaction();
        List<RealmObject> list = store.get(object.getClass().getName());
        if (list == null) {
            return;
        }
        Iterator<RealmObject> it = list.iterator();
        while (it.hasNext()) {
            if (it.next() == object) {
                it.remove();
                return;
            }
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private List<RealmObject> listFor(String className) {
        List<RealmObject> list = store.get(className);
        if (list == null) {
            list = new ArrayList<>();
            store.put(className, list);
        }
        return list;
    }

    private void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> entry : store.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                array.add(gson.toJsonTree(object));
            }
            root.add(entry.getKey(), array);
        }
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = gson.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<? extends RealmObject> clazz;
                try {
                    clazz = (Class<? extends RealmObject>) Class.forName(entry.getKey());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                List<RealmObject> list = listFor(entry.getKey());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add(gson.fromJson(element, clazz));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + file, e);
        }
    }
}
