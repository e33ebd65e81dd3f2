/*
 * Shows the user's favourite businesses as a list and lets the user remove one through a
 * long-press context menu. onCreate installs an empty adapter and starts a SearchBusinessLoader
 * with the favourites request, and onSearchResult stores the returned list and hands it to the
 * adapter on the UI thread. Removing an entry starts RemoveFavourites; onUserFavouriteRemoved then
 * shows a toast and reruns the same favourites request so the list refreshes. The items field and
 * the adapter receive the same list, so a clicked row's position indexes items directly.
 */
package net.ralleria.restolibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.SearchBusinessAdapter;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.webservice.AbstractRemoveFavourite;
import net.ralleria.restolibrary.webservice.AbstractSearchBusinessLoader;
import net.ralleria.restolibrary.webservice.RemoveFavourites;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.GetFavouritesBuinessUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.RemoveFavouriteBuinessUrlBuilder;

public abstract class FavouritesActivity extends AbstractListActivity implements
        AbstractSearchBusinessLoader.SearchBusinessListener,
        View.OnLongClickListener,
        AbstractRemoveFavourite.RemoveUserFavouriteListener {

    private static final String LOG_TAG = FavouritesActivity.class.getName();

    private SearchBusinessAdapter adapter;
    private GetFavouritesBuinessUrlBuilder favsSearchUrl;

    private List<Business> items = new ArrayList<Business>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_business_list);
        // Registers the list so a long press opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_favorite));

        findViewById(R.id.showOnMap).setVisibility(View.GONE);

        // The adapter starts with an empty list; the real entries arrive later through
        // onSearchResult.
        if (adapter == null) {
            adapter = new SearchBusinessAdapter(getApplicationContext(), Collections.EMPTY_LIST);
        }
        setListAdapter(adapter);

        setSupportProgressBarIndeterminateVisibility(true);

        // Kept in a field so onUserFavouriteRemoved can rebuild the same request to refresh the
        // list.
        favsSearchUrl = new GetFavouritesBuinessUrlBuilder();

        // This activity is passed as the listener, so results come back through onSearchResult.
        new SearchBusinessLoader(handler, this, getApplicationContext(), favsSearchUrl.build(getApplicationContext())).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(getCurrentActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // 2020 is the "delete favourite" menu item id
        menu.add(Menu.NONE, 2020, Menu.NONE, getString(R.string.delete_list_item));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == 2020) {
            // info.position is the long-pressed row, used to fetch its Business from the list
            // view.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Business biz = (Business) getListView().getItemAtPosition(info.position);
            Log.d(LOG_TAG, "info.position: " + info.position);
            delete(biz);
        } else {
            // Returning false for other menu ids leaves them to other handlers.
            handled = false;
        }
        return handled;
    }

    private void delete(Business business) {
        String path = new RemoveFavouriteBuinessUrlBuilder()
                .businessId(business.getId())
                .build(getApplicationContext());
        // Completion is reported through onUserFavouriteRemoved.
        new RemoveFavourites(handler, this, getApplicationContext(), path).start();
    }

    @Override
    public void onSearchResult(List<Business> bizList, String totalNbRes, boolean isProximitySearch) {
        // Empties the previous list before the field is pointed at the new one.
        if (items.size() != 0) {
            items.clear();
        }
        items = bizList;

        // View changes run on the UI thread; the title shows the count, e.g. four favourites give
        // "4 " followed by the results string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().setTitle(String.valueOf(items.size()) + " " + getString(R.string.search_results));
                setSupportProgressBarIndeterminateVisibility(false);
                adapter.setItems(bizList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes items, which holds the list last given to the adapter.
        Business item = items.get(position);
        gotoBusinessDetail(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, item);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the context menu can still open.
        return false;
    }

    /**
     * Ignores every message; the loaders here report through listener callbacks instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onUserFavouriteRemoved() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(
                        getApplicationContext(),
                        getText(R.string.business_removedAsFavorite), Toast.LENGTH_LONG
                )
                        .show();
            }
        });


        // The whole favourites list is fetched again rather than dropping the row locally, so what
        // is shown is the freshly loaded list.
        new SearchBusinessLoader(handler,
                FavouritesActivity.this,
                getApplicationContext(),
                favsSearchUrl.build(getApplicationContext())).start();
    }
}
