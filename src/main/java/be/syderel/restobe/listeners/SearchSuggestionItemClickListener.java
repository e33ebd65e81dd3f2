/*
 * Callback that receives the SearchSuggestion the user tapped.
 */
package be.syderel.restobe.listeners;

import be.syderel.restobe.dto.resto.SearchSuggestion;

public interface SearchSuggestionItemClickListener {
    void onClick(SearchSuggestion item);
}
