/*
 * Shows one restaurant's details and runs a table-booking module above them. onCreate takes the
 * business id from an extra, or else from the first path segment of a VIEW intent, binds the views
 * and builds the booking module collapsed. loadBusinessDetails then starts four loads: business,
 * search facets, TableBooker restaurant and promotions. Each observer sets its own loaded flag and
 * calls launchFragmentIfEverythingLoaded, which shows BusinessDetailFragment once all four flags
 * are set. Booking runs as a chain kept in the selection fields: persons or promotion,
 * loadAvailableDays, a default day, loadAvailableHours, a chosen time, then checkReservation. The
 * book button first adds ReservationOverviewFragment; pressed again there, it posts the
 * reservation for a logged-in user or for a guest returned by the login screen.
 */
package be.syderel.restobe.ui.activities;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.Facet;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.dto.resto.SearchResponse;
import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotionsResponse;
import be.syderel.restobe.dto.tablebooker.reservations.CheckReservationResponse;
import be.syderel.restobe.dto.tablebooker.reservations.PostReservationResponse;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableDaysResponse;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableHoursResponse;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.adapters.booking.BookATablePersonsAdapter;
import be.syderel.restobe.ui.adapters.booking.BookATableTimeAdapter;
import be.syderel.restobe.ui.decorators.CalendarViewDecorator;
import be.syderel.restobe.ui.fragments.BusinessDetailFragment;
import be.syderel.restobe.ui.fragments.ReservationOverviewFragment;
import be.syderel.restobe.ui.listeners.ListItemClickListener;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.DateUtils;
import be.syderel.restobe.utils.DeviceUtils;
import be.syderel.restobe.utils.SearchUtils;
import be.syderel.restobe.utils.StringUtils;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.viewmodels.BusinessDetailsViewModel;
import be.syderel.restobe.viewmodels.SearchResponseViewModel;
import be.syderel.restobe.viewmodels.TableBookerAvailableDaysViewModel;
import be.syderel.restobe.viewmodels.TableBookerAvailableHoursViewModel;
import be.syderel.restobe.viewmodels.TableBookerRestaurantInfoViewModel;
import be.syderel.restobe.viewmodels.TableBookerRestaurantPromotionsViewModel;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Receives clicks from its own views through onClick, item clicks from the persons and time
 * adapters through onClickItem keyed by tag, and callbacks from BusinessDetailFragment and
 * ReservationOverviewFragment.
 */
public class BusinessDetailActivity extends BaseToolbarActivity implements ListItemClickListener, View.OnClickListener, BusinessDetailFragment.OnFragmentInteraction, ReservationOverviewFragment.OnFragmentInteraction {

    /**
     * Input
     */
    public static final String EXTRA_BUSINESS_KEY = "extra_business";
    /**
     * Optional hour from a search result. It is matched against the keys of
     * mAvailableHoursTimeStampMap, so it must use the same text form that
     * DateUtils.getHourFromEpochTimeStamp produces; otherwise the first hours response just clears
     * it.
     */
    public static final String EXTRA_HOUR_KEY = "extra_hour";

    /*
    Views.
     */
    private AppBarLayout mAppBarLayout;
    /**
     * Its height is animated between the collapsed, expanded and overview sizes.
     * enableOrDisableBooking makes it visible only when the business offers TableBooker booking
     * and restaurant info exists.
     */
    private ConstraintLayout mBookATableModuleContainer;
    private AppCompatImageView mBusinessImage;
    private AppCompatTextView mBusinessRating;
    private View mDarkOverlay;

    // recaps
    private View mBookATableRecapContainer;
    /**
     * The recap texts double as the selection summary: onClick reads them back as strings to build
     * ReservationOverviewFragment.
     */
    private AppCompatTextView mNumberOfPersonsRecap;
    private AppCompatTextView mDateRecap;
    private AppCompatTextView mTimeRecap;
    private AppCompatTextView mPromotionRecap;
    private AppCompatImageView mPromotionRecapDelete;
    /**
     * Hidden while the reservation overview is shown and restored when going back.
     */
    private Group mBookATableRecapGroup;

    // expanded
    private Group mExpandedItemsGroup;
    /**
     * Both recyclers get horizontal linear layouts in setupBookATableRecyclersUI.
     */
    private RecyclerView mNumberOfPersonsRecycler;
    private RecyclerView mTimeRecycler;
    /**
     * The date indicator is toggled by alpha, while the time and check indicators are toggled by
     * visibility.
     */
    private ProgressBar mLoadingDateIndicator;
    private ProgressBar mLoadingTimeIndicator;
    private ProgressBar mLoadingReservationCheckIndicator;
    /**
     * Shown instead of the time list when the first days response is empty or the chosen day has
     * no free slot.
     */
    private AppCompatTextView mNoAvailabilityPlaceholder;

    // buttons
    private AppCompatImageView mShareButton;
    /**
     * Its enabled state follows the last reservation check, and its visibility alternates with the
     * time list.
     */
    private AppCompatButton mBookATableButton;

    // calendar
    private MaterialCalendarView mBookATableCalendarView;

    /*
        Content.
         */
    // content generated in this class
    private String mReservationComment;
    /**
     * Check messages joined into one text, or null when the check returned none; handed to
     * ReservationOverviewFragment.
     */
    private String mReservationCheckMessage;
    /**
     * Null means no day is chosen yet. selectDefaultDate picks a day only in that case, and
     * resetCalendarView sets this back to null so the next days response selects one again.
     */
    private CalendarDay mSelectedCalendarDay;
    /**
     * Displayed hour of the chosen slot and key into mAvailableHoursTimeStampMap. It stays null
     * until a time is set, and expandOrCollapseBookATableModule checks it before showing the book
     * button on collapse.
     */
    private String mSelectedHour;
    /**
     * Consumed by the first hours response: booked directly when that day offers it, and set to
     * null in either branch.
     */
    private String mSelectedHourFromSearchResult;
    /**
     * Accumulates available days from the initial request and from later month loads.
     * loadAvailableDays clears it; the month loads only append.
     */
    private ArrayList<CalendarDay> mAvailableCalendarDates;
    /**
     * Maps each displayed hour to the raw time-slot string that checkReservation, postReservation
     * and the confirmation screen send on. Two slots with the same displayed hour keep the later
     * one here.
     */
    private HashMap<String, String> mAvailableHoursTimeStampMap;
    /**
     * Same list and order as given to BookATableTimeAdapter, so an adapter position indexes it
     * directly in onClickItem.
     */
    private ArrayList<String> mAvailableHours;
    /**
     * Null when no promotion is chosen. Otherwise it changes colours, adapters and module height,
     * and it is passed with every availability, check and post request.
     */
    private TableBookerPromotion mSelectedPromotion;
    /**
     * Guest user returned by the login screen, used when no user is logged in. It is set back to
     * null after a successful post, or when an incomplete profile sends the guest to login again.
     */
    private MyRestoUser mGuestRestoUser;

