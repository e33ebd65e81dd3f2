/*
 * Walks a user through booking a table at one business in steps: an optional promotion choice, a
 * calendar date, a service time slot, a party size, and a contact form that submits the
 * reservation. Each network request runs on a loader given the shared handler and this activity as
 * listener, and the listener callbacks move view work onto the UI thread. Choices build up in
 * fields (promotion id and title, reservationDate with hour and minute added later, party size,
 * selected service), and makeReservation reads them all at the end. Four step fragments share one
 * container, and showFragment shows one at a time. onBackPressed steps back according to which
 * fragment is visible.
 */
package net.ralleria.restolibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.fragments.MakeReservation_calendar;
import net.ralleria.restolibrary.fragments.MakeReservation_partySize;
import net.ralleria.restolibrary.fragments.MakeReservation_services;
import net.ralleria.restolibrary.fragments.MakeReservation_userInfoFragment;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.Promotion;
import net.ralleria.restolibrary.model.PromotionList;
import net.ralleria.restolibrary.model.business.BusinessAvailability;
import net.ralleria.restolibrary.model.business.BusinessServices;
import net.ralleria.restolibrary.model.business.Cuisine;
import net.ralleria.restolibrary.model.business.Services;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.utils.RatingCalculator;
import net.ralleria.restolibrary.webservice.AbstractCreateReservation;
import net.ralleria.restolibrary.webservice.AbstractGetAvailabilityPerServiceForDay;
import net.ralleria.restolibrary.webservice.AbstractGetDetailsLoader;
import net.ralleria.restolibrary.webservice.AbstractGetPromotion;
import net.ralleria.restolibrary.webservice.AbstractGetServices;
import net.ralleria.restolibrary.webservice.Constants;
import net.ralleria.restolibrary.webservice.CreateReservation;
import net.ralleria.restolibrary.webservice.GetAvailabilityPerServiceForDay;
import net.ralleria.restolibrary.webservice.GetPromotions;
import net.ralleria.restolibrary.webservice.GetServices;
import net.ralleria.restolibrary.webservice.GetUserDetailsLoader;
import net.ralleria.restolibrary.webservice.helper.CreateReservationUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.GetAvailabilityPerServiceForDayUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.GetAvailabilityUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.GetPromotionsUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.GetUserDetailsUrlBuilder;

import org.apache.http.NameValuePair;
import org.joda.time.LocalTime;

/**
 * Abstract activity that is the listener for every loader it starts: services, user details,
 * reservation creation, promotions, per-service day availability, and the calendar fragment's date
 * selection.
 */
