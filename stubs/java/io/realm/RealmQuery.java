// Stand-in for the Realm Android library (io.realm), which cannot load on the JVM: equality queries
// over the in-process store, only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> matches = evaluate();
        return matches.isEmpty() ? null : matches.get(0);
    }

    // The matching objects as they are in the store right now.
    List<E> evaluate() {
        List<E> matches = new ArrayList<>();
        for (E object : realm.objectsOf(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return matches;
    }

    /**
     * Only checks that the field exists, not its type. An Integer never equals a long or String
     * field's value here, so such a query just finds nothing, where Realm rejects the mismatched
     * type.
     */
    private RealmQuery<E> addCondition(String fieldName, Object value) {
        findField(fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fieldNames.size(); i++) {
            Object actual;
            try {
                actual = findField(fieldNames.get(i)).get(object);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            Object expected = values.get(i);
            if (actual == null ? expected != null : !actual.equals(expected)) {
                return false;
            }
        }
        return true;
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getName());
    }
}
