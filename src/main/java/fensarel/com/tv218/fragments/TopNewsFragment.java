/*
 * Shows the home list of latest news from a local Realm cache, refreshes it from the web service,
 * and sets up MainActivity's shared toolbar for this screen. onCreateView gets the context, Realm
 * and Handler, then defineView shows the cached rows and, when a connection is available,
 * getNewsApiCall replaces the cache with page 1. When the adapter fires its load-more callback, a
 * placeholder row is written and getMoreNews asks for the next page; on success or failure the
 * last row is removed and setLoaded lets paging fire again. LatestNews is shared by the adapter,
 * the click listeners and the callbacks, and is reassigned from Realm after each bulk write.
 */
package fensarel.com.tv218.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdesekamdem.library.mdtoast.MDToast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.activity.TvActivity;
import fensarel.com.tv218.adapter.MainNewsAdapter;
import fensarel.com.tv218.helpers.RealmController;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.interfaces.OnLoadMoreListener;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.utilities.Utils;

public class TopNewsFragment extends Fragment {

    Context context;
    RecyclerView LatestNewsRec;
    MainNewsAdapter mainNewsAdapter;
    /**
     * Rows behind the adapter. Click listeners index it by adapter position, so it must hold the
     * same rows the adapter shows. It is reloaded from RealmController after writes rather than
     * edited in place, except when the last row is removed.
     */
    public List<LatestNewsModel> LatestNews = new ArrayList<>();
    private static String TAG = "TopNewsFragment";
    LinearLayout no_data;
    /**
     * Used for every write in this fragment. It is set in onCreateView, so no write can run before
     * the view has been created.
     */
    private Realm realm;

    /**
     * Created in onCreateView on the main thread, and runs the delayed steps of getMoreNews there.
     */
    protected Handler handler;


    public TopNewsFragment() {
        // Required empty public constructor
    }

    public static TopNewsFragment newInstance(String param1, String param2) {
        TopNewsFragment fragment = new TopNewsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_news_fragment, container, false);

        // context and realm must be set before defineView, which reads both and may start Realm
        // writes.
        context = getActivity();
        realm = RealmController.with(this).getRealm();


        handler = new Handler();

        defineView(view);

        // The first tab is marked as current through MainActivity's static indicators, which must
        // already exist when this view is built.
        MainActivity.tabIndecator1.setVisibility(View.VISIBLE);
        MainActivity.tabIndecator2.setVisibility(View.GONE);

