/*
 * Shows a short list of related news items, each with an image, title, body and date. Each row
 * also has a bookmark icon whose state is looked up in the stored bookmark list on every bind.
 * Title, body and date are parsed as HTML before display. getItemCount caps the rows, so only the
 * first entries of the list are ever bound. Taps on a row and on its bookmark icon go to the same
 * listener, which tells them apart by the view passed in.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.helpers.SharedPrefConstants;
import fensarel.com.tv218.helpers.SharedPreferencesHelper;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.models.RelatedNewsModel;

public class RelatedNewsAdapter extends RecyclerView.Adapter<RelatedNewsAdapter.MainNewsViewHolder> {
    OnItemClickListener mItemClickListener;
    Context context;
    List<RelatedNewsModel> latestNewslList;


    public RelatedNewsAdapter(Context context, List<RelatedNewsModel> latestNews) {
        this.context = context;
        this.latestNewslList = latestNews;
    }

    @Override
    public MainNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_news_item, parent, false);

        return new RelatedNewsAdapter.MainNewsViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MainNewsViewHolder holder, int position) {

        RelatedNewsModel info = latestNewslList.get(position);

        // Glide shows the placeholder drawable until the image loads, which also covers a recycled
        // row still holding an older image.
        Glide.with(context)
                .load(info.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_image))
                .into(holder.newsImg);
        holder.newsTitle.setText(Html.fromHtml(info.getTitle()));
        holder.neswDesc.setText(Html.fromHtml(info.getBody()));
        holder.newsDate.setText(Html.fromHtml(info.getDate()));

        // The stored bookmarks are matched against this item by id only, in a linear scan that
        // stops at the first hit.
        List<LatestNewsModel> latestNewsList = SharedPreferencesHelper.getBookmarkList(context, SharedPrefConstants.bookMark);
        boolean isAdded = false;
        if (latestNewsList != null) {
            for (int counter = 0; counter < latestNewsList.size(); counter++) {
                LatestNewsModel item = latestNewsList.get(counter);
                if (item.getId() == info.getId()) {
                    isAdded = true;
                    break;
                }
            }

            // The icon is set only when a stored list exists; with a null list the view keeps
            // whatever icon the layout or a recycled row left.
            if (!isAdded)
                holder.addToBookMark.setImageResource(R.drawable.ic_bookmark);
            else
                holder.addToBookMark.setImageResource(R.drawable.ic_bookmark_active);
        }

    }

    @Override
    public int getItemCount() {

      // Lists of up to 4 entries show at most 2 rows, and longer lists show 4. For example, size 0
      // gives 0, size 3 gives 2, size 4 gives 2 and size 7 gives 4.
      if (latestNewslList.size() <= 4)
            return Math.min(latestNewslList.size(), 2);

       else
            return 4;
    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MainNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView newsImg, addToBookMark;
        TextView newsTitle, neswDesc, newsDate;


        public MainNewsViewHolder(View view) {
            super(view);
            newsImg = itemView.findViewById(R.id.newsImg);
            newsTitle = itemView.findViewById(R.id.newsTitle);
            neswDesc = itemView.findViewById(R.id.neswDesc);
            newsDate = itemView.findViewById(R.id.newsDate);
            addToBookMark = itemView.findViewById(R.id.addToBookMark);

            view.setOnClickListener(this);
            // The bookmark icon shares this click handler, so the listener receives the icon view
            // and can switch on its id to tell a bookmark tap from a row tap.
            addToBookMark.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The position comes from the holder at tap time, so it indexes latestNewslList
                // for the row currently shown.
                mItemClickListener.onItemClick(v, getPosition());

            }
        }
    }

}
