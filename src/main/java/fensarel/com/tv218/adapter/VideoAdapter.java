/*
 * Binds one tile per playlist video, showing its title and default thumbnail. Tapping a tile first
 * checks for a network connection. Without one, it shows an error toast; with one, it opens
 * VideoYoutube, passing the video id under the "VedioNews" extra. The id comes from the snippet's
 * resource id and the thumbnail from the snippet's default thumbnail.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.activity.VideoYoutube;
import fensarel.com.tv218.models.VideoPlayListModel;
import fensarel.com.tv218.utilities.Utils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.CategoryViewHolder> {
    OnItemClickListener mItemClickListener;
    Context context;
    /**
     * Must be non-null, since getItemCount reads its size and onBindViewHolder indexes into it.
     */
    List<VideoPlayListModel.ItemVideo> videoList;

    public VideoAdapter(Context context, List<VideoPlayListModel.ItemVideo> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);

        return new CategoryViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        VideoPlayListModel.ItemVideo info = videoList.get(position);
        VideoPlayListModel.SnippetVideo Snippet = info.getSnippet();
        holder.titleVideo.setText(Snippet.getTitle());

        VideoPlayListModel.ThumbnailsVideo thumbnailsVideo = Snippet.getThumbnails();
        // Each step dereferences the one before, so the snippet, its thumbnails and the default
        // entry must all be present for a row to bind.
        VideoPlayListModel.DefaultVideo defaultVideo = thumbnailsVideo.getDefault();
        Glide.with(context).load(defaultVideo.getUrl()).apply(new RequestOptions()
                .placeholder(R.drawable.placeholder_image)).into(holder.videoImg);

        VideoPlayListModel.ResourceId resourceId = Snippet.getResourceId();
        // Captured by the click handler below, so a tap launches the id this row was last bound
        // with.
        String url = resourceId.getVideoId();

        // A listener set on itemView replaces the one the holder installed on the same view in its
        // constructor. A tile tap therefore runs this handler, not mItemClickListener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The connectivity check runs at tap time, not at bind time, so a tile bound while
                // online still refuses to open once the connection drops.
                if (!Utils.checkInternetConnection(context)) {
                    MDToast.makeText(context,
                            context.getResources().getString(R.string.no_internet_connection),
                            MDToast.LENGTH_SHORT,
                            MDToast.TYPE_ERROR).show();
                } else {
                    Intent i = new Intent(context, VideoYoutube.class);
                    i.putExtra("VedioNews", url);
                    context.startActivity(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed in by PlayListAdapter for one playlist.
        return videoList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView videoImg;
        TextView titleVideo;


        public CategoryViewHolder(View view) {
            super(view);

            videoImg = itemView.findViewById(R.id.videoImg);
            titleVideo = itemView.findViewById(R.id.titleVideo);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // This path is reached only if nothing else has replaced the listener on the item
                // view.
                mItemClickListener.onItemClick(v, getPosition());

            }
        }
    }
}
