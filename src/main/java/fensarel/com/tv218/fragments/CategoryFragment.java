/*
 * Shows one news category as a vertical list, filled with page 1 of that category from
 * BusinessManger when online, or with the news stored in Realm when offline. onCreateView sets up
 * the Realm instance and Handler. defineView then reads the category from the arguments, sets
 * MainActivity's shared toolbar views and picks the data source. fillData builds a MainNewsAdapter
 * and wires the item clicks and load-more. Loading more writes a placeholder record to Realm, and
 * getMoreNews then fetches the next page, drops the last list item and stores the new items. After
 * each page is stored, LatestNews is reloaded through RealmController.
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
import fensarel.com.tv218.adapter.MainNewsAdapter;
import fensarel.com.tv218.helpers.RealmController;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.interfaces.OnLoadMoreListener;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.utilities.Utils;

/**
 * Expects an int CategoryId and a String CategoryName in its arguments, and must be hosted by
 * MainActivity, because the home button and item clicks cast the context to it to change
 * fragments.
 */
public class CategoryFragment extends Fragment {
    private static String TAG = CategoryFragment.class.getSimpleName();

    /**
     * Created in onCreateView; getMoreNews posts its delayed list updates to it.
     */
    protected Handler handler;
    RecyclerView LatestNewsRec;
    LinearLayout no_data ;

    /**
     * Starts empty from the constructor, and defineView fetches or loads only while it is still
     * empty; otherwise it rebuilds the adapter from the items already held.
     */
    public List<LatestNewsModel> LatestNews ;
    private Realm realm;
    Context  context ;
    /**
     * Sent with every getCategoryNews request; stays 0 when no arguments bundle was set.
     */
    int CategoryId ;
    String CategoryName ;

    MainNewsAdapter mainNewsAdapter;

    public CategoryFragment() {
        LatestNews = new ArrayList<>();
    }

    public static CategoryFragment newInstance(String param1, String param2) {
        CategoryFragment fragment = new CategoryFragment();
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
        View view  = inflater.inflate(R.layout.category_fragment, container, false);
        // The context must be set before defineView runs, because the toasts, the adapter and the
        // layout manager built there all use it.
        context = getActivity();
        // This one Realm instance carries every transaction in the fragment, both for page 1 and
        // for the load-more placeholder.
        realm = RealmController.with(this).getRealm();
        handler = new Handler();
        defineView(view);
        return view;
    }

