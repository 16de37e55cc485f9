/*
 * Sets up the home screen and sends every navigation through changeFragmentMethod, which swaps the
 * fragment in R.id.container and records the change on the back stack. The toolbar views and tab
 * indicators are stored in static fields, so fragments can reach them without holding the
 * activity, and each onCreate reassigns them. The category strip starts empty and fills when the
 * categories request succeeds. Tapping a category hands its id and title to a new
 * CategoryFragment. The first fragment is added only on a fresh start, because after recreation
 * the fragment manager brings back the one that was shown.
 */
package fensarel.com.tv218.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.adapter.CategoryAdapter;
import fensarel.com.tv218.fragments.BookMarkFragment;
import fensarel.com.tv218.fragments.CategoryFragment;
import fensarel.com.tv218.fragments.TopNewsFragment;
import fensarel.com.tv218.fragments.VideoFragment;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.models.categorieModel;

/**
 * The home screen: a toolbar shared by the fragments, two tabs (latest news and live video), the
 * category strip and the container the fragments are shown in.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static so that any fragment can set the toolbar title or show and hide these controls; each
     * onCreate points them at the views of the newest MainActivity.
     */
    public static TextView titleTextView, homeImage, shareBtn;
    public static ImageView addToBookMark, backImg;
    public static View tabIndecator1, tabIndecator2;
    public static int currentNews, pages;
    /**
     * Starts empty. The categories answer is appended to it and the adapter is notified, and item
     * clicks read the tapped position from this list.
     */
    List<categorieModel> categories = new ArrayList<>();
    CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleTextView = findViewById(R.id.titleTextView);
        homeImage = findViewById(R.id.homeImage);
        shareBtn = findViewById(R.id.shareBtn);
        addToBookMark = findViewById(R.id.addToBookMark);
        backImg = findViewById(R.id.backImg);
        tabIndecator1 = findViewById(R.id.tabIndecator1);
        tabIndecator2 = findViewById(R.id.tabIndecator2);

        findViewById(R.id.homeTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragmentMethod(new TopNewsFragment());
            }
        });
        findViewById(R.id.liveTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the tab underline from the news tab to the live tab before the video
                // screen opens.
                tabIndecator1.setVisibility(View.GONE);
                tabIndecator2.setVisibility(View.VISIBLE);
                changeFragmentMethod(new VideoFragment());
                // the player view exists only once the fragment's view is created
                getSupportFragmentManager().executePendingTransactions();
                // Called on the VideoFragment class, not on the instance, with the stream id from
                // the live_video_id string.
                VideoFragment.initYouTubePlayerView(getString(R.string.live_video_id));
            }
        });
        findViewById(R.id.bookMarksBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragmentMethod(new BookMarkFragment());
            }
        });

        RecyclerView categoryRecycler = findViewById(R.id.categoryRecycler);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CategoryFragment fragment = new CategoryFragment();
                Bundle args = new Bundle();
                // Id and title reach the fragment through its arguments under the keys CategoryId
                // and CategoryName, so they survive the fragment being recreated.
                args.putInt("CategoryId", categories.get(position).getId());
                args.putString("CategoryName", categories.get(position).getTitle());
                fragment.setArguments(args);
                changeFragmentMethod(fragment);
            }
        });
        // The answer comes later, after onCreate has returned; on failure the strip stays empty.
        new BusinessManger().getcategories(this, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object responseObject, String responseMessage) {
                // The answer is expected as a categorieModel array; any other type makes this cast
                // throw.
                categories.addAll(Arrays.asList((categorieModel[]) responseObject));
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorResponse) {
            }
        });

        // Only on a fresh start: after a configuration change the fragment manager restores the
        // shown fragment, and replacing it would drop the user's place.
        if (savedInstanceState == null) {
            // This first screen is not put on the back stack, so Back from it leaves the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new TopNewsFragment()).commit();
        }
    }

    /**
     * The single path for screen changes. replace removes whatever the container showed, and
     * addToBackStack(null) lets Back return to it. commit runs later, so a caller that needs the
     * new fragment's view at once must call executePendingTransactions, as the live tab does.
     */
    public void changeFragmentMethod(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
