// Stand-in for the Android YouTube Player library (com.pierfrancescosoffritti.androidyoutubeplayer):
// told when the player enters or leaves full screen.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
