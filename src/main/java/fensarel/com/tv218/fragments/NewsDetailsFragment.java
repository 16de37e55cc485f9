/*
 * Shows one news article in a swipe-to-dismiss page, together with a two-column grid of related
 * articles fetched from the server. onCreateView loads the article into latestNewsModel, either
 * from the saved bookmark list or from the Realm store. It then calls defineView to fill the views
 * and wire MainActivity's shared toolbar, and after that calls getRelatedApiCall to fill the grid.
 * Bookmark state for the shown article lives in the isAdded field. defineView sets it from shared
 * preferences and onClick flips it, while related items are toggled separately through
 * addToBookMark.
 */
package fensarel.com.tv218.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gw.swipeback.SwipeBackLayout;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.adapter.RelatedNewsAdapter;
import fensarel.com.tv218.helpers.RealmController;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.models.RelatedNewsModel;
import fensarel.com.tv218.utilities.Utils;

public class NewsDetailsFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "NewsDetailsFragment";

    TextView newsTitle, newsDate, newsDesc, relatedTitle;
    ImageView newsImg;
    RelativeLayout play_video;
    RelatedNewsAdapter relatedNewsAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView relatedRecycler;
    LatestNewsModel latestNewsModel;
    Context context;
    /**
     * True when the displayed article's id is in the stored bookmark list. Set in defineView,
     * flipped on each toolbar bookmark click, and used instead of re-reading preferences.
     */
    boolean isAdded;
    List<RelatedNewsModel> relatedNewsList = new ArrayList<>();
    LatestNewsModel latestNewsModelFromBundle;
    View rootView;
    ImageView VideoImg;
    TextView textViewCategroyName ;
    List<LatestNewsModel> latestNewsList;

    /**
     * Neither parameter is stored. The fragment reads everything from its arguments bundle in
     * onCreateView, using the keys isBookMark, bookMarkPos and NewsID.
     */
    public static NewsDetailsFragment newInstance(String param1, String param2) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        return fragment;
    }

    MainActivity myContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            SwipeBackLayout mSwipeBackLayout
                    = new SwipeBackLayout(getActivity());
            ViewGroup parent = (ViewGroup) rootView.getParent();
            mSwipeBackLayout.addView(parent);
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // This local shadows the rootView field, so the field is never assigned here and the block
        // above only runs if something else set it.
        View rootView = inflater.inflate(R.layout.news_details_fragment, container, false);

        context = getActivity();
        SwipeBackLayout mSwipeBackLayout = rootView.findViewById(R.id.swipeBackLayout);
// 划动方向
        mSwipeBackLayout.setDirectionMode(4);
// 阴影深浅
        mSwipeBackLayout.setMaskAlpha(125);
