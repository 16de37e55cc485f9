/*
 * Covers the home screen: the first load from the NewsServer into the list and the Realm cache,
 * offline and failed starts with and without a cache, paging with a progress row, retries after a
 * failed page, and the bookmark, share and live buttons. Most tests build MainActivity through
 * startMain or Robolectric.buildActivity and then read rows through row, listSize and text. They
 * also check Realm contents, toasts and the next started intent. A Realm cache left by one start
 * is what a later offline or failing start falls back on.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.TvActivity;
import fensarel.com.tv218.fragments.TopNewsFragment;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.models.LatestNewsModel;

/** J1 to J5: the home screen, the latest news list, paging, bookmarks and sharing. */
public class LatestNewsTest extends AppTestBase {

    @Test
    public void startShowsLatestNewsFromServerAndCachesIt() throws Exception {
        MainActivity activity = startMain();
        assertTrue(shown(activity) instanceof TopNewsFragment);
        assertEquals("Latest news", MainActivity.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.tabIndecator1.getVisibility());
        assertEquals(View.GONE, MainActivity.tabIndecator2.getVisibility());
        // The first page holds ten articles, newest (id 25) first, and the same ten are written to
        // Realm.
        assertEquals(10, listSize(activity, R.id.LatestNewsRec));
        assertTrue(text(row(activity, R.id.LatestNewsRec, 0), R.id.newsDesc).startsWith("Article 25:"));
        assertEquals(10, Realm.getDefaultInstance().where(LatestNewsModel.class).findAll().size());
    }

    @Test
    public void offlineShowsTheCacheKeptOverARestart() throws Exception {
        startMain();
        goOffline();
        Realm.init(context()); // a new process reads the cache back from its file
        // The activity is built after going offline, so its start finds no network; idling the
        // main looper lets the toast and the cached rows be posted before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("No internet connection", latestToast());
        assertEquals(10, listSize(activity, R.id.LatestNewsRec));
        // The cache filled the list, so the empty view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
        assertTrue(text(row(activity, R.id.LatestNewsRec, 0), R.id.newsDesc).startsWith("Article 25:"));
    }

    @Test
    public void offlineWithoutCacheShowsNoData() throws Exception {
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("No internet connection", latestToast());
        // Nothing was cached and nothing could be fetched, so the empty view shows and the list
        // has no rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, listSize(activity, R.id.LatestNewsRec));
    }

