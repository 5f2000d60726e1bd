/*
 * Holds one String, type, taken at construction from whichever model is passed and never changed
 * later. That String is all that goes into a Parcel, and CREATOR rebuilds an Advert from it.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad slot built from the "advert" value of a comment, attachment or feed item.
 */
public class Advert implements Parcelable {
    private String type;

    /**
     * Each constructor keeps only the advert value; nothing else of the source object is stored.
     */
    public Advert(Comment comment) {
        this.type = comment.getAdvert();
    }

    public Advert(PostAttach attach) {
        this.type = attach.getAdvert();
    }

    public Advert(PostItem postItem) {
        this.type = postItem.getAdvert();
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one string is written, so the Parcel constructor reads exactly one; a new field
        // must be added to both.
        dest.writeString(this.type);
    }

    protected Advert(Parcel in) {
        this.type = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding an Advert from a Parcel.
     */
    public static final Parcelable.Creator<Advert> CREATOR = new Parcelable.Creator<Advert>() {
        @Override
        public Advert createFromParcel(Parcel source) {
            return new Advert(source);
        }

        @Override
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };
}
