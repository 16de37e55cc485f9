/*
 * Binds a vertical list where each row shows one playlist title above a horizontal RecyclerView of
 * that playlist's videos. The row at position n reads playLists[n] for the title and
 * itemVideoList[n] for the videos. Each time a row is bound, a fresh VideoAdapter is built for its
 * inner list. Row taps reach the listener given to setOnItemClickListener, if one is set; video
 * taps are handled inside VideoAdapter.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.models.VideoPlayListModel;
import fensarel.com.tv218.models.YouTubePlayListModel;

/**
 * Shows one row per playlist: its title plus a nested horizontal list of that playlist's videos.
 * The row count comes from playLists alone.
 */
public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.CategoryViewHolder> {
    OnItemClickListener mItemClickListener;
    /**
     * context comes from the constructor and feeds the inner VideoAdapter; mContext is taken from
     * the parent in onCreateViewHolder and feeds the inner layout manager.
     */
    Context context, mContext;
    List<YouTubePlayListModel.Item> playLists;
    ArrayList<VideoPlayListModel> itemVideoList;

    public PlayListAdapter(Context context, ArrayList<YouTubePlayListModel.Item> playLists, ArrayList<VideoPlayListModel> videoitems) {
        this.context = context;
        this.playLists = playLists;
        this.itemVideoList = videoitems;

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_item, parent, false);

        CategoryViewHolder viewHolder = new CategoryViewHolder(itemView);

        // Set here because onCreateViewHolder runs for a holder before that holder is ever bound,
        // so mContext is non-null by the time onBindViewHolder uses it.
        mContext = parent.getContext();
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        YouTubePlayListModel.Item info = playLists.get(position);


        YouTubePlayListModel.Snippet Snippet = info.getSnippet();
        holder.categoryName.setText(Snippet.getTitle());

        // itemVideoList is read at the same position as the playlist, so it must hold at least as
        // many entries as playLists, in the same order.
        VideoPlayListModel videoPlayListModel = itemVideoList.get(position);
        List<VideoPlayListModel.ItemVideo> Videoitems = videoPlayListModel.getItems();
        // A new adapter and a new layout manager replace whatever a recycled row held, so the
        // inner list shows only this position's videos.
        VideoAdapter videoAdapter = new VideoAdapter(context, Videoitems);
        // Fixed size tells the inner RecyclerView that its own dimensions do not change with its
        // adapter's contents.
        holder.videoRecycler.setHasFixedSize(true);
        holder.videoRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.videoRecycler.setAdapter(videoAdapter);
        // With nested scrolling off, the inner horizontal list does not take part in the outer
        // list's nested scroll.
        holder.videoRecycler.setNestedScrollingEnabled(false);


    }

    @Override
    public int getItemCount() {
        // Only playLists decides the row count; itemVideoList is never consulted here.
        return playLists.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView categoryName;
        RecyclerView videoRecycler;
        private LinearLayoutManager layoutManager;
        private VideoAdapter adapter;

        public CategoryViewHolder(View view) {
            super(view);
            categoryName = itemView.findViewById(R.id.categoryName);
            videoRecycler = itemView.findViewById(R.id.videoRecycler);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The null check lets the adapter run without a listener, in which case row taps are
            // ignored.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getPosition());

            }
        }
    }

}
