/*
 * Hosts an embedded YouTube player whose video is chosen through the static initYouTubePlayerView.
 * The player view, host activity, full-screen flag and current URL are static fields shared by
 * every instance. onAttach and onCreateView fill them, onDestroyView and onDetach clear them, and
 * initYouTubePlayerView needs a view to exist. When the player enters or leaves full screen, the
 * video is opened in the VideoYoutube activity.
 */
package fensarel.com.tv218.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.utilities.FullScreenHelper;

public class VideoFragment extends Fragment {
    static MainActivity myContext;
    /**
     * Shared by all instances and flipped by the full-screen listener, so each enter or exit event
     * opens VideoYoutube once.
     */
    static boolean isFullScreen = false;
    private static FullScreenHelper fullScreenHelper;
    static YouTubePlayerView newsVideo;
    View view;
    /**
     * URL most recently cued. Full-screen listeners from earlier initialize calls compare their
     * own URL against it and do nothing once it has changed.
     */
    static String currentUrl;



    public VideoFragment() {
        // Required empty public constructor
    }


    public static VideoFragment newInstance(String param1, String param2) {
        VideoFragment fragment = new VideoFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.video_fragment, container, false);



        newsVideo = view.findViewById(R.id.newsVideo);
         // Uses myContext, which onAttach sets before this runs.
         fullScreenHelper = new FullScreenHelper(myContext);

        return view;
    }

    /**
     * Needs newsVideo from onCreateView, which is null between onDestroyView and the next
     * onCreateView. Each call initializes the view again with a new init listener that carries its
     * URL.
     */
    public static void initYouTubePlayerView(final String url) {


        newsVideo.initialize(new YouTubePlayerInitListener() {
            // cueCount is separate for each initialize call. It keeps the video cue and the
            // full-screen listener to the first onReady.
            int cueCount = 0;

            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {

                if (cueCount == 0) {

                    youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            // cue the video only once
                            if (cueCount == 0) {

                                // The video is cued before currentUrl is updated, so only the
                                // full-screen listener added just below reacts for this URL.
                                loadVideo(youTubePlayer, url);
                                currentUrl = url;
                                cueCount++;

                                addFullScreenListenerToPlayer(youTubePlayer, url);
                            }
                        }
                    });


                }

            }
        }, true);


    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so onCreateView can use it; the cast requires the host to
        // be MainActivity.
        myContext = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses this instance's own view rather than the static field, which may point at another
        // instance's player.
        YouTubePlayerView ownVideo = view.findViewById(R.id.newsVideo);
        ownVideo.release();
        // The static fields may already hold a newer VideoFragment's view; only this one's are
        // let go.
        if (newsVideo == ownVideo) {
            newsVideo = null;
            fullScreenHelper = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host activity is let go once no VideoFragment's view uses it.
        if (newsVideo == null) {
            myContext = null;
        }
    }

    private static void addFullScreenListenerToPlayer(final YouTubePlayer youTubePlayer, final String url) {
        newsVideo.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {

                    // Entering and leaving full screen both open VideoYoutube with the URL as the
                    // VedioNews extra. The flag and URL check stop a repeated event, or a listener
                    // from a replaced video, from opening it again.
                    if (!isFullScreen && currentUrl.equalsIgnoreCase(url)) {
                        Intent i = new Intent(myContext, VideoYoutube.class);
                        i.putExtra("VedioNews", url);
                        Log.d("ISLAMfull",url);
                        myContext.startActivity(i);
                        isFullScreen = true;
                    }


            }

            @Override
            public void onYouTubePlayerExitFullScreen() {

                    if (isFullScreen && currentUrl.equalsIgnoreCase(url)) {
                        Intent i = new Intent(myContext, VideoYoutube.class);
                        i.putExtra("VedioNews", url);
                        Log.d("ISLAMunFull",url);
                        myContext.startActivity(i);
                        isFullScreen = false;
                    }


            }

        });

    }

    private void removeCustomActionFromPlayer() {
        newsVideo.getPlayerUIController().showCustomAction1(false);
    }

    /**
     * The URL string is passed as the YouTube video id. Cueing loads it at 0 seconds without
     * starting playback.
     */
    private static void loadVideo(YouTubePlayer youTubePlayer, String videoId) {
        youTubePlayer.cueVideo(videoId, 0);
    }

    /**
     * Puts a pause button in the player's first custom action slot; removeCustomActionFromPlayer
     * hides that slot again.
     */
    private void addCustomActionToPlayer(final YouTubePlayer youTubePlayer) {
        Drawable customActionIcon = ContextCompat.getDrawable(myContext, R.drawable.ic_pause_36dp);

        newsVideo.getPlayerUIController().setCustomAction1(customActionIcon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (youTubePlayer != null)
                    youTubePlayer.pause();
            }
        });
    }
}
