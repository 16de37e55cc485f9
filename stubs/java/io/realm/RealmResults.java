// Stand-in for the Realm Android library (io.realm), which cannot load on the JVM: a live query result
// that re-reads the store on every access, only the members this app calls.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    @Override
    public E remove(int index) {
        realm.checkInTransaction();
        E object = get(index);
        realm.removeObject(object);
        return object;
    }
}
