package fensarel.com.tv218.managers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import fensarel.com.tv218.R;
import fensarel.com.tv218.application.MyApplication;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the news server and of the YouTube Data API. Their base URLs are the
 * base_url and youtube_base_url settings.
 */
public class Api {
    private static Retrofit newsRetrofit;
    private static Retrofit youTubeRetrofit;

    // Callbacks are delivered on the main thread, where the views and Realm are used.
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit getNewsServer() {
        if (newsRetrofit == null) {
            newsRetrofit = build(MyApplication.getAppContext().getString(R.string.base_url));
        }
        return newsRetrofit;
    }

    public static Retrofit getYouTube() {
        if (youTubeRetrofit == null) {
            youTubeRetrofit = build(MyApplication.getAppContext().getString(R.string.youtube_base_url));
        }
        return youTubeRetrofit;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
