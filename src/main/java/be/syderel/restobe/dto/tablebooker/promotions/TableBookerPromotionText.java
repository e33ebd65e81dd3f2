/*
 * Holds a promotion's text in up to three languages, fr, en and nl. getTextLanguage picks one of
 * them for display based on the device's default locale. The three entries travel through a Parcel
 * as nested Parcelables, always in the order fr, en, nl.
 */
package be.syderel.restobe.dto.tablebooker.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class TableBookerPromotionText implements Parcelable {

    private TableBookerPromotionTextLanguage fr;
    private TableBookerPromotionTextLanguage en;
    private TableBookerPromotionTextLanguage nl;

    /**
     * The text in the app's language (the default locale, set by LocaleManager) when present;
     * otherwise en, then nl, then fr. It returns null when all three are missing.
     */
    public TableBookerPromotionTextLanguage getTextLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Only fr and nl are matched to the locale. For an en, German or any other locale, chosen
        // stays null and the fallback below starts with en. A French locale whose fr entry is
        // missing also falls through, giving en, then nl, and fr last, which is still null in that
        // case.
        TableBookerPromotionTextLanguage chosen = language.equals("fr") ? fr : language.equals("nl") ? nl : null;
        if (chosen != null) {
            return chosen;
        }
        if (en != null) {
            return en;
        }
        if (nl != null) {
            return nl;
        }
        return fr;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the three entries in this same fr, en, nl order; swapping
        // either side would mix up the languages.
        dest.writeParcelable(this.fr, flags);
        dest.writeParcelable(this.en, flags);
        dest.writeParcelable(this.nl, flags);
    }

    public TableBookerPromotionText() {
    }

    protected TableBookerPromotionText(Parcel in) {
        this.fr = in.readParcelable(TableBookerPromotionTextLanguage.class.getClassLoader());
        this.en = in.readParcelable(TableBookerPromotionTextLanguage.class.getClassLoader());
        this.nl = in.readParcelable(TableBookerPromotionTextLanguage.class.getClassLoader());
    }

    public static final Parcelable.Creator<TableBookerPromotionText> CREATOR = new Parcelable.Creator<TableBookerPromotionText>() {
        @Override
        public TableBookerPromotionText createFromParcel(Parcel source) {
            return new TableBookerPromotionText(source);
        }

        @Override
        public TableBookerPromotionText[] newArray(int size) {
            return new TableBookerPromotionText[size];
        }
    };
}
