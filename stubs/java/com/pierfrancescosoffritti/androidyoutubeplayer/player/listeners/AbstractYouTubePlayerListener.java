// Stand-in for the Android YouTube Player library (com.pierfrancescosoffritti.androidyoutubeplayer):
// player events, only onReady is used by this app.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }
}
