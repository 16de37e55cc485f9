/*
 * Drives MainActivity under Robolectric through the article pages: the details of a latest-news
 * row, its video button, the toolbar's bookmark, share and back controls, related articles opened
 * from the grid, swipe-back and the bookmarks screen. Most tests reach a NewsDetailsFragment
 * through openDetails, which returns only once the related grid has rows. The toolbar controls are
 * static fields on MainActivity, so clicking them acts on whichever fragment is shown at that
 * moment. Bookmarks are read back through SharedPreferencesHelper, and shares and video launches
 * are checked as the next intent the activity started.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import io.realm.Realm;

import org.junit.Test;

import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.TvActivity;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.fragments.BookMarkFragment;
import fensarel.com.tv218.fragments.NewsDetailsFragment;
import fensarel.com.tv218.fragments.RelatedNewsFragment;
import fensarel.com.tv218.fragments.TopNewsFragment;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.models.LatestNewsModel;

/** J8 to J10: article details, a related article and the bookmarks screen. */
public class DetailsTest extends AppTestBase {

    /** Opens the details of the row at position and waits for its related grid. */
    static View openDetails(MainActivity activity, int position) throws InterruptedException {
        // The tap swaps the list for the details page, so shown(activity) now returns that page
        // and its view is where the article fields live.
        tap(activity, row(activity, R.id.LatestNewsRec, position));
        View details = shown(activity).getView();
        RecyclerView related = details.findViewById(R.id.relatedRecycler);
        // The related grid fills after the details view already exists, so the wait needs both an
        // adapter and at least one child; callers can then read getChildAt(0) without racing the
        // load.
        waitFor("related news", () -> related.getAdapter() != null && related.getChildCount() > 0);
        return details;
    }

