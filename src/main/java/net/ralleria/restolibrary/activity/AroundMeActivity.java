/*
 * Shows businesses near the user as markers on a Google map and as a numbered horizontal strip of
 * cards. The first location fix starts a search around that point, and each later burst of map
 * panning starts a search inside the visible rectangle after a two-second delay. Every search
 * result rebuilds the card strip on the UI thread and replaces the markers through the handler.
 * markerCardIndexes links each marker to its card, so tapping a marker scrolls the strip to that
 * card. The map view receives the activity's lifecycle calls and is also published through the
 * static Exchanger holder.
 */
package net.ralleria.restolibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.ralleria.restolibrary.CacheImageSingleton;
import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.map.MapViewListener;
import net.ralleria.restolibrary.view.map.ObservableMapView;
import net.ralleria.restolibrary.view.map.RestoItemizedOverlay;
import net.ralleria.restolibrary.view.map.RestoLocationManager;
import net.ralleria.restolibrary.view.map.RestoOverlayItem;
import net.ralleria.restolibrary.view.utils.LocationHelper;
import net.ralleria.restolibrary.view.utils.RatingCalculator;
import net.ralleria.restolibrary.webservice.AbstractSearchBusinessLoader;
import net.ralleria.restolibrary.webservice.SearchBusinessLoader;
import net.ralleria.restolibrary.webservice.helper.SearchBusinessByLocationRectangleUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.SearchBusinessByLocationUrlBuilder;

/**
 * Abstract, so a concrete subclass supplies whatever AbstractActivity leaves open; this class acts
 * as the listener for location fixes, search results, marker taps and map pan or zoom events.
 */
