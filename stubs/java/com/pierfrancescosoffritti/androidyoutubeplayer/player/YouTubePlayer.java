// Stand-in for the Android YouTube Player library (com.pierfrancescosoffritti.androidyoutubeplayer):
// the commands this app sends to the player.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

public interface YouTubePlayer {
    boolean addListener(AbstractYouTubePlayerListener listener);

    void cueVideo(String videoId, float startSeconds);

    void pause();
}
