// Stand-in for the Android YouTube Player library (com.pierfrancescosoffritti.androidyoutubeplayer):
// called once the player is ready to take commands.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