    @Test
    public void scrollingToTheEndShowsProgressRowThenAppendsNextPage() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.LatestNewsRec);
        // Reaching the tenth row asks for the next page; the adapter first grows to 11 with a
        // progress row at the end.
        list.scrollToPosition(9);
        waitFor("progress row", () -> listSize(activity, R.id.LatestNewsRec) == 11);
        // Position 10 is that extra row, and it reports view type 0.
        assertEquals(0, list.getAdapter().getItemViewType(10));
        waitFor("page 2", () -> listSize(activity, R.id.LatestNewsRec) == 20);
        List<LatestNewsModel> cached = Realm.getDefaultInstance().where(LatestNewsModel.class).findAll();
        assertEquals(20, cached.size());
        // Realm keeps arrival order, so index 10 is the first article of page 2, id 15: page 1 was
        // 25 down to 16.
        assertEquals(15, cached.get(10).getId());
        // Id 6 is stored exactly once, so the new page did not add a duplicate row.
        assertEquals(1, Realm.getDefaultInstance().where(LatestNewsModel.class).equalTo("id", 6).findAll().size());
        assertTrue(Realm.getDefaultInstance().where(LatestNewsModel.class).equalTo("id", -99).findAll().isEmpty());
    }

    @Test
    public void listShownAgainFromTheCacheLoadsTheNextPageOnce() throws Exception {
        MainActivity activity = startMain();
        // Opening and leaving the details destroys the list's view, so the list is built again.
        DetailsTest.openDetails(activity, 1);
        activity.onBackPressed(); // the list's view is made again, first from the cache
        waitFor("latest news again", () -> listSize(activity, R.id.LatestNewsRec) == 10);
        ((RecyclerView) activity.findViewById(R.id.LatestNewsRec)).scrollToPosition(9);
        waitFor("page 2", () -> listSize(activity, R.id.LatestNewsRec) == 20);
        // A condition that never holds runs the looper a further 1.5 s, giving any second page
        // request time to land. Twenty rows ending at id 6 then show page 2 was stored only once.
        Loopers.idleUntil(() -> false, 1500);
        List<LatestNewsModel> cached = Realm.getDefaultInstance().where(LatestNewsModel.class).findAll();
        assertEquals(20, cached.size());
        assertEquals(6, cached.get(19).getId());
    }

    @Test
    public void failedNextPageDropsTheProgressRowAndScrollingAsksAgain() throws Exception {
        MainActivity activity = startMain();
        // The base helper scrolls to the end while the page request fails; page 2 loading
        // afterwards shows that paging is not left stuck after a failure.
        scrollToEndWhileTheNextPageFails(activity.findViewById(R.id.LatestNewsRec));
        waitFor("page 2", () -> listSize(activity, R.id.LatestNewsRec) == 20);
    }

    @Test
    public void failedFirstPageShowsNoDataOrKeepsTheCacheUsable() throws Exception {
        serveErrors();
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server failing and no cache, the start ends on the empty view.
        waitFor("no data", () -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        serveNewsAgain();
        startMain(); // caches the latest news
        serveErrors();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second lets the failed request return. The ten cached rows must survive it and
        // still open their details.
        Loopers.idleUntil(() -> false, 500);
        assertEquals(10, listSize(activity, R.id.LatestNewsRec));
        tap(activity, row(activity, R.id.LatestNewsRec, 1));
        assertEquals("Article 24: Tennis open draw revealed", text(shown(activity).getView(), R.id.newsTitle));
    }

    @Test
    public void bookmarkOnARowTogglesById() throws Exception {
        MainActivity activity = startMain();
        View row = row(activity, R.id.LatestNewsRec, 1);
        row.findViewById(R.id.addBookMark).performClick();
        assertEquals("Added to bookmarks", latestToast());
        List<LatestNewsModel> saved = SharedPreferencesHelper.getBookmarkList(activity, SharedPrefConstants.bookMark);
        assertEquals(1, saved.size());
        assertEquals(24, saved.get(0).getId());
        // The bookmark stores the whole article, website link included, not just its id.
        assertEquals("https://news.example/articles/24", saved.get(0).getArticleWebsiteLink());
        // The row is fetched again after the click, so the icon is read as the list now shows it.
        ImageView icon = row(activity, R.id.LatestNewsRec, 1).findViewById(R.id.addBookMark);
        assertEquals(R.drawable.ic_bookmark_active, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row(activity, R.id.LatestNewsRec, 1).findViewById(R.id.addBookMark).performClick();
        assertEquals("Removed from bookmarks", latestToast());
        assertTrue(SharedPreferencesHelper.getBookmarkList(activity, SharedPrefConstants.bookMark).isEmpty());
        icon = row(activity, R.id.LatestNewsRec, 1).findViewById(R.id.addBookMark);
        assertEquals(R.drawable.ic_bookmark_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareOnARowSendsTheArticleLink() throws Exception {
        MainActivity activity = startMain();
        row(activity, R.id.LatestNewsRec, 1).findViewById(R.id.shareImage).performClick();
        Intent chooser = nextStarted(activity);
        // Sharing starts a chooser that wraps the send intent, with subject 218TV and the article
        // link as text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("218TV", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://news.example/articles/24", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void categoryTwoRowsAreCompactAndDark() throws Exception {
        MainActivity activity = startMain();
        View breaking = row(activity, R.id.LatestNewsRec, 0); // article 25, category 2
        assertEquals(View.GONE, breaking.findViewById(R.id.newsImg).getVisibility());
        assertEquals(View.GONE, breaking.findViewById(R.id.addBookMark).getVisibility());
        assertEquals(View.GONE, breaking.findViewById(R.id.shareImage).getVisibility());
        // Category 2 rows get a solid dark background, and their image, bookmark and share icons
        // are hidden.
        assertEquals(0xFF303030, ((ColorDrawable) breaking.findViewById(R.id.relative).getBackground()).getColor());
        View sport = row(activity, R.id.LatestNewsRec, 1);
        assertEquals(View.VISIBLE, sport.findViewById(R.id.newsImg).getVisibility());
        assertEquals(View.VISIBLE, sport.findViewById(R.id.addBookMark).getVisibility());
        for (int position = 9; position >= 0; position--) { // rows drawn for category 2 are reused
            View row = row(activity, R.id.LatestNewsRec, position);
            // A row counts as compact when its category label reads Breaking, the category of
            // article 25.
            boolean compact = text(row, R.id.textViewCategroyName).equals("Breaking");
            assertEquals(compact ? View.GONE : View.VISIBLE, row.findViewById(R.id.shareImage).getVisibility());
            assertEquals(compact ? View.GONE : View.VISIBLE, row.findViewById(R.id.tag).getVisibility());
        }
    }

    @Test
    public void liveButtonOpensTvScreenOnlineAndToastsOffline() throws Exception {
        MainActivity activity = startMain();
        MainActivity.backImg.performClick();
        // Online, the live button starts TvActivity.
        assertEquals(TvActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        goOffline();
        MainActivity.backImg.performClick();
        assertEquals("No internet connection", latestToast());
        // Offline, the same button only shows a toast and starts nothing.
        assertNull(nextStarted(activity));
    }
}
