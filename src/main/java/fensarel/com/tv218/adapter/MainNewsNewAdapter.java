/*
 * Shows a news feed of LatestNewsModel rows with an image, a title, a date and a category name.
 * Any item with the id -99 is drawn as a progress row. A scroll listener added in the constructor
 * calls the OnLoadMoreListener near the end of the list, then blocks further calls until
 * setLoaded. During binding, the date text is parsed from an English pattern and written out again
 * in Arabic. Row and category clicks go to one OnItemClickListener with the view and position.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.OnLoadMoreListener;
import fensarel.com.tv218.models.LatestNewsModel;

public class MainNewsNewAdapter extends RecyclerView.Adapter {
    Context context;
    List<LatestNewsModel> latestNewslList;
    OnItemClickListener mItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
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

    public MainNewsNewAdapter(Context context, List<LatestNewsModel> latestNews, RecyclerView recyclerView) {
        this.context = context;
        this.latestNewslList = latestNews;

        // Paging is only set up when a LinearLayoutManager is already attached. Otherwise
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
                            // Example: with 20 items and last visible position 15, the check is 20
                            // <= 20, so it fires. loading is set even when no listener is present,
                            // which blocks every later trigger until setLoaded. The check does not
                            // look at which adapter the RecyclerView currently shows.
                            if (!loading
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
     * The caller must call this once a load ends, or paging stays blocked.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_news_new_item, parent, false);
            vh = new MainNewsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MainNewsViewHolder) {
            LatestNewsModel info = latestNewslList.get(position);
            // Glide shows the placeholder until the image has loaded.
            Glide.with(context).load(info.getImage()).apply(new RequestOptions().placeholder(R.drawable.placeholder_image)).into(((MainNewsViewHolder) holder).newsImg);
            ((MainNewsViewHolder) holder).neswDesc.setText(Html.fromHtml(info.getTitle()));

            // The date text comes with English day and month names, whatever the device's locale,
            // and is written out again in Arabic.
            Locale locale = new Locale("ar");
            // The expected input is a short day name, a full month name and a four-digit year,
            // separated by spaces, with no day of the month.
            SimpleDateFormat sdf = new SimpleDateFormat("EE MMMM yyyy", Locale.ENGLISH);
            Date parsedDate = null;
            try {
                // A parse failure is swallowed and leaves parsedDate null, and the text is shown as
                // it came.
                parsedDate = sdf.parse(info.getDate());
            } catch (Exception ex) {
            }
            // The output has the full day name, a comma, the month name and the year, all in
            // Arabic.
            SimpleDateFormat arabicFormat = new SimpleDateFormat("EEEE, MMMM yyyy", locale);

            String result = parsedDate == null ? info.getDate() : arabicFormat.format(parsedDate);
            // The result also goes to standard output, without a newline.
            System.out.print("Result: " + result);

            ((MainNewsViewHolder) holder).newsDate.setText(result);
            ((MainNewsViewHolder) holder).newsCategory.setText(Html.fromHtml(info.getCategoryName()));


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
        ImageView newsImg;
        RelativeLayout divDer;
        TextView newsCategory, neswDesc, newsDate;

        public MainNewsViewHolder(View view) {
            super(view);
            newsImg = itemView.findViewById(R.id.newsImg);
            newsCategory = itemView.findViewById(R.id.newsCategory);
            neswDesc = itemView.findViewById(R.id.neswDesc);
            newsDate = itemView.findViewById(R.id.newsDate);
            view.setOnClickListener(this);
            divDer = itemView.findViewById(R.id.divDer);
            // The divider is hidden in every row as soon as the row is created.
            divDer.setVisibility(View.GONE);

            // Only the row itself and the category text report clicks. The image and title reach
            // the listener through the row.
            newsCategory.setOnClickListener(this);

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
