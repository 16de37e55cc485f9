/*
 * Opens the NewsServer on its fixed port, then builds MainActivity with native graphics on a
 * 360x640dp screen and waits up to 20 s until both the category strip and the news list have
 * laid-out rows. After a further 1.5 s it prints the toolbar title, each category label and each
 * visible row's text, date and category. Finally it draws the decor view into an ARGB bitmap and
 * saves it as a PNG. The server stays open for the whole run and is closed when the try block
 * ends.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fensarel.com.tv218.activity.MainActivity;
import standin.NewsServer;

/**
 * The start (not in the default test run): the stand-in server and the app under Robolectric, as
 * the launcher starts it; prints the first screen and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Try-with-resources keeps the server running until the screenshot is written and closes
        // it afterwards, even if an assertion fails.
        try (NewsServer server = new NewsServer(NewsServer.PORT)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView categories = activity.findViewById(R.id.categoryRecycler);
            RecyclerView news = activity.findViewById(R.id.LatestNewsRec);
            // The check needs children in both lists, not just adapter data, because the prints
            // below read laid-out rows.
            assertTrue("first screen loaded", Loopers.idleUntil(() -> categories.getChildCount() > 0
                    && news.getAdapter() != null && news.getAdapter().getItemCount() > 0 && news.getChildCount() > 0, 20_000));
            // A condition that never holds simply idles the looper 1.5 s so late posts run before
            // anything is read or drawn.
            Loopers.idleUntil(() -> false, 1500);
            System.out.println("Toolbar: " + MainActivity.titleTextView.getText());
            StringBuilder strip = new StringBuilder();
            for (int i = 0; i < categories.getChildCount(); i++) {
                // Each child of the category strip is itself a TextView, so its label is read
                // directly.
                strip.append(" | ").append(((TextView) categories.getChildAt(i)).getText());
            }
            System.out.println("Categories:" + strip);
            for (int i = 0; i < news.getChildCount(); i++) {
                View row = news.getChildAt(i);
                System.out.println("News row: " + ((TextView) row.findViewById(R.id.newsDesc)).getText()
                        + " - " + ((TextView) row.findViewById(R.id.newsDate)).getText()
                        + " - " + ((TextView) row.findViewById(R.id.categoryName)).getText());
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the picture covers the whole
            // configured screen.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/start.png");
            // mkdirs creates target/screenshots if it is missing, because FileOutputStream does
            // not create parent folders.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // compress returns false when encoding fails, and the assertion turns that into a
                // test failure.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        }
    }
}