public abstract class AroundMeActivity extends AbstractActivity implements RestoLocationManager.LocationUpdatedListener,
		AbstractSearchBusinessLoader.SearchBusinessListener, RestoItemizedOverlay.OverlayTappedListener,
		MapViewListener {

	private Fragment mVisible = null;
	protected static final int UPDATE_MAP = 1;
	private static final String LOG_TAG = AroundMeActivity.class.getName();
	private static final String BUS_TAG = AroundMeActivity.class.getName();
	private static final int ZOOM_LEVEL_RESULT = 13;
	private static final int ZOOM_LEVEL = 17;
	RestoLocationManager locationManager;
	private Drawable defaultMarker;
	private RestoItemizedOverlay restoOverlay;
	private ArrayList<RestoOverlayItem> overlayList;
	private HorizontalScrollView horizontalSV;
	private int itemWidth;
	private LatLng lastNewCenterFromPan;
	private int newZoomLevel;
	private LatLng lastKnowPoint;
	/**
	 * Card views in display order, so index i is the card of the i-th business in the last result
	 * list; onOverlayTapped and the strip reset both index into it.
	 */
	private List<View> viewList = new ArrayList<View>();

	/** Row position of each marker, in marker order **/
	private ArrayList<Integer> markerCardIndexes = new ArrayList<Integer>();

	private CacheImageSingleton app = CacheImageSingleton.getInstance();
	private Activity activity;
	private ObservableMapView mMapView;

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, the
	 * main thread here, so marker changes run there even when onSearchResult is called from
	 * elsewhere.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(LOG_TAG, " " + LOG_TAG + " handleMessage invoked - msg:" + msg.what);
			Log.d(LOG_TAG, " " + LOG_TAG + " handleMessage invoked - update overlays with new data");
			Log.d(LOG_TAG, " " + LOG_TAG + "   (List<OverlayItem>) size - " + overlayList.size());

			// replace the overlay with markers for the current results
			if (restoOverlay != null)
				restoOverlay.removeAllMarkers();

			restoOverlay = new RestoItemizedOverlay(overlayList, defaultMarker, AroundMeActivity.this,
					AroundMeActivity.this, getWindowManager());
			restoOverlay.populate(mMapView);
			mMapView.invalidate();

			switch (msg.what) {
				case UPDATE_MAP:
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map_aroundme);
		horizontalSV = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		activity = this;

		// The map view is also kept in a static field, set in onCreate and onResume and cleared in
		// onDestroy if it still holds this activity's view.
		mMapView = (ObservableMapView) findViewById(R.id.myMap);
		// The map view must get onCreate before it is used; the listener is registered right after
		// so pan and zoom events reach this activity.
		Exchanger.mMapView = mMapView;
		Exchanger.mMapView.onCreate(savedInstanceState);
		Exchanger.mMapView.setMapViewListener(this, this, true);

		locationManager = new RestoLocationManager(getApplicationContext(), this);
		// The location manager calls back onLocationUpdated, which starts the first search.
		locationManager.showCurrentLocation();

		overlayList = new ArrayList<RestoOverlayItem>();
		defaultMarker = getResources().getDrawable(R.drawable.icon_pin_red);
		// Bounds equal to the intrinsic size are set here so the marker can be drawn as given.
		defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(), defaultMarker.getIntrinsicHeight());

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Republishing on resume makes Exchanger point to the foreground instance's map when
		// several instances exist.
		Exchanger.mMapView = mMapView;
		mMapView.onResume();
		super.onResume();
	};

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The static holder is cleared only if it still refers to this view, so destroying an
		// older instance does not clear the map of one resumed later.
		if (Exchanger.mMapView == mMapView) {
			Exchanger.mMapView = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/**
	 * Set to false by the first location fix, so only that fix starts a search around the user's
	 * position.
	 */
	private boolean isFirstTime = true;

	@Override
	public void onLocationUpdated(double lat, double lng) {
		Log.d(LOG_TAG, "onLocationUpdated, call service with point:" + lat + "/" + lng);

		SearchBusinessByLocationUrlBuilder urlBuilder = new SearchBusinessByLocationUrlBuilder();
		// The language is the default locale's code in upper case, and the final true passed to
		// the loader marks a distance search, which enables the zoom step in onSearchResult.
		String path = urlBuilder.lat(String.valueOf(lat)).lng(String.valueOf(lng))
				.lang(Locale.getDefault().getLanguage().toUpperCase()).businessType("1").build(this, true);

		// only the first location fix triggers a search; later fixes just move the camera
		if (isFirstTime) {
			new SearchBusinessLoader(handler, this, getApplicationContext(), path, true).start();
			isFirstTime = false;
			setSupportProgressBarIndeterminateVisibility(true);
		}

		LatLng geoPoint = new LatLng(lat, lng);
		// Every fix, first or later, re-centres the camera on the new point at zoom 13.
		CameraPosition cp = new CameraPosition(geoPoint, ZOOM_LEVEL_RESULT, 0.0f, 0.0f);
		mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
	}

	@Override
	public void onSearchResult(final List<Business> bizList, String totalRes, final boolean distanceCall) {
		Log.d(LOG_TAG, "bizlist= " + bizList.size());
		final Context ctx = getApplicationContext();
		final ViewGroup container = (ViewGroup) findViewById(R.id.business_items_container);
		
		// A fresh Runnable is made for each result, so count starts again at 1 and the cards are
		// numbered 1, 2, 3 in list order.
		runOnUiThread(new Runnable() {

			int count = 1;

			@Override
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				// The strip is scrolled back to the first card's left edge before viewList is
				// cleared, because that card is read from viewList.
				if (container.getChildCount() > 0) {
					container.removeAllViews();
					horizontalSV.scrollTo(viewList.get(0).getLeft(), 0);
					viewList.clear();
				}
				ArrayList<Float> longList = new ArrayList<Float>();
				ArrayList<Float> latList = new ArrayList<Float>();

				for (Business item : bizList) {
					View bizItemView = getLayoutInflater().inflate(R.layout.item_business_around_me, null);

					TextView red_ribbonTv = (TextView) bizItemView.findViewById(R.id.aroundMeItemNumber);

					red_ribbonTv.setText(String.valueOf(count));

					ImageView imgThumbmail = (ImageView) bizItemView.findViewById(R.id.newsListItemThumbnail);
					// The launcher icon is shown first and stays if no picture is set or if
					// loading the cached image throws.
					imgThumbmail.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_launcher));
					try {
						if (item.getFirstPicture() != null) {
							app.getCache(activity).handleImageView(imgThumbmail, item.getFirstPicture(), BUS_TAG);
						} else {
							imgThumbmail.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_launcher));
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, "Exception occured while fetching image with url " + item.getFirstPicture());
					}

					TextView nameTf = (TextView) bizItemView.findViewById(R.id.name);
					FontsWrapper.setBoldTf(ctx, nameTf);
					nameTf.setText(item.getName());

					if (item.hasPromotions() && item.getFirstPromotionDescription() != null
							&& item.getFirstPromotionDescription().length() > 0) {
						TextView promoTf = (TextView) bizItemView.findViewById(R.id.promotion);
						FontsWrapper.setBoldTf(ctx, promoTf);
						promoTf.setText(item.getFirstPromotionDescription());
					}

					ImageView ratingImg = (ImageView) bizItemView.findViewById(R.id.ratingImage);
					ratingImg.setImageDrawable(RatingCalculator.getRatingDrawable(ctx, item.getAvgRating1()));

					// The count arrives as a string; "0" leaves the ratings text unset, "1" takes
					// the singular label and any other value the plural.
					if (!item.getNumberOfRatings().equals("0")) {
						TextView ratingTf = (TextView) bizItemView.findViewById(R.id.nbrRatings);
						FontsWrapper.setCondensedTf(getApplicationContext(), ratingTf);
						StringBuilder ratingSb = new StringBuilder();
						ratingSb.append(item.getNumberOfRatings()).append(" ");
						if (item.getNumberOfRatings().equals("1")) {
							ratingSb.append(ctx.getText(R.string.business_nbrRating));
						} else {
							ratingSb.append(ctx.getText(R.string.business_nbrRatings));
						}
						ratingTf.setText(ratingSb.toString());
					}

					TextView adressTf = (TextView) bizItemView.findViewById(R.id.adress);
					FontsWrapper.setCondensedTf(ctx, adressTf);
					String s = item.getZip() + " " + item.getCity();
					adressTf.setText("" + s);

					TextView cuisineTypeTf = (TextView) bizItemView.findViewById(R.id.cuisineType);
					FontsWrapper.setLightTf(ctx, cuisineTypeTf);
					StringBuilder cuisinesSb = new StringBuilder();
					cuisinesSb.append(ctx.getText(R.string.cuisine_type_label)).append(": ");
					// For cuisines ["Thai", "Sushi"] the text becomes "label: Thai, Sushi",
					// because a separator is added after every entry but the last; a null list
					// gives "label: /".
					if (item.getCuisinesList() != null) {
						int i = 0;
						for (i = 0; i < item.getCuisinesList().size(); i++) {
							cuisinesSb.append(item.getCuisinesList().get(i).getCuisine());
							if (i < item.getCuisinesList().size() - 1)
								cuisinesSb.append(", ");
						}
					} else {
						cuisinesSb.append("/");
					}
					cuisineTypeTf.setText(cuisinesSb);

					container.addView(bizItemView);
					count++;
					viewList.add(bizItemView);

					final Business finalItem = item;
					bizItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoBusinessDetail(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, finalItem);
						}
					});

					// Only distance searches collect coordinates, and a business missing either
					// latitude or longitude is left out.
					if (distanceCall && item.getLat() != null && item.getLng() != null) {
						longList.add(new Float(item.getLng().floatValue()));
						latList.add(new Float(item.getLat().floatValue()));
					}
				}

				if (distanceCall && longList.size() > 0 && latList.size() > 0) {
					float longSize = Collections.max(longList) - Collections.min(longList);
					float latSize = Collections.max(latList) - Collections.min(latList);

					LatLngBounds.Builder bounds = new LatLngBounds.Builder();
					for (Integer i = 0; i < longList.size(); i++) {
						bounds.include(new LatLng(latList.get(i), longList.get(i)));
					}

					LatLng northeast = new LatLng(latSize, longSize);
					// zoomTo changes only the zoom, so the camera keeps the centre set by
					// onLocationUpdated and lands at zoom 13.
					mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL_RESULT));
				}

			}

		});

		// Markers are built outside the Runnable; the handler then rebuilds the overlay from
		// overlayList on the main thread.
		overlayList = getBusinessOverlayItems(bizList);
		handler.sendEmptyMessage(UPDATE_MAP);

		
	}


	/**
	 * position counts every business, skipped ones included, so each stored index is the
	 * business's card row. Example: A has coordinates, B has none, C has them; the markers are [A,
	 * C] and the indexes [0, 2].
	 */
	private ArrayList<RestoOverlayItem> getBusinessOverlayItems(List<Business> businessDataList) {
		ArrayList<RestoOverlayItem> restoOverlayList = new ArrayList<RestoOverlayItem>();
		ArrayList<Integer> cardIndexes = new ArrayList<Integer>();
		int position = -1;
		for (Business bizz : businessDataList) {
			position++;
			if (bizz.getLat() != null && bizz.getLng() != null) {
				LatLng gp = LocationHelper.getLatLng(bizz.getLat().floatValue(), bizz.getLng().floatValue());
				if (gp != null) {
					RestoOverlayItem overlayItem = new RestoOverlayItem(gp, bizz);
					restoOverlayList.add(overlayItem);
					cardIndexes.add(position);
				} else {
					Log.w(LOG_TAG, " " + LOG_TAG + "  overlayItem WITH incomplete geoRssPoint data skipped - "
							+ bizz.getName());
				}
			} else {
				Log.w(LOG_TAG, " " + LOG_TAG + "  overlayItem WITHOUT geoRssPoint data skipped - " + bizz.getName());
			}
		}
		// The map is replaced as a whole, so it always matches the marker list that this call
		// returns.
		markerCardIndexes = cardIndexes;
		return restoOverlayList;

	}

	@Override
	public void onOverlayTapped(int index) {
		// index is the tapped marker's position among located businesses, while viewList holds one
		// row per business; markerCardIndexes maps the marker to its row.
		horizontalSV.scrollTo(viewList.get(markerCardIndexes.get(index)).getLeft(), 0);
	}

	/**
	 * Visible-rectangle corners in degrees; they are written by the delayed search thread from the
	 * corners that onPan stores under the activity's lock.
	 */
	float topLatitude, rightLongitude, bottomLatitude, leftLongitude;
	LatLng mapTopLeft, mapTopRight, mapBottomLeft, mapBottomRight;

	/**
	 * Volatile because the UI thread reads it in onPan while the delayed search thread sets it
	 * back to true.
	 */
	volatile boolean isPanable = true;

	@Override
	public void onPan(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight, LatLng newTopLeft, LatLng newTopRight,
			LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft) {
		Log.d(LOG_TAG, " onPan");

		// The corners are written under the activity's lock because the delayed thread reads them
		// under that same lock.
		lastNewCenterFromPan = newCenter;
		synchronized (this) {
			mapTopRight = newTopRight;

			mapBottomLeft = newBottomLeft;
		}

		// wait for panning to settle, then search inside the latest visible rectangle
		if (isPanable) {
			isPanable = false;
			new Thread() {
				public void run() {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The corners are read after the sleep, so they reflect the last pan made in
					// the delay.
					synchronized (AroundMeActivity.this) {
						topLatitude = (float) mapTopRight.latitude;
						rightLongitude = (float) mapTopRight.longitude;

						bottomLatitude = (float) mapBottomLeft.latitude;
						leftLongitude = (float) mapBottomLeft.longitude;
					}

					SearchBusinessByLocationRectangleUrlBuilder urlBuilder = new SearchBusinessByLocationRectangleUrlBuilder();
					// The bottom-left corner gives the south-west point and the top-right corner
					// the north-east point of the searched box.
					String path = urlBuilder.swLat(String.valueOf(bottomLatitude))
							.swLon(String.valueOf(leftLongitude)).neLat(String.valueOf(topLatitude))
							.neLon(String.valueOf(rightLongitude)).lang(LanguageUtils.getLanguage())
							.businessType("1").build(getApplicationContext(), true);

					new SearchBusinessLoader(handler, AroundMeActivity.this,
							getApplicationContext(), path, false).start();
					// The flag is reset once the loader has been started, so the next pan can
					// schedule a new search.
					isPanable = true;
				}
			}.start();
			// This runs on the caller's thread when the search is scheduled; onSearchResult hides
			// the indicator again.
			setSupportProgressBarIndeterminateVisibility(true);
		}

	}

	@Override
	public void onZoom(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight, LatLng newTopLeft,
			LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft, int oldZoomLevel,
			int newZoomLevel) {
		Log.d(LOG_TAG, " onZoom");
	}

	/**
	 * Static holder for the map view of the instance last created or resumed.
	 */
	public static class Exchanger {
		public static ObservableMapView mMapView;
	}

}
