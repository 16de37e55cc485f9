package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.fragments.HomeFragment;
import fensarel.com.tv218.models.LatestNewsModel;
import standin.NewsServer;

/** Runs each test against the stand-in server, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    NewsServer server;
    HttpServer errors;
    final AtomicInteger errorsServed = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = new NewsServer(NewsServer.PORT);
        // a static list of the first commit, kept from one test to the next in the same class loader
        HomeFragment.LatestNews = new ArrayList<>();
    }

    @After
    public void stopServer() {
        if (errors != null) {
            errors.stop(0);
        } else {
            server.close();
        }
    }

    /** Stops the stand-in server; from now on every request is answered with status 500. */
    void serveErrors() throws IOException {
        server.close();
        errors = HttpServer.create(new InetSocketAddress("127.0.0.1", NewsServer.PORT), 0);
        errors.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/api/")) { // not the images
                errorsServed.incrementAndGet();
                try {
                    Thread.sleep(300); // a slow failure, so the list can reach its end meanwhile
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        errors.start();
    }

    void serveNewsAgain() throws IOException {
        errors.stop(0);
        errors = null;
        server = new NewsServer(NewsServer.PORT);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        assertTrue(what, Loopers.idleUntil(cond, 15_000));
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("latest news shown", () -> listSize(activity, R.id.LatestNewsRec) >= 10);
        return activity;
    }

    static int listSize(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at position, laid out (scrolled to first). */
    static View row(MainActivity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of MainActivity and lets the fragment it opens come up. */
    static void tap(MainActivity activity, View view) {
        view.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Scrolls list to its end while every request fails: the progress row goes again and nothing
     * is kept of it. Then the server is back and the list is scrolled to its end once more.
     */
    void scrollToEndWhileTheNextPageFails(RecyclerView list) throws Exception {
        int size = list.getAdapter().getItemCount();
        serveErrors();
        int before = errorsServed.get();
        list.scrollToPosition(size - 1);
        Loopers.idleUntil(() -> false, 100);
        list.scrollToPosition(size); // the progress row
        waitFor("next page asked", () -> errorsServed.get() > before);
        Loopers.idleUntil(() -> false, 1500);
        assertEquals("asked once", 1, errorsServed.get() - before);
        assertEquals(size, list.getAdapter().getItemCount());
        assertTrue(Realm.getDefaultInstance().where(LatestNewsModel.class).equalTo("id", -99).findAll().isEmpty());
        serveNewsAgain();
        list.scrollToPosition(0);
        Loopers.idleUntil(() -> false, 200);
        list.scrollToPosition(size - 1);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
