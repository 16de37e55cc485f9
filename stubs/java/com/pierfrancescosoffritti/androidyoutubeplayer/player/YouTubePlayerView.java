// Stand-in for the Android YouTube Player library (com.pierfrancescosoffritti.androidyoutubeplayer): a player
// needs a device, so this view only shows what it was told (state text, full-screen toggle, custom action).
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

    private final TextView stateView;
    private final Button fullScreenButton;
    private final PlayerUIController uiController;
    private final Player player = new Player();
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#212121"));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);

        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        stateView.setText("Not initialized");
        box.addView(stateView);

        fullScreenButton = new Button(context);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        box.addView(fullScreenButton);

        ImageView customAction1 = new ImageView(context);
        customAction1.setVisibility(GONE);
        box.addView(customAction1);
        uiController = new PlayerUIController(customAction1);

        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * handleNetworkEvents is ignored, and the callback runs on the next main-looper turn with
     * nothing loaded. The library instead loads its player in a WebView before calling back, and
     * watches network changes when the flag is set.
     */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateView.setText("Ready");
                listener.onInitSuccess(player);
                for (AbstractYouTubePlayerListener l : new ArrayList<>(player.listeners)) {
                    l.onReady();
                }
            }
        });
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener l) {
        fullScreenListeners.add(l);
    }

    // Stops the player: its listeners hear nothing more and its views go.
    public void release() {
        player.listeners.clear();
        fullScreenListeners.clear();
        removeAllViews();
    }

    public PlayerUIController getPlayerUIController() {
        return uiController;
    }

    private void toggleFullScreen() {
        fullScreen = !fullScreen;
        fullScreenButton.setText(fullScreen ? "Exit full screen" : "Full screen");
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) {
            if (fullScreen) {
                l.onYouTubePlayerEnterFullScreen();
            } else {
                l.onYouTubePlayerExitFullScreen();
            }
        }
    }

    private class Player implements YouTubePlayer {
        final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
        String videoId;

        @Override
        public boolean addListener(AbstractYouTubePlayerListener listener) {
            return listeners.add(listener);
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            stateView.setText("Cued: " + videoId);
        }

        @Override
        public void pause() {
            stateView.setText("Paused: " + videoId);
        }
    }
}