        return view;
    }

    private void defineView(View view) {
        // Sets up the shared toolbar: the back image becomes the live button, and the bookmark,
        // home and share controls are hidden.
        MainActivity.addToBookMark.setVisibility(View.GONE);

        MainActivity.backImg.setVisibility(View.VISIBLE);

        MainActivity.backImg.setPadding(0, 0, 0, 0);

        MainActivity.backImg.setImageResource(R.drawable.live);

        MainActivity.homeImage.setVisibility(View.GONE);

        MainActivity.shareBtn.setVisibility(View.GONE);

        MainActivity.titleTextView.setText(context.getString(R.string.home));

        //when click on now live
        MainActivity.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live TV screen opens only when a connection is available; otherwise only an
                // error toast is shown.
                if (!Utils.checkInternetConnection(context)) {
                    MDToast
                            .makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR)
                            .show();

                } else {
                    Intent i = new Intent(context, TvActivity.class);
                    startActivity(i);
                }

            }
        });



        //initialization the latest news recycle
        LatestNewsRec = view.findViewById(R.id.LatestNewsRec);
        LatestNewsRec.setLayoutManager(new LinearLayoutManager(context));
        // Row changes do not change the list's own size, so the RecyclerView can skip re-measuring
        // itself.
        LatestNewsRec.setHasFixedSize(true);


        no_data = view.findViewById(R.id.no_data);

        //filling recycle with latest news
        fillDataFromLRealm();


        //check if the phone is connected to the internet or not
        //if internet not available show PopUp no internet available
        if (!Utils.checkInternetConnection(context)) {
            MDToast
                    .makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR)
                    .show();

            //get data from Realm and show it in the list
            LatestNews = RealmController.with(this).getNews();
            Log.d(TAG, "Number of LatestNews received: " + LatestNews.size());

            //if list is empty, the no data view is displayed
            if (LatestNews != null && LatestNews.size() != 0) {
                fillData();
            } else no_data.setVisibility(View.VISIBLE);

        } else {

            //internet available, hide the no data view
            no_data.setVisibility(View.GONE);

            //fill data from api web service
            getNewsApiCall();
        }

    }

    /**
     * Shows cached news at once, or the no-data view when the cache is empty. It always ends by
     * setting its own adapter, which replaces any adapter fillData just made and has no load-more
     * listener. Paging starts once fillData runs again, which happens in defineView's offline
     * branch and after page 1 arrives.
     */
    private void fillDataFromLRealm() {
        LatestNews = RealmController.with(this).getNews();
        if (LatestNews != null && LatestNews.size() != 0) {
            fillData();
        } else no_data.setVisibility(View.VISIBLE);

        mainNewsAdapter = new MainNewsAdapter(context, LatestNews, LatestNewsRec);
        LatestNewsRec.setAdapter(mainNewsAdapter);

        mainNewsAdapter.setOnItemClickListener(new MainNewsAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter and indexes LatestNews, so both must hold the
                // same rows.
                LatestNewsModel latestNewsModel = LatestNews.get(position);
                switch (view.getId()) {

                    case R.id.addBookMark:
                        // A new object is built field by field instead of passing the row itself,
                        // so the bookmark store gets a plain copy that does not belong to the
                        // Realm.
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

                        addToBookMark(itemListObject);
                        // Rebinds every row after the bookmark store has changed.
                        mainNewsAdapter.notifyDataSetChanged();
                        break;
                    case R.id.shareImage:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // Only the article's website link is shared, as plain text with a fixed
                        // subject.
                        String shareBody = latestNewsModel.getArticleWebsiteLink();
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "218TV");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;
                    default:
                        // Any other clicked view, such as the row itself, opens the details screen
                        // with the list position and the news id. The cast requires the host to be
                        // MainActivity.
                        Fragment fragmentGet = new NewsDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("LatestNewsModelID", position);

                        bundle.putInt("NewsID", latestNewsModel.getId());
                        fragmentGet.setArguments(bundle);
                        ((MainActivity) context).changeFragmentMethod(fragmentGet);
                }
            }

        });
    }

    /**
     * Builds a fresh adapter over the current LatestNews and wires row clicks as
     * fillDataFromLRealm does, plus the load-more listener that drives paging. It runs when the
     * offline cache is shown and after page 1 is stored.
     */
    private void fillData() {
        mainNewsAdapter = new MainNewsAdapter(context, LatestNews, LatestNewsRec);
        mainNewsAdapter.notifyDataSetChanged();
        LatestNewsRec.setAdapter(mainNewsAdapter);

        mainNewsAdapter.setOnItemClickListener(new MainNewsAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                LatestNewsModel latestNewsModel = LatestNews.get(position);
                switch (view.getId()) {

                    case R.id.addBookMark:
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

                        addToBookMark(itemListObject);
                        mainNewsAdapter.notifyDataSetChanged();
                        break;
                    case R.id.shareImage:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = latestNewsModel.getArticleWebsiteLink();
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "218TV");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;
                    default:
                        Fragment fragmentGet = new NewsDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("LatestNewsModelID", position);

                        bundle.putInt("NewsID", latestNewsModel.getId());
                        fragmentGet.setArguments(bundle);
                        ((MainActivity) context).changeFragmentMethod(fragmentGet);
                }
            }
        });

        // Nothing is requested when offline or when five or fewer rows are listed. For example,
        // with 6 rows a placeholder is written and getMoreNews asks for page 2.
        mainNewsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                    if (!Utils.checkInternetConnection(context)) {
                    MDToast
                            .makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR)
                            .show();

                } else {

                    if (LatestNews.size() > 5) {

                        // placeholder entry stored while the next page is loading
                        LatestNewsModel model = new LatestNewsModel();
                        // Id and category id -99 mark this row as the placeholder.
                        model.setId(-99);
                        model.setTitle(" d");
                        model.setImage("d ");
                        model.setDate(" d");
                        model.setBody(" d");
                        model.setVideoLink(" d");
                        model.setCategoryName(" d");
                        model.setCategoryId(-99);
                        model.setArticleWebsiteLink(" d");
                        Log.d(TAG, model.toString());
                        // The placeholder is written in its own transaction, just as getMoreNews
                        // later removes it in one.
                        realm.beginTransaction();
                        realm.copyToRealm(model);

                        realm.commitTransaction();
                        try {

                            // Tells the adapter a row was added at the end. An exception here also
                            // skips the getMoreNews call that follows it.
                            mainNewsAdapter.notifyItemInserted(LatestNews.size() - 1);

                            getMoreNews();
                        }catch (Exception ex){

                        }

                    }
                }
            }
        });


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);

    }

    /**
     * Toggles a bookmark by news id. If the stored list holds an item with the same id, that item
     * is removed; otherwise the copy is added. Each case shows its own toast, and a null stored
     * list counts as not bookmarked. For example, tapping twice on news 42 first adds it and then
     * removes it.
     */
    private void addToBookMark(LatestNewsModel itemListObject) {
        List<LatestNewsModel> latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
        boolean isAdded = false;
        if (latestNewsList != null) {
            for (int counter = 0; counter < latestNewsList.size(); counter++) {
                LatestNewsModel item = latestNewsList.get(counter);
                // Only ids are compared, so a stored copy with older text still counts as the same
                // bookmark.
                if (item.getId() == itemListObject.getId()) {
                    isAdded = true;
                    break;
                }
            }

        }


        if (!isAdded) {
            SharedPreferencesHelper.addFavorite(context, itemListObject, SharedPrefConstants.bookMark);
            MDToast.makeText(context,
                    getResources().getString(R.string.added), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();


        } else {
            SharedPreferencesHelper.removeFavorite(context, itemListObject, SharedPrefConstants.bookMark);

            MDToast.makeText(context,
                    getResources().getString(R.string.removed_from_bookmark), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();


        }

    }



    private void getNewsApiCall() {

        // Cached news stays shown while page 1 is requested, and is cleared once it arrives, so
        // the response replaces the cache rather than adding to it. If the request fails, the
        // cache stays.
        BusinessManger businessManger = new BusinessManger();
        businessManger.getNews(context, 1, 1, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object responseObject, String responseMessage) {
                try {


                    // The cast runs before clearAllNews, so a response of another type throws
                    // first and leaves the cache unchanged.
                    final LatestNewsModel[] latestNewsModel = (LatestNewsModel[]) responseObject;
                    RealmController.with(TopNewsFragment.this).clearAllNews();
                    // All page-1 rows are written in one transaction, so they become visible
                    // together.
                    realm.beginTransaction();
                    for (int counter = 0; counter < latestNewsModel.length; counter++) {
                        realm.copyToRealm(latestNewsModel[counter]);

                    }
                    realm.commitTransaction();
                    LatestNews = RealmController.with(TopNewsFragment.this).getNews();

                    Log.d(TAG, "Number of LatestNews received: " + LatestNews.size());

                    fillData();

                    // Any progress dialog is dismissed on every outcome: success, exception or
                    // failure.
                    if (Utils.isProgressShowing()) {
                        Utils.dismissProccessDialog();

                    }
                } catch (Exception ex) {
                    if (Utils.isProgressShowing()) {
                        Utils.dismissProccessDialog();


                    }
                }
            }

            @Override
            public void onFailure(String errorResponse) {
                if (Utils.isProgressShowing()) {
                    Utils.dismissProccessDialog();

                }
                // Cached rows, if any, stay on screen; the no-data view appears only when nothing
                // is listed.
                if (LatestNews.size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                }

            }
        });


        // When scrolling stops, this counts the rows from the first fully visible one to the end
        // and logs MainActivity.currentNews. For example, 20 rows with row 16 first give 4. If no
        // row is fully visible, the position is -1 and the count becomes size + 1.
        LatestNewsRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        // The cast relies on the LinearLayoutManager set in defineView.
                        final int currentFirstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                        int lastPosition = LatestNews.size() - currentFirstVisible;

                        if (lastPosition <= 5) {

                        }

                        Log.d("currentNews", "currentNews : " + MainActivity.currentNews);

                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Asks for the page after the listed rows and, after a short delay, swaps the last row for the
     * new ones.
     */
    private void getMoreNews() {


        // pages hold 10 items each
        int latestNewsSize = LatestNews.size() + (10 - 2);
        // Worked values: 21 rows give (21 + 8) / 10 + 1 = 3, and 22 rows give 4.
        int pageNumber = (latestNewsSize) / 10 + 1;

        // Page 1 is left to getNewsApiCall, so it is never requested here; it would only come out
        // of the formula with one row or none.
        if (pageNumber == 1) pageNumber = 2;

        Log.d(TAG, "" + pageNumber);

        BusinessManger businessManger = new BusinessManger();
        businessManger.getNews(context, 1, pageNumber, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(final Object responseObject, String responseMessage) {


                try {


                    // The new rows are applied 500 ms later on handler. The Runnable reads
                    // responseObject, which is why that parameter is final.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            realm.beginTransaction();

                            try {
                                // Removes the last row, taken to be the placeholder, inside a
                                // write transaction. A failure is only printed, and the
                                // transaction is still committed.
                                LatestNews.remove(LatestNews.size() - 1);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            realm.commitTransaction();

                            // The new page is written in a second transaction, then LatestNews is
                            // reloaded from Realm so it includes those rows.
                            realm.beginTransaction();

                            LatestNewsModel[] latestNewsModel = (LatestNewsModel[]) responseObject;
                            for (int counter = 0; counter < latestNewsModel.length; counter++) {
                                realm.copyToRealm(latestNewsModel[counter]);

                            }
                            realm.commitTransaction();
                            LatestNews = RealmController.with(TopNewsFragment.this).getNews();

                            // Static counter on MainActivity, raised once for each page stored
                            // here.
                            MainActivity.pages += 1;
                            // setLoaded lets the adapter fire onLoadMore again.
                            mainNewsAdapter.setLoaded();

                            mainNewsAdapter.notifyDataSetChanged();

                        }
                    }, 500);

                } catch (Exception ex) {


                }

            }

            // A failed request removes the placeholder written by onLoadMore and resets loading,
            // so a later scroll asks again.
            @Override
            public void onFailure(String errorResponse) {
                realm.beginTransaction();
                LatestNews.remove(LatestNews.size() - 1);
                realm.commitTransaction();
                mainNewsAdapter.notifyDataSetChanged();
                // loading is reset once the list is laid out without it, so only a later
                // scroll asks again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainNewsAdapter.setLoaded();
                    }
                }, 500);
            }
        });
    }

}
