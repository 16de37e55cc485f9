/*
 * TextView whose XML-inflation constructor loads the stc.ttf asset and sets it as its typeface for
 * each instance.
 */
package fensarel.com.tv218.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TVCustomFont extends TextView {

    public TVCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "stc.ttf");
        setTypeface(myTypeface);
    }

}
