/*
 * Gson mapping of a YouTube playlists answer, keeping only each playlist's id and title.
 */
package fensarel.com.tv218.models;

import java.util.List;

/**
 * The YouTube Data API's answer to "playlists": the channel's playlists.
 */
public class YouTubePlayListModel {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        /**
         * The playlist id that TvActivity passes to the playlistItems request.
         */
        private String id;
        private Snippet snippet;

        public String getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Snippet {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
