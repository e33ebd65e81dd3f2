/*
 * Wraps a SearchBusinessAdapter in an EndlessAdapter so the business list fetches further pages
 * when the user reaches its end. cacheInBackground builds the URL for the current page and starts
 * a SearchBusinessLoader, which reports back through onItemsReady. A non-empty page is appended on
 * the UI thread to this adapter's list, the wrapped adapter's list and the activity's list, and
 * the page counter then advances. An empty page clears hasMoreData and hides the spinning
 * throbber. setNewDataFromAnyThread replaces all results and restarts paging from page 2.
 */
package net.ralleria.restolibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.activity.SearchBusinessResultsActivity;
import net.ralleria.restolibrary.fragments.BusinessListFragment;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.GetFavouritesBuinessUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.SearchBusinessUrlBuilder;

public class SearchBusinessEndlessAdapter extends EndlessAdapter implements BusinessListFragment.IItemsReadyListener {
    private static final String LOG_TAG = SearchBusinessEndlessAdapter.class.getName();
    /**
     * Holds every page received so far; on each update the wrapped adapter is refilled from it.
     */
    public List<Business> items;
    private ImageView throbber;
    private final Context ctx;
    /**
     * Passed to the search URL builder on each page request.
     */
    private Boolean isArroundMe = false;
    private RotateAnimation rotate = null;
    ArrayList<String> tempList = new ArrayList<String>();
    private boolean hasMoreData = true;
    /**
     * The next page to request. Both constructors raise it to 2 because the list they receive
     * counts as page 1.
     */
    private int page = 1;
    /**
     * Bound to the looper of the thread that builds the adapter; the loader and mRunnable are
     * posted through it.
     */
    final Handler mHandler = new Handler();
    private GetFavouritesBuinessUrlBuilder getFavsUrl;
    private SearchBusinessUrlBuilder searchUrl;
    private SearchBusinessResultsActivity activityRef;
    // Create runnable for posting
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            throbber.setVisibility(View.GONE);
        }
    };

    /**
     * This constructor sets only the favourites URL builder. searchUrl and activityRef stay null.
     */
    public SearchBusinessEndlessAdapter(Context ctx, List<Business> items, GetFavouritesBuinessUrlBuilder searchUrl) {
        super(new SearchBusinessAdapter(ctx, items));
        Log.d(LOG_TAG, "new SearchBusinessEndlessAdapter ");
        this.ctx = ctx;
        this.items = new LinkedList<Business>(items);
        // Spins a full turn about the view's centre every 600 ms, restarting endlessly until the
        // throbber is hidden.
        rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);

        page++;
        this.getFavsUrl = searchUrl;
    }

    public SearchBusinessEndlessAdapter(Context ctx, List<Business> items, SearchBusinessUrlBuilder searchUrl, SearchBusinessResultsActivity act, Boolean isArroundMe) {
        super(new SearchBusinessAdapter(ctx, items));
        Log.d(LOG_TAG, "new SearchBusinessEndlessAdapter ");
        this.ctx = ctx;
        this.isArroundMe = isArroundMe;
        this.items = new LinkedList<Business>(items);
        rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);

        page++;
        this.searchUrl = searchUrl;
        this.activityRef = act;
    }

    public void setSearchUrl(SearchBusinessUrlBuilder url) {
        this.searchUrl = url;
    }

    /**
     * Posts the append to the UI thread, so the loader may call it from any thread. It needs ctx
     * to be an Activity and activityRef to be set, which only the second constructor does. The
     * final onDataReady call tells the EndlessAdapter that the pending load has finished.
     */
    public void setDataFromAnyThread(final List<Business> newData) {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(LOG_TAG, "setDataFromAnyThread ");
                SearchBusinessAdapter adapter = (SearchBusinessAdapter) getWrappedAdapter();
                items.addAll(newData);
                adapter.setItems(items);
                activityRef.getListBusiness().addAll(newData);
                adapter.notifyDataSetChanged();
                onDataReady();
            }
        });
    }

    public void setNewDataFromAnyThread(final List<Business> newData) {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(LOG_TAG, "setNewDataFromAnyThread ");
                SearchBusinessAdapter adapter = (SearchBusinessAdapter) getWrappedAdapter();
                // Clears the list first so the new data replaces the old results; the activity's
                // list is not touched here. The new data is page 1, so paging starts again at 2.
                resetAdapter();
                page = 2;
                hasMoreData = true;
                items.addAll(newData);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
                onDataReady();
            }
        });
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        Log.d(LOG_TAG, "getPendingView ");
        View row = LayoutInflater.from(ctx).inflate(R.layout.list_item_business, null);
        View child = row.findViewById(R.id.info_container);
        child.setVisibility(View.GONE);
        throbber = (ImageView) row.findViewById(R.id.throbber);
        throbber.setVisibility(View.VISIBLE);
        throbber.startAnimation(rotate);
        if (!hasMoreData) {
            throbber.setVisibility(View.GONE);
        }
        return (row);
    }


    @Override
    protected boolean cacheInBackground() {
        Log.d(LOG_TAG, "cacheInBackground, page= " +page);
        if (searchUrl != null) {
            String url = searchUrl.pageNumber(page).build(ctx, isArroundMe);
            SearchBusinessLoader loader = new SearchBusinessLoader(mHandler, this, ctx, url);
            loader.start();
        }
        if (getFavsUrl != null) {
            getFavsUrl.pageNumber(page).build(getContext());
        }

        return (hasMoreData);
    }

    /**
     * Empties only this adapter's list; the wrapped adapter and the activity's list are refilled
     * or left as they are by the caller.
     */
    public void resetAdapter() {
        items.clear();
    }

    @Override
    protected void appendCachedData() {
        Log.d(LOG_TAG, "appendCachedData");
    }


    @Override
    public void onItemsReady(List<Business> data) {
        Log.d(LOG_TAG, "onItemsReady in SearchBusinessEndlessAdapter new data.size()= " + data.size());
        if (data.size() == 0) {
            hasMoreData = false;
            Log.d(LOG_TAG, "no more business sir");
            mHandler.post(mRunnable);
        } else {
            setDataFromAnyThread(data);
            page++;
        }
    }


}
