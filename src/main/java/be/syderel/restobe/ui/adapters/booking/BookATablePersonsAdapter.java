/*
 * Shows a fixed list of twenty party sizes, numbered 1 to 20, and highlights the chosen one with a
 * coloured circle. An optional promotion disables the sizes it is not valid for and turns the
 * circle from green to yellow. The chosen size lives in selectedNumberOfPersons, which both
 * binding and clicks update. setSelectedNumberOfPersons rebinds every row so the highlight follows
 * that value. A click reports the zero-based position to the listener under the ON_CLICK tag.
 */
package be.syderel.restobe.ui.adapters.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.ui.listeners.ListItemClickListener;
import be.syderel.restobe.ui.viewholders.booking.NumberOfPersonsViewHolder;
import be.syderel.restobe.utils.ViewUtils;

public class BookATablePersonsAdapter extends  RecyclerView.Adapter<NumberOfPersonsViewHolder>{

    /**
     * Tag sent with each click to the listener; the time and promotion adapters send their own
     * tags.
     */
    public static final String ON_CLICK = "bookATablePersonsAdapterClick";
    private ListItemClickListener mListClickListener;
    /**
     * The holder last highlighted, cleared on the next click so only one number shows the circle.
     */
    private NumberOfPersonsViewHolder currentlySelectedViewHolder;
    /**
     * One-based size; while it is 0 no row matches, so nothing is highlighted.
     */
    private int selectedNumberOfPersons;
    /**
     * Row count returned by getItemCount; the row at position p shows p + 1, so the labels run
     * from 1 to 20.
     */
    private int maxNumberOfPersons = 20;
    private TableBookerPromotion mPromotionSelected;

    public BookATablePersonsAdapter(ListItemClickListener listener, TableBookerPromotion promotionSelected){
        this.mListClickListener = listener;
        this.mPromotionSelected = promotionSelected;
    }

    /**
     * Does not rebind, so rows already on screen keep their enabled state and circle colour until
     * something such as setSelectedNumberOfPersons rebinds them.
     */
    public void setPromotion(TableBookerPromotion promotionSelected){
        this.mPromotionSelected = promotionSelected;
    }

    @NonNull
    @Override
    public NumberOfPersonsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(R.layout.number_of_persons_list_item, viewGroup, shouldAttachToParentImmediately);
        return new NumberOfPersonsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberOfPersonsViewHolder numberOfPersonsViewHolder, int position) {

        // Position is zero-based and the label one-based, so position 0 shows "1" and position 19
        // shows "20".
        numberOfPersonsViewHolder.number.setText(String.valueOf(numberOfPersonsViewHolder.getAdapterPosition() + 1));

        if (numberOfPersonsViewHolder.getAdapterPosition() == 0) {
            ViewUtils.setMargins(numberOfPersonsViewHolder.itemView, numberOfPersonsViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_medium), 0, 0, 0);
        } else {
            ViewUtils.setMargins(numberOfPersonsViewHolder.itemView, 0, 0, 0, 0);
        }

        // With no promotion every size is enabled; if a promotion is not valid for 1 person, the
        // first row is disabled.
        if (mPromotionSelected != null && !mPromotionSelected.isValidForNumberOfPersons(numberOfPersonsViewHolder.getAdapterPosition() + 1)) {
            numberOfPersonsViewHolder.number.setEnabled(false);
        } else {
            numberOfPersonsViewHolder.number.setEnabled(true);
        }

        // A recycled holder may still carry an earlier circle, so every row that does not match is
        // explicitly unselected. A stored size that the promotion now disables is drawn
        // unselected, but selectedNumberOfPersons keeps its value.
        if (numberOfPersonsViewHolder.getAdapterPosition() + 1 == selectedNumberOfPersons && numberOfPersonsViewHolder.number.isEnabled()) {
            selectItem(numberOfPersonsViewHolder);
        } else {
            unSelectItem(numberOfPersonsViewHolder);
        }

        numberOfPersonsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled numbers ignore taps. The old highlight is cleared before the new one is
                // drawn, and the listener gets the zero-based position, so tapping "4" sends 3.
                if (numberOfPersonsViewHolder.number.isEnabled()) {
                    unSelectItem(currentlySelectedViewHolder);
                    selectItem(numberOfPersonsViewHolder);
                    mListClickListener.onClickItem(ON_CLICK, numberOfPersonsViewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return maxNumberOfPersons;
    }

    /**
     * The null check covers the first tap, when nothing was highlighted yet. Disabled rows get the
     * transparent text colour, so an unselected row still shows whether it can be picked.
     */
    private void unSelectItem(NumberOfPersonsViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.number.setBackground(null);
            viewHolder.number.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), viewHolder.number.isEnabled() ? R.color.textPrimary : R.color.textPrimaryTransparent));
        }
    }

    /**
     * Besides drawing the circle, records the holder and the one-based size so later rebinds keep
     * the highlight on this number.
     */
    private void selectItem(NumberOfPersonsViewHolder viewHolder) {
        viewHolder.number.setBackground(ContextCompat.getDrawable(viewHolder.itemView.getContext(), mPromotionSelected != null? R.drawable.yellow_circle : R.drawable.green_circle));
        viewHolder.number.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), android.R.color.white));
        currentlySelectedViewHolder = viewHolder;
        selectedNumberOfPersons = viewHolder.getAdapterPosition() + 1;
    }

    /**
     * Rebinds all rows so the highlight moves to the given one-based size; a value outside 1 to 20
     * leaves no row highlighted.
     */
    public void setSelectedNumberOfPersons(int numberOfPersons) {
        selectedNumberOfPersons = numberOfPersons;
        notifyDataSetChanged();
    }
}
