/*
 * Lists the news items saved as bookmarks and lets the user share, unbookmark or open each one. On
 * view creation it reconfigures the host MainActivity's static header views and reads the bookmark
 * list from shared preferences. It then either shows an empty-state layout or fills a
 * MainNewsAdapter. The adapter's click listener branches on the tapped view: the share icon, the
 * bookmark icon, or anything else, which opens NewsDetailsFragment. The host activity must be
 * MainActivity, both for its static views and for the fragment switch.
 */
package fensarel.com.tv218.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.adapter.MainNewsAdapter;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.models.LatestNewsModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookMarkFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BookMarkFragment extends Fragment {

    View rootView;
    Context context;
    RecyclerView newsBookedRec;
    LinearLayout no_data;
    MainNewsAdapter mainNewsAdapter;
    /**
     * Holds the list the adapter was built on; every click position indexes into it.
     */
    List<LatestNewsModel> LatestNews;

    List<LatestNewsModel> latestNewsList;

    /**
     * Both parameters are ignored, so the result is the same as calling the plain constructor.
     */
    public static BookMarkFragment newInstance(String param1, String param2) {
        BookMarkFragment fragment = new BookMarkFragment();
        return fragment;
    }

    public BookMarkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.book_mark_fragment, container, false);

        // context must be set before defineView, which uses it for a string, the layout manager
        // and the bookmark lookup.
        context = getActivity();
        defineView(rootView);

        return rootView;
    }

    private void defineView(View rootView) {

        // These static views belong to the host MainActivity. This screen shows only the back
        // button and its own title, hiding the bookmark, home and share controls.
        MainActivity.addToBookMark.setVisibility(View.GONE);
        MainActivity.backImg.setVisibility(View.VISIBLE);
        MainActivity.backImg.setPadding(0, 0, 0, 0);
        MainActivity.homeImage.setVisibility(View.GONE);
        MainActivity.shareBtn.setVisibility(View.GONE);
        MainActivity.titleTextView.setText(context.getString(R.string.book_mark));

        no_data = rootView.findViewById(R.id.no_data);
        newsBookedRec = rootView.findViewById(R.id.newsBookedRec);
        newsBookedRec.setLayoutManager(new LinearLayoutManager(context));

        latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
        // Null and empty are treated alike: the no_data layout shows and no adapter is attached,
        // so fillData never runs.
        if (latestNewsList == null || latestNewsList.size() == 0) {
            no_data.setVisibility(View.VISIBLE);
        } else {
            no_data.setVisibility(View.GONE);
            LatestNews = latestNewsList;
            fillData();

        }
    }

    private void fillData() {
        mainNewsAdapter = new MainNewsAdapter(context, LatestNews, newsBookedRec);
        newsBookedRec.setAdapter(mainNewsAdapter);
        mainNewsAdapter.setOnItemClickListener(new MainNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.shareImage:

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The shared text is the article's website link, sent with a fixed subject
                        // line.
                        String shareBody = LatestNews.get(position).getArticleWebsiteLink();
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "218TV");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;
                    case R.id.addBookMark:
                        // A new model carrying every field of the tapped item is built and handed
                        // to addToBookMark, which stores or removes it by id.
                        LatestNewsModel itemListObject = new LatestNewsModel();
                        itemListObject.setId(LatestNews.get(position).getId());
                        itemListObject.setTitle(LatestNews.get(position).getTitle());
                        itemListObject.setImage(LatestNews.get(position).getImage());
                        itemListObject.setDate(LatestNews.get(position).getDate());
                        itemListObject.setBody(LatestNews.get(position).getBody());
                        itemListObject.setVideoLink(LatestNews.get(position).getVideoLink());
                        itemListObject.setCategoryName(LatestNews.get(position).getCategoryName());
                        itemListObject.setCategoryId(LatestNews.get(position).getCategoryId());
                        itemListObject.setArticleWebsiteLink(LatestNews.get(position).getArticleWebsiteLink());
                        addToBookMark(itemListObject);
                        // Rebinds every row against LatestNews after the stored list changed, so
                        // bookmark state can be redrawn.
                        mainNewsAdapter.notifyDataSetChanged();
                        break;
                     default:
                        // position is sent under both LatestNewsModelID and bookMarkPos, alongside
                        // the news id and an isBookMark flag set to true.
                        Fragment fragmentGet = new NewsDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("LatestNewsModelID", position);
                        bundle.putInt("NewsID", LatestNews.get(position).getId());
                        bundle.putInt("bookMarkPos", position);
                        bundle.putBoolean("isBookMark", true);
                        fragmentGet.setArguments(bundle);
                        ((MainActivity) context).changeFragmentMethod(fragmentGet);
                }

            }
        });
    }

    /**
     * Toggles a bookmark by re-reading the stored list and searching it by id. With no match the
     * item is added and an "added" toast shows; with a match it is removed and a "removed" toast
     * shows. A null stored list counts as no match, so the item is added.
     */
    private void addToBookMark(LatestNewsModel itemListObject) {

        List<LatestNewsModel> latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
        boolean isAdded = false;
        if (latestNewsList != null) {
            for (int counter = 0; counter < latestNewsList.size(); counter++) {
                LatestNewsModel item = latestNewsList.get(counter);
                if (item.getId() == itemListObject.getId()) {
                    isAdded = true;
                    break;
                }
            }
        }
        if (isAdded == false) {
            SharedPreferencesHelper.addFavorite(context, itemListObject, SharedPrefConstants.bookMark);
            MDToast.makeText(context,
                    getResources().getString(R.string.added),
                    MDToast.LENGTH_SHORT,
                    MDToast.TYPE_SUCCESS).show();
        } else {
            SharedPreferencesHelper.removeFavorite(context, itemListObject, SharedPrefConstants.bookMark);

            MDToast.makeText(context,
                    getResources().getString(R.string.removed_from_bookmark),
                    MDToast.LENGTH_SHORT,
                    MDToast.TYPE_SUCCESS).show();
        }
    }

}
