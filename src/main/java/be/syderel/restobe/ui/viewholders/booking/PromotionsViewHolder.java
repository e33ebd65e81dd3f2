/*
 * Caches the views of one promotion row and switches them between two looks. setSelected swaps the
 * row border, the button background, text colour and label, and the icon circle and tint between a
 * yellow and a grey style, loading the drawables from the row's context on each call. disable and
 * enable touch only the button and the name: disable greys them and strikes the button text
 * through, and enable restores the yellow border and colours and clears the strike-through. Both
 * pairs set the button background and text colour, so whichever is called last decides them.
 */
package be.syderel.restobe.ui.viewholders.booking;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class PromotionsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Found by the background id, not taken from itemView itself; setSelected recolours its
     * border.
     */
    private View rootView;
    private AppCompatImageView promoIcon;
    public AppCompatTextView name;
    public AppCompatButton bookPromotion;

    public PromotionsViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView.findViewById(R.id.book_a_table_promotion_item_background);
        this.promoIcon =
                itemView.findViewById(R.id.book_a_table_promotion_item_icon);
        this.name =
                itemView.findViewById(R.id.book_a_table_promotion_item_name);
        this.bookPromotion =
                itemView.findViewById(R.id.book_a_table_promotion_item_button);
    }

    /**
     * Loads both candidate drawables on every call and picks one by the flag, so calling it twice
     * with the same value gives the same look.
     */
    public void setSelected(boolean isSelected) {
        Drawable yellowBorder = ContextCompat.getDrawable(rootView.getContext(),
                R.drawable.yellow_bordered_rectangle);
        Drawable greyBorder =
                ContextCompat
                        .getDrawable(rootView.getContext(), R.drawable.grey_bordered_rectangle);
        rootView.setBackground(isSelected ? yellowBorder : greyBorder);

        Drawable yellowBackground =
                ContextCompat.getDrawable(rootView.getContext(), R.drawable.yellow_filled_rectangle);
        Drawable yellowBorderBackground =
                ContextCompat
                .getDrawable(rootView.getContext(), R.drawable.yellow_bordered_rectangle);
        // Selected fills the button yellow with white text; unselected keeps only a yellow border,
        // with text in the promotions colour.
        bookPromotion.setBackgroundDrawable(isSelected ? yellowBackground : yellowBorderBackground);
        bookPromotion.setTextColor(isSelected
                ? ContextCompat.getColor(rootView.getContext(), android.R.color.white)
                : ContextCompat.getColor(rootView.getContext(), R.color.promotions));

        bookPromotion.setText(
                isSelected
                        ? R.string.book_a_table_promotion_selected
                        : R.string.book_a_table_promotion_not_selected);

        Drawable yellowCircle =
                ContextCompat.getDrawable(rootView.getContext(), R.drawable.yellow_circle);
        Drawable greyCircle =
                ContextCompat.getDrawable(rootView.getContext(), R.drawable.grey_bordered_circle);

        promoIcon.setBackgroundDrawable(isSelected ? yellowCircle : greyCircle);
        // The tint colours the icon image itself, apart from the circle behind it set on the line
        // above.
        ImageViewCompat.setImageTintList(promoIcon, ColorStateList.valueOf(ContextCompat.getColor(rootView.getContext(),
                isSelected ? android.R.color.white : R.color.promotions)));
    }

    public void disable() {
        bookPromotion.setBackgroundDrawable(ContextCompat.getDrawable(bookPromotion.getContext(), R.drawable.grey_bordered_rectangle));
        bookPromotion.setTextColor(ContextCompat.getColor(bookPromotion.getContext(), R.color.textPrimaryTransparent));
        name.setTextColor(ContextCompat.getColor(name.getContext(), R.color.lightGrey));
        // OR-ing the flag keeps any other paint flags the button already has, so calling disable
        // twice changes nothing more.
        bookPromotion.setPaintFlags(bookPromotion.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void enable() {
        bookPromotion.setBackgroundDrawable(ContextCompat.getDrawable(bookPromotion.getContext(), R.drawable.yellow_bordered_rectangle));
        bookPromotion.setTextColor(ContextCompat.getColor(bookPromotion.getContext(), R.color.promotions));
        name.setTextColor(ContextCompat.getColor(name.getContext(), R.color.textPrimary));
        // AND with the complement clears only the strike-through bit; if it was never set, the
        // flags stay the same.
        bookPromotion.setPaintFlags(bookPromotion.getPaintFlags() &  (~ Paint.STRIKE_THRU_TEXT_FLAG));
    }
}
