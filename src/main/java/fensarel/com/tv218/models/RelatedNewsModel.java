/*
 * An article passed between screens by Parcel. writeToParcel writes the nine fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. Android calls that
 * constructor through CREATOR when it rebuilds an instance from a Bundle or Intent. There are no
 * setters, and the only constructor reads a Parcel, so the fields are fixed once the object is
 * rebuilt.
 */
package fensarel.com.tv218.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article related to the one shown, handed to RelatedNewsFragment as a Parcelable.
 */
public class RelatedNewsModel implements Parcelable {
    private int id;
    private String title;
    private String image;
    private String date;
    private String body;
    private String videoLink;
    private String categoryName;
    private int categoryId;
    private String articleWebsiteLink;

    /**
     * The order must match writeToParcel exactly: a Parcel carries no field names, so swapping two
     * readString calls would silently put, for example, the body into date.
     */
    protected RelatedNewsModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
        date = in.readString();
        body = in.readString();
        videoLink = in.readString();
        categoryName = in.readString();
        categoryId = in.readInt();
        articleWebsiteLink = in.readString();
    }

    /**
     * Parcelable requires this static field to be named CREATOR; Android looks it up by reflection
     * when unparceling.
     */
    public static final Creator<RelatedNewsModel> CREATOR = new Creator<RelatedNewsModel>() {
        @Override
        public RelatedNewsModel createFromParcel(Parcel in) {
            return new RelatedNewsModel(in);
        }

        @Override
        public RelatedNewsModel[] newArray(int size) {
            return new RelatedNewsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, title, image, date, body, videoLink, categoryName, categoryId,
        // articleWebsiteLink: the sequence the constructor reads.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(date);
        dest.writeString(body);
        dest.writeString(videoLink);
        dest.writeString(categoryName);
        dest.writeInt(categoryId);
        dest.writeString(articleWebsiteLink);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getArticleWebsiteLink() {
        return articleWebsiteLink;
    }
}
