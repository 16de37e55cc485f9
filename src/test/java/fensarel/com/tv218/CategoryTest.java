/*
 * Checks the category flow end to end against the local news server. The strip must list the
 * server's categories. Tapping one opens a CategoryFragment, which shows a progress dialog, then
 * its first page of ten, then the next page on scroll, with the cache holding only that category's
 * articles. A failed category request must show the no-data view and keep the ten cached articles,
 * and paging must still work after a next page has failed. A news row's category label opens that
 * category as well.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;

import org.junit.Test;

import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.fragments.CategoryFragment;
import fensarel.com.tv218.fragments.TopNewsFragment;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.utilities.Utils;

/** J6 and J7: the category strip and one category's news. */
public class CategoryTest extends AppTestBase {

    /**
     * Waits until all three category views are laid out, so that children 0 to 2 can be read or
     * tapped; the strip is filled by a request separate from the news.
     */
    static MainActivity startWithCategories() throws InterruptedException {
        MainActivity activity = startMain();
        RecyclerView strip = activity.findViewById(R.id.categoryRecycler);
        waitFor("category strip", () -> strip.getChildCount() == 3);
        return activity;
    }

    @Test
    public void stripShowsTheServersCategories() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView strip = activity.findViewById(R.id.categoryRecycler);
        // Strip positions 0 and 2 hold the first and last category titles.
        assertEquals("Politics", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Sport", ((TextView) strip.getChildAt(2)).getText().toString());
    }

    @Test
    public void tappingACategoryShowsItsNewsWithPagingAndHome() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView strip = activity.findViewById(R.id.categoryRecycler);
        tap(activity, strip.getChildAt(0)); // Politics: 11 articles
        assertTrue(shown(activity) instanceof CategoryFragment);
        assertEquals("Politics", MainActivity.titleTextView.getText().toString());
        assertTrue("progress dialog while loading", Utils.isProgressShowing());
        // Eleven Politics articles arrive as a first page of ten; the eleventh needs the next
        // page.
        waitFor("category page 1", () -> listSize(activity, R.id.LatestNewsRec) == 10);
        assertTrue(!Utils.isProgressShowing());
        // The cache now holds only the category's page, so every cached row must carry category id
        // 1, Politics.
        for (LatestNewsModel news : Realm.getDefaultInstance().where(LatestNewsModel.class).findAll()) {
            assertEquals(1, news.getCategoryId());
        }

        ((RecyclerView) activity.findViewById(R.id.LatestNewsRec)).scrollToPosition(9);
        // Scrolling to row 9 reaches the end and loads page 2; the wait also requires the article
        // with id 1 to be cached.
        waitFor("category page 2", () -> listSize(activity, R.id.LatestNewsRec) == 11
                && Realm.getDefaultInstance().where(LatestNewsModel.class).equalTo("id", 1).findFirst() != null);
        assertTrue(Realm.getDefaultInstance().where(LatestNewsModel.class).equalTo("id", -99).findAll().isEmpty());

        // The home button leaves the category and shows the top news again.
        tap(activity, MainActivity.homeImage);
        assertTrue(shown(activity) instanceof TopNewsFragment);
    }

    @Test
    public void failedCategoryRequestsKeepTheCacheAndPagingGoesOn() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView strip = activity.findViewById(R.id.categoryRecycler);
        // Failures begin before the tap, so the category's first page fails.
        serveErrors();
        tap(activity, strip.getChildAt(0)); // Politics
        waitFor("no data", () -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // The ten articles cached from the start screen are still there: a failed request must not
        // clear the cache.
        assertEquals(10, Realm.getDefaultInstance().where(LatestNewsModel.class).findAll().size());

        serveNewsAgain();
        // A second tap, once the server answers again, reloads the category.
        tap(activity, strip.getChildAt(0));
        waitFor("category page 1", () -> listSize(activity, R.id.LatestNewsRec) == 10);
        // While requests fail, the next page is asked for once and adds nothing; after the server
        // is back, scrolling to the end again loads page 2.
        scrollToEndWhileTheNextPageFails(activity.findViewById(R.id.LatestNewsRec));
        waitFor("category page 2", () -> listSize(activity, R.id.LatestNewsRec) == 11);
    }

    @Test
    public void rowCategoryLabelOpensThatCategory() throws Exception {
        MainActivity activity = startMain();
        // Row 1 of the start screen is a Sport article; its category label is tapped rather than
        // the row itself.
        tap(activity, row(activity, R.id.LatestNewsRec, 1).findViewById(R.id.textViewCategroyName)); // Sport
        assertTrue(shown(activity) instanceof CategoryFragment);
        // Sport has nine articles, fewer than a page of ten, so one page holds them all.
        waitFor("sport news", () -> listSize(activity, R.id.LatestNewsRec) == 9);
        assertEquals("Sport", MainActivity.titleTextView.getText().toString());
    }
}