    @Test
    public void detailsShowArticleVideoRelatedAndToolbarActions() throws Exception {
        MainActivity activity = startMain();
        View details = openDetails(activity, 1); // article 24, Sport, with a youtu.be link
        assertTrue(shown(activity) instanceof NewsDetailsFragment);
        assertEquals("Article 24: Tennis open draw revealed", text(details, R.id.newsTitle));
        // The date shows only weekday, month and year, not the day of the month.
        assertEquals("Fri December 2026", text(details, R.id.newsDate));
        assertTrue(text(details, R.id.newsDesc).startsWith("Tennis open draw revealed."));
        assertEquals("Sport", text(details, R.id.textViewCategroyName));
        // An article with a video link has its image hidden; the no-video test checks the reverse
        // for article 25.
        assertEquals(View.GONE, details.findViewById(R.id.newsImg).getVisibility());
        // Under the adapter's cap checked in RulesTest, a count of 4 means article 24 has five or
        // more related articles.
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.relatedRecycler)).getAdapter().getItemCount());

        details.findViewById(R.id.play_video).performClick();
        Intent video = nextStarted(activity);
        assertEquals(VideoYoutube.class.getName(), video.getComponent().getClassName());
        // The intent carries only the id cut from the youtu.be link, not the whole link.
        assertEquals("Hj5Kl6Mn7Op", video.getStringExtra("VedioNews"));

        // The toolbar bookmark toggles the shown article: the first click saves id 24 and switches
        // to the active icon, and the second removes it and leaves the list empty.
        MainActivity.addToBookMark.performClick();
        assertEquals("Added to bookmarks", latestToast());
        assertEquals(24, SharedPreferencesHelper.getBookmarkList(activity, SharedPrefConstants.bookMark).get(0).getId());
        assertEquals(R.drawable.ic_bookmark_active, shadowOf(MainActivity.addToBookMark.getDrawable()).getCreatedFromResId());
        MainActivity.addToBookMark.performClick();
        assertTrue(SharedPreferencesHelper.getBookmarkList(activity, SharedPrefConstants.bookMark).isEmpty());

        // Sharing starts a chooser, and the send intent wrapped inside it holds the article's
        // website link.
        MainActivity.shareBtn.performClick();
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/articles/24", send.getStringExtra(Intent.EXTRA_TEXT));

        // On the details page the back image returns to the list; on a related page it starts
        // TvActivity instead.
        tap(activity, MainActivity.backImg);
        assertTrue(shown(activity) instanceof TopNewsFragment);
    }

    @Test
    public void articleWithoutVideoHidesPlayAndSmallRelatedGridShowsTwo() throws Exception {
        MainActivity activity = startMain();
        View details = openDetails(activity, 0); // article 25, Breaking: 4 related
        assertEquals(View.GONE, details.findViewById(R.id.play_video).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.newsImg).getVisibility());
        // Article 25 has four related articles, and the grid shows only two of them.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.relatedRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void relatedArticleShownAgainFromTheBackStackKeepsItsGrid() throws Exception {
        MainActivity activity = startMain();
        View details = openDetails(activity, 0); // article 25, Breaking
        // Tapping a related row pushes a new page whose own grid loads separately, so the first
        // tap's result is read from the newly shown fragment.
        tap(activity, ((RecyclerView) details.findViewById(R.id.relatedRecycler)).getChildAt(0));
        RecyclerView related = shown(activity).getView().findViewById(R.id.relatedRecycler);
        waitFor("its related news", () -> related.getChildCount() == 2); // 4 related show as 2
        tap(activity, related.getChildAt(0));
        // onBackPressed only schedules the pop, and executePendingTransactions applies it so
        // shown() returns the restored page.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView again = shown(activity).getView().findViewById(R.id.relatedRecycler);
        waitFor("its related news again", () -> again.getChildCount() > 0);
        // When the restored page's view is built again it keeps the two-item cap instead of
        // growing or coming back empty.
        assertEquals(2, again.getAdapter().getItemCount());
    }

    @Test
    public void swipingPastHalfTheWidthGoesBackAndAShortSwipeStays() throws Exception {
        MainActivity activity = startMain();
        View details = openDetails(activity, 0);
        View swipe = details.findViewById(R.id.swipeBackLayout);
        // A 40-pixel drag is well short of half the width, so the page settles back and the
        // details stay shown.
        drag(swipe, 40);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof NewsDetailsFragment);
        // Three quarters of the width is past the halfway mark, so the drag pops back to the list.
        drag(swipe, swipe.getWidth() * 3 / 4);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof TopNewsFragment);
    }

    /**
     * Dispatches one horizontal drag at mid-height, straight to the view, with no window input
     * involved: down at x=10, a move to the halfway point, a move to 10+dx, then up, 10 ms apart.
     * With dx=40 the points are 10, 30, 50 and 50, so the gesture arrives in steps rather than
     * jumping from down to up.
     */
    static void drag(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + dx, y, 0));
    }

    @Test
    public void relatedRowOpensThatArticleWithItsOwnRelatedAndBookmark() throws Exception {
        MainActivity activity = startMain();
        View details = openDetails(activity, 1);
        RecyclerView related = details.findViewById(R.id.relatedRecycler);
        // The bookmark icon inside a related row saves that article (id 21) without opening it.
        related.getChildAt(0).findViewById(R.id.addToBookMark).performClick();
        assertEquals("Added to bookmarks", latestToast());
        assertEquals(21, SharedPreferencesHelper.getBookmarkList(activity, SharedPrefConstants.bookMark).get(0).getId());

        tap(activity, related.getChildAt(0)); // article 21
        // A related row opens a RelatedNewsFragment, not another NewsDetailsFragment.
        assertTrue(shown(activity) instanceof RelatedNewsFragment);
        View page = shown(activity).getView();
        assertEquals("Article 21: Cyclists finish desert stage", text(page, R.id.newsTitle));
        RecyclerView ownRelated = page.findViewById(R.id.relatedRecycler);
        waitFor("its related news", () -> ownRelated.getChildCount() == 4);
        // The toolbar icon already shows the bookmark that was saved from the grid, so this click
        // removes article 21.
        assertEquals(R.drawable.ic_bookmark_active, shadowOf(MainActivity.addToBookMark.getDrawable()).getCreatedFromResId());
        MainActivity.addToBookMark.performClick();
        assertEquals("Removed from bookmarks", latestToast());
        assertTrue(SharedPreferencesHelper.getBookmarkList(activity, SharedPrefConstants.bookMark).isEmpty());

        MainActivity.shareBtn.performClick();
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/articles/21", send.getStringExtra(Intent.EXTRA_TEXT));
        // Unlike on the details page, the back image here starts TvActivity.
        MainActivity.backImg.performClick();
        assertEquals(TvActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The grid read before the tap still points at this page's related list, so its first row
        // opens a third level.
        tap(activity, ownRelated.getChildAt(0)); // a related article of a related article
        assertEquals("Article 24: Tennis open draw revealed", text(shown(activity).getView(), R.id.newsTitle));
        // homeImage goes straight back to the list from this nested related page.
        tap(activity, MainActivity.homeImage);
        assertTrue(shown(activity) instanceof TopNewsFragment);
    }

    @Test
    public void bookmarksScreenListsSavedNewsAndOpensTheSavedCopy() throws Exception {
        MainActivity activity = startMain();
        tap(activity, activity.findViewById(R.id.bookMarksBtn));
        assertTrue(shown(activity) instanceof BookMarkFragment);
        assertEquals("Bookmarks", MainActivity.titleTextView.getText().toString());
        // No bookmarks have been saved yet, so the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());

        activity.onBackPressed();
        // Going back rebuilds the list, and waiting for ten rows makes row 2 available to click.
        waitFor("latest news again", () -> listSize(activity, R.id.LatestNewsRec) == 10);
        row(activity, R.id.LatestNewsRec, 2).findViewById(R.id.addBookMark).performClick(); // article 23
        tap(activity, activity.findViewById(R.id.bookMarksBtn));
        assertEquals(1, listSize(activity, R.id.newsBookedRec));
        assertEquals("Article 23: Mayor outlines city plan", text(row(activity, R.id.newsBookedRec, 0), R.id.newsDesc));

        Realm realm = Realm.getDefaultInstance(); // the saved copy is shown, not the cached one
        realm.beginTransaction();
        // With every cached LatestNewsModel deleted, the title shown after the tap can only come
        // from the copy stored with the bookmark.
        realm.delete(LatestNewsModel.class);
        realm.commitTransaction();
        tap(activity, row(activity, R.id.newsBookedRec, 0));
        assertEquals("Article 23: Mayor outlines city plan", text(shown(activity).getView(), R.id.newsTitle));
    }
}
