/*
 * Displays one business received in the launching intent: a swipeable picture pager with a page
 * indicator, the name, rating, Michelin stars, address and cuisines, then a grid of action tiles
 * chosen from what the business offers. Tile taps are matched back by their label text and lead
 * either to navigation helpers inherited from AbstractActivity or to web service requests for
 * reviews and menu titles. Each request callback stores its result in a list field before opening
 * the matching screen. The action bar offers sharing and adding to favourites, the latter only for
 * a logged-in user. The business field, set in onCreate, is read by nearly every later method.
 */
package net.ralleria.restolibrary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.BusinessDetailsAdapter;
import net.ralleria.restolibrary.adapter.ViewPagerIndicatorFragmentAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.BusinessDetailsListItem;
import net.ralleria.restolibrary.model.MenuTitle;
import net.ralleria.restolibrary.model.MenuTitlesList;
import net.ralleria.restolibrary.model.Promotion;
import net.ralleria.restolibrary.model.PromotionList;
import net.ralleria.restolibrary.model.Review;
import net.ralleria.restolibrary.model.ReviewList;
import net.ralleria.restolibrary.model.business.Cuisine;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.dialogs.WarningDialog;
import net.ralleria.restolibrary.view.utils.ExpandableHeightGridView;
import net.ralleria.restolibrary.view.utils.RatingCalculator;
import net.ralleria.restolibrary.webservice.AbstractAddFavourite;
import net.ralleria.restolibrary.webservice.AbstractGetMenuTitles;
import net.ralleria.restolibrary.webservice.AbstractGetPromotion;
import net.ralleria.restolibrary.webservice.AbstractGetReviews;
import net.ralleria.restolibrary.webservice.AddFavourite;
import net.ralleria.restolibrary.webservice.GetMenuTitles;
import net.ralleria.restolibrary.webservice.GetReviews;
import net.ralleria.restolibrary.webservice.helper.AddFavouriteUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.GetMenuTitlesURLBuilder;
import net.ralleria.restolibrary.webservice.helper.GetReviewsURLBuilder;

/**
 * Implements the listener interfaces so the activity itself can be passed as the callback to
 * GetReviews, GetMenuTitles, AddFavourite and the grid adapter.
 */
