/*
 * Tests TvActivity: the slider of latest news with its dates and paging, fallback to the Realm
 * cache when offline or when requests fail, and the channel playlists with their nested video
 * lists. startTv builds the activity and waits until both the playlist list and the slider have
 * children. The slider uses the same LatestNewsModel cache that MainActivity fills, so a startMain
 * call is enough to seed it.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Locale;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

import fensarel.com.tv218.activity.TvActivity;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.models.LatestNewsModel;

/** J13 and J14: the TV screen's latest news slider and the channel's playlists. */
public class TvTest extends AppTestBase {

    static TvActivity startTv() throws InterruptedException {
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        RecyclerView playLists = activity.findViewById(R.id.playListRecycler);
        RecyclerView slider = activity.findViewById(R.id.newsRecycler);
        // Both lists load separately, so the wait needs children in each before a test reads
        // getChildAt(0).
        waitFor("playlists and news", () -> playLists.getChildCount() > 0 && slider.getChildCount() > 0);
        return activity;
    }

    @Test
    public void sliderShowsLatestNewsWithArabicDatesAndPages() throws Exception {
        TvActivity activity = startTv();
        RecyclerView slider = activity.findViewById(R.id.newsRecycler);
        assertEquals(10, slider.getAdapter().getItemCount());
        View first = slider.getChildAt(0);
        assertEquals("Article 25: Train service restored", text(first, R.id.neswDesc));
        assertEquals("Breaking", text(first, R.id.newsCategory));
        assertEquals("الثلاثاء, ديسمبر ٢٠٢٦", text(first, R.id.newsDate)); // Tue December 2026 in Arabic

        slider.scrollToPosition(9);
        // Paging the slider adds page 2 and caches it, bringing Realm to 20 rows as on the home
        // list.
        waitFor("page 2", () -> slider.getAdapter().getItemCount() == 20);
        assertEquals(20, Realm.getDefaultInstance().where(LatestNewsModel.class).findAll().size());
    }

    @Test
    public void offlineSliderShowsTheCachedNews() throws Exception {
        startMain(); // caches the latest news
        goOffline();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        RecyclerView slider = activity.findViewById(R.id.newsRecycler);
        waitFor("cached news", () -> slider.getChildCount() > 0);
        // The toast shows the network was skipped, while the slider still fills from the cache.
        assertEquals("No internet connection", latestToast());
        assertEquals(10, slider.getAdapter().getItemCount());
        assertEquals("Article 25: Train service restored", text(slider.getChildAt(0), R.id.neswDesc));
    }

    @Test
    public void failedRequestsShowNoDataOrTheCacheAndPagingGoesOn() throws Exception {
        serveErrors();
        TvActivity empty = Robolectric.buildActivity(TvActivity.class).setup().get();
        // The server fails and nothing is cached yet, so the TV screen ends on the empty view.
        waitFor("no data", () -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        serveNewsAgain();
        startMain(); // caches the latest news
        serveErrors();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        RecyclerView slider = activity.findViewById(R.id.newsRecycler);
        waitFor("cached news", () -> slider.getChildCount() > 0);
        assertEquals(10, slider.getAdapter().getItemCount());
        assertEquals("Article 25: Train service restored", text(slider.getChildAt(0), R.id.neswDesc));

        serveNewsAgain();
        // With the server answering again, a failed next-page request is forced; a later scroll
        // must still reach 20 items.
        scrollToEndWhileTheNextPageFails(slider);
        waitFor("page 2", () -> slider.getAdapter().getItemCount() == 20);
    }

    @Test
    public void sliderDatesShowOnAnArabicDevice() throws Exception {
        // The default locale is global JVM state, so it is saved here and restored in finally to
        // keep later tests unaffected.
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            RecyclerView slider = startTv().findViewById(R.id.newsRecycler);
            // This is the same text as in the first slider test, so the Arabic date form is the
            // same whether the device locale is Arabic or not.
            assertEquals("الثلاثاء, ديسمبر ٢٠٢٦", text(slider.getChildAt(0), R.id.newsDate));
        } finally {
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void playlistsShowTheirVideosInOrderAndAVideoTapOpensIt() throws Exception {
        TvActivity activity = startTv();
        RecyclerView playLists = activity.findViewById(R.id.playListRecycler);
        // Three playlists load, each with its own nested video list; the first holds three videos
        // in their served order.
        assertEquals(3, playLists.getAdapter().getItemCount());
        View first = playLists.getChildAt(0);
        assertEquals("Evening Bulletin", text(first, R.id.categoryName));
        RecyclerView videos = first.findViewById(R.id.videoRecycler);
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("Bulletin: Monday", text(videos.getChildAt(0), R.id.titleVideo));
        assertEquals("Interviews", text(playLists.getChildAt(1), R.id.categoryName));
        assertEquals(2, ((RecyclerView) playLists.getChildAt(1).findViewById(R.id.videoRecycler)).getAdapter().getItemCount());

        videos.getChildAt(0).performClick();
        Intent video = nextStarted(activity);
        assertEquals(VideoYoutube.class.getName(), video.getComponent().getClassName());
        // The VedioNews extra carries only the video id.
        assertEquals("eVb1Aa2Bb3C", video.getStringExtra("VedioNews"));

        goOffline();
        // Offline, a video tap shows a toast and starts nothing.
        videos.getChildAt(1).performClick();
        assertEquals("No internet connection", latestToast());
        assertEquals(null, nextStarted(activity));
    }
}
