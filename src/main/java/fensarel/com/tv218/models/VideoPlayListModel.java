/*
 * Gson mapping of the videos in one YouTube playlist. Each item's snippet holds a title, a default
 * thumbnail URL and, under resourceId, the video id. Only the fields declared here are read; other
 * keys in the answer are ignored, and a key that is missing leaves its getter returning null.
 */
package fensarel.com.tv218.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The YouTube Data API's answer to "playlistItems": the videos of one playlist.
 */
public class VideoPlayListModel {
    private List<ItemVideo> items;

    public List<ItemVideo> getItems() {
        return items;
    }

    public static class ItemVideo {
        private SnippetVideo snippet;

        public SnippetVideo getSnippet() {
            return snippet;
        }
    }

    public static class SnippetVideo {
        private String title;
        private ThumbnailsVideo thumbnails;
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public ThumbnailsVideo getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class ThumbnailsVideo {
        /**
         * "default" is a Java keyword, so SerializedName maps that JSON key onto defaultVideo.
         */
        @SerializedName("default")
        private DefaultVideo defaultVideo;

        public DefaultVideo getDefault() {
            return defaultVideo;
        }
    }

    public static class DefaultVideo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds the id used to play the video; the playlist item's own id is not mapped.
     */
    public static class ResourceId {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
