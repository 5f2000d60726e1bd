/*
 * A forum category, read by Gson from cat_id, cat_name, group_name and icon_url, and passed
 * between components as a Parcelable. generateIncubatorCat builds one locally with only the id and
 * name set. writeToParcel and the Parcel constructor handle the four fields in the same order,
 * because a Parcel is read back by position.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("group_name")
    @Expose
    private String groupName;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;

    /**
     * The incubator is the category with id "3".
     */
    public static Category generateIncubatorCat() {
        // Group name and icon URL stay null here, so code that shows them has to allow for null.
        Category category = new Category();
        category.setCatId("3");
        category.setCatName("Инкубатор");
        return category;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is catId, catName, groupName, iconUrl; the Parcel constructor reads them back
        // in exactly this order.
        dest.writeString(this.catId);
        dest.writeString(this.catName);
        dest.writeString(this.groupName);
        dest.writeString(this.iconUrl);
    }

    /**
     * No-argument constructor used by generateIncubatorCat and available to Gson.
     */
    public Category() {
    }

    protected Category(Parcel in) {
        this.catId = in.readString();
        this.catName = in.readString();
        this.groupName = in.readString();
        this.iconUrl = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when unparcelling; newArray serves typed arrays of
     * Category.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
