/*
 * Shows a dialog listing kitchen facet values sorted by their value, with a search box that
 * narrows the list through the adapter's filter, and hands the tapped value to the hosting
 * FiltersActivity before closing. The facets arrive in the arguments Bundle built by newInstance,
 * and onCreateView copies them out. It builds the recycler and wires the search only when they are
 * present. The listener is set in onAttach and cleared in onDetach, so a selection is passed on
 * only while the dialog is attached to a FiltersActivity.
 */
package be.syderel.restobe.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.ui.activities.FiltersActivity;
import be.syderel.restobe.ui.adapters.KitchenFiltersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KitchenFiltersDialog extends DialogFragment implements KitchenFiltersAdapter.OnKitchenAdapterInteractionListener {

    public static final String KEY_KITCHENS = "key_kitchens";

    private ArrayList<FacetValue> mKitchenFacets;
    private KitchenFiltersAdapter mKitchenFiltersAdapter;
    private OnKitchenDialogItemSelectedListener mListener;

    public static KitchenFiltersDialog newInstance(ArrayList<FacetValue> kitchen) {
        KitchenFiltersDialog instance = new KitchenFiltersDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_KITCHENS, kitchen);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_kitchen_filters, container);

        if (getArguments() != null && getArguments().containsKey(KEY_KITCHENS)) {
            ArrayList<FacetValue> facetsKitchen = getArguments().getParcelableArrayList(KEY_KITCHENS);
            if (facetsKitchen != null) {
                // The copy means the sort in setupKitchenRecycler reorders this dialog's own list,
                // not the list object returned from the arguments.
                mKitchenFacets = new ArrayList<>(facetsKitchen);
            }
        }

        // Without facets no adapter or search listener is installed, so the dialog shows only the
        // bare layout.
        if (mKitchenFacets != null) {
            setupKitchenRecycler(rootView);
            setupKitchenSearch(rootView);
        }

        return rootView;
    }

    private void setupKitchenRecycler(View rootView) {
        // The sort runs before the adapter is created so the adapter receives the list already in
        // order; a facet whose getValue() is null would throw here.
        Collections.sort(mKitchenFacets, new Comparator<FacetValue>() {
            public int compare(FacetValue facet, FacetValue facetB) {
                return facet.getValue().compareTo(facetB.getValue());
            }
        });

        RecyclerView filterRecycler = rootView.findViewById(R.id.filters_list_recycler);
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mKitchenFiltersAdapter = new KitchenFiltersAdapter(this, mKitchenFacets);
        filterRecycler.setAdapter(mKitchenFiltersAdapter);
    }

    private void setupKitchenSearch(View rootView) {
        SearchView searchView = rootView.findViewById(R.id.filters_search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling; filtering
                // already follows every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is always created before this listener is installed, since both
                // happen only when facets exist, so this check guards nothing in the current
                // order.
                if (mKitchenFiltersAdapter != null) {
                    mKitchenFiltersAdapter.filter(query);
                }
                return false;
            }
        });
    }

    @Override
    public void onKitchenSelected(FacetValue kitchen) {
        // Without a listener a tap neither reports nor dismisses, so the dialog stays open.
        if(mListener != null) {
            mListener.onFilterDialogItemSelected(kitchen);
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a FiltersActivity host is accepted; any other host leaves mListener null.
        if(context instanceof FiltersActivity){
            this.mListener = (FiltersActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops callbacks into an activity the dialog is no longer attached
        // to.
        this.mListener = null;
    }

    public interface OnKitchenDialogItemSelectedListener {
        void onFilterDialogItemSelected(FacetValue kitchen);
    }
}
