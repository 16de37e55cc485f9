/*
 * Shows the latest news as a horizontally scrolling list. Page 1 comes from a Retrofit call when
 * online; the news stored in Realm is used when offline or when that call fails. LatestNews is
 * static, so when the fragment is recreated while it still holds items, no request is made and
 * fillData rebuilds the adapter and scrolls to MainActivity.currentNews after 200 ms. Loading more
 * writes a placeholder record with id -99 to Realm, and getMoreNews then fetches the next page,
 * removes the last list item and stores the new items. Both requests pass 1 as the first argument
 * of ApiInterface.getNews.
 */
package fensarel.com.tv218.fragments;

import android.content.Context;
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.valdesekamdem.library.mdtoast.MDToast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.adapter.MainNewsNewAdapter;
import fensarel.com.tv218.helpers.RealmController;
import fensarel.com.tv218.interfaces.ApiInterface;
import fensarel.com.tv218.interfaces.OnLoadMoreListener;
import fensarel.com.tv218.managers.Api;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.utilities.Utils;

public class HomeFragment extends Fragment {
    private static String TAG = HomeFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every HomeFragment instance and outlives the fragment's view; a
     * non-empty list skips the network on the next onCreateView.
     */
    public static List<LatestNewsModel> LatestNews = new ArrayList<>();
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;
    View rootView = null;
    protected Handler handler;
    RecyclerView newsRecycler;
    AnyViewIndicator newsIndicator;
    RecyclerViewIndicator circleIndicator;
    LinearLayout no_data;
    Context context;
    MainNewsNewAdapter mainNewsAdapter;
    private Realm realm;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // getMoreNews posts its delayed list updates to this Handler.
        handler = new Handler();
        defineView(rootView);
        context = getActivity();
        realm = RealmController.with(this).getRealm();
        // Items already held are shown as they are. Otherwise, offline loads the stored news (or
        // the no-data view if there is none) and online requests page 1.
        if (LatestNews == null || LatestNews.size() == 0) {
            if (!Utils.checkInternetConnection(context)) {
                MDToast.makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                LatestNews = RealmController.with(this).getNews();
                Log.d(TAG, "Number of LatestNews received: " + LatestNews.size());
                if (LatestNews == null || LatestNews.size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    fillData();
                }
            } else {
                getNewsApiCall();
            }
        } else {
            fillData();
        }
        // ButterKnife binds after the views are set up by hand; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void fillData() {
        // Builds a fresh adapter over LatestNews each time, replacing any earlier one with its
        // load-more listener.
        mainNewsAdapter = new MainNewsNewAdapter(context, LatestNews, newsRecycler);
        newsRecycler.setAdapter(mainNewsAdapter);
        mainNewsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!Utils.checkInternetConnection(context)) {
                    MDToast.makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                } else {
                    //add a placeholder item (id -99) that stands for the loading row at the end
                    LatestNewsModel model = new LatestNewsModel();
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
                    // The placeholder goes into Realm rather than straight into LatestNews;
                    // getMoreNews later removes the last element of LatestNews whether the request
                    // succeeds or fails.
                    realm.beginTransaction();
                    realm.copyToRealm(model);
                    realm.commitTransaction();
                    mainNewsAdapter.notifyItemInserted(LatestNews.size() - 1);
                    getMoreNews();
                }
            }
        });
        // Runs 200 ms after the adapter is attached and moves the list to the index held in
        // MainActivity.currentNews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            newsRecycler.scrollToPosition(MainActivity.currentNews);

            }
        }, 200);
    }

    private void defineView(View rootView) {
        no_data = rootView.findViewById(R.id.no_data);
        newsRecycler = rootView.findViewById(R.id.newsRecycler);
        newsRecycler.setHasFixedSize(true);
        // Horizontal and not reversed, so items run across the screen in list order.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        newsRecycler.setLayoutManager(horizontalLayoutManager);
    }

    /**
     * Empties the in-memory list and requests page 1. It also adds a scroll listener that logs
     * MainActivity.currentNews whenever scrolling stops.
     */
    private void getNewsApiCall() {
        if (LatestNews != null && LatestNews.size() != 0) {
            LatestNews.clear();
        }
        ApiInterface apiService =
                Api.getNewsServer().create(ApiInterface.class);
        // Page 1 is passed as the second argument; getMoreNews varies only that argument.
        Call<List<LatestNewsModel>> call = apiService.getNews(1,1);
        call.enqueue(new Callback<List<LatestNewsModel>>() {
            @Override
            public void onResponse(final Call<List<LatestNewsModel>> call, final Response<List<LatestNewsModel>> response) {
                // An error status has no body and is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // The cached news is replaced only now that page 1 has arrived. The whole page
                // goes into Realm in one transaction. The list is then reloaded through
                // RealmController.
                RealmController.with(HomeFragment.this).clearAllNews();
                realm.beginTransaction();
                realm.copyToRealm(response.body());
                realm.commitTransaction();
                LatestNews = RealmController.with(HomeFragment.this).getNews();
                Log.d(TAG, "Number of LatestNews received: " + LatestNews.size());
                fillData();
            }

            @Override
            public void onFailure(Call<List<LatestNewsModel>> call, Throwable t) {
                Log.e(TAG, t.toString());
                // As offline, the cached news is shown, or the no-data view when there is none.
                LatestNews = RealmController.with(HomeFragment.this).getNews();
                if (LatestNews.size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    fillData();
                }
            }
        });

        newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                        // For example, with 12 items and the first fully visible item at position
                        // 9, counterNew is 3.
                        int counterNew = LatestNews.size() - position;
                        if (counterNew <= 5) {
                        }
                        Log.d("currentNews", "currentNews : " + MainActivity.currentNews);
                }

            }
        });
    }

    private void getMoreNews() {
        // The list size includes the placeholder, so 11 items give (11 + 8) / 10 + 1 = 2 and 21
        // items give 3; any size that yields 1 is raised to 2, because page 1 was loaded by
        // getNewsApiCall.
        int pageNumber = (LatestNews.size() + 10 - 2) / 10 + 1;
        if (pageNumber == 1) {
            pageNumber = 2;
        }
        Log.d(TAG, pageNumber + "");
        ApiInterface apiService =
                Api.getNewsServer().create(ApiInterface.class);
        Call<List<LatestNewsModel>> call = apiService.getNews(1,pageNumber);
        call.enqueue(new Callback<List<LatestNewsModel>>() {
            @Override
            public void onResponse(final Call<List<LatestNewsModel>> call, final Response<List<LatestNewsModel>> response) {
                // A missing body is sent to onFailure, so the placeholder is removed on that path
                // as well.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Removing the placeholder and storing the page happen 500 ms later on the
                // handler's thread, not inside the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //remove progress item
                        realm.beginTransaction();
                        // The last element is taken to be the placeholder added by onLoadMore.
                        LatestNews.remove(LatestNews.size() - 1);
                        realm.commitTransaction();
                        //add items one by one
                        realm.beginTransaction();
                        realm.copyToRealm(response.body());
                        realm.commitTransaction();
                        LatestNews = RealmController.with(HomeFragment.this).getNews();
                        // MainActivity.pages is a shared static count, incremented once per extra
                        // page stored.
                        MainActivity.pages++;
                        mainNewsAdapter.setLoaded();
                        mainNewsAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }

            @Override
            public void onFailure(Call<List<LatestNewsModel>> call, Throwable t) {
                Log.e(TAG, t.toString());
                // The placeholder goes.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
