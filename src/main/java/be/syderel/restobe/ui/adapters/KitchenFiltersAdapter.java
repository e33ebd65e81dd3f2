/*
 * Shows a searchable list of kitchen facet values for filtering. filter narrows
 * mCurrentlyShowedKitchenFacetValues from the full list, while the selection is kept separately as
 * a value plus the holder showing it, so the old highlight can be cleared directly on the next
 * tap. Tapping a kitchen moves the selection to it and tapping the selected one again clears it;
 * each change is reported through OnKitchenAdapterInteractionListener, with null when cleared.
 */
package be.syderel.restobe.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.ui.viewholders.business.KitchenFilterViewHolder;

import java.util.ArrayList;

/*
 * KitchenFiltersAdapter.java: Adapter to show all kitchens.
 */

public class KitchenFiltersAdapter extends RecyclerView.Adapter<KitchenFilterViewHolder> {

    public interface OnKitchenAdapterInteractionListener {

        /**
         * Receives the newly selected kitchen, or null when the selection is cleared.
         */
        void onKitchenSelected(FacetValue kitchen);

    }

    /**
     * Both fields are null when nothing is selected, and both are set together in selectKitchen.
     */
    private FacetValue mCurrentlySelectedKitchenFacetValue;
    private KitchenFilterViewHolder mCurrentlySelectedKitchenFilterViewHolder;

    private OnKitchenAdapterInteractionListener mListener;

    private ArrayList<FacetValue> mAllKitchenFacetValues;
    /**
     * Positions given by the RecyclerView always refer to this filtered list, not to the full one.
     */
    private ArrayList<FacetValue> mCurrentlyShowedKitchenFacetValues;

    public KitchenFiltersAdapter(OnKitchenAdapterInteractionListener listener, ArrayList<FacetValue> allKitchenFacetValues) {
        mListener = listener;
        mAllKitchenFacetValues = allKitchenFacetValues;

        // A null list becomes empty, so getItemCount and filter can always rely on a non-null
        // list.
        if (mAllKitchenFacetValues == null) {
            mAllKitchenFacetValues = new ArrayList<>();
        }

        mCurrentlyShowedKitchenFacetValues = new ArrayList<>();
        mCurrentlyShowedKitchenFacetValues.addAll(mAllKitchenFacetValues);
    }

    /**
     * Replaces the full list and resets the shown list to all of it, which drops any active
     * filter. It expects a non-null list and does not notify the adapter itself.
     */
    public void setKitchenFacetValues(ArrayList<FacetValue> kitchenFacetValues) {
        mAllKitchenFacetValues = kitchenFacetValues;

        mCurrentlyShowedKitchenFacetValues.clear();
        mCurrentlyShowedKitchenFacetValues.addAll(kitchenFacetValues);
    }

    @Override
    public KitchenFilterViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_kitchen_item, parent, false);
        return new KitchenFilterViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final KitchenFilterViewHolder kitchenFilterViewHolder, int i) {
        final FacetValue kitchenValue = mCurrentlyShowedKitchenFacetValues.get(kitchenFilterViewHolder.getAdapterPosition());
        // Binding a value marked as selected also makes it the current selection, so a freshly
        // bound row keeps its highlight.
        if (kitchenValue.isSelected()) {
            selectKitchen(kitchenFilterViewHolder, kitchenValue);
        } else {
            unSelectKitchen(kitchenFilterViewHolder);
        }

        kitchenFilterViewHolder.name.setText(kitchenValue.getValue());

        kitchenFilterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous highlight is cleared in both cases; when nothing was selected the
                // holder is null and unSelectKitchen ignores it.
                unSelectKitchen(mCurrentlySelectedKitchenFilterViewHolder);

                // If the currently selected previous kitchen isn't equal to the kitchen selected now, select the kitchen.
                if (!kitchenValue.equals(mCurrentlySelectedKitchenFacetValue)) {
                    selectKitchen(kitchenFilterViewHolder, kitchenValue);
                    mListener.onKitchenSelected(mCurrentlySelectedKitchenFacetValue);
                } else {
                    // Else, just remove the previous reference to the kitchen, nothing is selected.
                    mCurrentlySelectedKitchenFacetValue = null;
                    mCurrentlySelectedKitchenFilterViewHolder = null;
                    mListener.onKitchenSelected(null);
                }
            }
        });
    }

    private void selectKitchen(KitchenFilterViewHolder kitchenFilterViewHolder, FacetValue kitchenFacetValue) {
        // The references are updated even when the holder is null.
        mCurrentlySelectedKitchenFacetValue = kitchenFacetValue;
        mCurrentlySelectedKitchenFilterViewHolder = kitchenFilterViewHolder;

        if (kitchenFilterViewHolder != null) {
            // Highlight the kitchen with the primary color.
            kitchenFilterViewHolder.name.setTextColor(ContextCompat.getColor(kitchenFilterViewHolder.name.getContext(), R.color.colorPrimary));

            // Make the checkmark visible
            kitchenFilterViewHolder.checked.setVisibility(View.VISIBLE);
        }
    }

    private void unSelectKitchen(KitchenFilterViewHolder kitchenFilterViewHolder) {
        if (kitchenFilterViewHolder != null) {
            // Make the kitchen back to the normal color.
            kitchenFilterViewHolder.name.setTextColor(ContextCompat.getColor(kitchenFilterViewHolder.name.getContext(), R.color.textPrimary));

            // Hide the checkmark
            kitchenFilterViewHolder.checked.setVisibility(View.GONE);
        }
    }

    // Filter through the list of kitchens.
    public void filter(String keyword) {
        mCurrentlyShowedKitchenFacetValues.clear();

        // An empty keyword shows the whole list again; the keyword must not be null.
        if (keyword.isEmpty()) {
            mCurrentlyShowedKitchenFacetValues.addAll(mAllKitchenFacetValues);
        } else {
            // Matching is a case-insensitive substring search, e.g. "ita" matches "Italian".
            keyword = keyword.toLowerCase();

            for (FacetValue facetValue : mAllKitchenFacetValues) {
                if (facetValue.getValue().toLowerCase().contains(keyword)) {
                    mCurrentlyShowedKitchenFacetValues.add(facetValue);
                }
            }
        }

        // Redraws after every filter call, even when the result has not changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCurrentlyShowedKitchenFacetValues.size();
    }
}