// swipe fraction needed to go back
        mSwipeBackLayout.setSwipeBackFactor(0.5f);

        // Only the finish event is handled. A completed swipe (isEnd true) pops this fragment off
        // the back stack, like pressing back.
        mSwipeBackLayout.setSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float SWIPE_BACK_FACTOR) {


            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    getFragmentManager().popBackStack();
                }
            }
        });


        // With no arguments, latestNewsModel stays null: defineView then skips all content and
        // toolbar wiring, and the related call fails inside its try.
        Bundle bundle = getArguments();

        if (bundle != null) {
            // A bookmarked article is found by its index in the stored bookmark list, so
            // bookMarkPos must be within that list's current size or get throws. Otherwise the
            // article is looked up by id in Realm.
            if (bundle.getBoolean("isBookMark")) {
                int pos = bundle.getInt("bookMarkPos");
                latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
                latestNewsModel = latestNewsList.get(pos);

            } else {
                int NewsID = bundle.getInt("NewsID");
                latestNewsModel = RealmController.with(this).getNewsDetails(NewsID);

            }
        }



        // Order matters: both calls read latestNewsModel, and defineView must create relatedTitle
        // and relatedRecycler before the asynchronous response touches them.
        defineView(rootView);
        getRelatedApiCall();



        return rootView;
    }

    /**
     * Requests articles related to latestNewsModel's id. Any exception, including a null
     * latestNewsModel, is swallowed, and a failed response does nothing, so the grid simply stays
     * empty.
     */
    private void getRelatedApiCall() {
        try {
            new BusinessManger().getRelatedNews(context,latestNewsModel.getId(), new RetroftApiCallResponse() {
                @Override
                public void onSuccess(Object responseObject, String responseMessage) {
                    try {
                        // The response object is expected to be a RelatedNewsModel array. A
                        // different type throws ClassCastException, which the inner catch ignores.
                        RelatedNewsModel[] relatedNewsModel = (RelatedNewsModel[]) responseObject;
                        relatedNewsList.clear();
                        for (int counter = 0; counter < relatedNewsModel.length; counter++) {
                            relatedNewsList.add(relatedNewsModel[counter]);
                        }

                        // This result overrides the connectivity-based visibility set in
                        // defineView. For example, zero results hide the heading even when online.
                        if (relatedNewsList.size() == 0) {
                            relatedTitle.setVisibility(View.GONE);
                        } else {
                            relatedTitle.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built for each response, so the click listener below
                        // must be attached to this instance.
                        relatedNewsAdapter = new RelatedNewsAdapter(context, relatedNewsList);
                        relatedRecycler.setAdapter(relatedNewsAdapter);
                        // on recycler view click
                        relatedNewsAdapter.setOnItemClickListener(new RelatedNewsAdapter.OnItemClickListener() {
                                                                      @Override
                                                                      public void onItemClick(View view, int position) {
                                                                          switch (view.getId()) {

                                                                              // The bookmark store holds LatestNewsModel objects,
                                                                              // so the related item is copied field by field into
                                                                              // one before toggling. The copy carries the same id,
                                                                              // which addToBookMark uses for matching.
                                                                              case R.id.addToBookMark: {

                                                                                  LatestNewsModel itemListObject = new LatestNewsModel();

                                                                                  itemListObject.setId(relatedNewsList.get(position).getId());
                                                                                  itemListObject.setTitle(relatedNewsList.get(position).getTitle());
                                                                                  itemListObject.setImage(relatedNewsList.get(position).getImage());
                                                                                  itemListObject.setDate(relatedNewsList.get(position).getDate());
                                                                                  itemListObject.setBody(relatedNewsList.get(position).getBody());
                                                                                  itemListObject.setVideoLink(relatedNewsList.get(position).getVideoLink());
                                                                                  itemListObject.setCategoryName(relatedNewsList.get(position).getCategoryName());
                                                                                  itemListObject.setCategoryId(relatedNewsList.get(position).getCategoryId());
                                                                                  itemListObject.setArticleWebsiteLink(relatedNewsList.get(position).getArticleWebsiteLink());

                                                                                  addToBookMark(itemListObject);
                                                                                  // Redraws the grid so item views that show bookmark
                                                                                  // state can refresh.
                                                                                  relatedNewsAdapter.notifyDataSetChanged();

                                                                              }
                                                                              break;

                                                                              default: {

                                                                                  // Any other clicked view inside the item opens
                                                                                  // RelatedNewsFragment, handing over the whole
                                                                                  // related item as a Parcelable under RelatedNews.
                                                                                  RelatedNewsModel latestNewsModel = relatedNewsList.get(position);
                                                                                  Fragment fragmentGet = new RelatedNewsFragment();
                                                                                  Bundle bundle = new Bundle();
                                                                                  bundle.putParcelable("RelatedNews", latestNewsModel);
                                                                                  fragmentGet.setArguments(bundle);
                                                                                  ((MainActivity) context).changeFragmentMethod(fragmentGet);
                                                                              }
                                                                              break;
                                                                          }

                                                                      }
                                                                  }
                        );
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(String responseMessage) {

                }
            });

        } catch (Exception e) {

        }
    }

    // toggle bookmark in shared prefs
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

    private void defineView(View rootView) {
        // The toolbar views are static members of MainActivity shared by all screens, so this
        // fragment shows the buttons it needs and blanks the title.
        MainActivity.addToBookMark.setVisibility(View.VISIBLE);
        MainActivity.backImg.setVisibility(View.VISIBLE);
        MainActivity.homeImage.setVisibility(View.VISIBLE);
        MainActivity.shareBtn.setVisibility(View.VISIBLE);
        MainActivity.titleTextView.setText(" ");

        textViewCategroyName = rootView.findViewById(R.id.textViewCategroyName);
        VideoImg = rootView.findViewById(R.id.VideoImg);
        play_video = rootView.findViewById(R.id.play_video);
        relatedTitle = rootView.findViewById(R.id.relatedTitle);
        newsImg = rootView.findViewById(R.id.newsImg);
        newsDesc = rootView.findViewById(R.id.newsDesc);
        newsTitle = rootView.findViewById(R.id.newsTitle);
        newsDate = rootView.findViewById(R.id.newsDate);
        relatedRecycler = rootView.findViewById(R.id.relatedRecycler);



        linearLayoutManager = new LinearLayoutManager(context);
        // Related items are laid out two per row. Nested scrolling is turned off so the grid does
        // not take part in nested scrolling with its parent.
        relatedRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        ViewCompat.setNestedScrollingEnabled(relatedRecycler, false);
        if (latestNewsModel != null) {
            Glide.with(context).load(latestNewsModel.getImage()).apply(new RequestOptions().placeholder(R.drawable.placeholder_image)).into(newsImg);
            textViewCategroyName.setText(latestNewsModel.getCategoryName());

            // Tapping the category name opens CategoryFragment for the article's category, passing
            // its id and name.
            textViewCategroyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryFragment fragment = new CategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("CategoryId", latestNewsModel.getCategoryId());
                    bundle.putString("CategoryName", latestNewsModel.getCategoryName());
                    fragment.setArguments(bundle);
                    ((MainActivity) context).changeFragmentMethod(fragment);
                }
            });







            // For a non-empty video link, the large image is hidden and the same picture is shown
            // as the video thumbnail. The play button then launches the player with the id taken
            // from the link.
            if (latestNewsModel.getVideoLink() != null && !latestNewsModel.getVideoLink().isEmpty()){
                Log.d(TAG,latestNewsModel.getVideoLink());
                newsImg.setVisibility(View.GONE);

                Glide.with(context).load(latestNewsModel.getImage()).apply(new RequestOptions().placeholder(R.drawable.placeholder_image)).into(VideoImg);

                String vidAddress = latestNewsModel.getVideoLink();
                Log.d(TAG,vidAddress);
                // This is the extracted video id, not a full address. It is computed once here and
                // captured by the click listener.
                final String url= expandUrl(vidAddress);

                Log.d(TAG,url);
                play_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a connection, only an error toast is shown and no activity
                        // starts.
                        if (!Utils.checkInternetConnection(context)) {
                            MDToast.makeText(NewsDetailsFragment.this.context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                        } else {
                            Intent i = new Intent(context,VideoYoutube.class);
                            i.putExtra("VedioNews",url);
                            startActivity (i);

                        }


                    }
                });

            }else{
                // With no video link, the play overlay is hidden and the plain image from above
                // stays visible.
                play_video.setVisibility(View.GONE);


            }
            // check in bookmarks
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
            if (!isAdded) {// does not added

                MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_white);

            } else {//added
                MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_active);

            }

            newsTitle.setText(Html.fromHtml(latestNewsModel.getTitle()));
            // All line breaks are removed after HTML conversion. For example, a body of two
            // paragraphs A and B becomes AB with no separator.
            newsDesc.setText(Html.fromHtml(latestNewsModel.getBody()).toString().replaceAll("\n", "").trim());

            newsDate.setText(Html.fromHtml(latestNewsModel.getDate()));
            // LinkMovementMethod makes any links in the HTML date text respond to taps.
            newsDate.setMovementMethod(LinkMovementMethod.getInstance());

            // Toolbar buttons are shared, so whichever fragment last ran defineView receives their
            // clicks. This wiring happens only when an article was loaded.
            MainActivity.backImg.setOnClickListener(this);
            MainActivity.addToBookMark.setOnClickListener(this);
            MainActivity.shareBtn.setOnClickListener(this);
            MainActivity.homeImage.setOnClickListener(this);

            // Sets an initial heading state from connectivity alone. The related-news response
            // later replaces it.
            if (!Utils.checkInternetConnection(context)) {
                relatedTitle.setVisibility(View.GONE);

            } else {

                relatedTitle.setVisibility(View.VISIBLE);
            }


            String url = latestNewsModel.getBody()      ;          // news body to scan
            // The pattern is anchored with ^ and $, so find succeeds only when the entire body
            // matches. The result is only logged and nothing else depends on it.
            String URL_REGEX = "^(https://|(staging.news.example|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$"; // URL Pattern
            Pattern p = Pattern.compile(URL_REGEX);                // compile url pattern
            Matcher m = p.matcher(url);                            // creates url matcher
            if(m.find()){
                Log.d("URL FROM BODY", "String contains URL");     // logs if the body contains a url
            }


        }

    }

    /**
     * Returns the text that follows the first marker found, such as watch?v=, embed/, youtu.be/ or
     * /v/ (including URL-encoded forms), up to the next #, &, ? or newline. For example, a link
     * ending in watch?v=abc123&t=5 yields abc123. With no marker, it returns an empty string.
     */
    public static String expandUrl(String shortenedUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        String expandedURL="";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(shortenedUrl);

        if(matcher.find()){

            expandedURL = matcher.group();
        }
        return expandedURL;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addToBookMark: {
                // The bookmark entry is built as a fresh copy of the article's fields. Removal
                // goes through removeFavorite with this copy.
                LatestNewsModel itemListObject = new LatestNewsModel();
                itemListObject.setId(latestNewsModel.getId());
                itemListObject.setTitle(latestNewsModel.getTitle());
                itemListObject.setImage(latestNewsModel.getImage());
                itemListObject.setDate(latestNewsModel.getDate());
                itemListObject.setBody(latestNewsModel.getBody());
                itemListObject.setVideoLink(latestNewsModel.getVideoLink());
                itemListObject.setCategoryName(latestNewsModel.getCategoryName());
                itemListObject.setCategoryId(latestNewsModel.getCategoryId());
                itemListObject.setArticleWebsiteLink(latestNewsModel.getArticleWebsiteLink());

                // The decision uses the isAdded field rather than re-reading preferences. The icon
                // and the field are updated together so the next tap does the opposite.
                if (!isAdded) {// does not added
                    SharedPreferencesHelper.addFavorite(context, itemListObject, SharedPrefConstants.bookMark);
                    MDToast.makeText(context, getResources().getString(R.string.added), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_active);
                    isAdded = true;
                } else {//added
                    Log.d(TAG, latestNewsModel.getTitle());

                    SharedPreferencesHelper.removeFavorite(context, itemListObject, SharedPrefConstants.bookMark);
                    MDToast.makeText(context, getResources().getString(R.string.removed_from_bookmark), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    MainActivity.addToBookMark.setImageResource(R.drawable.ic_bookmark_white);
                    isAdded = false;
                }
            }
            break;

            case R.id.backImg:
                // Uses the activity's support fragment manager, the same one the swipe-back
                // listener pops through getFragmentManager.
                getActivity().getSupportFragmentManager().popBackStack();

                break;

            case R.id.homeImage: {
                // Home replaces the current screen with a new TopNewsFragment through
                // MainActivity.
                Fragment fragmentGet = new TopNewsFragment();
                ((MainActivity) context).changeFragmentMethod(fragmentGet);
            }
            break;

            case R.id.shareBtn:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares only the article's website link as plain text, with a fixed subject,
                // through the system chooser.
                String shareBody = latestNewsModel.getArticleWebsiteLink();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "218TV");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                break;

            default:
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity, otherwise it throws ClassCastException.
        // The context casts elsewhere in this class make the same assumption.
        myContext = (MainActivity) activity;
        super.onAttach(activity);
    }


}
