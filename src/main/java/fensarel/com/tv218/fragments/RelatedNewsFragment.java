/*
 * Shows one news article passed in as a parcelable argument and then loads the articles related to
 * it into a two-column grid. onCreateView reads the argument and builds a LatestNewsModel copy
 * used for bookmarking. defineView binds the views and sets up either a still image or a tappable
 * video thumbnail, and getRelatedApiCall fills the grid. The fragment sets itself as click
 * listener on the host activity's static toolbar views (back, bookmark, share, home), so its
 * onClick handles those ids. Tapping a related item opens a new instance of this fragment for that
 * item, while tapping the item's bookmark icon toggles that item's stored entry.
 */
package fensarel.com.tv218.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.TvActivity;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.adapter.RelatedNewsAdapter;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.models.RelatedNewsModel;
import fensarel.com.tv218.utilities.Utils;

public class RelatedNewsFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "NewsDetailsFragment";
    ImageView newsImg;
    RecyclerView relatedRecycler;
    RelativeLayout play_video;
    TextView newsTitle, newsDesc, newsDate, relatedTitle;
    ImageView VideoImg;
    Context context;
    /**
     * True when the shown article's id is in the stored bookmark list; set in defineView and
     * flipped by the toolbar bookmark button.
     */
    boolean isAdded;
    View rootView;
    /**
     * The article on screen, read from the "RelatedNews" argument; defineView, onClick and
     * getRelatedApiCall all dereference it, so the argument must be supplied.
     */
    RelatedNewsModel latestNewsModel;
    /**
     * Same article as a LatestNewsModel, the type the bookmark helpers store and remove.
     */
    LatestNewsModel latestNewsModelForBookMark;
    LinearLayoutManager linearLayoutManager;
    /**
     * Shared by the adapter and the item click callback; the position passed to onItemClick
     * indexes into this list.
     */
    List<RelatedNewsModel> relatedNewsList = new ArrayList<>();
    RelatedNewsAdapter relatedNewsAdapter;

    public static RelatedNewsFragment newInstance(String param1, String param2) {
        RelatedNewsFragment fragment = new RelatedNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        View rootView = inflater.inflate(R.layout.related_news_fragment, container, false);
        context = getActivity();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            latestNewsModel = bundle.getParcelable("RelatedNews");
            // Every field is copied across so the stored bookmark carries the full article, not
            // just its id.
            latestNewsModelForBookMark = new LatestNewsModel();
            latestNewsModelForBookMark.setId(latestNewsModel.getId());
            latestNewsModelForBookMark.setTitle(latestNewsModel.getTitle());
            latestNewsModelForBookMark.setImage(latestNewsModel.getImage());
            latestNewsModelForBookMark.setDate(latestNewsModel.getDate());
            latestNewsModelForBookMark.setBody(latestNewsModel.getBody());
            latestNewsModelForBookMark.setVideoLink(latestNewsModel.getVideoLink());
            latestNewsModelForBookMark.setCategoryName(latestNewsModel.getCategoryName());
            latestNewsModelForBookMark.setCategoryId(latestNewsModel.getCategoryId());
            latestNewsModelForBookMark.setArticleWebsiteLink(latestNewsModel.getArticleWebsiteLink());
        }
        // Order matters: defineView needs latestNewsModel set above, and the API callback writes
        // to relatedTitle and relatedRecycler, which defineView binds.
        defineView(rootView);
        getRelatedApiCall();
        return rootView;
    }


    private void defineView(View rootView) {
        relatedTitle = rootView.findViewById(R.id.relatedTitle);
        VideoImg = rootView.findViewById(R.id.VideoImg);
        play_video = rootView.findViewById(R.id.play_video);
        newsImg = rootView.findViewById(R.id.newsImg);
        newsTitle = rootView.findViewById(R.id.newsTitle);
        newsDesc = rootView.findViewById(R.id.newsDesc);
        newsDate = rootView.findViewById(R.id.newsDate);
        Glide.with(context).load(latestNewsModel.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_image))
                .into(newsImg);

        // A null video link means a plain article, so the play overlay is hidden and newsImg
        // stays; otherwise newsImg is hidden and the same image goes into the video thumbnail.
        if (latestNewsModel.getVideoLink() == null) {
            play_video.setVisibility(View.GONE);
        } else {
            Log.d(TAG, latestNewsModel.getVideoLink());
            newsImg.setVisibility(View.GONE);
            Glide.with(context).load(latestNewsModel.getImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder_image))
                    .into(VideoImg);
            final String vidAddress = latestNewsModel.getVideoLink();
            Log.d(TAG, vidAddress);
            // The video id is extracted once here and captured by the click listener, so each tap
            // reuses it.
            final String url = expandUrl(vidAddress);
            Log.d(TAG, url);
            play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked at tap time, not when the view is built.
                    if (!Utils.checkInternetConnection(context)) {
                        MDToast.makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    } else {

                        Intent i = new Intent(context, VideoYoutube.class);
                        i.putExtra("VedioNews", url);
                        startActivity(i);
                    }
                }
            });
        }

        relatedRecycler = rootView.findViewById(R.id.relatedRecycler);
        linearLayoutManager = new LinearLayoutManager(context);
        // Two columns; nested scrolling is turned off for the grid.
        relatedRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        ViewCompat.setNestedScrollingEnabled(relatedRecycler, false);

        if (latestNewsModel != null) {
            // Linear scan by id; for stored ids [5, 9] and a shown id of 9, the loop sets isAdded
            // on the second item and stops.
            List<LatestNewsModel> latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
            isAdded = false;
            if (latestNewsList != null) {
                for (int counter = 0; counter < latestNewsList.size(); counter++) {
                    LatestNewsModel item = latestNewsList.get(counter);
                    if (item.getId() == latestNewsModel.getId()) {
                        isAdded = true;
                        break;
                    }
                }

            }
            // The toolbar icon starts out matching the stored state.
            if (!isAdded) {
                MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_white);
            } else {
                MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_active);
            }
            // Html.fromHtml renders any markup in the title, body and date as styled text.
            newsTitle.setText(Html.fromHtml(latestNewsModel.getTitle()));
            newsDesc.setText(Html.fromHtml(latestNewsModel.getBody()));
            newsDate.setText(Html.fromHtml(latestNewsModel.getDate()));
            // Setting a listener replaces the previous one, so the most recently built fragment
            // handles the shared toolbar buttons.
            MainActivity.backImg.setOnClickListener(this);
            MainActivity.addToBookMark.setOnClickListener(this);
            MainActivity.shareBtn.setOnClickListener(this);
            MainActivity.homeImage.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        // Only the four ids registered in defineView reach this method.
        switch (v.getId()) {
            case R.id.backImg:
                // Back opens TvActivity when online and shows an error toast otherwise; it does
                // not pop a back stack.
                if (!Utils.checkInternetConnection(context)) {
                    MDToast.makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                } else {
                    Intent i = new Intent(context, TvActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.shareBtn:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares the article's website link as plain text with the subject "218TV" through
                // the system chooser.
                String shareBody = latestNewsModel.getArticleWebsiteLink();
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "218TV");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case R.id.addToBookMark:
                // Toggles from the cached isAdded rather than rereading storage, and stores or
                // removes the copy built in onCreateView.
                if (!isAdded) {
                    SharedPreferencesHelper.addFavorite(context, latestNewsModelForBookMark, SharedPrefConstants.bookMark);
                    MDToast.makeText(context, getResources().getString(R.string.added), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_active);
                    isAdded = true;
                } else {
                    SharedPreferencesHelper.removeFavorite(context, latestNewsModelForBookMark, SharedPrefConstants.bookMark);
                    MDToast.makeText(context, getResources().getString(R.string.removed_from_bookmark), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_white);
                    isAdded = false;
                }
                break;
            case R.id.homeImage:
                // Home swaps in a TopNewsFragment through the activity; context must be a
                // MainActivity for this cast to succeed.
                Fragment fragmentGet = new TopNewsFragment();
                ((MainActivity) context).changeFragmentMethod(fragmentGet);
                break;

        }
    }


    public static String expandUrl(String shortenedUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        String expandedURL = "";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(shortenedUrl);

        // Only the first match is used.
        if (matcher.find()) {
            expandedURL = matcher.group();
        }

        return expandedURL;
    }

    private void getRelatedApiCall() {
        try {
            BusinessManger businessManger = new BusinessManger();
            // Requests articles related to the shown article's id; results arrive through the
            // callback below.
            businessManger.getRelatedNews(context, latestNewsModel.getId(), new RetroftApiCallResponse() {
                @Override
                public void onSuccess(Object responseObject, String message) {
                    try {
                        // The field list is refilled with the results, and the adapter is rebuilt
                        // over that same list.
                        RelatedNewsModel[] relatedNewsModel = (RelatedNewsModel[]) responseObject;
                        // Clearing first keeps a repeated response from duplicating entries.
                        relatedNewsList.clear();
                        for (int counter = 0; counter < relatedNewsModel.length; counter++) {
                            relatedNewsList.add(relatedNewsModel[counter]);
                        }
                        // The related heading is hidden when the response has no items.
                        if (relatedNewsList.size() == 0) {
                            relatedTitle.setVisibility(View.GONE);
                        } else {
                            relatedTitle.setVisibility(View.VISIBLE);
                        }
                        relatedNewsAdapter = new RelatedNewsAdapter(context, relatedNewsList);
                        relatedRecycler.setAdapter(relatedNewsAdapter);
                        relatedNewsAdapter.setOnItemClickListener(new RelatedNewsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View childView, int counter) {
                                // The child view id separates a tap on the item's bookmark icon
                                // from a tap anywhere else in the item.
                                switch (childView.getId()) {
                                    case R.id.addToBookMark:
                                        // Converted to LatestNewsModel because the bookmark
                                        // helpers take that type.
                                        LatestNewsModel itemListObject = new LatestNewsModel();
                                        itemListObject.setId(relatedNewsList.get(counter).getId());
                                        itemListObject.setTitle(relatedNewsList.get(counter).getTitle());
                                        itemListObject.setImage(relatedNewsList.get(counter).getImage());
                                        itemListObject.setDate(relatedNewsList.get(counter).getDate());
                                        itemListObject.setBody(relatedNewsList.get(counter).getBody());
                                        itemListObject.setVideoLink(relatedNewsList.get(counter).getVideoLink());
                                        itemListObject.setCategoryName(relatedNewsList.get(counter).getCategoryName());
                                        itemListObject.setCategoryId(relatedNewsList.get(counter).getCategoryId());
                                        itemListObject.setArticleWebsiteLink(relatedNewsList.get(counter).getArticleWebsiteLink());

                                        addToBookMark(itemListObject);
                                        // Rebinds the grid after the stored list has changed.
                                        relatedNewsAdapter.notifyDataSetChanged();
                                        break;
                                    default:
                                        // Opens a new instance of this fragment with the tapped
                                        // item under the same "RelatedNews" key onCreateView
                                        // reads.
                                        RelatedNewsModel latestNewsModel = relatedNewsList.get(counter);
                                        Fragment fragmentGet = new RelatedNewsFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("RelatedNews", latestNewsModel);
                                        fragmentGet.setArguments(bundle);
                                        ((MainActivity) context).changeFragmentMethod(fragmentGet);
                                        break;

                                }
                            }
                        });

                    } catch (Exception e) {

                    }
                }

                // On failure nothing changes: the grid stays empty and the heading keeps its
                // layout visibility.
                @Override
                public void onFailure(String errorResponse) {

                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Toggles a related item's bookmark by rereading storage on every call; the local isAdded
     * shadows the field, so the toolbar bookmark state is untouched. With stored ids [3, 7],
     * tapping item 7 removes it and tapping item 4 adds it.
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
        if (!isAdded) {
            SharedPreferencesHelper.addFavorite(context, itemListObject, SharedPrefConstants.bookMark);
            MDToast.makeText(context, getResources().getString(R.string.added), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
        } else {
            SharedPreferencesHelper.removeFavorite(context, itemListObject, SharedPrefConstants.bookMark);
            MDToast.makeText(context, getResources().getString(R.string.removed_from_bookmark), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
        }
    }
}
