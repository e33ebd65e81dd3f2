/*
 * Lets the user pick search filter values in several parameter categories and returns the picks to
 * the caller. On first open it starts one GetParameters request for each web-service category and
 * also builds a MICHELIN list locally. Every list lands in resultsMap through
 * onParametersReceveid, and once all eight have arrived a FilterContentAdapter is built over the
 * map. The left ListView chooses which category the right ListView shows, tapping a row toggles
 * it, and tapping the header clears the picks. The OK menu item sends the map and the number of
 * categories with a pick back through setResult.
 */
package net.ralleria.restolibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.FilterContentAdapter;
import net.ralleria.restolibrary.adapter.FilterSelectorAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.fragments.BusinessFilterFragment2.SEARCHPARAMETERTYPE;
import net.ralleria.restolibrary.model.SearchParameter;
import net.ralleria.restolibrary.webservice.AbstractGetParameters;
import net.ralleria.restolibrary.webservice.AbstractGetParameters.GetParametersListener;
import net.ralleria.restolibrary.webservice.GetParameters;
import net.ralleria.restolibrary.webservice.helper.GetParametersURLBuilder;

public class FilterByActivity extends SherlockFragmentActivity implements OnItemClickListener,
		GetParametersListener {

	/**
	 * Result extra holding the whole category map, including each parameter's selected flag.
	 */
	public static final String EXTRA_FILTER = "extraFilter";
	/**
	 * Result extra holding how many categories have at least one selected parameter, not how many
	 * parameters are selected.
	 */
	public static final String EXTRA_FILTERCPT = "extra_filterCpt";

	private ListView listSelector;
	private ListView listContent;
	private RelativeLayout layoutHeader;
	private ImageView imageHeader;

	private FilterContentAdapter filterContentAdapter;
	private FilterSelectorAdapter filterSelectorAdapter;

	/**
	 * Keyed by SEARCHPARAMETERTYPE.toString(). getData and onParametersReceveid fill it, and on
	 * reopening it is replaced by the map passed in the intent.
	 */
	HashMap<String, ArrayList<SearchParameter>> resultsMap = new HashMap<String, ArrayList<SearchParameter>>();
	/**
	 * Number of category lists received so far; the adapter is built only when this reaches 8.
	 */
	private int count = 0;

	/**
	 * Toggles a parameter in the category now shown, then shows the header check image only while
	 * the adapter reports an empty selection.
	 */
	private OnItemClickListener contentItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			filterContentAdapter.toggleSelection(index);
			if (filterContentAdapter.isSelectionEmpty()) {
				imageHeader.setVisibility(View.VISIBLE);
			} else {
				imageHeader.setVisibility(View.INVISIBLE);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be requested before setContentView. It enables the spinner that
		// setSupportProgressBarIndeterminateVisibility turns on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_filterby);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		imageHeader = (ImageView) findViewById(R.id.image_check);
		layoutHeader = (RelativeLayout) findViewById(R.id.layout_header);

		listSelector = (ListView) findViewById(R.id.list_selector);
		listContent = (ListView) findViewById(R.id.list_content);
		listContent.setOnItemClickListener(contentItemListener);

		filterSelectorAdapter = new FilterSelectorAdapter(this);
		listSelector.setAdapter(filterSelectorAdapter);
		listSelector.setOnItemClickListener(this);

		// If a map is passed in as the extra, earlier selections are restored without any request.
		// Otherwise the lists are fetched and the spinner runs until the adapter is built.
		if (getIntent().getSerializableExtra("resultsMap") == null) {
			getData();
			setSupportProgressBarIndeterminateVisibility(true);
		} else {
			resultsMap = (HashMap<String, ArrayList<SearchParameter>>) getIntent().getSerializableExtra(
					"resultsMap");
			// Cuisine is the category shown first, matching selector position 0.
			filterContentAdapter = new FilterContentAdapter(this, resultsMap, SEARCHPARAMETERTYPE.CUISINE.toString());
			listContent.setAdapter(filterContentAdapter);

			if (!filterContentAdapter.isSelectionEmpty()) {
				imageHeader.setVisibility(View.INVISIBLE);
			}
		}

		layoutHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// the adapter only exists once the parameters are loaded
				if (filterContentAdapter == null) {
					return;
				}
				filterContentAdapter.clearSelection();
				imageHeader.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Receives messages from the GetParameters tasks. Message code 201 shows the service error
	 * dialog and stops the spinner; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AbstractGetParameters.MSG_ERROR:
				AbstractActivity.ServiceErrorDialogFragment frag = new AbstractActivity.ServiceErrorDialogFragment();
				frag.show(getSupportFragmentManager(), "Error message");
				setSupportProgressBarIndeterminateVisibility(false);
				break;
			}
		}
	};

	/**
	 * Builds one URL per category with the same language and business type "1", starts a task for
	 * each, then records the locally built list.
	 */
	private void getData() {

		String kitchenPath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.CUISINE).build(getApplicationContext());

		String pricePath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.BUDGET).build(getApplicationContext());

		String atmospherePath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.ATMOSPHERE).build(getApplicationContext());

		String regionPath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.REGION).build(getApplicationContext());
		String accomodationPath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.ACCOMODATION).build(getApplicationContext());
		String paiementsPath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.PAYMENT).build(getApplicationContext());
		String neighbourhoodPath = new GetParametersURLBuilder().lang(LanguageUtils.getLanguage()).businessType("1")
				.dataType(SEARCHPARAMETERTYPE.NEIGHBOURHOOD).build(getApplicationContext());

		GetParameters kitchenTask = new GetParameters(handler, this, this, kitchenPath, SEARCHPARAMETERTYPE.CUISINE);
		kitchenTask.start();

		GetParameters priceTask = new GetParameters(handler, this, this, pricePath, SEARCHPARAMETERTYPE.BUDGET);
		priceTask.start();

		GetParameters atmosphereTask = new GetParameters(handler, this, this, atmospherePath,
				SEARCHPARAMETERTYPE.ATMOSPHERE);
		atmosphereTask.start();

		GetParameters regionTask = new GetParameters(handler, this, this, regionPath, SEARCHPARAMETERTYPE.REGION);
		regionTask.start();

		GetParameters accomodationTask = new GetParameters(handler, this, this, accomodationPath,
				SEARCHPARAMETERTYPE.ACCOMODATION);
		accomodationTask.start();

		GetParameters paiementsTask = new GetParameters(handler, this, this, paiementsPath,
				SEARCHPARAMETERTYPE.PAYMENT);
		paiementsTask.start();

		GetParameters neighbourhoodTask = new GetParameters(handler, this, this, neighbourhoodPath,
				SEARCHPARAMETERTYPE.NEIGHBOURHOOD);
		neighbourhoodTask.start();

		// This list is built here rather than fetched: ids 1 to 3, each named by its count plus a
		// localized label, e.g. id "2" is "2 " followed by the plural star string.
		List<SearchParameter> michelinParams = new ArrayList<SearchParameter>();
		michelinParams.add((SearchParameter) new SearchParameter().setId("1").setName(
				"1 " + getString(R.string.search_filter_stars_oneStar)));
		michelinParams.add((SearchParameter) new SearchParameter().setId("2").setName(
				"2 " + getString(R.string.search_filter_stars_stars)));
		michelinParams.add((SearchParameter) new SearchParameter().setId("3").setName(
				"3 " + getString(R.string.search_filter_stars_stars)));

		resultsMap.put(SEARCHPARAMETERTYPE.MICHELIN.toString(), (ArrayList<SearchParameter>) michelinParams);
		// Passing through the same callback makes this list count toward the eight, adding one to
		// count during this call.
		onParametersReceveid((List<SearchParameter>) michelinParams, SEARCHPARAMETERTYPE.MICHELIN);
	}

	@Override
	public void onParametersReceveid(List<SearchParameter> reviewsList, SEARCHPARAMETERTYPE key) {

		// The list is stored under the key's string, overwriting any earlier list for that key,
		// and count still goes up.
		resultsMap.put(key.toString(), (ArrayList<SearchParameter>) reviewsList);

		count++;

		// seven web service lists plus the local Michelin list
		if (count == 8) {

			// runOnUiThread runs the block at once when already on the UI thread and posts it
			// otherwise, so the adapter and views are only touched there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					filterContentAdapter = new FilterContentAdapter(FilterByActivity.this, resultsMap,
							SEARCHPARAMETERTYPE.CUISINE.toString());
					listContent.setAdapter(filterContentAdapter);
					if (!filterContentAdapter.isSelectionEmpty()) {
						imageHeader.setVisibility(View.INVISIBLE);
					}

					setSupportProgressBarIndeterminateVisibility(false);
				}
			});
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated menu preparation from stacking OK items; item id 1 is the
		// one matched in onOptionsItemSelected.
		menu.clear();
		menu.add(Menu.NONE, 1, Menu.NONE, android.R.string.ok).setIcon(R.drawable.ic_action_icon_validate)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		switch (itemId) {
		case 1:
			// Without an adapter no result is set, so the caller gets the default cancelled
			// result.
			if (filterContentAdapter != null) {
				int filterOn = 0;
				ArrayList<ArrayList<SearchParameter>> list = new ArrayList<ArrayList<SearchParameter>>(
						filterContentAdapter.getResultsMap().values());
				// Counts categories, not parameters, because the inner loop stops at the first
				// selected one. E.g. two cuisines and one budget selected gives filterOn = 2.
				for (int i = 0; i < filterContentAdapter.getResultsMap().values().size(); i++) {
					for (SearchParameter searchP : list.get(i)) {
						if (searchP.getSelected()) {
							filterOn++;
							break;
						}
					}
				}

				Intent result = new Intent();
				result.putExtra(EXTRA_FILTER, filterContentAdapter.getResultsMap());
				result.putExtra(EXTRA_FILTERCPT, filterOn);
				setResult(RESULT_OK, result);
			}
			finish();
			break;
		// Up navigation closes without setting a result.
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Marks the tapped selector row even before the lists have loaded.
		FilterSelectorAdapter selectorAdapter = (FilterSelectorAdapter) arg0.getAdapter();
		selectorAdapter.selectItem(position);

		if (filterContentAdapter != null) {
			// Selector positions 0 to 6 map to these categories; any other position keeps the
			// category already shown.
			switch (position) {
			case 0:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.CUISINE.toString());
				break;
			case 1:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.MICHELIN.toString());
				break;
			case 2:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.BUDGET.toString());
				break;
			case 3:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.PAYMENT.toString());
				break;
			case 4:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.ACCOMODATION.toString());
				break;
			case 5:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.REGION.toString());
				break;

			case 6:
				filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.NEIGHBOURHOOD.toString());
				break;
			}
			// The header image is refreshed because the category shown has changed.
			if (!filterContentAdapter.isSelectionEmpty()) {
				imageHeader.setVisibility(View.INVISIBLE);
			} else {
				imageHeader.setVisibility(View.VISIBLE);
			}
		}

	}

}
