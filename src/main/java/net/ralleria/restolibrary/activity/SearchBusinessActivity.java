/*
 * Lets the user search businesses either by location or by name, chosen by the searchType extra,
 * and lists the searches saved earlier for that mode. Typed queries, submitted with Enter or by
 * picking a city suggestion, are appended to a ';'-joined string in shared preferences and passed
 * to the results screen; tapping a saved entry runs it again. Picking a name suggestion instead
 * loads that single business through SearchBusinessLoader, whose callback onSearchResult opens its
 * detail screen. mode is set in onCreate before getSavedSearches or any listener reads it.
 */
package net.ralleria.restolibrary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.BusinessSearchAdapter;
import net.ralleria.restolibrary.adapter.SuggestionsCityAdapter;
import net.ralleria.restolibrary.adapter.SuggestionsNameAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.webservice.AbstractSearchBusinessLoader;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.GetBusinessDetailUrlBuilder;

/**
 * Activity showing a search field and the list of saved searches, either by location or by name.
 */

public abstract class SearchBusinessActivity extends AbstractListActivity implements View.OnKeyListener, AbstractSearchBusinessLoader.SearchBusinessListener {
	protected static final String LOG_TAG = SearchBusinessActivity.class.getName();
	
    /**
     * Text of the query being submitted; it is set just before saveSearch, which appends it to the
     * history.
     */
    private String currentSearch;
    /**
     * Saved searches for the current mode in the order they were saved. It may be a fixed-size
     * list from Arrays.asList, so it is only read or replaced, never added to.
     */
    private List<String> savedSearchList = new LinkedList<String>();
    /**
     * Scratch copy rebuilt by each saveSearch call.
     */
    private List<String> newSearchList = new LinkedList<String>();

    /**
     * Holds SEARCH_TYPE_LOCATION or SEARCH_TYPE_NAME; onCreate assigns no other value.
     */
    private String mode;
    
    BusinessSearchAdapter adapter;
    /**
     * Created with the activity and handed to SearchBusinessLoader.
     */
    private Handler handler = new Handler();
    private AutoCompleteTextView searchEt;
    private SuggestionsNameAdapter suggestionsAdapter;
    private SuggestionsCityAdapter suggestionCityAdapter;

