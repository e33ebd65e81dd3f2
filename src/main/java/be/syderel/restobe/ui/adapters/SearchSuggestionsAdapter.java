/*
 * Shows a header row followed by search suggestions. Each suggestion is drawn as a list, a
 * restaurant or a location with its own icon, and a tapped suggestion goes to the click listener.
 * Position 0 is the header, so suggestion i sits at position i + 1 and the item count is the
 * number of suggestions plus one. Binding also sets the type of any suggestion that is not a list,
 * so the listener receives the type that was shown.
 */
package be.syderel.restobe.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.SearchSuggestion;
import be.syderel.restobe.listeners.SearchSuggestionItemClickListener;
import be.syderel.restobe.ui.viewholders.discover.SearchHeaderViewHolder;
import be.syderel.restobe.ui.viewholders.discover.SearchSuggestionViewHolder;

import java.util.ArrayList;

import org.apache.commons.text.WordUtils;

public class SearchSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SUGGESTED_SEARCH_ITEM = 1;
    /**
     * Rows placed before the first suggestion: subtracted from positions when reading and added to
     * the count.
     */
    private static final int NUMBER_OF_EXTRA_VIEWS_ON_TOP = 1;

    private Activity mActivity;
    private ArrayList<SearchSuggestion> mSearchSuggestions;
    private SearchSuggestionItemClickListener mClickListener;

    public SearchSuggestionsAdapter(Activity mActivity, ArrayList<SearchSuggestion> searchSuggestionList, SearchSuggestionItemClickListener clickListener) {
        this.mActivity = mActivity;
        this.mSearchSuggestions = searchSuggestionList;
        this.mClickListener = clickListener;
    }


    /**
     * Replaces the suggestions without notifying the RecyclerView.
     */
    public void setSearchSuggestions(ArrayList<SearchSuggestion> searchSuggestions) {
        mSearchSuggestions = searchSuggestions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type != VIEW_TYPE_HEADER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discover_search_suggestion_item, viewGroup, false);
            return new SearchSuggestionViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discover_header_item, viewGroup, false);
            return new SearchHeaderViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder base, int position) {
        // Header rows are left as inflated; only suggestion rows are bound.
        if (getItemViewType(base.getAdapterPosition()) != VIEW_TYPE_HEADER) {
            setupSearchSuggestion((SearchSuggestionViewHolder) base);
        }
    }

    private void setupSearchSuggestion(SearchSuggestionViewHolder viewHolder) {
        // Converts a row position to a list index, so position 3 reads suggestion 2.
        final SearchSuggestion searchSuggestion = mSearchSuggestions.get(viewHolder.getAdapterPosition() - NUMBER_OF_EXTRA_VIEWS_ON_TOP);
        // The checks run in order: list type first, then a non-empty name makes a restaurant, and
        // anything else is a location shown by its location text.
        if (SearchSuggestion.Type.list.equals(searchSuggestion.getType())) {
            // capitalizeFully lowercases the text and capitalises each word split on whitespace.
            // The outer capitalize splits on '-' only, so "pizza-pasta bar" becomes "Pizza-pasta
            // Bar" and then "Pizza-Pasta Bar".
            viewHolder.name.setText(WordUtils.capitalize(WordUtils.capitalizeFully(searchSuggestion.getName()), '-'));
            viewHolder.image.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_kitchen_red));
        } else if (searchSuggestion.getName() != null && !searchSuggestion.getName().equals("")) {
            // Changes the suggestion itself, so the click listener receives it as a restaurant.
            searchSuggestion.setType(SearchSuggestion.Type.restaurant);
            viewHolder.name.setText(WordUtils.capitalize(WordUtils.capitalizeFully(searchSuggestion.getName()), '-'));
            viewHolder.image.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_restaurant));
        } else {
            // Reached when the name is null or empty.
            searchSuggestion.setType(SearchSuggestion.Type.location);
            viewHolder.name.setText(WordUtils.capitalize(WordUtils.capitalizeFully(searchSuggestion.getLocation()), '-'));
            viewHolder.image.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_location));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(searchSuggestion);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mSearchSuggestions.size() + NUMBER_OF_EXTRA_VIEWS_ON_TOP;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a suggestion.
        return position != 0 ? VIEW_TYPE_SUGGESTED_SEARCH_ITEM : VIEW_TYPE_HEADER;
    }
}