public abstract class BusinessDetailActivity extends AbstractActivity implements AbstractGetReviews.GetReviewsListener, AbstractAddFavourite.SetUserFavouriteListener,
		ActionBarSherlock.OnOptionsItemSelectedListener, AbstractGetMenuTitles.GetMenuTitlesListener, AbstractGetPromotion.GetPromotionsListener, BusinessDetailsAdapter.GridItemClickListener {

	private static final String LOG_TAG = BusinessDetailActivity.class.getSimpleName();
    private static final String BUS_TAG = BusinessDetailActivity.class.getSimpleName();
    
    /**
     * Extra keys under which lists and the business are handed to the next screens; the receiving
     * screens must read the same keys.
     */
    public static String BUNDLE_KEY_REVIEWS_LIST="review_list";
    public static String BUNDLE_KEY_PROMOTION_LIST="promotion_list";
    public static String BUNDLE_KEY_BUSINESS="business";
    public static String BUNDLE_KEY_MENU_TITLES_LIST="menu_titles_list";

	/**
	 * Filled only by the web service callbacks below and then passed on to the screen each one
	 * opens.
	 */
	private ReviewList reviewList;
	private PromotionList promotionList;
	private MenuTitlesList menuTitleList;
	private Business business;
	
	/**
	 * Ids given to action bar items in onCreateOptionsMenu and matched again in
	 * onOptionsItemSelected.
	 */
	private final int ADD_FAVORITE_ID=101;
    private final int PLACE_RESERVATION_ID=102;
    private final int SHARE_ID=103;

	/**
	 * Tile order in the grid follows the order of insertion in displayDetails.
	 */
	private List<BusinessDetailsListItem> businessDetailsListItem=new ArrayList<BusinessDetailsListItem>();
	// ===========================================================
    // Handler communication
    // ===========================================================
	private Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Code 2011 carries an error text under the bundle key bundleKeyError; it is shown as
			// a toast and the progress spinner started by the request is stopped. Other codes are
			// ignored.
			switch (msg.what) {
			case 2011:
				// On error handling
				Toast.makeText(ctx,
						msg.getData().getString("bundleKeyError"),
						Toast.LENGTH_LONG).show();
				setSupportProgressBarIndeterminateVisibility(false);
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_details);

		// The launching screen must supply the business under this extra; the title and every
		// later method dereference it.
		business = getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
		getSupportActionBar().setTitle(business.getName());
		// Needs the layout set above, because it looks up all views by id.
		displayDetails();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    	// Post-increment makes Share order 1 and Favourite order 2; the literal titles are
    	// replaced at once by the string resources.
    	int order_in_category = 1;
        
        menu.add(Menu.NONE, SHARE_ID, order_in_category++, "Share")
        .setIcon(R.drawable.ic_contextual_icon_share).setTitle(R.string.details_share)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        menu.add(Menu.NONE, ADD_FAVORITE_ID, order_in_category++, "Favorite")
        .setIcon(R.drawable.ic_contextual_icon_add_fav).setTitle(R.string.details_fav)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        return true;
    }
    
    
    ViewPagerIndicatorFragmentAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;

	/**
	 * Fills every view from the business once, builds the action grid and wires the reservation
	 * button.
	 */
	private void displayDetails(){

		// indicator
	    mAdapter = new ViewPagerIndicatorFragmentAdapter(getSupportFragmentManager(),business.getPicturesList());
	    mPager = (ViewPager)findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
	    mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	    mIndicator.setViewPager(mPager);

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Stops a scrolling parent from taking over the swipe; returning false still lets
				// the pager process the event itself.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
				// Keeps the parent from intercepting while a page change is in progress, as
				// reported through the indicator.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageSelected(int i) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		TextView nameTf = (TextView) findViewById(R.id.name);
    	FontsWrapper.setBoldTf(getApplicationContext(),new TextView[]{nameTf});
    	
    	nameTf.setText(business.getName());
    	
    	ImageView ratingImage = (ImageView) findViewById(R.id.ratingImage);
    	ratingImage.setImageDrawable(RatingCalculator.getRatingDrawable(getApplicationContext(), business.getAvgRating1()));
    	
    	// Ratings number
    		if(!business.getNumberOfRatings().equals("0")){
		    	TextView ratingTf = (TextView) findViewById(R.id.nbrRatings);
		    	FontsWrapper.setCondensedTf(getApplicationContext(), new TextView[]{ratingTf});
		    	
		    	
		    	StringBuilder ratingSb=new StringBuilder();
		    	ratingSb.append(business.getNumberOfRatings());
		    	ratingSb.append(" ");
		    	if (business.getNumberOfRatings().equals("1")) {
		    		ratingSb.append(ctx.getText(R.string.business_nbrRating));
				} else {
					ratingSb.append(ctx.getText(R.string.business_nbrRatings));
				}	    	
		    	ratingTf.setText(ratingSb.toString());
    	}
    	
    	// Michelin number
    	if(!business.getMichelinRating().equals("0")){
	    	StringBuilder michelinSb=new StringBuilder();
    	
	    	TextView michelinRating = (TextView) findViewById(R.id.michelinRatings);
	    	
	    	michelinSb.append(business.getMichelinRating());
	    	michelinSb.append(" ");
	    	if(business.getMichelinRating().equals("1")) {
	    		michelinSb.append(getText(R.string.star_michelin));
	    	} else {
	    		michelinSb.append(getText(R.string.stars_michelin));
	    	}
	    	michelinRating.setText(michelinSb.toString());
    	}
    	
    	
    	TextView adressTf = (TextView) findViewById(R.id.adress);
    	FontsWrapper.setCondensedTf(getApplicationContext(), new TextView[]{adressTf});
    	// Only the street falls back to an empty string; with street S, box B, zip Z and city C
    	// the line reads "S B, Z C".
    	String street = business.getStreet() != null ? business.getStreet() : "";
    	String boxNumber = business.getBoxNumber();
    	String cityZip = business.getZip() + " " + business.getCity();
    	adressTf.setText(street + " " + boxNumber + ", " + cityZip);
    	
    	TextView cuisineTypeTf = (TextView) findViewById(R.id.cuisineType);
    	FontsWrapper.setLightTf(getApplicationContext(), new TextView[]{cuisineTypeTf});
    	
    	
    	StringBuilder cuisinesSb=new StringBuilder();
    	cuisinesSb.append(getApplicationContext().getText(R.string.cuisine_type_label));
    	cuisinesSb.append(": ");
    	
    	// Joins cuisine names with ", " after the label; for two cuisines A and B the text is
    	// "label: A, B", a null list gives "label: /", and an empty list leaves just "label: ".
    	if (business.getCuisinesList() != null) {
			for (int i=0; i < business.getCuisinesList().size(); i++) {
					cuisinesSb.append(((Cuisine) business.getCuisinesList().get(i)).getCuisine());
					if (i< business.getCuisinesList().size()-1) {
						cuisinesSb.append(", ");
					}
			}
		} else {
			cuisinesSb.append("/");
		}
    	cuisineTypeTf.setText(cuisinesSb);

		//***Gridview adapter***//
		//Always there
		businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.detail_info),getResources().getDrawable(R.drawable.icon_info)));
		//Optional
		if (business.hasPromotions()){
			// Resulting grid order is Info, Promotions if any, Map, Menu if any, Reviews, then
			// Call if there is a phone number.
			businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.detail_promo_title),getResources().getDrawable(R.drawable.icon_promo)));
		}
		//Always there
		businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.detail_map),getResources().getDrawable(R.drawable.icon_map)));
		//Optional
		if (business.hasMenu()) {
			businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.detail_menu),getResources().getDrawable(R.drawable.icon_menu)));
		}
		//Always there
		if (business.getNumberOfRatings().equals("1")){
			// The reviews tile is labelled with the singular or plural rating word, so
			// onGridItemClicked accepts either of the two texts.
			businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.business_nbrRating),getResources().getDrawable(R.drawable.icon_comments)));
		} else {
			businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.business_nbrRatings),getResources().getDrawable(R.drawable.icon_comments)));
		}
		//Optional
		if (business.hasPhoneNumber()) {
			businessDetailsListItem.add(new BusinessDetailsListItem(getString(R.string.detail_call),getResources().getDrawable(R.drawable.icon_call)));
		}

		// The adapter reports taps back to onGridItemClicked with the tapped tile's label.
		BusinessDetailsAdapter adapter = new BusinessDetailsAdapter(getApplicationContext(),businessDetailsListItem,this);

		ExpandableHeightGridView gridview = (ExpandableHeightGridView)findViewById(R.id.gridview);
		gridview.setExpanded(true);

		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();


		Button reservationBt = (Button) findViewById(R.id.reservationBt);
		// The button wording differs when the business has promotions.
		if (business.hasPromotions()){
			reservationBt.setText(getResources().getString(R.string.promo_reservation));
		} else {
			reservationBt.setText(getResources().getString(R.string.details_reservation));
		}

		// Without online booking the reservation area is removed and the grid gets a 10 pixel
		// margin on every side instead; the cast expects the grid to sit inside a LinearLayout.
		if (!business.hasRestobookings()){
			LinearLayout layoutButton = (LinearLayout) findViewById(R.id.reservationLayout);
			layoutButton.setVisibility(View.GONE);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridview.getLayoutParams();
			params.setMargins(10,10,10,10);
			gridview.setLayoutParams(params);
		}

		reservationBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchReservationProcess();
			}
		});

    }

	/**
	 * The promotions tile goes straight to the reservation flow; promotionList is only passed
	 * along if onPromotionsResult has already filled it.
	 */
	private void getPromotions(){
		launchReservationProcess();
    }
    
    private void getUsersReviews(){
    	// The spinner is turned off again by the result callback or by the handler's error case.
    	setSupportProgressBarIndeterminateVisibility(true);
		// The request is built from the business id; its result arrives in onReviewsReceveid,
		// which wraps UI work in runOnUiThread because it may run off the main thread.
		String path=new GetReviewsURLBuilder().businessId(business.getId()).build(getApplicationContext());
		new GetReviews(handler,this,getApplicationContext(),path).start();

    }

	private void getMenuTitles(){
		setSupportProgressBarIndeterminateVisibility(true);
		// Adds the current app language so menu titles come back in that language.
		String path=new GetMenuTitlesURLBuilder().businessId(business.getId()).lang(LanguageUtils.getLanguage()).build(getApplicationContext());
		new GetMenuTitles(handler, this, getApplicationContext(), path).start();
	}
    
    @Override
	public void onReviewsReceveid(List<Review> reviewsList) {
		if (reviewsList.size() >= 0) {
			reviewList=new ReviewList();
			reviewList.setList(reviewsList);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				showReviews();
			}
		});
	}

	@Override
	public void onMenuTitlesReceveid(List<MenuTitle> menuTitleList) {
		if (menuTitleList.size() >= 0) {
			this.menuTitleList=new MenuTitlesList();
			this.menuTitleList.setList(menuTitleList);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				showMenuTitles();
			}
		});
	}

	private void showMenuTitles() {
		// The reordering flag brings an existing instance of the target screen to the front of the
		// task instead of creating a second one.
		gotoMenuTitles(BUNDLE_KEY_MENU_TITLES_LIST, menuTitleList,SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM,business, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private void showReviews() {
		// Unlike the other screens, the reviews screen gets the business under BUNDLE_KEY_BUSINESS
		// rather than the search results key.
		gotoUserReview(BUNDLE_KEY_REVIEWS_LIST, reviewList,BUNDLE_KEY_BUSINESS,business, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private void showMap(){
		gotoBusinessOnMap(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, business, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private void showInfos() {
		gotoBusinessInfo(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, business, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private void showPromotions() {
		gotoPromotions(BUNDLE_KEY_PROMOTION_LIST, promotionList,SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM,business, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}
    
	@Override
	public void onUserFavouriteSet() {
		Log.d(LOG_TAG, "favourite added");
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				Toast.makeText(getApplicationContext(), getText(R.string.business_addedAsFavorite),
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		boolean result;
		int menuId=item.getItemId();
		// Home closes this screen, the search item is consumed without action, and ids not handled
		// here go to the parent class.
		if(menuId== android.R.id.home){
			finish();
			result = true;
		}else if (menuId == R.id.menu_search) {
			result = true;
		}else if (menuId == SHARE_ID) {
			// Builds the shared text: a sentence formatted with the business name, the business
			// link, then the app store labels and links, separated by blank lines.
			String link = getString(R.string.share_resto, business.getName())+ " ";
			link += getString(R.string.lookLink)+business.getUrl()+"\n\n";
			link += getString(R.string.android)+" "+getString(R.string.androidURL)+"\n\n";
			link += getString(R.string.ios)+" "+getString(R.string.iosURL)+"\n\n";
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			share.putExtra(Intent.EXTRA_TEXT, link);
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, "Share via"));
			result = true;
		} else if (menuId == ADD_FAVORITE_ID) {
			// Only a logged-in user may add a favourite; otherwise a warning dialog is shown and
			// no request is sent.
			if (RestoApplication.user != null && RestoApplication.user.getIsLogged()) {
				String path=new AddFavouriteUrlBuilder().businessId(business.getId()).build(getApplicationContext());
		    	new AddFavourite(handler, this, getApplicationContext(), path).start();
		    	// Turned off by onUserFavouriteSet or by the handler on error.
		    	setSupportProgressBarIndeterminateVisibility(true);
			} else {
				WarningDialog.MessageDialogFragment msgDialog =  new WarningDialog.MessageDialogFragment();
				// The dialog's owning activity and message are handed over through static fields,
				// so they must be set before show is called.
				WarningDialog.MessageDialogFragment.activity = BusinessDetailActivity.this;
				WarningDialog.MessageDialogFragment.msg = (String)getText(R.string.not_logged_warning);
				msgDialog.show(getSupportFragmentManager(), "notLoggued");
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


    /**
     * Offers login before booking: OK opens login, the negative button continues to the
     * reservation without logging in. The static activity field must be set before the dialog is
     * shown, since both buttons call through it.
     */
    public static class AskForLoginDialogFragment extends DialogFragment {
    	public static BusinessDetailActivity activity;
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage(R.string.not_logged_book)
	               .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   activity.launchLogin();
	                   }
	               }).setTitle(R.string.login_dialog_title)
	               .setNegativeButton(R.string.general_nok, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   activity.launchReservationProcess();
	                   }
	               });
	        // Create the AlertDialog object and return it
	        return builder.create();
	    }
	}
	
	private void launchLogin(){
		// Marks the login as part of a reservation and passes the business along so booking can
		// continue after login.
		gotoLoginExtra(LoginUtil.KEY_IS_MAKING_RESERVATION, true, SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, business, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}
	
	/**
	 * Passes promotions only if some were loaded; otherwise the key and the list are both null.
	 */
	private void launchReservationProcess(){
		if (promotionList != null) {
			gotoMakeReservation(BUNDLE_KEY_PROMOTION_LIST, promotionList,SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM,business);
		} else {
			gotoMakeReservation(null, null,SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM,business);
		}
	}


	@Override
	public void onPromotionsResult(List<Promotion> promotionsList) {
        runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});
		promotionList=new PromotionList();
		promotionList.setList(promotionsList);
		showPromotions();
	}

	@Override
	public void onGridItemClicked(String buttonname) {

		// Tiles are identified only by their visible label, compared with the same string
		// resources used to build them, so two actions with the same text would be
		// indistinguishable and an unmatched label does nothing.
		if (buttonname.equals(getText(R.string.detail_info))) {
			showInfos();
		} else if(buttonname.equals(getText(R.string.detail_call))) {
			callResto();
		} else if(buttonname.equals(getText(R.string.detail_map))) {
			showMap();
		} else if(buttonname.equals(getText(R.string.detail_promo_title))) {
			getPromotions();
		} else if(buttonname.equals(getText(R.string.business_nbrRating)) || buttonname.equals(getText(R.string.business_nbrRatings))){
			getUsersReviews();
		} else if (buttonname.equals(getText(R.string.detail_menu))) {
			getMenuTitles();
		}
	}

	private void callResto() {
		try {
			String phone = business.getPhone();
			// Numbers already in international form, starting with + or 00, are kept; a leading 0
			// is replaced by the country prefix resource, so 0123 becomes that prefix followed by
			// 123; other numbers are used as is.
			if (!phone.startsWith("+") && !phone.startsWith("00")) {
				if (phone.startsWith("0")) {
					phone = phone.replaceFirst("0", getString(R.string.countryPrefix));
				}
			}
			// ACTION_CALL places the call directly rather than opening the dialer; if no activity
			// can handle it the failure is only logged.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+phone));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(callIntent);
		} catch (ActivityNotFoundException e) {
			Log.e(LOG_TAG, "Call failed", e);
		}
	}
}
