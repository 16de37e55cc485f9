/*
 * Plays a single YouTube video in a YouTubePlayerView and switches the screen between a portrait
 * view and a landscape full-screen view. onCreate reads the string from the "VedioNews" intent
 * extra, finds the view and builds the FullScreenHelper before calling initYouTubePlayerView,
 * because the listeners registered there use both. Once the player reports it is ready, that
 * string is cued as the video to show, starting at 0 seconds. Entering full screen adds a pause
 * button as custom action 1, and exiting hides it again. onDestroy releases the player.
 */
package fensarel.com.tv218.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import fensarel.com.tv218.R;
import fensarel.com.tv218.utilities.FullScreenHelper;

public class VideoYoutube extends AppCompatActivity {
    YouTubePlayerView newsVideo;
    private FullScreenHelper fullScreenHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_youtube_activity);
        // The extra is passed on unchanged to the player as the video to cue, and is also logged.
        String VedioNews=getIntent().getStringExtra("VedioNews");
        newsVideo=findViewById(R.id.newsVideo);
        fullScreenHelper = new FullScreenHelper(this);
        initYouTubePlayerView(VedioNews);

    }
    private void initYouTubePlayerView(final String url) {
        newsVideo.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {
                // The player cannot take commands until it is ready, so cueing waits for onReady
                // instead of running inside onInitSuccess.
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        loadVideo(youTubePlayer, url);
                        Log.d("VideoYoutube",url);

                    }
                });
                // The full-screen listener is only attached after initialization succeeds, so a
                // full-screen toggle before that point changes neither orientation nor window
                // state.
                addFullScreenListenerToPlayer(youTubePlayer);

            }
        }, true);

    }





    private void addFullScreenListenerToPlayer(final YouTubePlayer youTubePlayer) {
        newsVideo.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Enter and exit mirror each other: landscape plus enterFullScreen here, portrait
                // plus exitFullScreen on exit.
                VideoYoutube.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreenHelper.enterFullScreen();

                // you may want to add some youtube player buttons to the fullscreen view
                addCustomActionToPlayer(youTubePlayer);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                VideoYoutube.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreenHelper.exitFullScreen();

                // remove the newsVideo buttons you added in onYouTubePlayerEnterFullscreen

                removeCustomActionFromPlayer();
            }
        });
    }
    private void removeCustomActionFromPlayer() {
        // This only hides custom action 1. The next time full screen is entered,
        // addCustomActionToPlayer sets it again with a new listener.
        newsVideo.getPlayerUIController().showCustomAction1(false);
    }

    private void loadVideo(YouTubePlayer youTubePlayer, String VedionewsYouTube) {
        // cueVideo shows the video at 0 seconds without starting playback, so the user has to
        // press play.
        youTubePlayer.cueVideo(VedionewsYouTube, 0);
    }


    private void addCustomActionToPlayer(final YouTubePlayer youTubePlayer) {
        // The button only pauses the player and never resumes it.
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_pause_36dp);
        newsVideo.getPlayerUIController().setCustomAction1(icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(youTubePlayer!=null)
                    youTubePlayer.pause();
            }
        });
    }


    @Override
    protected void onDestroy() {
        newsVideo.destroyDrawingCache();
        // Releasing the view frees the player when the activity is destroyed. The back-press path
        // relies on this method to do it.
        newsVideo.release();
        this.finish();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The drawing cache is dropped and the activity is finished. The player itself is released
        // later, in onDestroy.
        newsVideo.destroyDrawingCache();
        this.finish();

        super.onBackPressed();
    }
}
