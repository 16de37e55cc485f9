// Stand-in for the Android YouTube Player library (com.pierfrancescosoffritti.androidyoutubeplayer):
// controls the player's custom action button.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class PlayerUIController {

    private final ImageView customAction1;

    public PlayerUIController(ImageView customAction1) {
        this.customAction1 = customAction1;
    }

    public void setCustomAction1(Drawable icon, View.OnClickListener clickListener) {
        customAction1.setImageDrawable(icon);
        customAction1.setOnClickListener(clickListener);
        customAction1.setVisibility(View.VISIBLE);
    }

    public void showCustomAction1(boolean show) {
        customAction1.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
