/*
 * Fills the TV screen in two request stages. The first fetches the channel's playlists from the
 * YouTube Data API, and the second sends one playlistItems request per playlist, all at once. Each
 * answer is stored in the videos array at its playlist's index and counted in videosReceived. The
 * PlayListAdapter is created only when the count equals the number of playlists, so the list
 * appears in one go, with playlist i paired with videos[i]. HomeFragment is added above the list
 * only on a fresh start.
 */
package fensarel.com.tv218.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import fensarel.com.tv218.R;
import fensarel.com.tv218.adapter.PlayListAdapter;
import fensarel.com.tv218.fragments.HomeFragment;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.models.VideoPlayListModel;
import fensarel.com.tv218.models.YouTubePlayListModel;

/**
 * The TV screen: the latest news slider on top and the channel's playlists, each with its videos,
 * below.
 */
public class TvActivity extends AppCompatActivity {
    RecyclerView playListRecycler;
    /**
     * Playlists in the order the API returned them; index i here matches videos[i].
     */
    ArrayList<YouTubePlayListModel.Item> playLists = new ArrayList<>();
    VideoPlayListModel[] videos;
    /**
     * Video answers received so far, compared with videos.length to spot the last one.
     */
    int videosReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, new HomeFragment()).commit();
        }
        playListRecycler = findViewById(R.id.playListRecycler);
        playListRecycler.setLayoutManager(new LinearLayoutManager(this));
        getPlayLists();
    }

    private void getPlayLists() {
        // The same API key serves the playlist request and every video request.
        final String key = getString(R.string.youtube_api_key);
        // One manager, reused by the inner requests made from the callback.
        final BusinessManger businessManger = new BusinessManger();
        businessManger.getYoutubeList(this, "snippet", getString(R.string.youtube_channel_id), key, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object responseObject, String responseMessage) {
                playLists.addAll(((YouTubePlayListModel) responseObject).getItems());
                // One slot per playlist, sized only once the playlists are known; with no
                // playlists no video request is made and no adapter is set.
                videos = new VideoPlayListModel[playLists.size()];
                for (int counter = 0; counter < playLists.size(); counter++) {
                    // A per-iteration copy of the index, so each callback writes its own slot.
                    final int position = counter;
                    businessManger.getPlayListVideo(TvActivity.this, "snippet", playLists.get(counter).getId(), key, new RetroftApiCallResponse() {
                        @Override
                        public void onSuccess(Object responseObject, String responseMessage) {
                            // answers may come in any order: each is kept at its playlist's place
                            videos[position] = (VideoPlayListModel) responseObject;
                            videosReceived++;
                            // For example, with 3 playlists answering in the order 2, 0, 1, the
                            // adapter is built on the third answer, when videos[0..2] are all
                            // filled. If a video request fails, the count stays below the length
                            // and the list is not shown.
                            if (videosReceived == videos.length) {
                                playListRecycler.setAdapter(new PlayListAdapter(TvActivity.this, playLists,
                                        new ArrayList<>(Arrays.asList(videos))));
                            }
                        }

                        @Override
                        public void onFailure(String errorResponse) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorResponse) {
            }
        });
    }
}
