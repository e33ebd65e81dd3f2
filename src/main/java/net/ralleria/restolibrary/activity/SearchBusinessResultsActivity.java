/*
 * Runs a business search in one of three modes, chosen from the intent's "searchType" extra: by a
 * location keyword, by a name keyword, or promotions around the device's current position. Each
 * mode builds a URL builder from the current filter fields. The builder's URL goes to a
 * SearchBusinessLoader, which reports back through onSearchResult or, on failure, through the
 * handler. In promotion mode no builder exists until RestoLocationManager delivers a fix to
 * onLocationUpdated, and only the first fix starts a search. The order and filter screens return
 * through onActivityResult, which updates the builder, restarts at page 1 and searches again,
 * while listBusiness feeds item clicks and the map.
 */
package net.ralleria.restolibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.SearchBusinessEndlessAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.fragments.BusinessFilterFragment2;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.SearchParameter;
import net.ralleria.restolibrary.view.map.RestoLocationManager;
import net.ralleria.restolibrary.webservice.AbstractSearchBusinessLoader;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.SearchBusinessByPromotionUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.SearchBusinessUrlBuilder;

/**
 * Display the list of business for a specific search (type = promotion, search by location, search by name)
 */
public abstract class SearchBusinessResultsActivity extends AbstractActivity
        implements RestoLocationManager.LocationUpdatedListener,
        AbstractSearchBusinessLoader.SearchBusinessListener, AdapterView.OnItemClickListener {

    private static String LOG_TAG = SearchBusinessResultsActivity.class.getName();
    public static String BUNDLE_KEY_SEARCH_URL = "searchUrl";
    /**
     * Extra key under which a tapped Business is handed to gotoBusinessDetail.
     */
    public static String BUNDLE_KEY_BUSINESS_ITEM = "business_item";

    /**
     * Created only in promotion mode; it calls onLocationUpdated with each new position.
     */
    private RestoLocationManager locationManager;

    private ListView list;
    private TextView textOrderBy;
    private TextView textFilterBy;

    private TextView tv;
    public int priceLimit = 0;
    public int tmpPriceLimit;

    private List<Business> listBusiness;
    private SearchBusinessUrlBuilder searchUrl;
    /**
     * Each filter_ field holds the comma-separated ids of the selected parameters of one type, or
     * "" when none are selected, and is copied into every builder this class creates.
     */
    private String filter_cuisine = "";
    private String filter_price = "";
    // ambiance
    private String filter_atmosphere = "";
    private String filter_region = "";
    // Service
    private String filter_accomodation = "";
    // michelin type
    private String filter_michelin = "";
    // pay type
    private String filter_payment = "";
    // Quartier
    private String filter_neighbourhood = "";
    // order type key
    private String currentOrder;

    /**
     * Last position from onLocationUpdated; setFilter needs it to rebuild a promotion URL and
     * leaves searchUrl unchanged while it is still null.
     */
    private LatLng newLocation;

    /**
     * Last selection returned by the filter screen, sent back to that screen so it can show what
     * was chosen before.
     */
    private Serializable resultsMap;
    String sortingValue = "";

    /**
     * Always one of "searchByLocation", "searchByName" or "searchByPromotion" after onCreate;
     * setFilter reads it, so it must run after onCreate.
     */
    private String mode;
    int count = 1;

    // Search Service key word
    private String searchKeyWord = null;
    /**
     * Limits the automatic search to the first location fix; later fixes only refresh searchUrl
     * and newLocation.
     */
    private boolean isFirstTime = true;
    /**
     * True only in promotion mode; passed to build, to the adapter and to the order screen, and it
     * picks the default order label.
     */
    private boolean isArroundMe = true;

    /**
     * The loader posts MSG_ERROR here: an error dialog is shown and the spinner started before the
     * search is hidden. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AbstractSearchBusinessLoader.MSG_ERROR:
                   ServiceErrorDialogFragment errorFrag = new ServiceErrorDialogFragment();
                    errorFrag.show(getSupportFragmentManager(), "Error message");
                    setSupportProgressBarIndeterminateVisibility(false);
                    break;
            }
        }
    };

    /**
     * Construct the filter that will be setted to the post parameter
     *
     * @param type filter search parameter type
     * @param listfiler list of selected filters
     * @return a string with the selected filters id separated by coma
     */
    private String constructFilter(BusinessFilterFragment2.SEARCHPARAMETERTYPE type, List<SearchParameter> listfiler) {

        // Example: parameters with ids 3 and 7 selected give "3,7," and the trailing comma is then
        // removed to give "3,7"; with nothing selected the builder stays empty and "" is returned.
        StringBuilder filterid = new StringBuilder("");
        for (SearchParameter s : listfiler) {
            if (s.getSelected()) {
                filterid.append(s.getId()).append(",");
            }
        }
        if (!TextUtils.isEmpty(filterid.toString())) {
            filterid.deleteCharAt(filterid.length() - 1);
        }

        return filterid.toString();
    }

    /**
     * construct the url service switch between promotion,search, search by name
     *
     * @param filters filter selected for each filter type
     */
    public void setFilter(HashMap<String, ArrayList<SearchParameter>> filters) {
        // Each enum value is looked up in the map by its toString() name; types not handled in the
        // switch leave their field unchanged.
        for (BusinessFilterFragment2.SEARCHPARAMETERTYPE type : BusinessFilterFragment2.SEARCHPARAMETERTYPE.values()) {
            switch (type) {
                case CUISINE:
                    filter_cuisine = constructFilter(type, filters.get(type.toString()));
                    break;
                case MICHELIN:
                    filter_michelin = constructFilter(type, filters.get(type.toString()));
                    break;
                case BUDGET:
                    filter_price = constructFilter(type, filters.get(type.toString()));
                    break;
                case ACCOMODATION:
                    filter_accomodation = constructFilter(type, filters.get(type.toString()));
                    break;
                case REGION:
                    filter_region = constructFilter(type, filters.get(type.toString()));
                    break;
                case PAYMENT:
                    filter_payment = constructFilter(type, filters.get(type.toString()));
                    break;
                case NEIGHBOURHOOD:
                    filter_neighbourhood = constructFilter(type, filters.get(type.toString()));
                    break;
                default:
                    break;
            }
        }
        // The keyword is read from the intent and encoded again, so it matches what onCreate used.
        if (!mode.equals("searchByPromotion")) {
            try {
                searchKeyWord = URLEncoder.encode(getIntent().getStringExtra("searchKeyWord"),
                        "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A new builder is made from scratch so ids from the earlier selection are not kept.
        if (mode.equals("searchByLocation")) {
            searchUrl = new SearchBusinessUrlBuilder().businessType("1").cuisine(filter_cuisine)
                    .atmosphere(filter_atmosphere).lang(LanguageUtils.getLanguage())
                    .budget(filter_price).location(searchKeyWord)
                    .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                    .payment(filter_payment).neighbourhood(filter_neighbourhood);
        } else if (mode.equals("searchByName")) {
            searchUrl = new SearchBusinessUrlBuilder().businessType("1")
                    .lang(LanguageUtils.getLanguage()).name(searchKeyWord)
                    .cuisine(filter_cuisine)
                    .atmosphere(filter_atmosphere).budget(filter_price)
                    .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                    .payment(filter_payment).neighbourhood(filter_neighbourhood);
        } else {
            // Without a fix yet, searchUrl keeps its earlier value, which may be null.
            if (newLocation != null) {
                searchUrl = new SearchBusinessByPromotionUrlBuilder()
                        .lat(String.valueOf(newLocation.latitude))
                        .lng(String.valueOf(newLocation.longitude)).hasPromotion("true")
                        .lang(Locale.getDefault().getLanguage().toUpperCase()).businessType("1")
                        .cuisine(filter_cuisine)
                        .atmosphere(filter_atmosphere).budget(filter_price)
                        .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                        .payment(filter_payment).neighbourhood(filter_neighbourhood);
            }
        }
        // Every filter change restarts paging from page 1, because the result set changes, and
        // keeps the chosen order.
        if (searchUrl != null) {
            searchUrl.orderBy(currentOrder).pageNumber("1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business_results);

        // determine which kind of search
        if (getIntent().getStringExtra("searchType").equals("searchByLocation")) {
            // The branches below differ only in mode and isArroundMe; any searchType other than
            // the two named ones falls back to promotions.
            mode = "searchByLocation";
            isArroundMe = false;
        } else if (getIntent().getStringExtra("searchType").equals("searchByName")) {
            mode = "searchByName";
            isArroundMe = false;
        } else {
            mode = "searchByPromotion";
            isArroundMe = true;
            // Location lookup starts here; the search waits for the onLocationUpdated callback.
            locationManager = new RestoLocationManager(getApplicationContext(), this);
            locationManager.showCurrentLocation();
        }
        // Search type service with a key word
        if (!mode.equals("searchByPromotion")) {
            try {
                // UTF-8 URL encoding makes the keyword usable in a query string, e.g. a space
                // becomes "+".
                searchKeyWord = URLEncoder.encode(getIntent().getStringExtra("searchKeyWord"),
                        "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (mode.equals("searchByLocation")) {
            searchUrl = new SearchBusinessUrlBuilder().businessType("1").cuisine(filter_cuisine)
                    .atmosphere(filter_atmosphere).lang(LanguageUtils.getLanguage())
                    .budget(filter_price).location(searchKeyWord)
                    .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                    .payment(filter_payment).neighbourhood(filter_neighbourhood);
        } else if (mode.equals("searchByName")) {
            searchUrl = new SearchBusinessUrlBuilder().businessType("1")
                    .lang(LanguageUtils.getLanguage()).name(searchKeyWord)
                    .cuisine(filter_cuisine)
                    .atmosphere(filter_atmosphere).budget(filter_price)
                    .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                    .payment(filter_payment).neighbourhood(filter_neighbourhood);
        } else {
            // newLocation is still null in onCreate, so in promotion mode no builder is made here
            // and the first request comes from onLocationUpdated.
            if (newLocation != null) {
                searchUrl = new SearchBusinessByPromotionUrlBuilder()
                        .lat(String.valueOf(newLocation.latitude))
                        .lng(String.valueOf(newLocation.longitude)).hasPromotion("true")
                        .lang(Locale.getDefault().getLanguage().toUpperCase()).businessType("1")
                        .cuisine(filter_cuisine)
                        .atmosphere(filter_atmosphere).budget(filter_price)
                        .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                        .payment(filter_payment).neighbourhood(filter_neighbourhood);
            }
        }
        if (searchUrl != null) {
            // Only the page is set; currentOrder is still null, so the server's default order
            // applies.
            searchUrl.pageNumber("1");
        }
        // The spinner stays on until onSearchResult or the handler's error case turns it off.
        setSupportProgressBarIndeterminateVisibility(true);

        tv = (TextView) findViewById(R.id.message_no_res);
        list = (ListView) findViewById(R.id.list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header takes list position 0, which is why onItemClick subtracts one.
        View view = inflater.inflate(R.layout.margin_header, null, false);
        list.addHeaderView(view);
        list.setOnItemClickListener(this);

        textOrderBy = (TextView) findViewById(R.id.text_content_order_by);
        if (isArroundMe) {
            textOrderBy.setText(getString(R.string.default_order_promotionarroundme));
        } else {
            textOrderBy.setText(getString(R.string.default_order));
        }
        textFilterBy = (TextView) findViewById(R.id.text_content_filter_by);

        LinearLayout layoutOrderBy = (LinearLayout) findViewById(R.id.layout_order_by);
        layoutOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current order is passed so the order screen can preselect it; the flag tells
                // it which set of orders applies.
                if (currentOrder != null) {
                    gotoOrderBy("currentOrder", currentOrder, "isArroundMePromotion",
                            isArroundMe);
                } else {
                    gotoOrderBy(null, null, "isArroundMePromotion", isArroundMe);
                }
            }
        });

        LinearLayout layoutFilterBy = (LinearLayout) findViewById(R.id.layout_filter_by);
        layoutFilterBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Earlier filter choices are sent back when there are any.
                if (resultsMap != null) {
                    gotoFilterBy("resultsMap", resultsMap);
                } else {
                    gotoFilterBy(null, null);
                }
            }
        });

        if (searchUrl != null) {
            // This activity is both the search listener and the item that receives results;
            // nothing is loaded here in promotion mode.
            new SearchBusinessLoader(handler, this, this,
                    searchUrl.build(getApplicationContext(), isArroundMe)).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Sort service
        if (data != null && data.hasExtra("extraResult")) {
            // The order screen returns its choice under "extraResult"; that case is checked first,
            // so a result with both extras is treated as an order change.
            currentOrder = data.getStringExtra("extraResult");
            // In promotion mode before the first location fix there is no builder yet, and
            // no search runs.
            // A new order starts again at page 1, as a filter change does.
            if (searchUrl != null) {
                searchUrl = searchUrl.orderBy(currentOrder).pageNumber("1");
            }
            // The two arrays are matched by index, so they must have the same order and length; if
            // no value matches, the label stays unchanged.
            String[] arrayOrderValue = getResources().getStringArray(
                    R.array.sorting_array_service_value);
            String[] arrayOrderText = getResources()
                    .getStringArray(R.array.sorting_array);
            for (int i = 0; i < arrayOrderValue.length; i++) {
                if (arrayOrderValue[i].equalsIgnoreCase(currentOrder)) {
                    textOrderBy.setText(arrayOrderText[i]);
                    break;
                }
            }
            // call service
            setSupportProgressBarIndeterminateVisibility(true);
            if (searchUrl != null) {
                new SearchBusinessLoader(handler, this, this,
                        searchUrl.build(getApplicationContext(), isArroundMe)).start();
            }
        }
        // Filter service
        else if (data != null && data.hasExtra("extraFilter")) {
            // setFilter copies the selected ids into the filter fields and rebuilds searchUrl at
            // page 1 with the current order.
            resultsMap = data.getSerializableExtra("extraFilter");
            setFilter((HashMap<String, ArrayList<SearchParameter>>) resultsMap);
            // Number of selected filters: 1 shows "1 " plus the singular label, more uses the
            // plural, and 0 or a missing extra restores the default label.
            int cpt = data.getIntExtra("extra_filterCpt", 0);
            if (cpt == 1) {
                textFilterBy.setText(data.getIntExtra("extra_filterCpt",
                        0) + " " + getString(R.string.filter));
            } else if (cpt > 1) {
                textFilterBy.setText(cpt + " " + getString(R.string.filters));
            } else {
                textFilterBy.setText(R.string.default_filter);
            }
            // call service
            setSupportProgressBarIndeterminateVisibility(true);
            // As with orders, nothing runs in promotion mode before a location fix exists.
            if (searchUrl != null) {
                new SearchBusinessLoader(handler, this, this,
                        searchUrl.build(getApplicationContext(), isArroundMe)).start();
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Navigate to the result map activity, if the result list is not empty.
     *
     * @param v
     */
    public void onShowOnMapClick(View v) {

        // The list is handed over through a static field on ResultsMapActivity instead of an
        // extra, and the cast requires the loader to have supplied an ArrayList.
        if ((getListBusiness() != null) && (getListBusiness().size() > 0)) {
                ResultsMapActivity.businessesList = (ArrayList<Business>) getListBusiness();
                gotoResultMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(LOG_TAG, "onSaveInstanceState");
    }

    @Override
    public void onSearchResult(final List<Business> bizList, final String totalRes,
                               boolean distanceCall) {
        // Stored before the UI update is posted, so item clicks and the map use the latest
        // results.
        setListBusiness(bizList);
        // View changes are posted with runOnUiThread, so this callback does not have to run on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // title
                getSupportActionBar().setTitle(
                        totalRes + " " + getString(R.string.search_results));
                // Display the no result message
                if (totalRes.equals("0")) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(getString(R.string.search_results_no));
                    list.setVisibility(View.INVISIBLE);
                }
                // Display the resuls
                else {
                    tv.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    // The adapter gets searchUrl and isArroundMe so it can request further pages
                    // of the same search.
                    SearchBusinessEndlessAdapter adapterList = new SearchBusinessEndlessAdapter(SearchBusinessResultsActivity.this,
                            bizList, searchUrl, SearchBusinessResultsActivity.this, isArroundMe);
                    adapterList.setRunInBackground(false);

                    list.setAdapter(adapterList);
                }
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the margin header
        if (listBusiness != null && position > 0) {
            // The check skips positions past the stored list, e.g. rows the adapter added beyond
            // the first page's results.
            if (listBusiness.size() > (position - 1)) {
                Business business = listBusiness.get(position - 1);
                gotoBusinessDetail(BUNDLE_KEY_BUSINESS_ITEM, business);
            }
        }
    }

    /* Getter & Setter */

    public List<Business> getListBusiness() {
        return listBusiness;
    }

    public void setListBusiness(List<Business> listBusiness) {
        this.listBusiness = listBusiness;
    }

    @Override
    public void onLocationUpdated(double lat, double lng) {
        Log.d(LOG_TAG, "onLocationUpdated, call service with point:" + lat + "/" + lng);
        // Every fix rebuilds the builder with the current filters but sets no order or page
        // number, unlike setFilter.
        searchUrl = new SearchBusinessByPromotionUrlBuilder().lat(String.valueOf(lat))
                .lng(String.valueOf(lng)).hasPromotion("true")
                .lang(Locale.getDefault().getLanguage().toUpperCase()).businessType("1")
                .cuisine(filter_cuisine)
                .atmosphere(filter_atmosphere).budget(filter_price)
                .accomodation(filter_accomodation).region(filter_region).stars(filter_michelin)
                .payment(filter_payment).neighbourhood(filter_neighbourhood);
        newLocation = new LatLng(lat, lng);
        // Later fixes do not search again; the new builder and newLocation are used at the next
        // order or filter change.
        if (isFirstTime) {
            new SearchBusinessLoader(handler, this, this,
                    searchUrl.build(getApplicationContext(), isArroundMe)).start();
            isFirstTime = false;
            setSupportProgressBarIndeterminateVisibility(true);
        }
    }
}