    /**
     * Name of the shared preferences file that holds both search histories.
     */
    protected static final String PREFS_KEY = "PREF_KEY";
    protected static final String SEARCH_KEYWORD_KEY = "searchKeyWord";
    protected static final String SEARCH_TYPE_KEY = "searchType";
    /**
     * These two keys keep the location and name histories apart, each as a single ';'-joined
     * string.
     */
    protected static final String SAVED_LOCATION_STRING_SET = "savedLocationSearch";
    protected static final String SAVED_NAME_STRING_SET = "savedNameSearch";
    protected static final String SEARCH_TYPE_LOCATION = "searchByLocation";
    protected static final String SEARCH_TYPE_PROMOTION = "searchByPromotion";
    protected static final String SEARCH_TYPE_NAME = "searchByName";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_business);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set up related variables
        savedSearchList = new LinkedList<String>();
        newSearchList = new LinkedList<String>();

        searchEt = (AutoCompleteTextView) findViewById(R.id.searchBt);
        searchEt.setOnKeyListener(this);
        
        // set up the search mode
        if (getIntent().getStringExtra(SEARCH_TYPE_KEY).equals(SEARCH_TYPE_LOCATION)) {
            // search by location
            mode = SEARCH_TYPE_LOCATION;
            // In this branch mode is location, so both Enter and a picked city suggestion save the
            // query.
            searchEt.setHint(R.string.search_location_hint);
            
            // set up the autocomplete suggestions and view
            suggestionCityAdapter = new SuggestionsCityAdapter(this, android.R.layout.simple_list_item_1);
            searchEt.setAdapter(suggestionCityAdapter);
     
            // set up the on click listener
            searchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The field already holds the chosen suggestion's text when this listener
                    // runs.
                    currentSearch = searchEt.getText().toString();
                    saveSearch();
                    if (mode.equals(SEARCH_TYPE_LOCATION)){
                        SearchBusinessActivity.this.gotoSearchBusinessResult(	SEARCH_TYPE_KEY,
                        														SEARCH_TYPE_LOCATION, 
                        														SEARCH_KEYWORD_KEY,
                        														currentSearch, 
                        														Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                    	gotoSearchBusinessResult(	SEARCH_TYPE_KEY, 
                    								SEARCH_TYPE_NAME,
                    								SEARCH_KEYWORD_KEY,
                    								currentSearch, 
                    								Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            });

        } else {
            // search by name
            mode = SEARCH_TYPE_NAME;
            // Reached for any searchType other than searchByLocation, including searchByPromotion.
            searchEt.setHint(R.string.search_name_hint);
            
            // set up the autocomplete suggestions and view
            suggestionsAdapter = new SuggestionsNameAdapter(this, android.R.layout.simple_list_item_1);
            searchEt.setAdapter(suggestionsAdapter);
            
            // set up the listener
            searchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter maps the suggestion's position to a business id, and the detail
                    // URL is built from that id and the current language.
                    int businessId = suggestionsAdapter.getItemBusinessId(position); 
                    // make a server call to make the call to extract the business
           			
                    String path = new GetBusinessDetailUrlBuilder().businessId(String.valueOf(businessId)).lang(LanguageUtils.getLanguage()).build(getApplicationContext());
     				
                    // shows the progress bar
     				setSupportProgressBarIndeterminateVisibility(true);
     				(new SearchBusinessLoader(handler, SearchBusinessActivity.this, getApplicationContext(), path)).start();
     				
     				// The field is cleared and a picked name is not added to the saved history.
     				searchEt.getText().clear();
                    
                }
            });

        }
        
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get saved searches
        getSavedSearches();
        
        // sets up the adapter
        adapter = new BusinessSearchAdapter(getApplicationContext(), savedSearchList);
        // The adapter starts with the list loaded just above; onResume hands it a reloaded list
        // each time the screen returns.
        this.setListAdapter(adapter);
    }

    /**
     * getSavedSearches replaces savedSearchList with a new list, so setList must pass the new list
     * to the adapter before it is told to redraw.
     */
    @Override
    protected void onResume() {
        // refresh saved strings - to include any updated
        getSavedSearches();
        // sets up the adapter
        runOnUiThread(new Runnable() {
            public void run() {
               adapter.setList(savedSearchList);
               adapter.notifyDataSetInvalidated();
           }
        });

        super.onResume();
    }

    /**
     * Splits the ';'-joined string stored for the current mode. Example: "Paris;Lyon;" gives
     * [Paris, Lyon], since split drops trailing empty strings. A missing key leaves the empty
     * list.
     */
    private void getSavedSearches() {
        SharedPreferences settings = getSharedPreferences(PREFS_KEY, 0);
        List<String> savedList = new LinkedList<String>();
        if (mode.equals(SEARCH_TYPE_LOCATION)) {
            // load searches by location
            if (settings.getString(SAVED_LOCATION_STRING_SET, "") != "") {
            	Log.d(LOG_TAG, "location: "+settings.getString(SAVED_LOCATION_STRING_SET, ""));
                savedList = Arrays.asList(settings.getString(SAVED_LOCATION_STRING_SET, "").split(";"));
            }
        } else {
            // load searches by name
            if (settings.getString(SAVED_NAME_STRING_SET, "") != "") {
            	Log.d(LOG_TAG, "name : "+settings.getString(SAVED_NAME_STRING_SET, ""));
            	savedList = Arrays.asList(settings.getString(SAVED_NAME_STRING_SET, "").split(";"));
            }
        }
        savedSearchList = savedList;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed; every other event returns false so the field
        // still handles typing.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
                    currentSearch = ((EditText)v).getText().toString();
                    // save the last search
                    saveSearch();
                    if (mode.equals(SEARCH_TYPE_LOCATION)){
                        SearchBusinessActivity.this.gotoSearchBusinessResult(	SEARCH_TYPE_KEY, 
                        														SEARCH_TYPE_LOCATION,
                        														SEARCH_KEYWORD_KEY, 
                        														currentSearch, 
                        														Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                    	gotoSearchBusinessResult(	SEARCH_TYPE_KEY, 
                    								SEARCH_TYPE_NAME, 
                    								SEARCH_KEYWORD_KEY,
                    								currentSearch, 
                    								Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Copies the saved list, appends currentSearch and writes all entries with ';' after each.
     * Example: saved [Paris] plus Lyon writes "Paris;Lyon;". Duplicates are kept, and
     * savedSearchList is unchanged until the next getSavedSearches.
     */
    private void saveSearch() {
        // Entries are copied into this list rather than added to savedSearchList, because a list
        // from Arrays.asList throws on add.
        newSearchList.clear();
        Iterator<String> iterator = savedSearchList.iterator();
        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            newSearchList.add(item);
        }
        newSearchList.add(currentSearch);
        SharedPreferences settings = getSharedPreferences(	PREFS_KEY, 0);
        SharedPreferences.Editor editor = settings.edit();
        StringBuilder sb = new StringBuilder();
        iterator = newSearchList.iterator();
        while (iterator.hasNext()) {
            String item =  iterator.next();
            sb.append(item).append(";");
            
        }
        
        // The mode picks the key, so a search is saved only into its own mode's history; commit
        // writes it before the results screen opens.
        if (mode.equals(SEARCH_TYPE_LOCATION)) {
            // save search by location
        	editor.putString(SAVED_LOCATION_STRING_SET, sb.toString());
        } else {
            // save search by name
        	editor.putString(SAVED_NAME_STRING_SET, sb.toString());
        }
        // Commit the edits!
        editor.commit();
    }

    /**
     * position indexes savedSearchList, the same list the adapter shows.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // go to search results for the selected saved search
        if (mode.equals(SEARCH_TYPE_LOCATION)) {
            // search by location
            gotoSearchBusinessResult(	SEARCH_TYPE_KEY,
									    SEARCH_TYPE_LOCATION, 
		            					SEARCH_KEYWORD_KEY,
		            					savedSearchList.get(position), 
		            					Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // search by name
        	gotoSearchBusinessResult(	SEARCH_TYPE_KEY,
		        						SEARCH_TYPE_NAME, 
		        						SEARCH_KEYWORD_KEY,
					            		savedSearchList.get(position), 
					            		Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        super.onListItemClick(l, v, position, id);
    }
    
    @Override
	public void onSearchResult(List<Business> bizList, String totalRes, boolean distanceCall) {
    	// Only the first business is used; an empty result opens nothing.
    	if (!bizList.isEmpty()) {
    		gotoBusinessDetail(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, bizList.get(0));
    	}
    	// runOnUiThread lets the progress bar be hidden from whichever thread the loader calls
    	// back on.
    	runOnUiThread(new Runnable() {
    		public void run() {
    			setSupportProgressBarIndeterminateVisibility(false);
    		}
    	});
	}
}
