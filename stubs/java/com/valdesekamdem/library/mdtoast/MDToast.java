// Stand-in for the MDToast library (com.valdesekamdem.library.mdtoast): a toast whose background colour
// tells its type apart, only the members this app calls.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    // Types: 0 info, 1 success, 2 warning, 3 error.
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 3;

    private MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(colorFor(type));
        background.setCornerRadius(8 * density);

        // The toast is only a coloured text view with no icon, unlike the library's toast, which
        // shows an icon for its type beside the message.
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setBackground(background);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        textView.setPadding(padH, padV, padH, padV);

        MDToast toast = new MDToast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    private static int colorFor(int type) {
        switch (type) {
            case TYPE_SUCCESS:
                return Color.parseColor("#388E3C"); // success: green
            case 2:
                return Color.parseColor("#EF6C00"); // warning: orange
            case TYPE_ERROR:
                return Color.parseColor("#D32F2F"); // error: red
            default:
                return Color.parseColor("#1976D2"); // info: blue
        }
    }
}
