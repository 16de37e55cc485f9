package fensarel.com.tv218.helpers;

import android.support.v4.app.Fragment;

import io.realm.Realm;
import io.realm.RealmResults;

import fensarel.com.tv218.models.LatestNewsModel;

/**
 * The offline news cache: LatestNewsModel rows in the default Realm.
 */
public class RealmController {
    private final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Fragment fragment) {
        return new RealmController();
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * All cached news in the order they were stored. The list is live: rows added to or removed
     * from the Realm show in it at once.
     */
    public RealmResults<LatestNewsModel> getNews() {
        return realm.where(LatestNewsModel.class).findAll();
    }

    public LatestNewsModel getNewsDetails(int id) {
        return realm.where(LatestNewsModel.class).equalTo("id", id).findFirst();
    }

    public void clearAllNews() {
        realm.beginTransaction();
        realm.delete(LatestNewsModel.class);
        realm.commitTransaction();
    }
}
