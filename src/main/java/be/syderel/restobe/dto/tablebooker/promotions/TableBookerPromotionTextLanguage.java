/*
 * Carries one language's promotion title and description across screens as a Parcel, writing and
 * reading the two strings in the same order.
 */
package be.syderel.restobe.dto.tablebooker.promotions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A promotion's title and description in one language (both may hold HTML entities).
 */
public class TableBookerPromotionTextLanguage implements Parcelable {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so it has no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title goes first and the description second, matching the constructor below;
        // reordering one side would swap the texts.
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    protected TableBookerPromotionTextLanguage(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<TableBookerPromotionTextLanguage> CREATOR = new Parcelable.Creator<TableBookerPromotionTextLanguage>() {
        @Override
        public TableBookerPromotionTextLanguage createFromParcel(Parcel source) {
            return new TableBookerPromotionTextLanguage(source);
        }

        @Override
        public TableBookerPromotionTextLanguage[] newArray(int size) {
            return new TableBookerPromotionTextLanguage[size];
        }
    };
}
