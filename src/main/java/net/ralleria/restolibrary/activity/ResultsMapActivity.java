/*
 * Shows a list of businesses both as red pins on a Google map and as a horizontal strip of cards,
 * and scrolls to a pin's card when the pin is tapped. onCreate stores the map view in the static
 * Exchanger slot, turns the static businessesList into pins through getBusinessOverlayItems,
 * builds the cards in displayInfos and posts UPDATE_MAP. The handler then replaces the old
 * overlay, draws the new one and moves the camera to fit every pin. getBusinessOverlayItems also
 * records in markerCardIndexes which card each pin belongs to, so the pin list and that index list
 * are always rebuilt together. The activity's lifecycle calls are forwarded to the map view.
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralleria.restolibrary.CacheImageSingleton;
import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.business.Cuisine;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.map.MapViewListener;
import net.ralleria.restolibrary.view.map.ObservableMapView;
import net.ralleria.restolibrary.view.map.RestoItemizedOverlay;
import net.ralleria.restolibrary.view.map.RestoLocationManager;
import net.ralleria.restolibrary.view.map.RestoOverlayItem;
import net.ralleria.restolibrary.view.utils.LocationHelper;
import net.ralleria.restolibrary.view.utils.RatingCalculator;

public abstract class ResultsMapActivity extends AbstractActivity implements RestoItemizedOverlay.OverlayTappedListener, MapViewListener, GoogleMap.OnCameraChangeListener {

    private static final String LOG_TAG = ResultsMapActivity.class.getName();
    /**
     * Tag sent with every image request to the image cache in displayInfos; it has the same value
     * as LOG_TAG.
     */
    private static final String BUS_TAG = ResultsMapActivity.class.getName();

    private Fragment mVisible = null;

    /**
     * Card views in the order they were added to the container, one per business of the last list
     * given to displayInfos; onOverlayTapped looks cards up here by business position.
     */
    private List<View> viewList = new ArrayList<View>();

    private CacheImageSingleton app = CacheImageSingleton.getInstance();

    /** map properties **/
    private static final int ZOOM_LEVEL = 2;

    float topLatitude;
    float bottomLatitude;
    float leftLongitude;
    float rightLongitude;

    LatLng mapBottomLeft;
    LatLng mapBottomRight;
    LatLng mapTopLeft;
    LatLng mapTopRight;

    RestoLocationManager locationManager;

    private Activity activity;
    
    private Drawable defaultMarker;
    private RestoItemizedOverlay restoOverlay;
    /**
     * Pins built from the latest business list; the UPDATE_MAP handler reads it, so it must be set
     * before that message is handled.
     */
    private ArrayList<RestoOverlayItem> overlayList;

    private LatLng lastKnowPoint;

    /** Card position of each marker, in marker order **/
    private ArrayList<Integer> markerCardIndexes = new ArrayList<Integer>();

    /** The businesses shown on the map **/
    public static ArrayList<Business> businessesList;
    private int newZoomLevel;
    private LatLng lastNewCenterFromPan;

    protected static final int UPDATE_MAP = 1;

    /**
     * Runs on the main thread's looper and ignores msg.what beyond logging it. Each message drops
     * the previous pins, builds a fresh overlay from overlayList and fits the camera around every
     * pin. With an empty overlayList the overlay is still replaced, but the camera does not move.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
        	Log.d(LOG_TAG, " " + LOG_TAG + " handleMessage invoked - msg:" + msg.what);
            Log.d(LOG_TAG, " " + LOG_TAG + " handleMessage invoked - update overlays with new data");
            Log.d(LOG_TAG, " " + LOG_TAG + "   (List<OverlayItem>) size - " + overlayList.size());
            // restoOverlay is null when the first message is handled, so there are no old markers
            // to remove then.
            if (restoOverlay != null) {
                restoOverlay.removeAllMarkers();
            }
        	//Creates the custom Itemized overlay
            restoOverlay = new RestoItemizedOverlay(overlayList, defaultMarker, ResultsMapActivity.this, ResultsMapActivity.this, getWindowManager());
            restoOverlay.populate(Exchanger.mMapView);
            
            Exchanger.mMapView.invalidate();
            
            // calculate the area bounds for POIs
            List<Float> longList = new ArrayList<Float>();
            List<Float> latList = new ArrayList<Float>();
            // Both lists take one entry per pin in overlayList order, so the same index in each
            // gives one pin's coordinates.
            for (RestoOverlayItem overlay : overlayList) {
                longList.add(new Float(overlay.getPoint().longitude));
                latList.add(new Float(overlay.getPoint().latitude));
            }

            // if no POIs exists do nothing
            if (longList.size() > 0 && latList.size() > 0) {
            	float longDistance = Collections.max(longList) - Collections.min(longList);
                float latDistance = Collections.max(latList) - Collections.min(latList);
                
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
				int list_size = longList.size();
				 // Example: pins at (45.0, 7.0) and (46.0, 8.0) give bounds with a south-west
				 // corner at 45,7 and a north-east corner at 46,8.
				 for (Integer i = 0 ; i < list_size ; i++) { 
					 bounds.include(new LatLng(latList.get(i), longList.get(i))); 
				}
				
                LatLng southwest = new LatLng(latDistance, longDistance);
              
                // The 150-pixel padding keeps the outermost pins away from the map's edges after
                // the animation.
                Exchanger.mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
             }
        }
    };

    private boolean isFirstTime = true;
    boolean isPanable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_aroundme);
        
        horizontalSV = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        
        activity = this;

        // initialize the map view and its listeners
        Exchanger.mMapView = (ObservableMapView) findViewById(R.id.myMap);
        // The map view needs the activity's saved state forwarded before it can draw; onResume,
        // onPause, onSaveInstanceState, onDestroy and onLowMemory forward in the same way.
        Exchanger.mMapView.onCreate(savedInstanceState);  // Saved Instance State is from onCreate
        // This activity receives the map's pan, zoom and camera callbacks.
        Exchanger.mMapView.setMapViewListener(this, this, true);

        // build the overlay items from the business list
        overlayList = getBusinessOverlayItems(businessesList);

        // businessesList must be set before this activity starts, since displayInfos reads its
        // size at once; displayInfos also rebuilds overlayList and posts UPDATE_MAP itself.
        displayInfos(businessesList);
        
        // create custom overlays
        defaultMarker = getResources().getDrawable(R.drawable.icon_pin_red);
        // required for setting the marker's bounds
        defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(), defaultMarker.getIntrinsicHeight());

        // The message is handled only after onCreate returns, so defaultMarker is already set with
        // its bounds when the handler builds the overlay.
        handler.sendEmptyMessage(UPDATE_MAP);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        Exchanger.mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        Exchanger.mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Exchanger.mMapView.onSaveInstanceState(outState);
    }
  
    @Override
    public void onDestroy() {
        super.onDestroy();
        Exchanger.mMapView.onDestroy();
        // Drops any pending UPDATE_MAP so the handler does not run against the destroyed map.
        handler.removeMessages(UPDATE_MAP);
        // Clears the shared static slot only if it still holds this activity's own map view, so a
        // newer instance that has already stored its map there keeps it.
        if (Exchanger.mMapView == findViewById(R.id.myMap)) {
            Exchanger.mMapView = null;
        }
    }
  
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Exchanger.mMapView.onLowMemory();
    }

    /**
     * Creates a list of {@link RestoOverlayItem} based on the business contained in the passed business data list
     * 
     * @param businessDataList {@link List} of {@link Business}
     * @return {@link List} of {@link RestoOverlayItem}
     */
    private ArrayList<RestoOverlayItem> getBusinessOverlayItems(List<Business> businessDataList) {
    	ArrayList<RestoOverlayItem> restoOverlayList = new ArrayList<RestoOverlayItem>();
    	ArrayList<Integer> cardIndexes = new ArrayList<Integer>();
    	// position starts at -1 and is incremented first in each pass, so it equals the business's
    	// index in the list even when that business gets no pin.
    	int position = -1;
        if (businessDataList != null) {
            for (Business bizz : businessDataList) {
                position++;
                // create and add each business to the overlay object
            	if(bizz.getLat()!=null && bizz.getLng()!=null){
                   // Coordinates are narrowed to float before conversion.
                   LatLng gp = LocationHelper.getLatLng(bizz.getLat().floatValue(), bizz.getLng().floatValue());
                    if (gp != null) {
                    	RestoOverlayItem overlayItem = new RestoOverlayItem(gp, bizz);
                        restoOverlayList.add(overlayItem);
                        // Example: if the second of three businesses has no coordinates, the two
                        // pins get card indexes 0 and 2.
                        cardIndexes.add(position);
                    } else {
                        Log.w(LOG_TAG, " " + LOG_TAG + "  overlayItem WITH incomplete geoRssPoint data skipped - " + bizz.getName());
                    }
                } else {
                    Log.w(LOG_TAG, " " + LOG_TAG + "  overlayItem WITHOUT geoRssPoint data skipped - " + bizz.getName());
                }
            }
        }
        // Replaced as a whole, so it matches the list returned here; a null business list yields
        // empty lists for both.
        markerCardIndexes = cardIndexes;
        return restoOverlayList;
    }

    @Override
    public void onOverlayTapped(int index) {
       	// index is the tapped marker's position among located businesses, while viewList holds one
       	// card per business; markerCardIndexes maps the marker to its card.
       	horizontalSV.scrollTo(viewList.get(markerCardIndexes.get(index)).getLeft(), 0);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }
    
    @Override
    public void onZoom(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight, LatLng newTopLeft, LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft, int oldZoomLevel, int newZoomLevel) {
    	Log.d(LOG_TAG, " onZoom");
    }

    @Override
    public void onPan(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight, LatLng newTopLeft, LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft) {
    }
    
    /**
     * Strip holding the cards; set in onCreate, then scrolled by onOverlayTapped and displayInfos.
     */
    private HorizontalScrollView horizontalSV;
    private int itemWidth;
    
    /**
     * Rebuilds the card strip for bizlist on the UI thread, one card per business in list order,
     * then rebuilds overlayList and markerCardIndexes from the same list and posts UPDATE_MAP.
     * bizlist must not be null, since its size is logged first.
     */
    public void displayInfos(final List<Business> bizlist) {
    	Log.d(LOG_TAG, "bizlist= "+bizlist.size());
    	final Context ctx = getApplicationContext();
    	final ViewGroup container = (ViewGroup)findViewById(R.id.business_items_container);
    	
    	// runOnUiThread runs the Runnable at once when called on the UI thread and queues it
    	// otherwise; the overlay rebuild after it does not wait for the cards.
    	runOnUiThread(new Runnable() {
    		// Numbers the cards from 1 on their ribbon; it lives in the Runnable, so each call to
    		// displayInfos starts again at 1.
    		int count = 1;
			@Override
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				// Old cards are removed and the strip is scrolled back to the first card before
				// viewList is cleared; viewList.get(0) relies on viewList holding a card whenever
				// the container has children.
				if(container.getChildCount()>0){
					container.removeAllViews();
					horizontalSV.scrollTo(viewList.get(0).getLeft(), 0);
					viewList.clear();
				}
				
				for(final Business item : bizlist) {
					final View bizItemView = getLayoutInflater().inflate(R.layout.item_business_around_me, null);
					
					final TextView red_ribbonTv = (TextView)bizItemView.findViewById(R.id.aroundMeItemNumber);
					red_ribbonTv.setText(String.valueOf(count));
					
					ImageView imgThumbmail = (ImageView)bizItemView.findViewById(R.id.newsListItemThumbnail);
			        // The launcher icon is a placeholder that stays until the cache fills the
			        // image, or for good when there is no picture.
			        imgThumbmail.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_launcher));
			        
			        // An exception while requesting the picture is logged and the card keeps its
			        // placeholder.
			        try{
			        if(item.getFirstPicture() != null){
			        	app.getCache(activity).handleImageView(imgThumbmail, item.getFirstPicture(),BUS_TAG) ;
			        } else{
			        	imgThumbmail.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_launcher));
			        }
			        }catch(Exception e){
		                Log.e(LOG_TAG, "Exception occured while fetching image with url " + item.getFirstPicture());
			        }
			        
					final TextView nameTf = (TextView)bizItemView.findViewById(R.id.name);
			        FontsWrapper.setBoldTf(ctx, new TextView[] {nameTf});
			        nameTf.setText(item.getName());
					
			        // Promotion text is set only for a non-empty first promotion description;
			        // otherwise that view keeps its layout text.
			        if(item.hasPromotions()&&item.getFirstPromotionDescription()!=null){
				        if(item.getFirstPromotionDescription().length()>0){
				    		final TextView promoTf = (TextView)bizItemView.findViewById(R.id.promotion);
				            FontsWrapper.setBoldTf(ctx, new TextView[] {promoTf});
				            promoTf.setText(item.getFirstPromotionDescription());
				        }
			        }
					ImageView ratingImg = (ImageView)bizItemView.findViewById(R.id.ratingImage);
					ratingImg.setImageDrawable(RatingCalculator.getRatingDrawable(ctx, item.getAvgRating1()));
					
					// The rating count is compared as a string: "0" hides the count, "1" takes the
					// singular label and any other value the plural. Example: "12" gives "12 "
					// followed by the plural label.
					if (!item.getNumberOfRatings().equals("0")) {
						final TextView ratingTf = (TextView)bizItemView.findViewById(R.id.nbrRatings);
				        FontsWrapper.setCondensedTf(getApplicationContext(), new TextView[] {ratingTf});
						
						StringBuilder ratingSb = new StringBuilder();
						ratingSb.append(item.getNumberOfRatings()).append(" ");
						if (item.getNumberOfRatings().equals("1")) {
							ratingSb.append(ctx.getText(R.string.business_nbrRating));
						}else {
							ratingSb.append(ctx.getText(R.string.business_nbrRatings));
						}
						ratingTf.setText(ratingSb.toString());
					}
					
			        final TextView adressTf = (TextView)bizItemView.findViewById(R.id.adress);   
			        FontsWrapper.setCondensedTf(ctx, new TextView[] {adressTf});
			        
					// An empty text is shown when the street is missing.
					adressTf.setText(item.getStreet() != null ? ""+item.getStreet() : "");
					
					final TextView cuisineTypeTf = (TextView)bizItemView.findViewById(R.id.cuisineType);
			        FontsWrapper.setLightTf(ctx, new TextView[] {cuisineTypeTf});
			        
					// Builds "label: a, b, c" with a comma between entries and none after the
					// last; with no cuisine list the label is followed by a slash.
					StringBuilder cuisinesSb = new StringBuilder();
					cuisinesSb.append(ctx.getText(R.string.cuisine_type_label)).append(": ");
					if (item.getCuisinesList() != null) {
						for (int i=0;i<item.getCuisinesList().size();i++) {
							cuisinesSb.append(((Cuisine) item.getCuisinesList().get(i)).getCuisine());
							if (i < item.getCuisinesList().size()-1) cuisinesSb.append(", ");
						}
					}else{
						cuisinesSb.append("/");
					}
					cuisineTypeTf.setText(cuisinesSb);
					
					// The card goes into the container and viewList in the same pass, so its index
					// in viewList equals its business's position in bizlist, which is what
					// markerCardIndexes points to.
					container.addView(bizItemView);
					count++;
					viewList.add(bizItemView);
					
					// The listener captures this iteration's business, so each card opens its own
					// detail screen.
					bizItemView.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							gotoBusinessDetail(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, item);									
						}
					});
					
				}
			}
		});
    	// Rebuilt from the same bizlist as the cards, so each pin's card index is in range of the
    	// cards added above.
    	overlayList = getBusinessOverlayItems(bizlist);
        handler.sendEmptyMessage(UPDATE_MAP);
    }
    
    /**
     * Holds the map view in a static field so it is reached through the class rather than through
     * an activity instance; only one map view is held at a time.
     */
    public static class Exchanger {
        public static ObservableMapView mMapView;
    }
   
}
