/*
 * Wraps one page of promotions from the booking service: the total count, the current page, the
 * page total and the result holding the list. Gson maps current_page and total_pages onto the
 * paging fields. removeEmptyPromotion edits the list inside result in place, reaching the
 * package-private promotions field directly. The object travels as a Parcelable, with three ints
 * followed by the nested result.
 */
package be.syderel.restobe.dto.tablebooker.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TableBookerPromotionsResponse implements Parcelable {

    private int count;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("total_pages")
    private int totalPages;
    private TableBookerPromotionsResult result;

    public TableBookerPromotionsResponse(int count, int currentPage, int totalPages, TableBookerPromotionsResult result) {
        this.count = count;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.result = result;
    }

    // removes the first promotion whose id is "-1" from the result list
    public void removeEmptyPromotion() {
        // The guard turns a missing result, a missing list or an empty list into a no-op.
        if (result != null && result.promotions != null && result.promotions.size() > 0) {
            for (TableBookerPromotion promotion : result.promotions) {
                // Calls getId() on each promotion up to the match, so those promotions must have a
                // non-null id. Matching is by exact string, so an id of "-1 " or -1 given as a
                // number would not match.
                if (promotion.getId().equals("-1")) {
                    result.promotions.remove(promotion);
                    // The loop ends right after the removal, so the iterator never advances over
                    // the changed list. Only the first promotion with id "-1" is removed and any
                    // later ones stay.
                    break;
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public TableBookerPromotionsResult getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints and then the nested result are written in this order, and the Parcel
        // constructor reads them back in the same order.
        dest.writeInt(this.count);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalPages);
        dest.writeParcelable(this.result, flags);
    }

    protected TableBookerPromotionsResponse(Parcel in) {
        this.count = in.readInt();
        this.currentPage = in.readInt();
        this.totalPages = in.readInt();
        this.result = in.readParcelable(TableBookerPromotionsResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<TableBookerPromotionsResponse> CREATOR = new Parcelable.Creator<TableBookerPromotionsResponse>() {
        @Override
        public TableBookerPromotionsResponse createFromParcel(Parcel source) {
            return new TableBookerPromotionsResponse(source);
        }

        @Override
        public TableBookerPromotionsResponse[] newArray(int size) {
            return new TableBookerPromotionsResponse[size];
        }
    };
}
