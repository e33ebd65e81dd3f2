/*
 * Lists the user's reservations, each joined with its business details. onCreate installs an empty
 * adapter and starts GetReservations, and its result starts one SearchBusinessLoader per
 * reservation. onSearchResult collects each answer into businessMap, keyed by reservation id. On
 * the answer where count reaches the list size minus one, it drops reservations without a business
 * and hands the list to the adapter on the UI thread. A list click opens the detail screen for
 * that reservation's business.
 */
package net.ralleria.restolibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.ReservationAdapter;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.Reservation;
import net.ralleria.restolibrary.webservice.AbstractGetReservations;
import net.ralleria.restolibrary.webservice.AbstractSearchBusinessLoader;
import net.ralleria.restolibrary.webservice.GetReservations;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.GetBusinessDetailUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.GetReservationsUrlBuilder;

public abstract class ReservationsActivity extends AbstractListActivity
	implements AbstractGetReservations.GetReservationsListener, AbstractSearchBusinessLoader.SearchBusinessListener {

	public static final String LOG_TAG = ReservationsActivity.class.getName();
	private ReservationAdapter adapter;
	private Handler handler = new Handler();
	private HashMap<String, Business> businessMap = new HashMap<String, Business>();
	private List<Reservation> reservationList = new ArrayList<Reservation>();
	/**
	 * Counts business lookup answers received so far. Each answer is paired with the reservations
	 * of that business.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_business_list);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getText(R.string.title_myReservations));
		findViewById(R.id.showOnMap).setVisibility(View.GONE);

		// An adapter kept from before is reused; otherwise the list starts empty until all
		// business answers are in.
		if (adapter == null)
			adapter = new ReservationAdapter(getApplicationContext(), Collections.EMPTY_LIST);
		setListAdapter(adapter);

		setSupportProgressBarIndeterminate(true);
		String urlWithParams = new GetReservationsUrlBuilder().build(getApplicationContext());
		new GetReservations(handler, this, getApplicationContext(), urlWithParams).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/********************************* Reservation **************************************/

	@Override
	public void onGetReservationsResult(List<Reservation> reservationsList) {

		reservationList = reservationsList;

		registerForContextMenu(getListView());

		// With no reservations no lookup starts, so onSearchResult never runs and only the
		// no-reservations message is shown.
		for (Reservation reservation : reservationsList) {
			String urlWithParams = new GetBusinessDetailUrlBuilder().businessId(reservation.getBusinessId()).lang(reservation.getLanguage()).build(getApplicationContext());
			new SearchBusinessLoader(handler, this, getApplicationContext(), urlWithParams).start();
		}

		if(reservationsList.size() == 0)
			runOnUiThread(new Runnable() {
				public void run() {
					TextView tv = (TextView) findViewById(R.id.message_no_res);
					tv.setVisibility(View.VISIBLE);
					tv.setText(getString(R.string.reservations_no));
				}
			});

	}

	private void fillReservationsWithBusinessDetails() {

		// Iterates over a copy because removing from reservationList while iterating it directly
		// would throw ConcurrentModificationException.
		for (Reservation reservation : new ArrayList<Reservation>(reservationList)) {
			// Businesses are keyed by reservation id, not by business id. A reservation whose
			// business was not found is left out of the list.
			Business business = businessMap.get(reservation.getId());
			if (business == null) reservationList.remove(reservation);
			reservation.setBusiness(business);
		}
	}

	/**
	 * Synchronized so that answers update count and businessMap one at a time. A business is
	 * stored for every reservation with that business id, so two reservations at the same business
	 * both match.
	 */
	@Override
	public synchronized void onSearchResult(List<Business> bizList, String totalRes, boolean distanceCall) {
		// Only the first business of each result is kept. An empty result list matches no reservation.
		if (!bizList.isEmpty())
		for (Reservation reservation : reservationList)
			if (reservation.getBusinessId().equals(bizList.get(0).getId())) businessMap.put(reservation.getId(), bizList.get(0));
		// Fires on the last expected answer. With three reservations, count is 0, 1 and 2 as the
		// answers arrive, and the third answer, with count 2 equal to 3 - 1, fills and refreshes
		// the list.
		if (count == reservationList.size() - 1) {
			fillReservationsWithBusinessDetails();
			runOnUiThread(new Runnable() {
				public void run() {
					setSupportProgressBarIndeterminateVisibility(false);
					adapter.setItems(reservationList);
					adapter.notifyDataSetChanged();
				}
			});
		}
		count++;
	}

	/************************** Listeners ***********************************/

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position indexes reservationList, the list that was given to the adapter after filling.
		Business item = businessMap.get(reservationList.get(position).getId());
		gotoBusinessDetail(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, item);
	}

}
