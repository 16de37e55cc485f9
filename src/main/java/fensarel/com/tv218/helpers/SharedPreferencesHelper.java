/*
 * Stores each bookmark list as one JSON string in the private preferences file tv218_prefs, under
 * the caller's key. Every change reads the whole list, edits it in memory and writes it all back
 * through saveList. Each returned list is parsed fresh, so changing it does not persist until it
 * is saved.
 */
package fensarel.com.tv218.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fensarel.com.tv218.models.LatestNewsModel;

/**
 * Keeps lists of news (the bookmarks) in shared preferences as JSON, one list per key.
 */
public class SharedPreferencesHelper {
    private static final String PREFS_NAME = "tv218_prefs";

    /**
     * Null when nothing was ever stored under the key.
     */
    public static List<LatestNewsModel> getBookmarkList(Context context, String key) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<LatestNewsModel>>() {
        }.getType());
    }

    /**
     * Appends without looking for an entry with the same id, so adding an item twice stores it
     * twice.
     */
    public static void addFavorite(Context context, LatestNewsModel item, String key) {
        List<LatestNewsModel> list = getBookmarkList(context, key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        saveList(context, list, key);
    }

    /**
     * Removes the stored entry with the same id as item.
     */
    public static void removeFavorite(Context context, LatestNewsModel item, String key) {
        List<LatestNewsModel> list = getBookmarkList(context, key);
        // If nothing was ever stored there is nothing to remove, and nothing is written.
        if (list == null) {
            return;
        }
        // Iterator.remove allows entries to be dropped during the walk; every entry with a
        // matching id is removed, not only the first.
        for (Iterator<LatestNewsModel> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getId() == item.getId()) {
                it.remove();
            }
        }
        saveList(context, list, key);
    }

    private static void saveList(Context context, List<LatestNewsModel> list, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, new Gson().toJson(list));
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next getBookmarkList.
        editor.apply();
    }
}
