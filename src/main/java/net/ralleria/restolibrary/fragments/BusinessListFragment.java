/*
 * Shows a list of business search results and opens a business's detail screen when a row is
 * tapped. getInstance stores the message handler and URL builder. Each time the view is created,
 * refresh starts a SearchBusinessLoader, and the loader reports back through onSearchResult. That
 * callback stores the list and then moves the UI work onto the UI thread. There it sets the
 * action-bar title, and either shows the no-results message or installs a new
 * SearchBusinessEndlessAdapter. Row clicks read the same stored list.
 */
package net.ralleria.restolibrary.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.activity.AbstractActivity;
import net.ralleria.restolibrary.activity.SearchBusinessResultsActivity;
import net.ralleria.restolibrary.adapter.SearchBusinessEndlessAdapter;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.webservice.AbstractSearchBusinessLoader;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.SearchBusinessUrlBuilder;

public class BusinessListFragment extends SherlockListFragment implements AbstractSearchBusinessLoader.SearchBusinessListener {
    /**
     * Latest search results; null until the first onSearchResult. Row clicks index into it.
     */
    private List<Business> items;
    private SearchBusinessUrlBuilder searchUrl;

    public static final String TAG = BusinessListFragment.class.getName();
    private Handler handler;
    private TextView tv;
    private String sortingValue;
    /**
     * Replaced by a new instance on every non-empty result, so a value passed to setAdapter lasts
     * only until the next search returns.
     */
    private SearchBusinessEndlessAdapter adapter;

    public void setAdapter(SearchBusinessEndlessAdapter adapter) {
        this.adapter = adapter;
    }

    public SearchBusinessEndlessAdapter getAdapter() {
        return adapter;
    }

    /**
     * The handler and builder are plain fields, not arguments in a Bundle, so they survive only
     * while the same instance is kept.
     */
    public static BusinessListFragment getInstance(Handler handler, SearchBusinessUrlBuilder searchUrl) {
        BusinessListFragment fragment = new BusinessListFragment();

        fragment.handler = handler;
        fragment.setSearchUrl(searchUrl);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes so the handler and searchUrl set by
        // getInstance are not lost on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_list, null);
        // Kept for onSearchResult, which shows it only when the total is "0".
        tv = (TextView) view.findViewById(R.id.message_no_res);
        return view;
    }

    @Override
    public void onViewCreated(View arg0, Bundle arg1) {
        super.onViewCreated(arg0, arg1);
        // Create an ArrayAdapter using the string array and a default spinner
        // layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.sorting_array,
                android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Runs on every view creation, so a retained fragment whose view is rebuilt starts a fresh
        // search.
        refresh();

    }

    public void refresh() {
        // call web service to get businessList
        if (getSearchUrl() == null) {
            // Not restored when the system recreates the fragment from saved state.
            return;
        }
        // The loader gets this fragment as its listener, so its results arrive in onSearchResult.
        new SearchBusinessLoader(handler, this, getActivity(), getSearchUrl().build(getActivity(), false)).start();

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A click before any result has arrived, or on a row index past the stored list, does
        // nothing.
        if (items != null && items.size() > position) {
            Business item = items.get(position);
            // Only hosts extending AbstractActivity are asked to open the detail screen; other
            // hosts ignore the click.
            if (getActivity() instanceof AbstractActivity) {
                ((AbstractActivity) getActivity()).callBusinessDetail(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, item);
            }
        }

    }

    public void items(List<Business> items) {
        this.items = items;
    }

    public List<Business> getItems() {
        return items;
    }

    public interface IItemsReadyListener {

        void onItemsReady(List<Business> items);
    }

    @Override
    public void onSearchResult(final List<Business> bizList, final String totalRes, boolean distanceCalled) {

        // bizList must be non-null, since its size is read here before anything else.
        Log.d(TAG, "onSearchResult: " + totalRes + "/sorting= " + sortingValue + "bizList size: " + bizList.size());

        // Stored on the calling thread before the UI post, so getItems sees the new list even when
        // no activity is attached to show it.
        items = bizList;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    // Checked again because the fragment can be detached between posting and
                    // running.
                    if (getActivity() != null) {
                        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setTitle(totalRes + " " + getString(R.string.search_results));
                        // The count arrives as text, and only the exact string "0" selects the
                        // empty view. For "12" the title becomes "12 " plus the search_results
                        // string. Both branches then hide the progress spinner.
                        if (totalRes.equals("0")) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(getString(R.string.search_results_no));
                            getListView().setVisibility(View.INVISIBLE);
                        } else {
                            tv.setVisibility(View.GONE);
                            getListView().setVisibility(View.VISIBLE);
                            // The host must be a SearchBusinessResultsActivity here, or the cast
                            // throws.
                            SearchBusinessResultsActivity act = (SearchBusinessResultsActivity) getActivity();
                            adapter = new SearchBusinessEndlessAdapter(getSherlockActivity(), items, getSearchUrl(), act, false);
                            adapter.setRunInBackground(false);
                            setListAdapter(adapter);
                        }
                        ((SherlockFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                    }
                }

            });
        }
    }

    public SearchBusinessUrlBuilder getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(SearchBusinessUrlBuilder searchUrl) {
        this.searchUrl = searchUrl;
    }

}
