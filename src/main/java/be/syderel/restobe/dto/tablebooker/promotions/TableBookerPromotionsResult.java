/*
 * Holds the list of promotions inside a promotions response and carries it through a Parcel as a
 * list. The list field has package access, so TableBookerPromotionsResponse in the same package
 * can edit it directly.
 */
package be.syderel.restobe.dto.tablebooker.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TableBookerPromotionsResult implements Parcelable {

    ArrayList<TableBookerPromotion> promotions;


    public TableBookerPromotionsResult(ArrayList<TableBookerPromotion> promotions) {
        this.promotions = promotions;
    }

    /**
     * getPromotions returns the stored list itself, so changes made through it reach this result.
     */
    public ArrayList<TableBookerPromotion> getPromotions() {
        return promotions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the size and then each element through Parcel's generic value writing,
        // which includes each promotion's class name.
        dest.writeList(this.promotions);
    }

    protected TableBookerPromotionsResult(Parcel in) {
        // A fresh list is created first because readList appends into the list it is given.
        // TableBookerPromotion's class loader lets each element be rebuilt through that class's
        // CREATOR.
        this.promotions = new ArrayList<TableBookerPromotion>();
        in.readList(this.promotions, TableBookerPromotion.class.getClassLoader());
    }

    public static final Parcelable.Creator<TableBookerPromotionsResult> CREATOR = new Parcelable.Creator<TableBookerPromotionsResult>() {
        @Override
        public TableBookerPromotionsResult createFromParcel(Parcel source) {
            return new TableBookerPromotionsResult(source);
        }

        @Override
        public TableBookerPromotionsResult[] newArray(int size) {
            return new TableBookerPromotionsResult[size];
        }
    };
}
