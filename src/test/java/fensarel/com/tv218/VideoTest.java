/*
 * Robolectric tests of the video screen and the live tab, driven through the text that
 * YouTubePlayerView shows. Each test waits for the cued video, clicks the full-screen button and
 * checks what follows: landscape with a pause action, or an intent to the video screen. It then
 * checks that the player was released when its screen or tab went away. withText and findImage are
 * how both tests reach the player's child views.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.fragments.VideoFragment;

/** J11 and J12: the video screen and the live tab's inline player. */
public class VideoTest extends AppTestBase {

    /**
     * Returns the first view under root whose text contains the given string, or null if there is
     * none. The match ignores case, so "Full screen" also matches the same button once it reads
     * "Exit full screen".
     */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void videoScreenCuesTheVideoAndFullScreenTurnsLandscapeWithPauseAction() throws Exception {
        Intent intent = new Intent(context(), VideoYoutube.class).putExtra("VedioNews", "Hj5Kl6Mn7Op");
        ActivityController<VideoYoutube> screen = Robolectric.buildActivity(VideoYoutube.class, intent).setup();
        VideoYoutube activity = screen.get();
        YouTubePlayerView player = activity.findViewById(R.id.newsVideo);
        // A wait is needed because initialize hands the player over in a callback posted to the
        // main looper, so the cue only lands after setup() returns.
        waitFor("video cued", () -> withText(player, "Cued: Hj5Kl6Mn7Op") != null);

        withText(player, "Full screen").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ImageView pause = findImage(player);
        // The custom action view is created GONE, so VISIBLE here shows the app turned it on when
        // full screen began.
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(R.drawable.ic_pause_36dp, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        // The text "Paused:" is written only by the player's pause(), so this proves the click
        // reached it.
        assertTrue(withText(player, "Paused: Hj5Kl6Mn7Op") != null);

        withText(player, "Exit full screen").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, pause.getVisibility());

        screen.destroy();
        // The player view loses its children only through release(), which removes all of them.
        assertEquals("the player is released", 0, player.getChildCount());
    }

    /**
     * A depth-first search that returns the first ImageView in child order, or null. Inside
     * YouTubePlayerView that is the custom action view, because the state text and the Button are
     * not ImageViews.
     */
    static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void liveTabCuesTheLiveVideoAndFullScreenOpensTheVideoScreen() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.liveTab).performClick();
        assertTrue(shown(activity) instanceof VideoFragment);
        assertEquals(View.VISIBLE, MainActivity.tabIndecator2.getVisibility());
        assertEquals(View.GONE, MainActivity.tabIndecator1.getVisibility());
        YouTubePlayerView player = activity.findViewById(R.id.newsVideo);
        waitFor("live video cued", () -> withText(player, "Cued: standInLive") != null);

        withText(player, "Full screen").performClick();
        Intent video = nextStarted(activity);
        // On the live tab, full screen starts the video screen instead of rotating, passing the
        // live id in the same extra the first test sets.
        assertEquals(VideoYoutube.class.getName(), video.getComponent().getClassName());
        assertEquals("standInLive", video.getStringExtra("VedioNews"));
        withText(player, "Exit full screen").performClick(); // leaves the flag as it was for the next run
        nextStarted(activity);

        activity.findViewById(R.id.homeTab).performClick();
        waitFor("latest news again", () -> listSize(activity, R.id.LatestNewsRec) == 10);
        assertEquals(View.VISIBLE, MainActivity.tabIndecator1.getVisibility());
        assertEquals("the live player is released", 0, player.getChildCount());
    }
}
