/*
 * TextView whose XML-inflation constructor loads the STC-Bold.ttf asset and applies it, once per
 * view created.
 */
package fensarel.com.tv218.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TVCustomBoldFont extends TextView {

    public TVCustomBoldFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "STC-Bold.ttf");
        setTypeface(myTypeface);
    }
}
