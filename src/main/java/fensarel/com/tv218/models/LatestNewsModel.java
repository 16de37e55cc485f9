/*
 * One news article with plain getters and setters. The same class is parsed from the news server's
 * JSON by ApiInterface.getNews and serialized by Gson into the bookmark list. Because it extends
 * RealmObject it can also be stored in Realm; objects read from a Realm are tied to it, while
 * those parsed from JSON are plain unmanaged objects.
 */
package fensarel.com.tv218.models;

import io.realm.RealmObject;

/**
 * One news article, as the news server sends it and as the offline cache keeps it.
 */
public class LatestNewsModel extends RealmObject {
    /**
     * The value that getNewsDetails matches in the cache and that removeFavorite matches in the
     * bookmarks.
     */
    private int id;
    private String title;
    private String image;
    private String date;
    private String body;
    private String videoLink;
    private String categoryName;
    /**
     * The category the article belongs to; CategoryTest checks it after a category is opened.
     */
    private int categoryId;
    private String articleWebsiteLink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getArticleWebsiteLink() {
        return articleWebsiteLink;
    }

    public void setArticleWebsiteLink(String articleWebsiteLink) {
        this.articleWebsiteLink = articleWebsiteLink;
    }
}