    // content loaded in background
    private boolean mBusinessLoaded;
    /**
     * Null after a failed business load; the book button is then disabled and the click listeners
     * from setupBusiness are not attached.
     */
    private Business mBusiness;
    /**
     * Maps facet identifier to display value; rebuilt from the search response and passed to the
     * fragment.
     */
    private HashMap<String, String> mAccommodationsIdValueMap;
    private HashMap<String, String> mPaymentOptionsIdValueMap;
    /**
     * Budget facet identifiers, ordered by their integer value.
     */
    private ArrayList<Integer> mSortedBudgetIds;
    /**
     * The four loaded flags together gate launchFragmentIfEverythingLoaded. Each is set true on
     * failure as well as on success, so loading ends either way.
     */
    private boolean mFacetsLoaded;
    private boolean mTableBookerLoaded;
    private boolean mPromotionsLoaded;
    /**
     * Stays null when the business has no TableBooker id, the lookup fails, or the restaurant info
     * comes back null; the booking view models are not set up then.
     */
    private TableBookerRestaurant mTableBookerRestaurant;
    /**
     * Business id from the extra or the deep link; used for both the business load and the
     * TableBooker id lookup.
     */
    private String mBusinessId;

    /*
    Utils.
     */
    private boolean mBlockLoadingExtraDates;
    /**
     * One-based guest count, 2 by default from setDefaultBookATableRecap; sent with each
     * availability, check and post request.
     */
    private int mNumberOfPersonsToBookFor;
    /**
     * End of the date range already requested for availability. It starts two weeks ahead,
     * loadExtraAvailableDays moves it forward, and setupCalendarView and resetCalendarView put it
     * back.
     */
    private CalendarDay mLastDayWithSyncedAvailabilities;

    /*
     * Adapters.
     */
    private BookATableTimeAdapter mTimeAdapter;
    /**
     * Rebuilt by setupNumberOfPersons with the current promotion whenever the promotion changes.
     */
    private BookATablePersonsAdapter mNumberOfPersonsAdapter;

    /*
    Fragment.
     */
    private BusinessDetailFragment mBusinessDetailFragment;

    /*
    Viewmodels.
     */
    private TableBookerAvailableDaysViewModel mTableBookerAvailableDaysViewModel;
    /**
     * Created in setupViewModelsForBookATable and null before that, which the load methods check
     * before requesting.
     */
    private TableBookerAvailableHoursViewModel mTableBookerAvailableHoursViewModel;
    /**
     * Its observer asks the promotions view model to load, so mRestaurantPromotionsViewModel has
     * to be assigned before restaurant info can arrive.
     */
    private TableBookerRestaurantInfoViewModel mTableBookerRestaurantViewModel;
    /**
     * Its observer is the last of the four load results to set a flag when a restaurant was found.
     */
    private TableBookerRestaurantPromotionsViewModel mRestaurantPromotionsViewModel;

    /**
     * Output.
     */
    public static final int REQUEST_CODE_LOGIN = 12;

    /*
    Promotions.
     */
    private ArrayList<TableBookerPromotion> mPromotions;

    /*
    NOtification.
     */
    private String mForceScrollToTab;

