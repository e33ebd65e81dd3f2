/*
 * Lists promotions as cards with titles unescaped from HTML entities and lets the user pick at
 * most one. A pick comes from tapping a card or from confirming the details dialog that the card's
 * button opens. Selection is kept in each TableBookerPromotion's flag, which binding reads, and in
 * mSelectedViewHolder for the card currently drawn as selected. Full promotions are drawn disabled
 * and get no handlers here. The listener receives the chosen position, or -1 when a tap cleared
 * the selection. resetSelectedPromotion clears every flag and rebinds.
 */
package be.syderel.restobe.ui.adapters.booking;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.ui.listeners.ListItemClickListener;
import be.syderel.restobe.ui.viewholders.booking.PromotionsViewHolder;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.ViewUtils;

import java.util.ArrayList;

import org.apache.commons.text.StringEscapeUtils;

public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsViewHolder> {

    public static final String ON_CLICK = "click_promotion_item";
    /**
     * The caller's list, kept without copying; its selection flags are changed in place.
     */
    private ArrayList<TableBookerPromotion> mPromotions;
    private ListItemClickListener mListener;
    /**
     * The card last drawn as selected, so the next selection can switch its look off.
     */
    private PromotionsViewHolder mSelectedViewHolder;

    public PromotionsAdapter(ListItemClickListener mListener, ArrayList<TableBookerPromotion> promotions){
        this.mListener = mListener;
        this.mPromotions = promotions;
    }

    @NonNull
    @Override
    public PromotionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(R.layout.book_a_table_promotion_item, viewGroup, shouldAttachToParentImmediately);
        return new PromotionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PromotionsViewHolder promotionsViewHolder, int position) {

        final TableBookerPromotion promotion = mPromotions.get(promotionsViewHolder.getAdapterPosition());

        // Every card gets a medium start margin; the last one also gets a medium end margin.
        if(promotionsViewHolder.getAdapterPosition() == getItemCount() - 1){
            ViewUtils.setMargins(promotionsViewHolder.itemView, promotionsViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_medium), 0, promotionsViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_medium), 0);
        }else{
            ViewUtils.setMargins(promotionsViewHolder.itemView, promotionsViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_medium), 0, 0, 0);
        }

        // Titles may hold HTML entities; "&amp;" is shown as "&".
        promotionsViewHolder.name.setText(StringEscapeUtils.unescapeHtml4(promotion.getText().getTextLanguage().getTitle()));

        // Handlers are attached and the selected look is restored from the model flag only in the
        // enabled branch.
        if (promotion.isFull()) {
            promotionsViewHolder.disable();
        } else {
            promotionsViewHolder.enable();
            promotionsViewHolder.setSelected(promotion.isSelected());

            promotionsViewHolder.bookPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreInfoPromotion(promotion, promotionsViewHolder);
                }
            });

            // Tapping the card toggles it: it selects when the card is not selected and clears
            // when it already is.
            promotionsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPromotion(promotion, promotionsViewHolder, false);
                }
            });
        }

    }

    private void showMoreInfoPromotion(final TableBookerPromotion promotion, final PromotionsViewHolder promotionsViewHolder) {
        // The description is unescaped like the title. The positive button label comes from
        // resources, and its click selects with fromDialog set.
        AlertDialogUtils.showPromotionDialog(promotionsViewHolder.bookPromotion.getContext(), StringEscapeUtils.unescapeHtml4(promotion.getText().getTextLanguage().getTitle()), StringEscapeUtils.unescapeHtml4(promotion.getText().getTextLanguage().getDescription()), promotionsViewHolder.bookPromotion.getContext().getResources().getString(R.string.book_a_table_book_this_promotion), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectPromotion(promotion, promotionsViewHolder, true);
            }
        });
    }

    private void selectPromotion(TableBookerPromotion promotion, PromotionsViewHolder promotionsViewHolder, boolean fromDialog) {
        // Tapping an already selected card gives select false, and the listener gets -1.
        // Confirming in the dialog always gives true, even when the promotion is already selected.
        boolean select = !promotion.isSelected() || fromDialog;
        // Runs before any flag changes, so a listener that reads isSelected() still sees the old
        // state.
        mListener.onClickItem(ON_CLICK, select ? promotionsViewHolder.getAdapterPosition() : -1);

        // The previous selection is cleared, in the holder's look and in the model flags, so at
        // most one promotion stays selected.
        if(mSelectedViewHolder != null){
            mSelectedViewHolder.setSelected(false);
        }
        for (TableBookerPromotion other : mPromotions) {
            // A recycled card may show the earlier selection in another holder than the
            // remembered one, so that promotion's card is rebound too.
            if (other.isSelected() && other != promotion) notifyItemChanged(mPromotions.indexOf(other));
            other.setSelected(false);
        }
        // The tapped card becomes the remembered one even when it is being deselected; its look
        // then follows select.
        mSelectedViewHolder = promotionsViewHolder;
        mSelectedViewHolder.setSelected(select);
        // Must come after the loop, which cleared every flag, this promotion's included.
        promotion.setSelected(select);
    }

    /**
     * Only the model flags are cleared and the listener is not told; the full rebind then redraws
     * every card from the cleared flags.
     */
    public void resetSelectedPromotion() {
        for(TableBookerPromotion promotion: mPromotions){
            promotion.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPromotions.size();
    }

}
