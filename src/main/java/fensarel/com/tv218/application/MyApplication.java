/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * initializes Realm before any activity starts.
 */
package fensarel.com.tv218.application;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The news cache (RealmController) uses the default Realm.
        Realm.init(this);
    }

    public static Context getAppContext() {
        return context;
    }
}
