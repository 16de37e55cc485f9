/*
 * Shows the main news feed as rows of LatestNewsModel items. Any item whose id is -99 is drawn as
 * a progress row, and paging is triggered as the user scrolls near the end. The constructor
 * attaches a scroll listener that calls the OnLoadMoreListener and then blocks further calls until
 * setLoaded. Binding fills the texts and image, and switches to a compact dark style for category
 * 2. It also marks bookmarked items from the shared-preferences list and makes the category label
 * open a CategoryFragment. Clicks on the row, bookmark, category and share views all go to one
 * OnItemClickListener.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.MainActivity;
import fensarel.com.tv218.fragments.CategoryFragment;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.interfaces.OnLoadMoreListener;
import fensarel.com.tv218.models.LatestNewsModel;

public class MainNewsAdapter extends RecyclerView.Adapter {
    /**
     * This field is overwritten by each bind, so it only holds the item that was bound last. Click
     * handlers therefore capture boundInfo instead of reading this field.
     */
    LatestNewsModel info = null;
    Context context;
    List<LatestNewsModel> latestNewslList;
    OnItemClickListener mItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * Loading starts once the last visible position comes within 5 of the item count.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    @Override
    public int getItemViewType(int position) {
        // An item with the id -99 gets the progress layout instead of a news row.
        return latestNewslList.get(position).getId() != -99 ? VIEW_ITEM : VIEW_PROG;
    }

    public MainNewsAdapter(Context context, List<LatestNewsModel> latestNews, RecyclerView recyclerView) {
        this.context = context;
        this.latestNewslList = latestNews;

        // The paging trigger is only installed when the RecyclerView already has a
        // LinearLayoutManager at construction time. With any other manager, or with none,
        // load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Example: 20 items and last visible position 15 gives 20 <= 20, so it
                            // triggers. loading is set even without a listener, which blocks
                            // further triggers until setLoaded. An adapter the list no longer
                            // shows keeps this listener, so only the shown one loads more.
                            if (!loading && recyclerView.getAdapter() == MainNewsAdapter.this
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    });
        }
    }

    /**
     * The caller must call this after a load finishes, whether it succeeded or failed. Until then
     * loading stays true and no further onLoadMore call happens.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_news_item, parent, false);
            vh = new MainNewsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // filled.
        try {
            if (holder instanceof MainNewsViewHolder) {
                info = latestNewslList.get(position);
                // The click below runs later, after other rows may have replaced info, so it uses
                // this per-row copy.
                final LatestNewsModel boundInfo = info;
                ((MainNewsViewHolder) holder).textViewCategroyName.setText("" + info.getCategoryName());
                ((MainNewsViewHolder) holder).textViewCategroyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Comparing the title bar's text with the category name skips
                            // reopening the category that is already shown. The context cast below
                            // requires the adapter to be built with a MainActivity.
                            if (!MainActivity.titleTextView.getText().toString().equals(boundInfo.getCategoryName())) {
                                CategoryFragment categoryFragment = new CategoryFragment();
                                Bundle args = new Bundle();
                                // The fragment receives its category through the "CategoryId" and
                                // "CategoryName" argument keys.
                                args.putInt("CategoryId", boundInfo.getCategoryId());
                                args.putString("CategoryName", boundInfo.getCategoryName());
                                categoryFragment.setArguments(args);
                                ((MainActivity) context).changeFragmentMethod(categoryFragment);
                            }

                    }
                });
                // Category 2 rows hide the image, spacer, tag, share and bookmark views, and use a
                // dark background. They also wrap their height, and no image is loaded for them.
                if (info.getCategoryId() == 2) {
                    ((MainNewsViewHolder) holder).newsImg.setVisibility(View.GONE);
                    ((MainNewsViewHolder) holder).viewSpace.setVisibility(View.GONE);
                    ((MainNewsViewHolder) holder).tag.setVisibility(View.GONE);
                    ((MainNewsViewHolder) holder).shareImage.setVisibility(View.GONE);
                    ((MainNewsViewHolder) holder).addBookMark.setVisibility(View.GONE);

                    ((MainNewsViewHolder) holder).relative.setBackgroundColor(Color.parseColor("#303030"));
                    // The layout params are changed in place and then set back, so the new height
                    // takes effect.
                    ViewGroup.LayoutParams params = ((MainNewsViewHolder) holder).relative.getLayoutParams();


                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    ((MainNewsViewHolder) holder).relative.setLayoutParams(params);


                } else {
                    ((MainNewsViewHolder) holder).newsImg.setVisibility(View.VISIBLE);
                    // A recycled row may have been drawn as a category 2 row, so its look is
                    // restored.
                    ((MainNewsViewHolder) holder).viewSpace.setVisibility(View.VISIBLE);
                    ((MainNewsViewHolder) holder).tag.setVisibility(View.VISIBLE);
                    ((MainNewsViewHolder) holder).shareImage.setVisibility(View.VISIBLE);
                    ((MainNewsViewHolder) holder).addBookMark.setVisibility(View.VISIBLE);
                    ((MainNewsViewHolder) holder).relative.setBackgroundResource(R.color.colorPrimary);
                    ViewGroup.LayoutParams params = ((MainNewsViewHolder) holder).relative.getLayoutParams();
                    // The fixed row height comes from the news_row_height dimension, which undoes
                    // the wrap-content height a category 2 bind may have set on this recycled
                    // view.
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.news_row_height);
                    ((MainNewsViewHolder) holder).relative.setLayoutParams(params);
                    // Glide shows the placeholder until the image has loaded into newsImg.
                    Glide.with(context).load(info.getImage()).apply(new RequestOptions().placeholder(R.drawable.placeholder_image)).into(((MainNewsViewHolder) holder).newsImg);
                }

                ((MainNewsViewHolder) holder).neswDesc.setText(Html.fromHtml(info.getTitle()));
                ((MainNewsViewHolder) holder).newsDate.setText(Html.fromHtml(info.getDate()));
                ((MainNewsViewHolder) holder).newsCategory.setText(Html.fromHtml(info.getCategoryName()));
                boolean isAdded = false;


                // The bookmark list is read from shared preferences on every bind. An item counts
                // as bookmarked when any entry has the same id.
                List<LatestNewsModel> latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
                if (latestNewsList != null) {
                    for (int counter = 0; counter < latestNewsList.size(); counter++) {
                        LatestNewsModel item = latestNewsList.get(counter);
                        if (item.getId() == info.getId()) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded) {
                        ((MainNewsViewHolder) holder).addBookMark.setImageResource(R.drawable.ic_bookmark_white);
                    } else {
                        ((MainNewsViewHolder) holder).addBookMark.setImageResource(R.drawable.ic_bookmark_active);
                    }
                } else {
                    // When no list is stored, the bookmark icon is not set in this bind and keeps
                    // whatever image the view already had.
                    return;
                }
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return latestNewslList.size();
    }


    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The progress row's indicator is the view with the avi id.
            progressBar = v.findViewById(R.id.avi);

        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class MainNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView newsImg, addBookMark, shareImage;
        RelativeLayout relative, divDer;
        TextView newsCategory, neswDesc, newsDate, textViewCategroyName;
        LinearLayout tag;
        View viewSpace;

        public MainNewsViewHolder(View view) {
            super(view);
            newsImg = itemView.findViewById(R.id.newsImg);
            newsCategory = itemView.findViewById(R.id.categoryName);
            neswDesc = itemView.findViewById(R.id.newsDesc);
            newsDate = itemView.findViewById(R.id.newsDate);
            textViewCategroyName = itemView.findViewById(R.id.textViewCategroyName);
            addBookMark = itemView.findViewById(R.id.addBookMark);
            viewSpace = itemView.findViewById(R.id.viewSpace);
            shareImage = itemView.findViewById(R.id.shareImage);
            tag = itemView.findViewById(R.id.tag);
            relative = itemView.findViewById(R.id.relative);
            divDer = itemView.findViewById(R.id.divDer);
            // The row, bookmark, category text and share views all share this onClick, so the
            // listener tells them apart by the view it receives. textViewCategroyName is not
            // listed here because it gets its own handler during binding.
            view.setOnClickListener(this);
            addBookMark.setOnClickListener(this);
            newsCategory.setOnClickListener(this);
            shareImage.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getPosition is the holder's position when the click happens.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