    private void defineView(final View view) {
        Bundle mBundle = this.getArguments();
        // Without arguments, CategoryId stays 0 and CategoryName stays null, so the toolbar title
        // is set to null.
        if (mBundle != null) {
            CategoryId = mBundle.getInt("CategoryId");
            CategoryName = mBundle.getString("CategoryName");
        }

        // The toolbar widgets are static fields of MainActivity shared by all screens, so each
        // fragment sets their state on entry: here bookmark and share are hidden, the back image
        // shows the live drawable with no padding, and home is shown.
        MainActivity.addToBookMark.setVisibility(View.GONE);
        MainActivity.backImg.setVisibility(View.VISIBLE);
        MainActivity.backImg.setPadding(0,0,0,0);
        MainActivity.backImg.setImageResource(R.drawable.live);
        MainActivity.homeImage.setVisibility(View.VISIBLE);
        MainActivity.shareBtn.setVisibility(View.GONE);
        MainActivity.titleTextView.setText(CategoryName);
        // The home button replaces this screen with a new TopNewsFragment through
        // MainActivity.changeFragmentMethod.
        MainActivity.homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragmentGet = new TopNewsFragment();
                ((MainActivity) context).changeFragmentMethod(fragmentGet);
            }
        });
        LatestNewsRec= view.findViewById(R.id.LatestNewsRec);
        // Default LinearLayoutManager orientation, so the category list scrolls vertically.
        LatestNewsRec.setLayoutManager(new LinearLayoutManager(context));
        no_data = view.findViewById(R.id.no_data);
        // Items already held are reused as they are. Otherwise, offline loads the stored news (or
        // shows the no-data view if there is none) and online requests page 1.
        if(LatestNews == null || LatestNews.size() == 0) {
            if (!Utils.checkInternetConnection(context)) {
                MDToast.makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                // Offline, the stored news is shown whatever category it came from, since getNews
                // takes no category.
                LatestNews = RealmController.with(this).getNews();
                Log.d(TAG, "Number of LatestNews received: " + LatestNews.size());
                if (LatestNews == null || LatestNews.size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    fillData();
                }
            } else {
                // When online, stored news is cleared once page 1 of this category arrives, so it
                // replaces it rather than being added to it.
                getNewsApiCall();
            }
        } else { fillData();}

    }

    /**
     * Builds a fresh adapter on each call, replacing the previous adapter and its listeners; it
     * runs after every initial load.
     */
    private void fillData() {
        mainNewsAdapter = new MainNewsAdapter(context, LatestNews, LatestNewsRec);
        LatestNewsRec.setAdapter(mainNewsAdapter);
        mainNewsAdapter.setOnItemClickListener(new MainNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is looked up in LatestNews at click time, so it indexes whichever
                // list getMoreNews last assigned.
                final LatestNewsModel latestNewsModel = LatestNews.get(position);

                switch (view.getId()) {
                    case R.id.addBookMark: //Favorite
                        // The bookmark stores a new LatestNewsModel holding the nine fields copied
                        // one by one, not the list element itself.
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
                        // Rows are rebound after the bookmark set changes.
                        mainNewsAdapter.notifyDataSetChanged();
                        break;

                    case R.id.shareImage: //Share
                        // The share is plain text: a fixed subject and the article's website link
                        // as the body, offered through the system chooser.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = latestNewsModel.getArticleWebsiteLink();
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "218TV");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;
                    default:
                        // Any other view id in the row opens the details screen with both the list
                        // position and the news id.
                        Fragment fragmentGet = new NewsDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("LatestNewsModelID", position);
                        bundle.putInt("NewsID", latestNewsModel.getId());
                        fragmentGet.setArguments(bundle);
                        ((MainActivity) context).changeFragmentMethod(fragmentGet);
                        break;
                }
            }
        });
        mainNewsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!Utils.checkInternetConnection(context)) {
                    MDToast.makeText(context, getResources().getString(R.string.no_internet_connection), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                } else {
                    // With five or fewer items nothing is requested; for example, a category whose
                    // first page held 4 items never pages further.
                    if (LatestNews.size() <= 5) {
                    } else {
                        //add a placeholder item (id -99) that stands for the loading row at the bottom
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
                        // The placeholder is written to Realm in a transaction instead of being
                        // added to LatestNews directly; getMoreNews removes the last element of
                        // LatestNews on both success and failure.
                        realm.beginTransaction();
                        realm.copyToRealm(model);
                        realm.commitTransaction();
                        // The adapter is told that a row was inserted at the last index, and only
                        // then does the next page get requested.
                        mainNewsAdapter.notifyItemInserted(LatestNews.size() - 1);
                        getMoreNews();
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
     * Toggles a bookmark by id. It scans the stored list and stops at the first match; a match
     * removes the bookmark, and no match or a null list adds it. For example, tapping an item with
     * id 42 that is already stored calls removeFavorite and shows the removed toast.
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


    /**
     * Empties the in-memory list, shows the progress dialog and requests page 1 of CategoryId.
     * Success stores that page, reloads the list and builds the adapter; failure dismisses the
     * dialog and shows the no-data view.
     */
    private void getNewsApiCall() {
        if(LatestNews != null && LatestNews.size() != 0){
            LatestNews.clear();
        }
                  Utils.showProccessDialog(getActivity(),getActivity());
                  BusinessManger mangers = new BusinessManger();
                  mangers.getCategoryNews(context, CategoryId,1, new RetroftApiCallResponse() {
                      @Override
                      public void onSuccess(Object responseObject, String responseMessage) {

                          try {
                              LatestNewsModel[] latestNewsModel = (LatestNewsModel[]) responseObject;
                              RealmController.with(CategoryFragment.this).clearAllNews();
                              // Every item of page 1 is copied inside one transaction, so a single
                              // commit writes the whole page.
                              realm.beginTransaction();
                              for (int counter = 0 ; counter<latestNewsModel.length;counter++) {
                                  realm.copyToRealm(latestNewsModel[counter]);

                              }
                              realm.commitTransaction();
                              // Reloading through RealmController makes the list match what was
                              // just stored rather than the raw response array.
                              LatestNews= RealmController.with(CategoryFragment.this).getNews();
                              Log.d(TAG, "Number of LatestNews received: " + LatestNews.size());
                              fillData();
                              Utils.dismissProccessDialog();
                          } catch (Exception ex) { }
                      }
                      @Override
                      public void onFailure(String errorResponse) {
                          Utils.dismissProccessDialog();
                          no_data.setVisibility(View.VISIBLE);
                      }
                  });

                  // A scroll listener is added on each page-1 request. When scrolling stops, it
                  // counts the items from the first fully visible one to the end and logs
                  // MainActivity.currentNews.
                  LatestNewsRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
                      @Override
                      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                          super.onScrollStateChanged(recyclerView, newState);
                          switch (newState) {
                              case RecyclerView.SCROLL_STATE_IDLE:
                                  int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                                  // For example, with 20 items and the first fully visible item at
                                  // position 16, counterNew is 4.
                                  int counterNew = LatestNews.size() - position;
                                  if (counterNew <= 5) {
                                  }
                                  Log.d("currentNews", "currentNews : " + MainActivity.currentNews);
                          }
                      }
                  });
              }

              private void getMoreNews() {
                  // The page is derived from the list size, which includes the placeholder. With
                  // 11 items, (11 + 8) / 10 + 1 gives 2; with 21 items it gives 3; sizes below 2
                  // give 1, which is raised to 2 because page 1 came from getNewsApiCall.
                  int pageNumber = (LatestNews.size() + 10 - 2) / 10 + 1;
                  if (pageNumber == 1) {
                      pageNumber = 2;
                  }
                  Log.d(TAG, pageNumber + "");
                  BusinessManger mangers = new BusinessManger();
                  mangers.getCategoryNews(context, CategoryId, pageNumber, new RetroftApiCallResponse() {
                      @Override
                      public void onSuccess(final Object responseObject, String responseMessage) {
                          try {
                              // The list work runs 500 ms after the response, on the handler's
                              // thread.
                              handler.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      //remove progress item
                                      realm.beginTransaction();
                                      // The last element is taken to be the placeholder added by
                                      // onLoadMore; it is removed inside a transaction.
                                      LatestNews.remove(LatestNews.size() - 1);
                                      realm.commitTransaction();
                                      //add items one by one
                                      realm.beginTransaction();
                                      LatestNewsModel[] latestNewsModel = (LatestNewsModel[]) responseObject;
                                      for (int counter = 0 ; counter<latestNewsModel.length;counter++) {
                                          realm.copyToRealm(latestNewsModel[counter]);

                                      }
                                      realm.commitTransaction();
                                      LatestNews = RealmController.with(CategoryFragment.this).getNews();
                                      // MainActivity.pages is a shared static count, incremented
                                      // once per page stored here.
                                      MainActivity.pages++;
                                      // setLoaded lets the adapter fire onLoadMore again, and the
                                      // refresh that follows shows the reloaded list.
                                      mainNewsAdapter.setLoaded();
                                      mainNewsAdapter.notifyDataSetChanged();
                                      // Registers the same click handling again; it reads
                                      // LatestNews at click time, so positions map to the reloaded
                                      // list.
                                      mainNewsAdapter.setOnItemClickListener(new MainNewsAdapter.OnItemClickListener() {
                                          @Override
                                          public void onItemClick(View view, int position) {
                                              final LatestNewsModel latestNewsModel = LatestNews.get(position);

                                              switch (view.getId()) {
                                                  case R.id.addBookMark: //Favorite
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

                                                  case R.id.shareImage: //Share
                                                      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                                      sharingIntent.setType("text/plain");
                                                      String shareBody = latestNewsModel.getArticleWebsiteLink();
                                                      sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "218TV");
                                                      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                                      startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                                      break;
                                                  default:
                                                      Fragment fragmentGet = new NewsDetailsFragment();
                                                      Bundle bundle = new Bundle();
                                                      bundle.putInt("LatestNewsModelID", position);
                                                      bundle.putInt("NewsID", latestNewsModel.getId());
                                                      fragmentGet.setArguments(bundle);
                                                      ((MainActivity) context).changeFragmentMethod(fragmentGet);
                                                      break;
                                              }
                                          }
                                      });
                                  }
                              }, 500);
                          } catch (Exception ex) {

                          }

                      }
                      // Unlike onSuccess, which waits 500 ms before touching the list, this
                      // removes the placeholder at once.
                      @Override
                      public void onFailure(String errorResponse) {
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


}