    /**
     * Reads the input, then binds views and starts loading. Loading runs last because its
     * observers and callbacks touch the views bound before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);

        // set placeholder title in toolbar
        setupToolbarTitle("");

        // Extras take priority; the deep link is read only when no business id came in as an
        // extra.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_BUSINESS_KEY)) {
                mBusinessId = getIntent().getStringExtra(EXTRA_BUSINESS_KEY);
            }
            if (getIntent().getExtras().containsKey(EXTRA_HOUR_KEY)) {
                mSelectedHourFromSearchResult = getIntent().getStringExtra(EXTRA_HOUR_KEY);
            }
        }
        if (mBusinessId == null) {
            // business id was not passed as extra: check if we came from a deeplink and get the
            // business id from it.
            // the link path holds either the business id, or the business id followed by a tab
            Intent deepLinkIntent = getIntent();
            // For a VIEW intent with a path, the first segment is the business id and an optional
            // second segment names the tab the fragment should scroll to. When that second segment
            // is present, notification id 1 is cancelled.
            if (deepLinkIntent != null && deepLinkIntent.getAction() != null && deepLinkIntent.getAction().equals(Intent.ACTION_VIEW)) {
                if (deepLinkIntent.getData() != null && deepLinkIntent.getData().getPathSegments().size() > 0) {
                    mBusinessId = deepLinkIntent.getData().getPathSegments().get(0);
                    if (deepLinkIntent.getData().getPathSegments().size() > 1) {
                        mForceScrollToTab = deepLinkIntent.getData().getPathSegments().get(1);
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                        notificationManager.cancel(1);
                    }
                }
            }
        }

        // Views must be bound before the toolbar, the booking module and the loaders use them.
        setupViewReferences();
        showBackArrow();
        changeHomeIcon(R.drawable.ic_close);
        setupToolbarAndAnimation();
        setupBookATable();
        loadBusinessDetails();
    }

    @Override
    protected void setupViewReferences() {
        super.setupViewReferences();

        // top
        mAppBarLayout = findViewById(R.id.business_details_app_bar);
        mBusinessImage = findViewById(R.id.business_details_image);
        mBusinessRating = findViewById(R.id.business_details_rating);

        mBookATableButton = findViewById(R.id.business_details_book_restaurant_button);

        // book a table
        mBookATableModuleContainer = findViewById(R.id.business_details_book_a_table_module_container);

        // recaps
        mShareButton = findViewById(R.id.business_details_share_button);
        mBookATableCalendarView = findViewById(R.id.book_a_table_calendar);
        mNumberOfPersonsRecap = findViewById(R.id.book_a_table_number_of_persons_recap);
        mDateRecap = findViewById(R.id.book_a_table_date_recap);
        mTimeRecap = findViewById(R.id.book_a_table_time_recap);
        mPromotionRecap = findViewById(R.id.book_a_table_promotion_recap);
        mPromotionRecapDelete = findViewById(R.id.book_a_table_promotion_recap_delete);
        mBookATableRecapGroup = findViewById(R.id.book_a_table_recap_group);

        // adapters
        mNumberOfPersonsRecycler = findViewById(R.id.book_a_table_number_of_persons_recycler);
        mTimeRecycler = findViewById(R.id.book_a_table_time_recycler);

        // hidden items
        mExpandedItemsGroup = findViewById(R.id.book_a_table_expanded_items);
        mLoadingDateIndicator = findViewById(R.id.loading_indicator_calendar);
        mLoadingTimeIndicator = findViewById(R.id.loading_indicator_time);
        mBookATableRecapContainer = findViewById(R.id.book_a_table_recap_background);
        mDarkOverlay = findViewById(R.id.book_a_table_dark_overlay);
        mLoadingReservationCheckIndicator = findViewById(R.id.loading_indicator_check_reservation);
        mNoAvailabilityPlaceholder = findViewById(R.id.book_a_table_no_availability_placeholder);
    }

    /**
     * Collapses the app bar while loading and expands it again when loading stops.
     */
    @Override
    protected void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(!isLoading);
        }
    }

    /**
     * Shows the business name as toolbar title only when the app bar is fully collapsed.
     */
    private void setupToolbarAndAnimation() {

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.business_details_collapsing_toolbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scrollRange is read on the first offset change and cached. The bar is fully
                // collapsed when scrollRange + verticalOffset is 0, for example a range of 300 and
                // an offset of -300. isShow keeps the blank title from being set again on every
                // later offset change.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    if (mBusiness != null) {
                        collapsingToolbarLayout.setTitle(mBusiness.getBusinessName());
                    } else {
                        collapsingToolbarLayout.setTitle(" ");
                    }
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

    }

    /**
     * Order matters here: setDefaultBookATableRecap sets the count to 2 before
     * setupNumberOfPersons passes it to the adapter, and the module starts collapsed.
     */
    private void setupBookATable() {
        setupBookATableRecyclersUI();
        setupCalendarView();
        setDefaultBookATableRecap();
        setupNumberOfPersons();
        expandOrCollapseBookATableModule(false);
    }

    private void setupBookATableRecyclersUI() {

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mNumberOfPersonsRecycler.setHasFixedSize(true);
        mTimeRecycler.setHasFixedSize(true);


        // specify a LinearLayoutManager and set it
        mNumberOfPersonsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mTimeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    /**
     * setPromotion calls this again to recolour the calendar. Each call resets the synced boundary
     * to two weeks ahead and replaces both listeners.
     */
    private void setupCalendarView() {

        // layout date picker
        mBookATableCalendarView.setSelectionColor(ContextCompat.getColor(this, mSelectedPromotion != null ? R.color.promotions : R.color.green));
        mBookATableCalendarView.setWeekDayTextAppearance(mSelectedPromotion != null ? R.style.customWeekDaysTextAppearanceWhenPromotionIsSelected : R.style.customWeekDaysTextAppearance);

        // block dates
        CalendarDay today = CalendarDay.today();
        // Days can be picked from today up to three months ahead, while the synced boundary starts
        // at two weeks. Later weeks are fetched as the user pages through months.
        CalendarDay mLastPotentialDate = CalendarDay.from(LocalDate.now().plusMonths(3));
        mBookATableCalendarView.state().edit().setMinimumDate(today).setMaximumDate(mLastPotentialDate).commit();
        mLastDayWithSyncedAvailabilities = CalendarDay.from(LocalDate.now().plusWeeks(2));

        // set on change listeners
        mBookATableCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Selecting a day records it and loads that day's hours.
                setDateToBook(date);
            }
        });
        mBookATableCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                // load the days from the last synced date up to the end of the shown month.
                if (date.getDate().plusMonths(1).isAfter(mLastDayWithSyncedAvailabilities.getDate()) &&
                        date.getDate().plusDays(7).isBefore(mBookATableCalendarView.getMaximumDate().getDate()) && !mBlockLoadingExtraDates) {
                    loadExtraAvailableDays();
                }
            }
        });
    }

    /**
     * Brings the calendar back to its first month and clears the chosen day.
     * mBlockLoadingExtraDates mutes the month listener while paging back, so no days are fetched
     * on the way.
     */
    private void resetCalendarView() {
        mSelectedCalendarDay = null;
        // After a reset only the initial two weeks are loaded again, as on the first setup.
        mLastDayWithSyncedAvailabilities = CalendarDay.from(LocalDate.now().plusWeeks(2));
        mBlockLoadingExtraDates = true;
        while (mBookATableCalendarView.canGoBack()) {
            mBookATableCalendarView.goToPrevious();
        }
        mBlockLoadingExtraDates = false;
    }

    /**
     * Sets the recap shown before any availability loads: two people, the date from SearchUtils
     * and an empty time.
     */
    private void setDefaultBookATableRecap() {
        mNumberOfPersonsToBookFor = 2;
        // Uses the plural form because the default count is 2.
        mNumberOfPersonsRecap.setText(String.format(getResources().getString(R.string.people_placeholder_multiple), String.valueOf(mNumberOfPersonsToBookFor)));

        Date defaultDate = SearchUtils.getDefaultDateForReservation();
        mDateRecap.setText(DateUtils.getDateFormatted(defaultDate));
        // "--:--" marks that no time is chosen; loadAvailableHours and resetBookATable put it
        // back.
        mTimeRecap.setText("--:--");

        setPromotionRecap();
    }

    /**
     * The title is HTML-unescaped before display. The recap and its delete icon are shown or
     * hidden together.
     */
    private void setPromotionRecap() {

        if (mSelectedPromotion != null) {
            mPromotionRecap.setVisibility(View.VISIBLE);
            mPromotionRecapDelete.setVisibility(View.VISIBLE);
            mPromotionRecap.setText(StringEscapeUtils.unescapeHtml4(mSelectedPromotion.getText().getTextLanguage().getTitle()));
        } else {
            mPromotionRecap.setVisibility(View.GONE);
            mPromotionRecapDelete.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter is built with the current promotion, then the current count is selected in it.
     */
    private void setupNumberOfPersons() {

        mNumberOfPersonsAdapter = new BookATablePersonsAdapter(this, mSelectedPromotion);
        mNumberOfPersonsRecycler.setAdapter(mNumberOfPersonsAdapter);
        mNumberOfPersonsAdapter.setSelectedNumberOfPersons(mNumberOfPersonsToBookFor);

    }

    /**
     * Clears the four loaded flags, attaches one observer per source, then starts the loads.
     * launchFragmentIfEverythingLoaded runs after each result and acts once all flags are set.
     */
    private void loadBusinessDetails() {

        // reset to false
        mBusinessLoaded = false;
        mTableBookerLoaded = false;
        mPromotionsLoaded = false;
        mFacetsLoaded = false;

        //viewmodel and its livedata observers for basic business info
        BusinessDetailsViewModel businessDetailsViewModel = ViewModelProviders.of(this).get(BusinessDetailsViewModel.class.toString(), BusinessDetailsViewModel.class);
        final Observer<Business> businessObserver = new Observer<Business>() {
            @Override
            public void onChanged(Business business) {
                // Marked loaded even for a null business, so a failed load still lets the gate
                // pass.
                mBusinessLoaded = true;

                mBusiness = business;
                if (null != mBusiness) {
                    setupBusiness();
                } else {
                    // Without a business, booking cannot start from this button.
                    mBookATableButton.setEnabled(false);
                }
                launchFragmentIfEverythingLoaded();
            }
        };
        businessDetailsViewModel.getBusiness().observe(this, businessObserver);

        SearchResponseViewModel searchResponseViewModel = ViewModelProviders.of(this).get(SearchResponseViewModel.class.toString(), SearchResponseViewModel.class);
        Observer<SearchResponse> searchResponseObserver = new Observer<SearchResponse>() {
            @Override
            public void onChanged(SearchResponse searchResponse) {
                // Facets are optional: a null response leaves the facet maps null for the
                // fragment.
                mFacetsLoaded = true;

                if (null != searchResponse) {
                    setupFacetsForBusinessDetails(searchResponse);
                }

                launchFragmentIfEverythingLoaded();
            }
        };
        searchResponseViewModel.getSearchResponse().observe(this, searchResponseObserver);

        // tablebooker
        mTableBookerRestaurantViewModel = ViewModelProviders.of(this).get(TableBookerRestaurantInfoViewModel.class.toString(), TableBookerRestaurantInfoViewModel.class);

        Observer<TableBookerRestaurant> tableBookerRestaurantObserver = new Observer<TableBookerRestaurant>() {
            @Override
            public void onChanged(TableBookerRestaurant restaurant) {
                mTableBookerLoaded = true;
                // When a restaurant is found, the promotions load starts and mPromotionsLoaded
                // stays false until it answers. Without a restaurant there are no promotions to
                // wait for, so that flag is set here.
                if (null != restaurant) {
                    mTableBookerRestaurant = restaurant;
                    mRestaurantPromotionsViewModel.loadRestaurantPromotions(mTableBookerRestaurant.getTableBookerId());
                } else {
                    mPromotionsLoaded = true;
                }
                launchFragmentIfEverythingLoaded();
            }
        };
        mTableBookerRestaurantViewModel.getTableBookerRestaurant().observe(this, tableBookerRestaurantObserver);

        // Assigned before loadTableBookerId runs, and that call starts the chain that reaches the
        // restaurant observer above.
        mRestaurantPromotionsViewModel = ViewModelProviders.of(this).get(TableBookerRestaurantPromotionsViewModel.class.toString(), TableBookerRestaurantPromotionsViewModel.class);

        Observer<TableBookerPromotionsResponse> tableBookerPromotionsObserver = new Observer<TableBookerPromotionsResponse>() {
            @Override
            public void onChanged(TableBookerPromotionsResponse tableBookerPromotionsResponse) {
                mPromotionsLoaded = true;
                // Promotions are kept when the count is positive and a result exists; otherwise
                // mPromotions keeps its previous value.
                if (null != tableBookerPromotionsResponse && tableBookerPromotionsResponse.getCount() > 0 && null != tableBookerPromotionsResponse.getResult()) {
                    // get promotions
                    mPromotions = tableBookerPromotionsResponse.getResult().getPromotions();
                }
                launchFragmentIfEverythingLoaded();
            }
        };
        mRestaurantPromotionsViewModel.getTableBookerPromotions().observe(this, tableBookerPromotionsObserver);

        // trigger loading the business + facets:
        setLoading(true);
        // The business and facet loads start together, with the loading state already on.
        businessDetailsViewModel.loadBusiness(mBusinessId);
        searchResponseViewModel.loadCompleteSearchResponse(null, null);

        // this can be done independently from the business,
        // and if returned empty it will be the trigger for the loading to stop and the fragment
        // to be launched. Only then will the user see the screen.
        loadTableBookerId();
    }

    /**
     * Resolves the TableBooker id for this business; when an id exists, loading continues through
     * the restaurant info observer. getString turns a JSON null into the text "null", which is why
     * that string is checked. The "null" text, a missing key and a network error each set both
     * TableBooker flags, so the gate is not left waiting.
     */
    private void loadTableBookerId() {

        Webservices.getInstance(this).loadTableBookerIdFromRestoId(mBusinessId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String tableBookerId = response.getString("tablebooker_id");
                    if (tableBookerId != null && !tableBookerId.equals("null")) {
                        mTableBookerRestaurantViewModel.loadRestaurantInfo(tableBookerId);
                    } else {
                        mTableBookerLoaded = mPromotionsLoaded = true;
                        launchFragmentIfEverythingLoaded();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mTableBookerLoaded = mPromotionsLoaded = true;
                    launchFragmentIfEverythingLoaded();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mTableBookerLoaded = mPromotionsLoaded = true;
                launchFragmentIfEverythingLoaded();
            }
        });

    }

    /**
     * Rebuilds the three facet collections from the search response. Accommodation and payment
     * facets become identifier-to-value maps, and the budget facet becomes identifiers ordered by
     * integer value: values 3, 1, 2 give the identifiers of 1, 2 and 3 in that order. Other facet
     * names are ignored.
     */
    private void setupFacetsForBusinessDetails(SearchResponse searchResponse) {
        mAccommodationsIdValueMap = new HashMap<>();
        mPaymentOptionsIdValueMap = new HashMap<>();
        mSortedBudgetIds = new ArrayList<>();

        if (searchResponse.getFacets() != null && searchResponse.getFacets().size() > 0) {
            for (Facet facet : searchResponse.getFacets()) {

                switch (facet.getName()) {
                    case "ACCOMODATION_ID":

                        if (facet.getFacetValues() != null) {
                            for (FacetValue facetValue : facet.getFacetValues()) {
                                mAccommodationsIdValueMap.put(facetValue.getIdentifier(), facetValue.getValue());
                            }
                        }
                        break;
                    case "PAYMENT_ID":
                        if (facet.getFacetValues() != null) {
                            for (FacetValue facetValue : facet.getFacetValues()) {
                                mPaymentOptionsIdValueMap.put(facetValue.getIdentifier(), facetValue.getValue());
                            }
                        }
                        break;
                    case "BUDGET_ID":

                        if (facet.getFacetValues() != null) {

                            // The loop below calls getFacetValues again, so the order depends on
                            // the getter returning the list that was just sorted.
                            Collections.sort(facet.getFacetValues(), new Comparator<FacetValue>() {
                                @Override
                                public int compare(FacetValue o1, FacetValue o2) {
                                    return o1.getIntValue().compareTo(o2.getIntValue());
                                }
                            });
                            for (FacetValue facetValue : facet.getFacetValues()) {
                                // Integer.valueOf parses each budget identifier, so non-numeric
                                // text would throw NumberFormatException.
                                mSortedBudgetIds.add(Integer.valueOf(facetValue.getIdentifier()));
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Runs after every load result. Once all four flags are set, it stops loading and builds the
     * fragment from whatever arrived, passing any missing part as null.
     */
    private void launchFragmentIfEverythingLoaded() {
        if (mBusinessLoaded && mTableBookerLoaded && mPromotionsLoaded && mFacetsLoaded) {
            setLoading(false);

            // only launch when at least some content was loaded
            if (mBusiness != null || mTableBookerRestaurant != null || mPromotions != null) {
                mBusinessDetailFragment = BusinessDetailFragment.newInstance(mBusiness, mTableBookerRestaurant, mPromotions, mAccommodationsIdValueMap, mPaymentOptionsIdValueMap, mSortedBudgetIds, mForceScrollToTab);
                showFragment(mBusinessDetailFragment);

                // Availability is set up only when the business is flagged for TableBooker and
                // restaurant info exists; enableOrDisableBooking uses the same test to show the
                // module.
                if (mBusiness != null && mBusiness.isHasTablebooker() && mTableBookerRestaurant != null) {
                    setupViewModelsForBookATable();
                }
            }
        }

    }

    /**
     * Fills the header from the business. The rating is hidden unless it is present and not "0.0",
     * and the first picture loads through Glide, or a placeholder is used. The image gets a click
     * listener only when pictures exist, which the image case in onClick relies on.
     */
    private void setupBusiness() {

        if (mBusiness.getAvgRatingCombined() != null && !mBusiness.getAvgRatingCombined().equals("0.0")) {
            mBusinessRating.setVisibility(View.VISIBLE);
            mBusinessRating.setText(mBusiness.getAvgRatingCombined());
        }

        // image
        if (mBusiness.hasPictures()) {
            Glide.with(this).load(mBusiness.getPictures().get(0)).into(mBusinessImage);
            mBusinessImage.setOnClickListener(this);
        } else {
            // default image
            mBusinessImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.placeholder_restaurant_image));
        }

        // The remaining click listeners are attached here, so they exist only after a non-null
        // business has loaded.
        setOnClickListeners();
    }

    /**
     * Called once the fragment reports it is loaded.
     */
    private void enableOrDisableBooking() {
        if (mBusiness != null && mBusiness.isHasTablebooker() && mTableBookerRestaurant != null) {
            mBookATableModuleContainer.setVisibility(View.VISIBLE);
        } else {
            mBookATableModuleContainer.setVisibility(View.GONE);
        }
    }

    private void setOnClickListeners() {
        mShareButton.setOnClickListener(this);
        mBookATableRecapContainer.setOnClickListener(this);
        mDarkOverlay.setOnClickListener(this);
        mBookATableButton.setOnClickListener(this);
        mPromotionRecapDelete.setOnClickListener(this);
    }

    /**
     * Starts fresh availability collections, attaches observers for days and hours, then requests
     * the initial days.
     */
    private void setupViewModelsForBookATable() {
        mAvailableCalendarDates = new ArrayList<>();
        mAvailableHoursTimeStampMap = new HashMap<>();
        mAvailableHours = new ArrayList<>();

        // available days
        mTableBookerAvailableDaysViewModel = ViewModelProviders.of(this).get(TableBookerAvailableDaysViewModel.class.toString(),
                TableBookerAvailableDaysViewModel.class);

        final Observer<TableBookerAvailableDaysResponse> tableBookerAvailableDaysObserver = new Observer<TableBookerAvailableDaysResponse>() {
            @Override
            public void onChanged(TableBookerAvailableDaysResponse tableBookerAvailableDaysResponse) {
                onAvailableDaysLoaded(tableBookerAvailableDaysResponse);
            }
        };
        mTableBookerAvailableDaysViewModel.getTableBookerAvailableDays().observe(this, tableBookerAvailableDaysObserver);

        // available hours
        mTableBookerAvailableHoursViewModel = ViewModelProviders.of(this).get(TableBookerAvailableHoursViewModel.class.toString(),
                TableBookerAvailableHoursViewModel.class);

        final Observer<TableBookerAvailableHoursResponse> tableBookerAvailableHoursObserver = new Observer<TableBookerAvailableHoursResponse>() {
            @Override
            public void onChanged(TableBookerAvailableHoursResponse tableBookerAvailableHoursResponse) {
                onAvailablehoursLoaded(tableBookerAvailableHoursResponse);
            }
        };
        mTableBookerAvailableHoursViewModel.getTableBookerAvailableHours().observe(this, tableBookerAvailableHoursObserver);

        // start loading available days
        loadAvailableDays();
    }

    /**
     * Stops the loading indicators, then rebuilds the calendar decoration from the accumulated
     * days. New days, or an empty response when days are already known, enable the calendar and
     * pick a default day if none is chosen. An empty response with no known days disables the
     * calendar and shows the placeholder. For example, three initial days followed by an empty
     * extra month keep those three days marked.
     */
    private void onAvailableDaysLoaded(TableBookerAvailableDaysResponse availableDaysResponse) {
        setLoadingDate(false);
        // The time indicator is turned off only if it is showing, because setLoadingTime(false)
        // also makes the time list visible.
        if (mLoadingTimeIndicator.getVisibility() == View.VISIBLE) {
            setLoadingTime(false);
        }
        setLoadingExtraMonth(false);
        if (null != availableDaysResponse && null != availableDaysResponse.getResult() && null != availableDaysResponse.getResult().getAvailableDays()) {
            // Decorators are removed first so repeated responses do not stack decorators.
            mBookATableCalendarView.removeDecorators();
            if (availableDaysResponse.getResult().getAvailableDays().size() > 0 || mAvailableCalendarDates.size() > 0) {
                for (String epochDay : availableDaysResponse.getResult().getAvailableDays()) {
                    // Each day arrives as an epoch timestamp string and is converted to a
                    // CalendarDay before being added.
                    mAvailableCalendarDates.add(CalendarDay.from(DateUtils.getDateFromEpochTimeStamp(epochDay)));
                }

                if (mAvailableCalendarDates.size() > 0) {
                    mBookATableCalendarView.setEnabled(true);
                    selectDefaultDate();
                }

                CalendarViewDecorator decorator = new CalendarViewDecorator(mAvailableCalendarDates);
                mBookATableCalendarView.addDecorator(decorator);
            } else {
                // no availability placeholder
                CalendarViewDecorator decorator = new CalendarViewDecorator(mAvailableCalendarDates);
                mBookATableCalendarView.addDecorator(decorator);
                mBookATableCalendarView.setEnabled(false);
                mBookATableCalendarView.clearSelection();

                mNoAvailabilityPlaceholder.setVisibility(View.VISIBLE);
                mTimeRecycler.setVisibility(View.INVISIBLE);
                mBookATableButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Keeps the free slots of the chosen day, keyed by their displayed hour. With at least one
     * slot, a fresh time adapter is set and either the search-result hour is booked or the list is
     * shown. With none, the placeholder replaces the list and the book button is hidden.
     */
    private void onAvailablehoursLoaded(TableBookerAvailableHoursResponse tableBookerAvailableHoursResponse) {
        setLoadingTime(false);
        if (null != tableBookerAvailableHoursResponse && null != tableBookerAvailableHoursResponse.getResult() && null != tableBookerAvailableHoursResponse.getResult().getAvailableHours()) {
            // Cleared before filling, so switching days does not mix hours from different days.
            mAvailableHoursTimeStampMap.clear();
            mAvailableHours.clear();
            for (TableBookerAvailableHoursResponse.Result.AvailableTimeSlot availableTimeSlot : tableBookerAvailableHoursResponse.getResult().getAvailableHours()) {
                if (availableTimeSlot.isAvailable()) {
                    // The displayed hour comes from DateUtils, while the raw slot string is kept
                    // in the map for requests.
                    String hour = DateUtils.getHourFromEpochTimeStamp(availableTimeSlot.getTimeSlot());
                    mAvailableHoursTimeStampMap.put(hour, availableTimeSlot.getTimeSlot());
                    mAvailableHours.add(hour);
                }
            }
            if (mAvailableHoursTimeStampMap.size() > 0) {
                mTimeAdapter = new BookATableTimeAdapter(this, mAvailableHours, mSelectedPromotion != null);
                mTimeRecycler.setAdapter(mTimeAdapter);

                // An hour passed in from a search result is booked directly once, without waiting
                // for a tap, when the day offers it; it is then cleared so a later reload asks the
                // user again.
                if (mSelectedHourFromSearchResult != null && mAvailableHoursTimeStampMap.containsKey(mSelectedHourFromSearchResult)) {
                    mNoAvailabilityPlaceholder.setVisibility(View.GONE);
                    mTimeRecycler.setVisibility(View.INVISIBLE);
                    mBookATableButton.setVisibility(View.VISIBLE);
                    setTimeToBook(mSelectedHourFromSearchResult);
                    mSelectedHourFromSearchResult = null;
                } else {
                    mSelectedHourFromSearchResult = null;
                    mNoAvailabilityPlaceholder.setVisibility(View.GONE);
                    mTimeRecycler.setVisibility(View.VISIBLE);
                    mBookATableButton.setVisibility(View.GONE);
                }
            } else {
                mNoAvailabilityPlaceholder.setVisibility(View.VISIBLE);
                mTimeRecycler.setVisibility(View.INVISIBLE);
                mBookATableButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Starts a fresh days request for the current count and promotion. Clearing the list first
     * makes the next response replace the marked days rather than add to them.
     */
    private void loadAvailableDays() {
        mAvailableCalendarDates.clear();
        setLoadingDate(true);
        if (mTableBookerRestaurant != null && mTableBookerAvailableDaysViewModel != null) {
            mTableBookerAvailableDaysViewModel.loadInitialAvailableDays(mNumberOfPersonsToBookFor, mTableBookerRestaurant.getTableBookerId(), mSelectedPromotion);
        }
    }

    private void loadExtraAvailableDays() {
        // The extra window runs from the last synced day to the first day of the month after the
        // shown one: with the 15th synced and March shown, the 15th up to 1 April, as yyyy-MM-dd.
        CalendarDay dateAfternewDates = CalendarDay.from(mBookATableCalendarView.getCurrentDate().getDate().plusMonths(1));
        setLoadingExtraMonth(true);
        if (mTableBookerRestaurant != null && mTableBookerAvailableDaysViewModel != null) {
            mTableBookerAvailableDaysViewModel.loadAvailableDays(mLastDayWithSyncedAvailabilities.getDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                    dateAfternewDates.getDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), mNumberOfPersonsToBookFor,
                    mTableBookerRestaurant.getTableBookerId(), mSelectedPromotion);
        }
        // The synced boundary moves forward right after the request is issued, not when it
        // answers, so a second month change during loading asks for the days after this window
        // instead of repeating it.
        mLastDayWithSyncedAvailabilities = dateAfternewDates;
    }

    /**
     * Drops any chosen time and requests hours for the chosen day, sent as epoch seconds of that
     * date's UTC midnight: for 1970-01-02, epoch day 1 gives "86400".
     */
    private void loadAvailableHours() {
        mTimeRecap.setText("--:--");
        mSelectedHour = null;
        setLoadingTime(true);
        if (mTableBookerAvailableHoursViewModel != null && mTableBookerRestaurant != null && mSelectedCalendarDay != null) {
            mTableBookerAvailableHoursViewModel.loadAvailableHours(String.valueOf(TimeUnit.DAYS.toSeconds(mSelectedCalendarDay.getDate().toEpochDay())),
                    mNumberOfPersonsToBookFor, mTableBookerRestaurant.getTableBookerId(), mSelectedPromotion);
        }
    }

    /**
     * Collapses the module, swaps the time list for the book button coloured by promotion, and
     * asks the server whether the chosen slot can be booked. A "success" status enables the
     * button. Any other status, or a network error, leaves it disabled, and messages or a generic
     * error appear in a dialog.
     */
    private void checkReservation() {
        expandOrCollapseBookATableModule(false);
        mTimeRecycler.setVisibility(View.GONE);
        mBookATableButton.setVisibility(View.VISIBLE);
        mBookATableButton.setBackgroundDrawable(ContextCompat.getDrawable(this, mSelectedPromotion != null ? R.drawable.yellow_filled_rectangle : R.drawable.green_rounded_rectangle));
        setLoadingCheck(true);
        // The slot sent is looked up from mSelectedHour, so mSelectedHour must be a key of
        // mAvailableHoursTimeStampMap here.
        Webservices.getInstance(this).checkReservation(DeviceUtils.getDeviceId(this), mNumberOfPersonsToBookFor, mTableBookerRestaurant.getTableBookerId(),
                mAvailableHoursTimeStampMap.get(mSelectedHour), mSelectedPromotion, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setLoadingCheck(false);
                        CheckReservationResponse checkReservationResponse = CheckReservationResponse.parseJSON(response);
                        if ("success".equals(checkReservationResponse.getStatus())) {
                            mBookATableButton.setEnabled(true);
                        } else {
                            mBookATableButton.setEnabled(false);
                        }
                        setCheckReservationMessage(checkReservationResponse.getMessages());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoadingCheck(false);
                        mBookATableButton.setEnabled(false);
                        AlertDialogUtils.showDialog(BusinessDetailActivity.this, getResources().getString(R.string.error_unknown));
                    }
                });
    }

    /**
     * Picks the first day of the accumulated list when no day is chosen; its caller runs it only
     * after the list is known to be non-empty.
     */
    private void selectDefaultDate() {
        if (mSelectedCalendarDay == null) {
            CalendarDay defaultDate = mAvailableCalendarDates.get(0);
            mBookATableCalendarView.setSelectedDate(defaultDate);
            setDateToBook(defaultDate);
        }
    }

    // region: business logic

    private void setPromotion(TableBookerPromotion promotion) {
        // Applies a promotion, or clears it when given null. It recolours and rewinds the
        // calendar, refreshes the recap and persons adapter, and collapses the module. Then it
        // reloads days, or first moves the count into the promotion's range.
        mSelectedPromotion = promotion;

        // always reset calendar view.
        setupCalendarView();
        // Rewinding after setup leaves the calendar on its first month with no day chosen, so the
        // next days response picks a default.
        resetCalendarView();

        setPromotionRecap();
        setupNumberOfPersons();
        expandOrCollapseBookATableModule(false);

        // check if number of guests is allowed for this promotion. If not, take the first valid guest number
        if (numberOfPersonsIsValidForPromotion()) {
            loadAvailableDays();
        } else {
            // not allowed number of guests: show the first allowed number of guests from this promotion. show available days + times
            if (mNumberOfPersonsToBookFor < promotion.getMinGuests()) {
                mNumberOfPersonsAdapter.setSelectedNumberOfPersons(promotion.getMinGuests());
                setNumberOfPersons(promotion.getMinGuests());
            } else {
                if (mNumberOfPersonsToBookFor > promotion.getMaxGuests()) {
                    mNumberOfPersonsAdapter.setSelectedNumberOfPersons(promotion.getMaxGuests());
                    setNumberOfPersons(promotion.getMaxGuests());
                }
            }
        }
    }

    /**
     * Both bounds are inclusive; with no promotion any count passes.
     */
    private boolean numberOfPersonsIsValidForPromotion() {
        return mSelectedPromotion == null || (mSelectedPromotion.getMinGuests() <= mNumberOfPersonsToBookFor && mSelectedPromotion.getMaxGuests() >= mNumberOfPersonsToBookFor);
    }

    /**
     * Updates the count and its recap text, using the singular form for 1. It then reloads days,
     * or re-applies the promotion when the count falls outside the promotion's range; that call
     * clamps the count and comes back here with the clamped value.
     */
    private void setNumberOfPersons(int numberOfPersons) {
        mNumberOfPersonsToBookFor = numberOfPersons;
        if (mNumberOfPersonsToBookFor == 1) {
            mNumberOfPersonsRecap.setText(getResources().getString(R.string.people_placeholder_single));
        } else {
            mNumberOfPersonsRecap.setText(String.format(getResources().getString(R.string.people_placeholder_multiple), String.valueOf(mNumberOfPersonsToBookFor)));
        }


        // check if the selected number of persons is allowed for the current promotion
        if (!numberOfPersonsIsValidForPromotion()) {
            // number of persons is not valid for promotion: re-apply the promotion, which picks a valid number of persons
            setPromotion(mSelectedPromotion);
        } else {
            loadAvailableDays();
        }
    }

    /**
     * The recap shows the picked day as dd/MM/yyyy, while the default recap uses DateUtils
     * formatting.
     */
    private void setDateToBook(CalendarDay date) {
        mDateRecap.setText(date.getDate().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        mSelectedCalendarDay = date;
        loadAvailableHours();
    }

    /**
     * Setting a time runs the reservation check right away.
     */
    private void setTimeToBook(String time) {
        mTimeRecap.setText(time);
        mSelectedHour = time;
        checkReservation();
    }


    /**
     * Messages are joined with a blank line between them and shown in one dialog; the joined text
     * is also kept for the overview fragment.
     */
    private void setCheckReservationMessage(ArrayList<String> checkReservationMessages) {
        if (checkReservationMessages != null && checkReservationMessages.size() > 0) {
            mReservationCheckMessage = StringUtils.getStringsSeparatedBySequence(checkReservationMessages, "\n\n");
            AlertDialogUtils.showDialog(this, mReservationCheckMessage, getResources().getString(R.string.dialog_cta_ok));
        } else {
            mReservationCheckMessage = null;
        }
    }

    // endregion: business logic

    // region: ui logic

    private void setLoadingExtraMonth(boolean isLoading) {
        // For extra months the calendar is dimmed to 0.3 rather than hidden, so the shown month
        // stays visible while more days load.
        if (isLoading) {
            mLoadingDateIndicator.setAlpha(1);
            mBookATableCalendarView.setAlpha(0.3f);
        } else {
            mLoadingDateIndicator.setAlpha(0);
            mBookATableCalendarView.setAlpha(1);
        }
    }

    private void setLoadingDate(boolean isLoading) {
        if (isLoading) {
            // Loading days also puts the time area into loading, since hours depend on a chosen
            // day.
            setLoadingTime(true);
            mLoadingDateIndicator.setAlpha(1);
            mBookATableCalendarView.setAlpha(0);
        } else {
            mLoadingDateIndicator.setAlpha(0);
            mBookATableCalendarView.setAlpha(1);
        }
    }

    /**
     * Turning loading off makes the time list visible; callers hide or replace it afterwards when
     * there is nothing to show.
     */
    private void setLoadingTime(boolean isLoading) {
        if (isLoading) {
            mLoadingTimeIndicator.setVisibility(View.VISIBLE);
            mTimeRecycler.setVisibility(View.INVISIBLE);
            mNoAvailabilityPlaceholder.setVisibility(View.GONE);
            mBookATableButton.setVisibility(View.GONE);
        } else {
            mLoadingTimeIndicator.setVisibility(View.GONE);
            mTimeRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void setLoadingCheck(boolean isLoading) {
        // While checking, the button is disabled and its text blanked behind the indicator.
        // Afterwards it is enabled again, and the check response then sets its final state.
        mLoadingReservationCheckIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mBookATableButton.setText(isLoading ? "" : getResources().getString(R.string.book_a_table_cta));
        mBookATableButton.setEnabled(!isLoading);
    }

    /**
     * Animates the module to its collapsed or expanded height, adding extra height when a
     * promotion is set, and toggles the expanded group and dark overlay. The time list and book
     * button are swapped unless hours are loading or the placeholder shows. Expanding shows the
     * list; collapsing with a chosen hour shows the button, and collapsing without one leaves them
     * as they are.
     */
    private void expandOrCollapseBookATableModule(boolean expand) {

        int dimensResId = expand ? R.dimen.book_a_table_module_height_expanded : R.dimen.book_a_table_module_height_collapsed;
        int dp = getResources().getDimensionPixelSize(dimensResId);
        if (mSelectedPromotion != null) {
            dp += getResources().getDimensionPixelOffset(R.dimen.book_a_table_module_height_extra_for_promotion);
        }
        setHeightBookATableModuleAnimated(dp);

        mExpandedItemsGroup.setVisibility(expand ? View.VISIBLE : View.GONE);
        mDarkOverlay.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (mLoadingTimeIndicator.getVisibility() != View.VISIBLE && mNoAvailabilityPlaceholder.getVisibility() != View.VISIBLE) {
            if (expand) {
                mTimeRecycler.setVisibility(View.VISIBLE);
                mBookATableButton.setVisibility(View.GONE);
            } else {
                if (mSelectedHour != null) {
                    mBookATableButton.setVisibility(View.VISIBLE);
                    mTimeRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setHeightBookATableModuleAnimated(int targetHeight) {
        // Animates from the current measured height to the target over 150 ms, applying each frame
        // through ViewUtils.setHeight.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(mBookATableModuleContainer.getMeasuredHeight(), targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewUtils.setHeight(mBookATableModuleContainer, value);
            }
        });
        valueAnimator.setDuration(150);
        valueAnimator.start();
    }

    /**
     * Clears the chosen time after a successful booking. When hours are known, it rebuilds the
     * time adapter over the same hours.
     */
    private void resetBookATable() {
        mSelectedHour = null;
        mTimeRecap.setText("--:--");
        mTimeRecycler.setVisibility(View.VISIBLE);
        mBookATableButton.setVisibility(View.GONE);

        if (mAvailableHoursTimeStampMap.size() > 0) {
            mTimeAdapter = new BookATableTimeAdapter(this, mAvailableHours, mSelectedPromotion != null);
            mTimeRecycler.setAdapter(mTimeAdapter);
        }
    }

    // endregion: ui logic

    private void showLogin() {
        // Opens OnBoardingActivity with the show_only_login and continue_without_profile extras
        // set; onActivityResult takes the guest user from its result.
        Intent intent = new Intent(this, OnBoardingActivity.class);
        intent.putExtra("show_only_login", true);
        intent.putExtra("continue_without_profile", true);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    // region: OnClickListener

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each id matches one of the views given this activity as click
        // listener.
        switch (view.getId()) {
            case R.id.business_details_share_button:
                if (mBusiness != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The share text is filled with the business name and id.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.business_details_share_placeholder), mBusiness.getBusinessName(), mBusiness.getBusinessId()));

                    // The chooser starts only when some app handles plain-text sends, which avoids
                    // ActivityNotFoundException.
                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sendIntent, "Share"));
                    }
                }
                break;
            case R.id.business_details_book_restaurant_button:

                // Booking needs a logged-in user or a guest from the login screen. Otherwise login
                // opens, and the user must press again after returning.
                if (!MyRestoUserController.getInstance().isLoggedIn(this) && mGuestRestoUser == null) {
                    showLogin();
                } else {
                    // The first press, on the detail fragment, switches to the overview with the
                    // recap texts; a press while the overview shows posts the reservation.
                    if (BusinessDetailFragment.class.equals(getCurrentlyShowFragmentClass())) {
                        toggleBetweenReservationCommentAndBusinessDetailUI(true);

                        addFragment(ReservationOverviewFragment.newInstance(mBusiness, mNumberOfPersonsRecap.getText().toString(), mDateRecap.getText().toString(),
                                mTimeRecap.getText().toString(), mPromotionRecap.getText() != null ? mPromotionRecap.getText().toString() : null, mGuestRestoUser != null ? mGuestRestoUser : MyRestoUserController.getInstance().getUser(this),
                                mReservationCheckMessage));
                    } else {
                        postReservation();
                    }
                }
                break;
            case R.id.book_a_table_recap_background:
                // Tapping the recap toggles the module, using the expanded group's visibility as
                // the current state.
                expandOrCollapseBookATableModule(mExpandedItemsGroup.getVisibility() == View.GONE);
                break;
            case R.id.book_a_table_dark_overlay:
                // collapse the expanded items.
                expandOrCollapseBookATableModule(false);
                break;
            case R.id.book_a_table_promotion_recap_delete:
                // Clearing the promotion here also clears the selection in the fragment's
                // promotions adapter.
                setPromotion(null);
                if (mBusinessDetailFragment != null && mBusinessDetailFragment.getPromotionsAdapter() != null) {
                    mBusinessDetailFragment.getPromotionsAdapter().resetSelectedPromotion();
                }
                break;
            case R.id.business_details_image:
                // This case is reachable only when the business has pictures, since the image
                // listener is set only then.
                Intent photoviewerIntent = new Intent(this, FullScreenPicturesActivity.class);
                photoviewerIntent.putStringArrayListExtra("extra_pictures", mBusiness.getPictures());
                startActivity(photoviewerIntent);
                break;
        }
    }

    /**
     * Switches the header and module between the detail view and the reservation overview. For the
     * overview, the app bar expands, the rating, recap group and promotion recap hide, the home
     * icon changes, and the module shrinks to a button height plus small and medium margins. Going
     * back restores them and collapses the module.
     */
    private void toggleBetweenReservationCommentAndBusinessDetailUI(boolean showReservationCommentUI) {

        // toolbar
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(showReservationCommentUI);
        }
        mBusinessRating.setVisibility(showReservationCommentUI || mBusiness == null || mBusiness.getAvgRatingCombined() == null
                || mBusiness.getAvgRatingCombined().equals("0.0") ? View.GONE : View.VISIBLE);

        // book a table module
        mBookATableRecapGroup.setVisibility(showReservationCommentUI ? View.GONE : View.VISIBLE);
        mPromotionRecap.setVisibility(showReservationCommentUI || mSelectedPromotion == null ? View.GONE : View.VISIBLE);
        mPromotionRecapDelete.setVisibility(showReservationCommentUI || mSelectedPromotion == null ? View.GONE : View.VISIBLE);
        // The close icon is restored only when going back to the detail view.
        changeHomeIcon(showReservationCommentUI ? -1 : R.drawable.ic_close);
        if (showReservationCommentUI) {
            int dp = getResources().getDimensionPixelSize(R.dimen.button_height);
            dp += getResources().getDimensionPixelSize(R.dimen.margin_small);
            dp += getResources().getDimensionPixelSize(R.dimen.margin_medium);
            setHeightBookATableModuleAnimated(dp);
        } else {
            expandOrCollapseBookATableModule(false);
        }
    }

    /**
     * Posts the reservation for the logged-in user, or otherwise the guest. On an "OK" status, the
     * guest is dropped and the confirmation screen starts with business, restaurant, response and
     * slot. onBackPressed then leaves the overview and the time choice is reset. Other statuses
     * show the server's explanation or a generic error.
     */
    private void postReservation() {
        if (mTableBookerRestaurant != null && mAvailableHoursTimeStampMap != null) {
            // The logged-in user wins over a guest when both exist.
            MyRestoUser restoUser = MyRestoUserController.getInstance().isLoggedIn(this) ? MyRestoUserController.getInstance().getUser(this) : mGuestRestoUser;

            setLoadingCheck(true);
            Webservices.getInstance(this).postReservation(this, mTableBookerRestaurant.getTableBookerId(),
                    mAvailableHoursTimeStampMap.get(mSelectedHour), String.valueOf(mNumberOfPersonsToBookFor),
                    DeviceUtils.getDeviceId(this), restoUser, mSelectedPromotion, mReservationComment, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            setLoadingCheck(false);
                            final PostReservationResponse postReservationResponse = PostReservationResponse.parseJSON(response);
                            // The post succeeds on status "OK", while checkReservation treats
                            // "success" as success.
                            if ("OK".equals(postReservationResponse.getStatus())) {
                                mGuestRestoUser = null;
                                Intent confirmationIntent = new Intent(BusinessDetailActivity.this, BookATableConfirmationActivity.class);
                                confirmationIntent.putExtra("business_key", mBusiness);
                                confirmationIntent.putExtra("tablebooker_restaurant_key", mTableBookerRestaurant);
                                confirmationIntent.putExtra("reservation_response_key", postReservationResponse);
                                confirmationIntent.putExtra("reservation_time_key", mAvailableHoursTimeStampMap.get(mSelectedHour));
                                startActivity(confirmationIntent);
                                onBackPressed();
                                // resetBookATable runs after the slot was read into the
                                // confirmation intent, since it clears mSelectedHour.
                                resetBookATable();
                            } else {
                                AlertDialogUtils.showDialog(BusinessDetailActivity.this, postReservationResponse.getErrorExplanation() != null
                                        ? postReservationResponse.getErrorExplanation() : getResources().getString(R.string.error_unknown));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoadingCheck(false);
                            if (error != null && error.networkResponse != null) {
                                // On an HTTP error, the body is decoded as UTF-8 and parsed as a
                                // reservation response. "invalid_field" leads to completing the
                                // profile, and any other parsed explanation is shown. A parsed
                                // response without an explanation shows nothing, and errors
                                // without a network response get the generic message.
                                final PostReservationResponse postReservationResponse = PostReservationResponse.parseJSON(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                                if (postReservationResponse != null && "invalid_field".equals(postReservationResponse.getErrorCode())) {
                                    // go to edit profile & login flow
                                    AlertDialogUtils.showDialogWithOneButton(BusinessDetailActivity.this, getResources().getString(R.string.profile_incomplete_title),
                                            getResources().getString(R.string.profile_incomplete_body), getResources().getString(R.string.dialog_cta_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // A guest is dropped and sent to login again; a
                                                    // logged-in user goes to profile editing.
                                                    if (mGuestRestoUser != null) {
                                                        // show login or register
                                                        mGuestRestoUser = null;
                                                        showLogin();
                                                    } else {
                                                        // show edit profile to logged in user
                                                        Intent intent = new Intent(BusinessDetailActivity.this, EditProfileActivity.class);
                                                        intent.putExtra("resto_user_key", MyRestoUserController.getInstance().getUser(BusinessDetailActivity.this));
                                                        startActivity(intent);
                                                    }
                                                }
                                            });

                                } else if (postReservationResponse != null && postReservationResponse.getErrorExplanation() != null) {
                                    AlertDialogUtils.showDialog(BusinessDetailActivity.this, postReservationResponse.getErrorExplanation());
                                }
                            } else {
                                AlertDialogUtils.showDialog(BusinessDetailActivity.this, getResources().getString(R.string.error_unknown));
                            }
                        }
                    });
        }
    }

    // endregion: OnClickListener

    // region: ListItemClickListener

    @Override
    public void onClickItem(String tag, int position) {
        // Routes adapter clicks by the tag each adapter reports.
        switch (tag) {
            case "bookATablePersonsAdapterClick":
                // The calendar is rewound first, so the days response for the new count picks a
                // default day again; position 3, for example, books for 4 people.
                resetCalendarView();
                setNumberOfPersons(position + 1); // first guest is default displayed as index 0:
                // for other items it is better to start from index zero - so adapter starts from index zero but actual logic starts from 1, so we need to +1 here
                break;
            case "bookATableTimeAdapterClick":
                // The position indexes the same list that the time adapter shows.
                setTimeToBook(mAvailableHours.get(position));
                break;
        }
    }

    // endregion: ListItemClickListener

    @Override
    public void onPromotionSelected(TableBookerPromotion promotion) {
        // A promotion picked in the fragment goes through the same path as a cleared one.
        setPromotion(promotion);
    }

    @Override
    public void onFragmentLoaded() {
        // Module visibility is decided once the fragment is loaded, using the business and
        // restaurant info.
        enableOrDisableBooking();
    }

    @Override
    public void onCommentFieldTextChanged(String comment) {
        // An empty field is stored as null, so postReservation receives null rather than empty
        // text.
        if ("".equals(comment)) {
            mReservationComment = null;
        } else {
            mReservationComment = comment;
        }
    }

    @Override
    public void showEditReservation() {
        // Going back leaves the overview and restores the detail UI; the module then opens
        // expanded for changes.
        onBackPressed();
        expandOrCollapseBookATableModule(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles login results: a returned guest is kept, and a cancelled or empty result clears
        // it. Other request codes go to the superclass.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK && data != null) {
                mGuestRestoUser = data.getParcelableExtra("result_guest_user");
            } else {
                mGuestRestoUser = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The detail UI is restored while the overview is still the current fragment, before the
        // superclass handles back.
        if (ReservationOverviewFragment.class.equals(getCurrentlyShowFragmentClass())) {
            toggleBetweenReservationCommentAndBusinessDetailUI(false);
        }

        super.onBackPressed();
    }

    /**
     * Gives callers the app bar layout whose expansion this activity also drives.
     */
    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

}