public abstract class MakeReservationActivity extends AbstractActivity implements OnClickListener,
		AbstractGetServices.GetServicesListener, AbstractGetDetailsLoader.GetUserDetailsListener,
		AbstractCreateReservation.CreateReservationListener, AbstractGetPromotion.GetPromotionsListener,
		MakeReservation_calendar.OnDateSelectedListener,
		AbstractGetAvailabilityPerServiceForDay.GetBusinessAvailabilityPerServiceForDayListener {
	public static final String LOG_TAG = MakeReservationActivity.class.getName();

	/**
	 * Step fragments, each found by tag or created in setupFragments, and all placed in the
	 * userInfoFragment_container layout.
	 */
	MakeReservation_calendar fragmentCalendar;
	MakeReservation_services fragmentServices;
	MakeReservation_userInfoFragment fragmentUserInfo;
	MakeReservation_partySize fragmentPartySize;
	/**
	 * Fragment last passed to showFragment; it is null until the first step is shown and is hidden
	 * when the next one is shown.
	 */
	private Fragment mVisible = null;
	/**
	 * Read from the intent in onCreate; displayRestoDetails and every URL builder dereference it,
	 * so it must be present.
	 */
	private Business business;
	/**
	 * Set by onServicesResult; getServiceIdList and showServices iterate it, so a date must not be
	 * handled before it arrives.
	 */
	private List<BusinessServices> businessServicesList;
	private List<BusinessAvailability> businessAvailabilityList;
	TextView titleTf;
	TextView dateTf;
	TextView partysizeTf;
	TextView hourTf;
	TableLayout tl;
	protected Boolean isValid = true;
	/**
	 * Maps a service type id to the English header label shown above that type's time slots.
	 */
	private HashMap<Integer, String> servicesMap = new HashMap<Integer, String>();
	/**
	 * Holds the Calendar received from the calendar fragment; a slot click then writes hour and
	 * minute into this same object.
	 */
	private Calendar reservationDate;
	private LocalTime reservationHour;
	private String reservationPartySize;
	private BusinessServices selectedBusinessService;
	/**
	 * An empty string means no promotion; it is passed unchanged to the reservation request.
	 */
	private String promotionId = "";
	/**
	 * Recomputed by showPromotionsButtons; onBackPressed uses it to choose between going back to
	 * the promotion list and closing the activity.
	 */
	private Boolean hasValidPromotions = false;
	private PromotionList promotionList;
	private LinearLayout promotionsContainer, noPromotionsContainer;
	/**
	 * A position in promotionList, not a promotion id; -1 means the intent carried none.
	 */
	private int promoId;
	private String promotionTitle = "";

	/**
	 * Shared by all loaders. For message code 2011 it shows the text stored under "bundleKeyError"
	 * as a toast and stops the progress spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2011:
				Toast.makeText(ctx, msg.getData().getString("bundleKeyError"), Toast.LENGTH_LONG).show();
				setSupportProgressBarIndeterminateVisibility(false);
				break;
			default:
				// Every other message code is only logged.
				Log.w("SSAI-9XCB6V", "handlemessage:" + msg.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_make_reservation);

		business = (Business) this.getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
		promotionList = this.getIntent().getParcelableExtra(BusinessDetailActivity.BUNDLE_KEY_PROMOTION_LIST);
		promoId = (int) this.getIntent().getIntExtra("promoId", -1);

		displayRestoDetails();

		titleTf = (TextView) findViewById(R.id.title);
		FontsWrapper.setBoldTf(ctx, new TextView[] { titleTf });
		promotionsContainer = (LinearLayout) findViewById(R.id.promotionsBtContainer);
		noPromotionsContainer = (LinearLayout) findViewById(R.id.noPromotionContainer);
		// INVISIBLE keeps both containers' space in the layout until the promotions are known.
		promotionsContainer.setVisibility(View.INVISIBLE);
		noPromotionsContainer.setVisibility(View.INVISIBLE);
		noPromotionsContainer.setOnClickListener(this);

		// There are three entry paths: no list in the intent fetches promotions, a list with an
		// index selects that promotion and goes straight to loading services, and a list alone
		// shows the promotion buttons.
		if (promotionList == null) {
			getPromotions();
		} else {
			if (promoId != -1) {
				// promoId is used as a list position, so it must be between 0 and size-1.
				promotionId = promotionList.getList().get(promoId).getId();
				promotionTitle = promotionList.getList().get(promoId).getTitle();

				Log.d(LOG_TAG, "click PromotionButton, id= " + promotionList.getList().get(promoId).getId());
				getBusinessAvailability();
			} else {
				Log.d(LOG_TAG, "promotionList.getList().size()= " + promotionList.getList().size());
				showPromotionsButtons();
			}
		}
		setupFragments();
	}

	private void getPromotions() {
		setSupportProgressBarIndeterminateVisibility(true);
		GetPromotionsUrlBuilder urlBuilder = new GetPromotionsUrlBuilder();
		String path = urlBuilder.businessId(business.getId()).lang(LanguageUtils.getLanguage()).build(getApplicationContext());
		GetPromotions dataLoader = new GetPromotions(handler, this, getApplicationContext(), path);
		dataLoader.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Looks each fragment up by tag before creating it, so instances the framework restored after
	 * recreation are reused rather than added twice. All four are added and hidden in a single
	 * transaction.
	 */
	private void setupFragments() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		fragmentCalendar = (MakeReservation_calendar) getSupportFragmentManager().findFragmentByTag(
				MakeReservation_calendar.TAG);
		if (fragmentCalendar == null) {
			fragmentCalendar = new MakeReservation_calendar();
			ft.add(R.id.userInfoFragment_container, fragmentCalendar, MakeReservation_calendar.TAG);
		}
		ft.hide(fragmentCalendar);

		fragmentUserInfo = (MakeReservation_userInfoFragment) getSupportFragmentManager().findFragmentByTag(
				MakeReservation_userInfoFragment.TAG);
		if (fragmentUserInfo == null) {
			fragmentUserInfo = new MakeReservation_userInfoFragment();
			ft.add(R.id.userInfoFragment_container, fragmentUserInfo, MakeReservation_userInfoFragment.TAG);
		}
		ft.hide(fragmentUserInfo);

		fragmentServices = (MakeReservation_services) getSupportFragmentManager().findFragmentByTag(
				MakeReservation_services.TAG);
		if (fragmentServices == null) {
			fragmentServices = new MakeReservation_services();
			ft.add(R.id.userInfoFragment_container, fragmentServices, MakeReservation_services.TAG);
		}
		ft.hide(fragmentServices);

		fragmentPartySize = (MakeReservation_partySize) getSupportFragmentManager().findFragmentByTag(
				MakeReservation_partySize.TAG);
		if (fragmentPartySize == null) {
			fragmentPartySize = new MakeReservation_partySize();
			ft.add(R.id.userInfoFragment_container, fragmentPartySize, MakeReservation_partySize.TAG);
		}
		ft.hide(fragmentPartySize);

		ft.commit();
	}

	/**
	 * A null argument is ignored. The container is made visible again if onBackPressed had set it
	 * to GONE while returning to the promotion list.
	 */
	private void showFragment(Fragment fragmentIn) {
		if (fragmentIn != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			if (mVisible != null)
				ft.hide(mVisible);

			ft.show(fragmentIn).commit();

			mVisible = fragmentIn;
			if (((LinearLayout) findViewById(R.id.userInfoFragment_container)).getVisibility() == View.GONE) {
				((LinearLayout) findViewById(R.id.userInfoFragment_container)).setVisibility(View.VISIBLE);
			}
		}
	}

	/* ****** GET TIME SLOTS FOR A BUSINESS ********** */

	private void getBusinessAvailability() {
		// Loads the business's service list with GetServices; the result comes back in
		// onServicesResult, which opens the calendar.
		GetAvailabilityUrlBuilder availabilityUrlBuilder = new GetAvailabilityUrlBuilder();

		String path = availabilityUrlBuilder.businessId(business.getId()).build(getApplicationContext());

		GetServices serviceLoader = new GetServices(handler, this, ctx, path);
		serviceLoader.start();
		setSupportProgressBarIndeterminateVisibility(true);
	}

	/* ****** DISPLAY RESTO DETAILS ********** */

	private void displayRestoDetails() {
		TextView nameTf = (TextView) findViewById(R.id.name);
		FontsWrapper.setBoldTf(ctx, new TextView[] { nameTf });
		nameTf.setText(business.getName());

		ImageView ratingImage = (ImageView) findViewById(R.id.ratingImage);
		ratingImage.setImageDrawable(RatingCalculator.getRatingDrawable(ctx, business.getAvgRating1()));

		TextView adressTf = (TextView) findViewById(R.id.adress);
		FontsWrapper.setCondensedTf(ctx, new TextView[] { adressTf });
		StringBuilder adressSb = new StringBuilder();
		// A null street becomes an empty string, giving for example "Street 5, 1000 City" or " 5,
		// 1000 City".
		adressSb.append(business.getStreet() != null ? business.getStreet() : "");
		adressSb.append(" ");
		adressSb.append(business.getBoxNumber());
		adressSb.append(", ");
		adressSb.append(business.getZip() + " " + business.getCity());
		adressTf.setText(adressSb);

		TextView cuisineTypeTf = (TextView) findViewById(R.id.cuisineType);
		FontsWrapper.setLightTf(ctx, new TextView[] { cuisineTypeTf });
		StringBuilder cuisinesSb = new StringBuilder();
		cuisinesSb.append(ctx.getText(R.string.cuisine_type_label));
		cuisinesSb.append(": ");
		if (business.getCuisinesList() != null) {
			// Joins cuisine names with ", " and puts no separator after the last one, so [A, B, C]
			// gives "label: A, B, C". A null list shows "/", and an empty list shows only the
			// label.
			for (int i = 0; i < business.getCuisinesList().size(); i++) {
				cuisinesSb.append(((Cuisine) business.getCuisinesList().get(i)).getCuisine());
				if (i < business.getCuisinesList().size() - 1) {
					cuisinesSb.append(", ");
				}
			}
		} else {
			cuisinesSb.append("/");
		}
		cuisineTypeTf.setText(cuisinesSb);
	}

	/* ****** MAKE RESERVATION ********** */

	public void makeReservation() {

		// Precondition: reservationDate already carries the clicked slot's hour and minute, and
		// selectedBusinessService is set by that same click.
		MakeReservation_userInfoFragment ft = (MakeReservation_userInfoFragment) fragmentUserInfo;

		String reservationDateStr = null;
		try {
			// Only an IllegalArgumentException from the formatter is caught; in that case the
			// arrival time is sent as null.
			reservationDateStr = Constants.DATE_FORMAT_SERVICE_RETURN.format(reservationDate.getTime());
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "error: " + e.getMessage());
		}

		Log.d(LOG_TAG, "reservationDateStr: " + reservationDateStr);

		CreateReservationUrlBuilder createreservationUrlBuilder = new CreateReservationUrlBuilder();

		// Builds the POST pairs from the form fields, the party size string, the arrival time, the
		// business id, the clicked slot's service id and promotionId. Gender is always "M".
		List<NameValuePair> nameValuePairs = createreservationUrlBuilder.firstName(ft.getFirstNameEt().getText().toString())
				.lastName(ft.getLastNameEt().getText().toString()).email(ft.getEmailEt().getText().toString())
				.lang(ft.langChoice).phoneNumber(ft.getPhoneNumberEt().getText().toString()).gender("M")
				.partySize(reservationPartySize).arrivalTime(reservationDateStr).businessId(business.getId())
				.serviceId(selectedBusinessService.getServiceId()).promotionId(promotionId).build(getApplicationContext());

		// Success is reported through onReservationCreated.
		CreateReservation dataLoader = new CreateReservation(handler, this, ctx, nameValuePairs);
		dataLoader.start();
	}

	public void postData() {
		
	}

	private void showCalendar() {
		showFragment(fragmentCalendar);
	}

	/**
	 * Shows the chosen party size in the header, then the contact form. Logged-in users get their
	 * fields filled from the stored user.
	 */
	private void showUserForm() {
		partysizeTf = (TextView) findViewById(R.id.partysizeTv);
		partysizeTf.setVisibility(View.VISIBLE);
		partysizeTf.setText(reservationPartySize);
		showFragment(fragmentUserInfo);

		if (RestoApplication.user != null && RestoApplication.user.getIsLogged()) {
			fragmentUserInfo.assignTextFields();
		}
	}

	private void showPartySize() {
		hourTf = (TextView) findViewById(R.id.hourTv);
		hourTf.setVisibility(View.VISIBLE);
		// Shows the chosen time, formatted from reservationDate after the slot click set its hour
		// and minute.
		String s = Constants.DATE_FORMAT_RESERVATION_HOUR.format(reservationDate.getTime());
		hourTf.setText("" + s);
		
		showFragment(fragmentPartySize);
		TableLayout tlPartySize = (TableLayout) findViewById(R.id.tableLayoutParty);
		// Clearing the table first lets this method run again, for example from onBackPressed,
		// without adding duplicate buttons.
		tlPartySize.removeAllViews();

		TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.reservation_service_text_row, null, false);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(layoutParams);
		((TextView) row.findViewById(R.id.title)).setText(ctx.getText(R.string.make_reservation_partySize_title));

		tlPartySize.addView(row);

		TableRow rowBts = null;

		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tlPartySize.setLayoutParams(tableParams);

		// Builds party-size buttons 1 to 10. A new row starts at i == 1 and at i == 6 (the only
		// multiple of 6 in range), so the first row holds 1 to 5 and the second holds 6 to 10.
		for (int i = 1; i <= 10; i++) {

			if (i == 1 || i % 6 == 0) {
				rowBts = (TableRow) LayoutInflater.from(this).inflate(R.layout.reservation_partysize_buttons_row, null, false);

				TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				rowBts.setLayoutParams(rowParams);
				tlPartySize.addView(rowBts);
			}

			TextView tv = new TextView(getApplicationContext());
			// Zero width with weight 1 makes the buttons in a row share its width equally; the
			// height is 80 pixels.
			tv.setLayoutParams(new TableRow.LayoutParams(0, 80, 1f));
			tv.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
			FontsWrapper.setBoldTf(getApplicationContext(), new TextView[] { tv });
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.resa_services_selector));

			rowBts.addView(tv);

			tv.setText(String.valueOf(i));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Perform action on click
					reservationPartySize = (String) ((TextView) v).getText();

					// Logged-in users first have their details fetched, and onUserDetailsReceveid
					// then opens the form; guests go straight to the form.
					if (RestoApplication.user != null && RestoApplication.user.getIsLogged()) {
						getUserDetails();
					} else {
						showUserForm();
					}
				}
			});
		}
		tlPartySize.requestLayout();
	}

	private void showServices() {
		dateTf = (TextView) findViewById(R.id.dateTv);
		dateTf.setVisibility(View.VISIBLE);
		dateTf.setText(Constants.DATE_FORMAT_RESERVATION_DAY.format(reservationDate.getTime()));

		// The labels are fixed English strings keyed by service type id; a type id outside 1 to 7
		// gets a null header.
		servicesMap.put(1, "Breakfast");
		servicesMap.put(2, "Brunch");
		servicesMap.put(3, "Lunch");
		servicesMap.put(4, "Diner");
		servicesMap.put(5, "Non-stop");
		servicesMap.put(6, "Restodays lunch");
		servicesMap.put(7, "Restodays Dinner");

		showFragment(fragmentServices);
		tl = (TableLayout) findViewById(R.id.tableLayout);
		// The table is rebuilt from scratch, so going back from the party-size step redraws the
		// cached slots without a new request.
		tl.removeAllViews();
		List<Services> currentList = null;
		int count = 0;
		Log.d(LOG_TAG, "businessServicesList.size() =" + businessServicesList.size());
		for (BusinessServices item : businessServicesList) {
			// allServiceList is keyed by service type id, as passed in getServicesForDay, and this
			// method is reached only after a result has arrived for every distinct type. A type
			// whose slot list is empty gets no header and no buttons.
			currentList = allServiceList.get(item.getServiceTypeId());

			if (currentList.size() > 0) {

				TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.reservation_service_text_row, null, false);
				TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(layoutParams);

				((TextView) row.findViewById(R.id.title)).setText(servicesMap.get(item.getServiceTypeId()));

				tl.addView(row);

				Log.d(LOG_TAG, "business time: " + item.getServiceTypeId());
				// These two lists are index-aligned: entry i is the time text and the availability
				// string of the same slot.
				List<String> timeslots = new ArrayList<String>();
				List<String> timeslots_availability = new ArrayList<String>();

				for (Services bizServiceItem : currentList) {
					Log.d(LOG_TAG, "bizServiceItem time" + bizServiceItem.getTime());
					timeslots.add(bizServiceItem.getTime());
					timeslots_availability.add(bizServiceItem.getAvailability());
				}

				TableRow rowBts = null;

				TableRow.LayoutParams tableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				tl.setLayoutParams(tableParams);

				for (int i = 0; i < timeslots.size(); i++) {
					// Four slots per row: with 6 slots, indices 0 to 3 fill the first row and 4 to
					// 5 the second.
					if (i % 4 == 0) {
						rowBts = (TableRow) LayoutInflater.from(this).inflate(R.layout.reservation_service_buttons_row, null,
								false);

						TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT);
						rowBts.setLayoutParams(rowParams);
						tl.addView(rowBts);
					}

					TextView tv = new TextView(getApplicationContext());
					tv.setLayoutParams(new TableRow.LayoutParams(0, 80, 1f));
					FontsWrapper.setBoldTf(getApplicationContext(), new TextView[] { tv });
					tv.setTextSize(16);
					tv.setGravity(Gravity.CENTER);
					
					// In promotion mode, available slots use the promotion selector; an
					// availability of "0" always uses the plain selector.
					if(fragmentCalendar.isPromotion()){
						if(timeslots_availability.get(i).equals("0")){
							tv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.resa_services_selector));
						}else{
							tv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.resa_services_selector_promotion));
						}
					}else{
						tv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.resa_services_selector));
					}
					
					

					rowBts.addView(tv);

					tv.setText(timeslots.get(i));
					// The tag carries the service the slot belongs to, and the click handler reads
					// it back as selectedBusinessService.
					tv.setTag(item);

					// An availability of "0" means a grey label with no click listener, so only
					// other values can be chosen.
					if (timeslots_availability.get(i).equals("0")) {
						tv.setTextColor(getApplicationContext().getResources().getColor(R.color.light_grey));
					} else {
						tv.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Perform action on click
								selectedBusinessService = (BusinessServices) v.getTag();
								String text = (String) ((TextView) v).getText();
								Calendar cal = Calendar.getInstance();
								try {
									// Parses the slot text, such as "19:30", with the hour format.
									// On a ParseException only the stack trace is printed, and
									// reservationHour keeps its earlier value.
									reservationHour = new LocalTime(Constants.DATE_FORMAT_RESERVATION_HOUR.parse((String) ((TextView) v)
											.getText()));
								} catch (ParseException e) {
									e.printStackTrace();
								}

								// Writes the slot's hour and minute onto the day chosen in the
								// calendar, so a chosen day plus "19:30" becomes that day at
								// 19:30. Other fields of the Calendar stay as the calendar
								// fragment set them.
								reservationDate.set(Calendar.HOUR_OF_DAY, reservationHour.getHourOfDay());
								reservationDate.set(Calendar.MINUTE, reservationHour.getMinuteOfHour());

								String reservationDateStr = null;
								try {
									reservationDateStr = Constants.DATE_FORMAT_SERVICE_RETURN.format(reservationDate.getTime());
								} catch (IllegalArgumentException e) {
									Log.e(LOG_TAG, "error: " + e + " ,message: " + e.getMessage());
								}

								showPartySize();
							}
						});
					}
				}
			}

			count++;
		}

		tl.requestLayout();
	}

	/* ****** GET INFO FOR CURRENT USER ********** */

	private void getUserDetails() {
		// The result arrives in onUserDetailsReceveid.
		GetUserDetailsUrlBuilder urlBuilder = new GetUserDetailsUrlBuilder();
		String path = urlBuilder.build(getApplicationContext());
		GetUserDetailsLoader dataLoader = new GetUserDetailsLoader(handler, this, getApplicationContext(), path);
		dataLoader.start();
		setSupportProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void onClick(View v) {
		// The validate button submits only when the form reports itself valid. The no-promotion
		// area clears any chosen promotion and loads services without one.
		int id = v.getId();
		if (id == R.id.validateUserInfo) {
			Log.d(LOG_TAG, "validate user info");
			if (fragmentUserInfo.isFormValid()) {
				setSupportProgressBarIndeterminateVisibility(true);
				makeReservation();
			}
		} else if (id == R.id.noPromotionContainer) {
			promotionId = "";
			promotionTitle = "";
			getBusinessAvailability();
		}
	}

	@Override
	public void onUserDetailsReceveid() {
		// May run off the UI thread, so the form is shown through runOnUiThread.
		Log.d(LOG_TAG, "onUserDetailsReceveid");
		runOnUiThread(new Runnable() {
			public void run() {
				showUserForm();
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});
	}

	/**
	 * Day availability per service type id, sorted by key. Entries are overwritten per id and
	 * never removed, so showServices can redraw them after going back.
	 */
	private SortedMap<Integer, List<Services>> allServiceList = new TreeMap<Integer, List<Services>>();
	/**
	 * Counts availability results received; showServices runs when it equals the number of
	 * distinct service types. onBackPressed resets it to 0 when returning to the calendar or the
	 * promotion list.
	 */
	private int onAvailabilityPerServiceForDayResultCounter = 0;

	/**
	 * Sends one availability request per distinct service type for the chosen day and passes the
	 * type id as the loader id so each result can be matched to its type.
	 */
	private void getServicesForDay() {

		HashMap<Integer, String> serviceIdMap = getServiceIdList();
		GetAvailabilityPerServiceForDay serviceLoader;

		Iterator<Map.Entry<Integer, String>> it = serviceIdMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, String> pairs = (Map.Entry<Integer, String>) it.next();

			String path;

			// In promotion mode the promotion id is added to the request.
			if (fragmentCalendar.isPromotion()) {
				path = new GetAvailabilityPerServiceForDayUrlBuilder().businessId(business.getId())
						.date(Constants.DATE_FORMAT.format(reservationDate.getTime())).lang(LanguageUtils.getLanguage())
						.serviceId(pairs.getValue()).promotionId(promotionId).build(getApplicationContext());
			} else {
				path = new GetAvailabilityPerServiceForDayUrlBuilder().businessId(business.getId())
						.date(Constants.DATE_FORMAT.format(reservationDate.getTime())).lang(LanguageUtils.getLanguage())
						.serviceId(pairs.getValue()).build(getApplicationContext());
			}

			serviceLoader = new GetAvailabilityPerServiceForDay(handler, this, getApplicationContext(), path, pairs.getKey());
			serviceLoader.start();
		}
	}

	/**
	 * Maps service type id to service id; a later service with the same type overwrites an earlier
	 * one, so the size is the number of distinct types. It is used both to send the requests and
	 * as the expected result count.
	 */
	private HashMap<Integer, String> getServiceIdList() {
		HashMap<Integer, String> servicesMap = new HashMap<Integer, String>();
		for (BusinessServices item : businessServicesList) {
			servicesMap.put(item.getServiceTypeId(), item.getServiceId());

		}
		return servicesMap;
	}

	@Override
	public void onServicesResult(List<BusinessServices> businessServicesList) {
		// The list is stored before the UI runnable is posted, so getServicesForDay can read it
		// once a date is picked.
		this.businessServicesList = businessServicesList;
		Log.d(LOG_TAG, "onServicesResult: " + businessServicesList.size());
		runOnUiThread(new Runnable() {
			public void run() {

				promotionsContainer.setVisibility(View.GONE);
				noPromotionsContainer.setVisibility(View.GONE);

				setSupportProgressBarIndeterminateVisibility(false);
				// Passes the promotion on before asking the calendar for this month's
				// availability, so that request can take it into account.
				fragmentCalendar.setPromotionId(promotionId);
				fragmentCalendar.setPromotionTitle(promotionTitle);

				fragmentCalendar.getAvailibityForThisMonth();
				// Without a promotion the title is set to an empty string.
				titleTf.setText(promotionTitle);
				showCalendar();
			}
		});
	}

	@Override
	public void onReservationCreated() {

		// Only a toast confirms success; the activity stays on the form.
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				Toast.makeText(MakeReservationActivity.this, ctx.getText(R.string.make_reservation_done), Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	@Override
	public void onPromotionsResult(List<Promotion> promotionsList) {
		Log.d(LOG_TAG, "promotions.size= " + promotionsList.size());
		// Wraps the results in a PromotionList so showPromotionsButtons reads the same field as
		// when the list comes from the intent.
		promotionList = new PromotionList();
		promotionList.setList(promotionsList);

		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				showPromotionsButtons();
			}
		});
	}

	private void showPromotionsButtons() {
		hasValidPromotions = false;
		// Clearing first prevents duplicate buttons when this runs again after going back from the
		// calendar.
		promotionsContainer.removeAllViews();
		for (final Promotion item : promotionList.getList()) {

			// Only promotions whose isValid flag is set get a button; clicking one stores its id
			// and title and loads the services.
			if (item.getIsValid()) {
				hasValidPromotions = true;
				View promotionBt = getLayoutInflater().inflate(R.layout.promotion_button_container, null);
				TextView promotionBtTv = (TextView) promotionBt.findViewById(R.id.promoTv);
				promotionBtTv.setEllipsize(TextUtils.TruncateAt.END);
				promotionBtTv.setMaxLines(1);
				promotionBtTv.setText(item.getTitle());

				TextView promotionDetailBtTv = (TextView) promotionBt.findViewById(R.id.promoDetailTv);
				promotionDetailBtTv.setEllipsize(TextUtils.TruncateAt.END);
				promotionDetailBtTv.setMaxLines(3);
				// The description is rendered as HTML and cut to three lines with an ellipsis.
				promotionDetailBtTv.setText(Html.fromHtml(item.getDescription()));

				promotionsContainer.addView(promotionBt);

				promotionBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						promotionId = item.getId();
						promotionTitle = item.getTitle();

						Log.d(LOG_TAG, "click PromotionButton, id= " + item.getId());

						getBusinessAvailability();
					}
				});
			}
		}

		// With no valid promotion, the list is skipped and services load right away, using the
		// current promotionId.
		if (!hasValidPromotions) {
			promotionsContainer.setVisibility(View.GONE);
			noPromotionsContainer.setVisibility(View.GONE);
			getBusinessAvailability();
		} else {
			titleTf.setText(getString(R.string.make_reservation_title, business.getName()));
			promotionsContainer.setVisibility(View.VISIBLE);
			noPromotionsContainer.setVisibility(View.VISIBLE);
		}

	}

	/* ****** VIEWS CALLBACKS ********** */
	@Override
	public void onDateSelected(Calendar calDate) {

		// Stores the chosen Calendar by reference, copies the calendar fragment's availability
		// list, and requests each service type's slots for that day.
		Log.d(LOG_TAG, "click dateSelected: " + DateFormat.format("dd-MM-yyyy", calDate));

		reservationDate = calDate;
		businessAvailabilityList = fragmentCalendar.getBusinessAvailabilityList();

		getServicesForDay();
	}

	/**
	 * Results can come from several loaders at once; synchronized keeps the counter increment and
	 * the map update together. The sort uses the natural order of Services and changes the list in
	 * place.
	 */
	@Override
	public synchronized void onAvailabilityPerServiceForDayResult(List<Services> serviceList, Integer id) {
		onAvailabilityPerServiceForDayResultCounter++;
		Collections.sort(serviceList);
		allServiceList.put(id, serviceList);
		Log.d(LOG_TAG, "serviceList.size: " + serviceList.size());
		// For example, with 3 distinct service types the slots are shown after the third result.
		// The expected count is recomputed from businessServicesList on each call.
		if (onAvailabilityPerServiceForDayResultCounter == getServiceIdList().size()) {
			runOnUiThread(new Runnable() {
				public void run() {
					showServices();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {

		// Each check below tests one step fragment being the only visible one. commit() applies
		// transactions later, so the steps taken in one branch do not change the checks that
		// follow within this call.
		Boolean calVisible = fragmentCalendar.isVisible();
		Boolean servVisible = fragmentServices.isVisible();
		Boolean sizeVisible = fragmentPartySize.isVisible();
		Boolean infoVisible = fragmentUserInfo.isVisible();

		// When the container is not VISIBLE, the promotion list is on screen and back closes the
		// activity.
		if (((LinearLayout) findViewById(R.id.userInfoFragment_container)).getVisibility() == View.VISIBLE) {

			// calendar shown: back to promotions

			if (fragmentCalendar.isVisible() && !fragmentServices.isVisible() && !fragmentPartySize.isVisible()
					&& !fragmentUserInfo.isVisible()) {
				// With valid promotions, back from the calendar clears the date and hour labels,
				// hides the container and rebuilds the promotion buttons; otherwise the activity
				// closes.
				if (hasValidPromotions) {
					onAvailabilityPerServiceForDayResultCounter = 0;
					if (dateTf != null) {
						dateTf.setText("");
						dateTf.setVisibility(View.INVISIBLE);
					}
					if (hourTf != null){
						hourTf.setText("");
						hourTf.setVisibility(View.INVISIBLE);
					}
					((LinearLayout) findViewById(R.id.userInfoFragment_container)).setVisibility(View.GONE);
					showPromotionsButtons();
				} else {
					finish();
				}
			}

			// services shown: back to calendar

			if (!fragmentCalendar.isVisible() && fragmentServices.isVisible() && !fragmentPartySize.isVisible()
					&& !fragmentUserInfo.isVisible()) {
				if (hourTf != null) {
					hourTf.setText("");
					hourTf.setVisibility(View.INVISIBLE);
				}
				if (partysizeTf != null) {
					partysizeTf.setText("");
					partysizeTf.setVisibility(View.INVISIBLE);
				}
				// Resetting the counter makes the next date selection wait for a fresh set of
				// results.
				onAvailabilityPerServiceForDayResultCounter = 0;
				showCalendar();
			}

			// party size shown: back to services

			if (!fragmentCalendar.isVisible() && !fragmentServices.isVisible() && fragmentPartySize.isVisible()
					&& !fragmentUserInfo.isVisible()) {

				if (partysizeTf != null) {
					partysizeTf.setText("");
					partysizeTf.setVisibility(View.INVISIBLE);
				}
				// Redraws the slots from the cached allServiceList without sending a new request.
				showServices();
			}

			// user info shown: back to party size

			if (!fragmentCalendar.isVisible() && !fragmentServices.isVisible() && !fragmentPartySize.isVisible()
					&& fragmentUserInfo.isVisible()) {

				// Rebuilds the party-size buttons; reservationDate still holds the chosen hour.
				showPartySize();
			}

			// close activity
			if (!fragmentCalendar.isVisible() && !fragmentServices.isVisible() && !fragmentPartySize.isVisible()
					&& !fragmentUserInfo.isVisible()) {
				// A visible container with no step shown also closes the activity.
				finish();
			}

		} else {
			finish();
		}
	}

	/**
	 * Clears the header labels. dateTf, hourTf and partysizeTf are only assigned once their steps
	 * have been shown, so all must have been reached first.
	 */
	private void resetTitle() {
		titleTf.setText("");
		titleTf.setVisibility(View.GONE);
		dateTf.setText("");
		dateTf.setVisibility(View.GONE);
		hourTf.setText("");
		dateTf.setVisibility(View.GONE);
		partysizeTf.setText("");
		dateTf.setVisibility(View.GONE);
	}
}
