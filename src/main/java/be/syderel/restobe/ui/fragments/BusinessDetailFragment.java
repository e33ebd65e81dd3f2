/*
 * Shows one restaurant on a single long scrolling screen. It reads the business, optional booking
 * data, promotions, id-to-label maps and budget ids from the fragment arguments, fills each
 * section, and hides any section whose data is missing. Menus and the latest review arrive
 * asynchronously through three view models. They are observed from onCreate, and their loads start
 * later in onCreateView, so every result has an observer. A tab bar mirrors the scroll position:
 * tapping a tab scrolls to its section, and scrolling selects the matching tab. Clicks open other
 * screens, external intents and list add or remove requests, whose results refresh the add-to-list
 * icon through the user controller's callback.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.MenuResponse;
import be.syderel.restobe.dto.resto.MenuTitle;
import be.syderel.restobe.dto.resto.MenuTitlesResponse;
import be.syderel.restobe.dto.resto.Review;
import be.syderel.restobe.dto.resto.ReviewsResponse;
import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.listeners.MenusClickListener;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.activities.ReviewsActivity;
import be.syderel.restobe.ui.activities.TablebookerMenuActivity;
import be.syderel.restobe.ui.activities.WebViewActivity;
import be.syderel.restobe.ui.adapters.OpeningHoursAdapter;
import be.syderel.restobe.ui.adapters.PicturesAdapter;
import be.syderel.restobe.ui.adapters.RestoMenusAdapter;
import be.syderel.restobe.ui.adapters.TablebookerMenusAdapter;
import be.syderel.restobe.ui.adapters.booking.PromotionsAdapter;
import be.syderel.restobe.ui.listeners.ListItemClickListener;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.DummyImageGetter;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.utils.StringUtils;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.viewmodels.RestoMenuTitlesViewModel;
import be.syderel.restobe.viewmodels.ReviewsViewModel;
import be.syderel.restobe.viewmodels.TableBookerMenusViewModel;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button, as the item listener for the promotions
 * adapter, as the menus listener for both menu adapters, and as the refresh listener handed to the
 * user controller after a list change.
 */
public class BusinessDetailFragment extends BaseFragment implements View.OnClickListener,
        ListItemClickListener, MenusClickListener, MyRestoUserController.ListRefreshListener {

    /**
     * Bundle keys: newInstance writes each one and onCreate reads it back, so both sides must use
     * the same key and the same value type.
     */
    private static final String ARG_BUSINESS = "arg_business";
    private static final String ARG_TABLEBOOKER_RESTAURANT = "arg_tablebooker_restaurant";
    private static final String ARG_PROMOTIONS = "arg_promotions";
    private static final String ARG_ACCOMMODATIONS = "arg_accommodations";
    private static final String ARG_PAYMENT_OPTIONS = "arg_payment_options";
    private static final String ARG_BUDGET_IDS = "arg_budget_ids";
    private static final String ARG_FORCE_SCROLL_TO_TAB = "arg_force_scroll_to_tab";

    /**
     * Item indexes of the add-or-remove dialog; the dialog's "which" value is matched against
     * them, so their order must follow the order of the dialog's items.
     */
    private static final int INDEX_FAVORITE = 0;
    private static final int INDEX_BUCKET = 1;
    private static final int INDEX_WENT = 2;

    /**
     * Section indexes stored as tab tags, not tab positions. Tabs for empty sections are skipped,
     * so a business with no menu and no pictures has tabs tagged 1 and 3 at positions 0 and 1.
     */
    private static final int TAB_MENU = 0;
    private static final int TAB_REVIEWS = 1;
    private static final int TAB_PHOTOS = 2;
    private static final int TAB_INFO = 3;

    private OnFragmentInteraction mListener;
    private NestedScrollView mScrollView;
    /**
     * Pixel offset subtracted from a section's top, both when scrolling to it and when comparing
     * the scroll offset, so the section lines up below the toolbar instead of underneath it.
     */
    private int scrollPadding;

    private AppCompatTextView mBusinessNameTextView;
    private AppCompatTextView mBusinessLocationTextView;
    private AppCompatImageView mBusinessDistanceIcon;
    private AppCompatTextView mBusinessDistanceTextView;
    private AppCompatImageView mBusinessKitchenTypeIcon;
    private AppCompatTextView mBusinessKitchenTypeTextView;
    private Group mBudgetGroup;
    private AppCompatTextView mBudgetSelected;
    private AppCompatTextView mBudgetGreyedOut;
    private AppCompatTextView mGaultMillauScore;
    private AppCompatTextView mMichelinScore;
    private AppCompatTextView mNumberOfReviewsTop;
    private View mTopNumberOfReviewsClickView;
    private AppCompatTextView mGaultMillauInfo;
    private AppCompatTextView mMichelinInfo;
    private AppCompatTextView mNumberOfReviewsInfo;
    private View mMichelinGaultMillauSeparator;
    private AppCompatButton mTakeAwayButton;
    private View mTakeAwaySeparator;
    private TabLayout mTabLayout;
    private CardView mMenusCardView;
    private RecyclerView mMenusRecycler;
    private AppCompatImageButton mCallButton;
    private AppCompatImageButton mEmailButton;
    private AppCompatImageButton mRouteButton;
    private AppCompatImageButton mAddToListButton;
    private CardView mReviewsCardView;
    private CardView mDescriptionCardView;
    private AppCompatTextView mBusinessDescriptionTextView;
    private AppCompatTextView mSeeMoreTextView;
    /**
     * Flipped by each see-more click; false means the description is clamped to three lines.
     */
    private boolean mDescriptionExpanded;
    private Group mPromotionsGroup;
    private RecyclerView mPromotionsRecycler;
    private CardView mDetailsCardView;
    private RecyclerView mPicturesRecycler;
    private CardView mPicturesCardView;
    private AppCompatTextView mNumberOfReviewsTextView;
    private AppCompatTextView mReviewsGlobalRatingTextView;
    private AppCompatTextView mReviewAuthorTextView;
    private AppCompatRatingBar mReviewRatingBar;
    private AppCompatTextView mReviewContentTextView;
    private ProgressBar mReviewsLoading;
    private AppCompatButton mReviewsButton;
    private AppCompatTextView mWebsiteLabel;
    private AppCompatTextView mWebsite;
    private AppCompatTextView mBudgetLabel;
    private AppCompatTextView mBudgetSelectedInDetails;
    private AppCompatTextView mBudgetGreyedOutInDetails;
    private AppCompatTextView mOpeningHoursLabel;
    private AppCompatTextView mOpeningHoursOpenOrClosed;
    private RecyclerView mOpeningHoursRecycler;
    private AppCompatTextView mAccommodationsLabel;
    private AppCompatTextView mAccommodations;
    private AppCompatTextView mPaymentOptionsLabel;
    private AppCompatTextView mPaymentOptions;
    private View mBookATableContainerFiller;
    private ProgressBar mMenusLoading;

    private Business mBusiness;
    private TableBookerRestaurant mTableBookerRestaurant;
    private ArrayList<TableBookerPromotion> mPromotions;
    private PromotionsAdapter mPromotionsAdapter;
    /**
     * Id-to-label lookup maps keyed by the id as a decimal string; setupDetails converts each
     * integer id with String.valueOf before the lookup, so keys must not have padding or other
     * formatting.
     */
    private HashMap<String, String> mAccommodationsIdValueMap;
    private HashMap<String, String> mPaymentOptionsIdValueMap;
    /**
     * Handed to the business to work out how many of the three currency signs to highlight.
     */
    private ArrayList<Integer> mSortedBudgetIds;
    private RestoMenuTitlesViewModel mRestoMenuTitlesViewModel;
    private TableBookerMenusViewModel mTableBookerMenusViewModel;
    private RestoMenusAdapter mRestoMenusAdapter;
    private TablebookerMenusAdapter mTablebookerMenusAdapter;
    private ReviewsViewModel mReviewsViewModel;
    /**
     * Optional section name to jump to once the view is laid out; only "menu" is acted on, and
     * null means no jump.
     */
    private String mForceScrollToTab;

    /**
     * Set in onCreate and cleared in onStart after the first expansion, so the app bar is expanded
     * once per fragment instance rather than on every restart.
     */
    private boolean mExpandToolbar;


    /**
     * Packs every input into the arguments bundle so the system can recreate the fragment with the
     * same data. The two maps are stored as Serializable and the rest as parcelables, an integer
     * list and a string. Any of them may be null, and the code that reads each field checks for
     * null before use.
     */
    public static BusinessDetailFragment newInstance(Business business,
                                                     TableBookerRestaurant tableBookerRestaurant,
                                                     ArrayList<TableBookerPromotion> promotions,
                                                     HashMap<String, String> accommodations,
                                                     HashMap<String, String> paymentOptions,
                                                     ArrayList<Integer> sortedBudgetIds,
                                                     String forceScrollToTab) {
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BUSINESS, business);
        args.putParcelable(ARG_TABLEBOOKER_RESTAURANT, tableBookerRestaurant);
        args.putParcelableArrayList(ARG_PROMOTIONS, promotions);
        args.putSerializable(ARG_ACCOMMODATIONS, accommodations);
        args.putSerializable(ARG_PAYMENT_OPTIONS, paymentOptions);
        args.putIntegerArrayList(ARG_BUDGET_IDS, sortedBudgetIds);
        args.putString(ARG_FORCE_SCROLL_TO_TAB, forceScrollToTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExpandToolbar = true;

        // Computed once from two dimensions. For example, if the small margin resolves to 8 px and
        // the toolbar height to 168 px, sections are aligned 176 px below their real top.
        scrollPadding = getResources().getDimensionPixelOffset(R.dimen.margin_small) + getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        // Without arguments every data field stays null; setupData then skips the business
        // sections and hides the promotions.
        if (getArguments() != null) {
            mBusiness = getArguments().getParcelable(ARG_BUSINESS);
            mTableBookerRestaurant = getArguments().getParcelable(ARG_TABLEBOOKER_RESTAURANT);
            mPromotions = getArguments().getParcelableArrayList(ARG_PROMOTIONS);
            // Unchecked cast; it holds because newInstance stores a HashMap under this key.
            mAccommodationsIdValueMap = (HashMap<String, String>) getArguments().getSerializable(ARG_ACCOMMODATIONS);
            mPaymentOptionsIdValueMap = (HashMap<String, String>) getArguments().getSerializable(ARG_PAYMENT_OPTIONS);
            mSortedBudgetIds = getArguments().getIntegerArrayList(ARG_BUDGET_IDS);
            mForceScrollToTab = getArguments().getString(ARG_FORCE_SCROLL_TO_TAB);
        }

        // Observers are owned by the fragment rather than by its view, so they stay active for the
        // fragment's whole lifetime. They are registered before onCreateView starts any load, so
        // no result can arrive unobserved.
        mRestoMenuTitlesViewModel = ViewModelProviders.of(this).get(RestoMenuTitlesViewModel.class);
        mRestoMenuTitlesViewModel.getMenuTitles().observe(this, new Observer<MenuTitlesResponse>() {
            @Override
            public void onChanged(MenuTitlesResponse menuTitlesResponse) {
                // Only a non-null response reaches setupMenus, which is also what hides the menus
                // spinner.
                if (menuTitlesResponse != null) {
                    setupMenus(menuTitlesResponse);
                }
            }
        });

        mTableBookerMenusViewModel = ViewModelProviders.of(this).get(TableBookerMenusViewModel.class);
        mTableBookerMenusViewModel.getTableBookerMenus().observe(this, new Observer<ArrayList<TableBookerMenu>>() {
            @Override
            public void onChanged(ArrayList<TableBookerMenu> tableBookerMenus) {
                if (tableBookerMenus != null) {
                    // The overload is chosen by argument type: this list goes to the booking-menus
                    // adapter, not to the menu-titles one.
                    setupMenus(tableBookerMenus);
                }
            }
        });

        mReviewsViewModel = ViewModelProviders.of(this).get(ReviewsViewModel.class);
        mReviewsViewModel.getReviewsResponse().observe(this, new Observer<ReviewsResponse>() {
            @Override
            public void onChanged(ReviewsResponse reviewsResponse) {
                // The reviews spinner is hidden for every result, null or empty included. Only the
                // first entry of a non-empty list is shown, as the latest review.
                setLoadingReviews(false);
                if (reviewsResponse != null && reviewsResponse.getReviews() != null && reviewsResponse.getReviews().size() > 0) {
                    setupLastReview(reviewsResponse.getReviews().get(0));
                }
            }
        });
    }

    /**
     * The order of calls matters. Views are looked up first. Tabs are built before the scroll
     * listener, which reads their tags. setupData runs last because it fills the views, starts the
     * loads and may queue a forced scroll.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setAnalyticsScreen("Restaurant detail");
        View view = inflater.inflate(R.layout.fragment_business_detail, container, false);
        setupViewReferences(view);
        setupTabLayout();
        setupScrollView();
        setOnClickListeners();
        setupData();
        return view;
    }

    /**
     * Only looks views up. It must run before any other setup step, because all of them use these
     * fields without null checks.
     */
    private void setupViewReferences(View view) {
        mScrollView = view.findViewById(R.id.business_detail_scroll_view);
        mBusinessNameTextView = view.findViewById(R.id.business_detail_name);
        mBusinessLocationTextView = view.findViewById(R.id.business_detail_location);
        mBusinessDistanceIcon = view.findViewById(R.id.business_detail_distance_icon);
        mBusinessDistanceTextView = view.findViewById(R.id.business_detail_distance);
        mBusinessKitchenTypeIcon = view.findViewById(R.id.business_detail_kitchen_icon);
        mBusinessKitchenTypeTextView = view.findViewById(R.id.business_detail_kitchen);
        mBudgetGroup = view.findViewById(R.id.business_detail_budget_group);
        mBudgetSelected = view.findViewById(R.id.business_details_budget_selected);
        mBudgetGreyedOut = view.findViewById(R.id.business_details_budget_greyed_out);
        mGaultMillauScore = view.findViewById(R.id.business_detail_gault_millau_score);
        mMichelinScore = view.findViewById(R.id.business_detail_michelin_score);
        mNumberOfReviewsTop = view.findViewById(R.id.business_details_number_of_reviews_top);
        mTopNumberOfReviewsClickView = view.findViewById(R.id.business_details_number_of_reviews_click);
        mGaultMillauInfo = view.findViewById(R.id.business_detail_gault_millau_info);
        mMichelinInfo = view.findViewById(R.id.business_detail_michelin_info);
        mNumberOfReviewsInfo = view.findViewById(R.id.business_detail_reviews_info);
        mMichelinGaultMillauSeparator = view.findViewById(R.id.separator_name_michelin);
        mTakeAwayButton = view.findViewById(R.id.business_details_takeaway_button);
        mTakeAwaySeparator = view.findViewById(R.id.separator_name_takeaway);
        mTabLayout = view.findViewById(R.id.business_details_tab_layout);
        mMenusCardView = view.findViewById(R.id.business_detail_menu_card_view);
        mMenusRecycler = view.findViewById(R.id.business_details_menus_list_recycler);
        mReviewsCardView = view.findViewById(R.id.business_detail_reviews_card_view);
        mDescriptionCardView = view.findViewById(R.id.business_detail_description_card_view);
        mBusinessDescriptionTextView = view.findViewById(R.id.business_detail_description);
        mSeeMoreTextView = view.findViewById(R.id.business_details_description_see_more);
        mCallButton = view.findViewById(R.id.business_details_call_cta);
        mEmailButton = view.findViewById(R.id.business_details_email_cta);
        mRouteButton = view.findViewById(R.id.business_details_route_cta);
        mAddToListButton = view.findViewById(R.id.business_details_add_to_list_cta);
        mPromotionsGroup = view.findViewById(R.id.business_details_promotions_group);
        mPromotionsRecycler = view.findViewById(R.id.business_details_promotions_recycler);
        mDetailsCardView = view.findViewById(R.id.business_detail_info_card_view);
        mPicturesRecycler = view.findViewById(R.id.business_details_pictures_recycler);
        mPicturesCardView = view.findViewById(R.id.business_detail_photos_card_view);
        mNumberOfReviewsTextView = view.findViewById(R.id.business_details_number_of_reviews);
        mReviewsGlobalRatingTextView = view.findViewById(R.id.business_details_reviews_score);
        mReviewAuthorTextView = view.findViewById(R.id.business_details_last_review_author);
        mReviewRatingBar = view.findViewById(R.id.business_details_last_review_rating_bar);
        mReviewContentTextView = view.findViewById(R.id.business_details_last_review_content);
        mReviewsLoading = view.findViewById(R.id.business_detail_review_loading_indicator);
        mReviewsButton = view.findViewById(R.id.business_details_reviews_cta);
        mWebsiteLabel = view.findViewById(R.id.business_details_details_website_label);
        mWebsite = view.findViewById(R.id.business_details_details_website);
        mBudgetLabel = view.findViewById(R.id.business_details_details_budget_label);
        mBudgetSelectedInDetails = view.findViewById(R.id.business_details_details_budget_selected);
        mBudgetGreyedOutInDetails = view.findViewById(R.id.business_details_details_budget_greyed_out);
        mOpeningHoursLabel = view.findViewById(R.id.business_details_details_opening_hours_label);
        mOpeningHoursOpenOrClosed = view.findViewById(R.id.business_details_details_open_or_closed_label);
        mOpeningHoursRecycler = view.findViewById(R.id.business_details_details_opening_hours_recycler);
        mAccommodationsLabel = view.findViewById(R.id.business_details_details_accommodations_label);
        mAccommodations = view.findViewById(R.id.business_details_details_accommodations);
        mPaymentOptionsLabel = view.findViewById(R.id.business_details_details_payment_options_label);
        mPaymentOptions = view.findViewById(R.id.business_details_details_payment_options);
        mBookATableContainerFiller = view.findViewById(R.id.business_details_book_a_table_filler);
        mMenusLoading = view.findViewById(R.id.business_detail_menu_loading_indicator);
    }

    /**
     * The listener is registered before any tab exists. Tabs are added in the fixed order menu,
     * reviews, photos, info, and only for sections with content; info is always present. The
     * reviews and photos tabs use the same tests that decide whether their cards are shown.
     */
    private void setupTabLayout() {
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);

        if (businessHasMenu())
            addNewTabWithTitleAndTag(getResources().getString(R.string.business_details_tab_1), TAB_MENU);
        if (mBusiness != null && mBusiness.getNrOfRatings() > 0)
            addNewTabWithTitleAndTag(getResources().getString(R.string.business_details_tab_2), TAB_REVIEWS);
        if (mBusiness != null && mBusiness.hasPictures())
            addNewTabWithTitleAndTag(getResources().getString(R.string.business_details_tab_3), TAB_PHOTOS);
        addNewTabWithTitleAndTag(getResources().getString(R.string.business_details_tab_4), TAB_INFO);
    }

    /**
     * The tag carries the section index. The scroll listener and scrollToPositionForTab cast it
     * back to int, so every tab must be created through this method.
     */
    private void addNewTabWithTitleAndTag(String title, int tag) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setTag(tag);
        mTabLayout.addTab(tab);
        tab.setText(title);
    }

    /**
     * True when either source has menus: the booking restaurant's flag, or at least one menu type
     * id on the business. Either source may be null.
     */
    private boolean businessHasMenu() {
        return (mTableBookerRestaurant != null && mTableBookerRestaurant.isHasMenu()) ||
                (mBusiness != null
                        && mBusiness.getMenuTypeIds() != null
                        && mBusiness.getMenuTypeIds().size() > 0);
    }

    private void setupScrollView() {
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Sections are tested from the bottom up, so the deepest section whose top, less
                // scrollPadding, is at or above the scroll offset wins. For example, with
                // scrollPadding 100, the reviews card at y 900 and the photos card at y 1500,
                // scrollY 850 selects reviews and 1450 selects photos. Hidden photo and review
                // cards are skipped.
                int infoPosition = getYPositionForInfoTab() - scrollPadding;
                int index;
                if (scrollY >= infoPosition) {
                    index = TAB_INFO;
                } else if (mPicturesCardView.getVisibility() == View.VISIBLE && scrollY >= mPicturesCardView.getY() - scrollPadding) {
                    index = TAB_PHOTOS;
                } else if (mReviewsCardView.getVisibility() == View.VISIBLE && scrollY >= mReviewsCardView.getY() - scrollPadding) {
                    index = TAB_REVIEWS;
                } else {
                    // Any offset above the reviews card maps to the menu section. If there is no
                    // menu tab, the search below finds nothing and the current selection is kept.
                    index = TAB_MENU;
                }

                // Searches by tag rather than by position, because skipped sections shift the
                // positions of the remaining tabs.
                TabLayout.Tab tabWithSelectedTag = null;
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(i);
                    if (tab != null && index == (int) tab.getTag()) {
                        tabWithSelectedTag = tab;
                        break;
                    }
                }
                if (tabWithSelectedTag != null) {
                    // The listener is detached during the programmatic select. Otherwise the
                    // select would call scrollToPositionForTab and snap the scroll view to the
                    // section top in the middle of the user's scroll.
                    mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
                    tabWithSelectedTag.select();
                    mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
                }
            }
        });
    }

    /**
     * Does nothing when no section was requested. The scroll is posted to the tab layout's queue
     * so it runs after the pending layout pass, when the cards' y positions reflect the laid-out
     * screen.
     */
    private void forceScrollToPositionIfNeeded() {
        if (mForceScrollToTab == null)
            return;

        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Only "menu" has a case; any other value is ignored.
                switch (mForceScrollToTab) {
                    case "menu":
                        scrollToPositionForTabWithIndex(TAB_MENU);
                        break;
                }
            }
        });
    }

    /**
     * Tabs without a tag are ignored; every tab built by addNewTabWithTitleAndTag has one.
     */
    private void scrollToPositionForTab(TabLayout.Tab tab) {
        if (tab.getTag() != null) {
            int index = (int) tab.getTag();
            scrollToPositionForTabWithIndex(index);
        }
    }

    /**
     * Scrolls so the chosen card's top sits scrollPadding below the top of the viewport, then
     * collapses the app bar so it does not cover the section. Only the photos case checks the
     * card's visibility before scrolling.
     */
    private void scrollToPositionForTabWithIndex(int index) {
        switch (index) {
            case TAB_MENU:
                mScrollView.scrollTo(0, (int) mMenusCardView.getY() - scrollPadding);
                break;
            case TAB_REVIEWS:
                mScrollView.scrollTo(0, (int) mReviewsCardView.getY() - scrollPadding);
                break;
            case TAB_PHOTOS:
                if (mPicturesCardView.getVisibility() == View.VISIBLE) {
                    mScrollView.scrollTo(0, (int) mPicturesCardView.getY() - scrollPadding);
                }
                break;
            case TAB_INFO:
                mScrollView.scrollTo(0, getYPositionForInfoTab() - scrollPadding);
                break;
        }

        // Collapse toolbar
        if (getActivity() != null && getActivity() instanceof BusinessDetailActivity) {
            // The app bar is reachable only through the hosting activity's own type; other hosts,
            // or a missing app bar, skip the collapse.
            if (((BusinessDetailActivity) getActivity()).getAppBarLayout() != null)
                ((BusinessDetailActivity) getActivity()).getAppBarLayout().setExpanded(false);
        }
    }

    /**
     * A y of 0 is taken to mean the description card is not laid out, which happens when
     * setupBusinessInformation hides it for lack of text. The info section then starts at the
     * details card instead.
     */
    private int getYPositionForInfoTab() {
        return (int) (mDescriptionCardView.getY() != 0 ? mDescriptionCardView.getY() : mDetailsCardView.getY());
    }

    /**
     * Tapping and re-tapping both scroll, so after a manual scroll, tapping the already selected
     * tab still jumps back to its section; unselecting needs no action.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            scrollToPositionForTab(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            scrollToPositionForTab(tab);
        }
    };

    /**
     * Call, email and route get the listener only when their data exists; otherwise they stay
     * unclickable and show a grey icon. The other buttons always get the listener, and onClick
     * checks their data itself.
     */
    private void setOnClickListeners() {
        mTakeAwayButton.setOnClickListener(this);
        mSeeMoreTextView.setOnClickListener(this);
        mReviewsButton.setOnClickListener(this);
        mTopNumberOfReviewsClickView.setOnClickListener(this);
        if (mBusiness != null && !StringUtils.isEmpty(mBusiness.getPhone())) {
            mCallButton.setOnClickListener(this);
        } else {
            // Drawables need a context, which is null while the fragment is not attached; the grey
            // icon is then skipped.
            if (getContext() != null) {
                mCallButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_phone_grey));
            }
        }
        if (mTableBookerRestaurant != null && !StringUtils.isEmpty(mTableBookerRestaurant.getEmail())) {
            mEmailButton.setOnClickListener(this);
        } else {
            if (getContext() != null) {
                mEmailButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_email_grey));
            }
        }
        if (mBusiness != null && mBusiness.getLat() != null && mBusiness.getLon() != null) {
            mRouteButton.setOnClickListener(this);
        } else {
            if (getContext() != null) {
                mRouteButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_car_grey));
            }
        }
        mAddToListButton.setOnClickListener(this);
        mWebsite.setOnClickListener(this);
    }

    /**
     * Business sections are filled only when a business was passed. Promotions need all four
     * conditions: a non-empty list, a business that reports booking support, and booking
     * restaurant data; otherwise the group is hidden. The forced scroll is queued last, so it sees
     * the final visibility of every card.
     */
    private void setupData() {
        if (mBusiness != null) {
            setupBusinessInformation();
            setAddToListIcon();
        }
        if (mPromotions != null && mPromotions.size() > 0 && mBusiness != null && mBusiness.isHasTablebooker() && mTableBookerRestaurant != null) {
            setupPromotions();
        } else {
            mPromotionsGroup.setVisibility(View.GONE);
        }
        forceScrollToPositionIfNeeded();
    }

    /**
     * Shows the green icon when the user controller reports the business as already on a list, red
     * otherwise. It runs again from onListsRefreshed after any list change.
     */
    private void setAddToListIcon() {
        if (getContext() != null && mBusiness != null) {
            boolean hasAddedToList = MyRestoUserController.getInstance().hasAddedBusinessToList(mBusiness.getBusinessId());
            mAddToListButton.setImageDrawable(ContextCompat.getDrawable(getContext(), hasAddedToList ? R.drawable.ic_favorite_green : R.drawable.ic_favorite_red_large));
        }
    }


    /**
     * Horizontal list with nested scrolling turned off, so vertical drags go to the outer scroll
     * view. The adapter reports taps back through onClickItem, and the host can reach it through
     * getPromotionsAdapter.
     */
    private void setupPromotions() {
        mPromotionsRecycler.setHasFixedSize(true);
        mPromotionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mPromotionsRecycler.setNestedScrollingEnabled(false);
        mPromotionsGroup.setVisibility(View.VISIBLE);
        mPromotionsAdapter = new PromotionsAdapter(this, mPromotions);
        mPromotionsRecycler.setAdapter(mPromotionsAdapter);
    }

    /**
     * Precondition: mBusiness is non-null; setupData, its only caller, checks this. Fills the
     * header, then each section in turn, and each helper hides its own views when its data is
     * missing.
     */
    private void setupBusinessInformation() {
        mBusinessNameTextView.setText(mBusiness.getBusinessName());
        mBusinessLocationTextView.setText(mBusiness.getAddress());
        // The location arrives through a callback. The distance row is shown only when a non-empty
        // distance string can be computed from it, and hidden otherwise.
        LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
            @Override
            public void onLocationFound(Double lat, Double lon) {
                String distance = LocationUtils.getDistanceToBusiness(mBusiness, lat, lon);
                if (distance != null && !distance.equals("")) {
                    mBusinessDistanceIcon.setVisibility(View.VISIBLE);
                    mBusinessDistanceTextView.setVisibility(View.VISIBLE);
                    mBusinessDistanceTextView.setText(distance);
                } else {
                    mBusinessDistanceIcon.setVisibility(View.GONE);
                    mBusinessDistanceTextView.setVisibility(View.GONE);
                }
            }
        });
        // A null cuisine list hides the row; otherwise the entries are joined with a comma and a
        // space, so a list of "Italian" and "Pizza" shows "Italian, Pizza".
        if (mBusiness.getCuisines() != null) {
            mBusinessKitchenTypeTextView.setText(TextUtils.join(", ", mBusiness.getCuisines()));
        } else {
            mBusinessKitchenTypeIcon.setVisibility(View.GONE);
            mBusinessKitchenTypeTextView.setVisibility(View.GONE);
        }
        setupGaultAndMichelinScores();
        if (mBusiness.getDescription() != null && !mBusiness.getDescription().equals("")) {
            // The HTML is rendered with a dummy image getter. If the result is empty, or only the
            // object replacement character that takes an image's place, the card is hidden because
            // nothing readable would remain.
            mBusinessDescriptionTextView.setText(HtmlCompat.fromHtml(mBusiness.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT, new DummyImageGetter(), null));
            if (mBusinessDescriptionTextView.getText().toString().equals("") || mBusinessDescriptionTextView.getText().toString().equals("\uFFFC")) {
                mDescriptionCardView.setVisibility(View.GONE);
            }
            // The line count is known only after layout, so the check is posted. With three lines
            // or fewer, the see-more link is hidden and the text is left unclamped; with more, the
            // text is clamped to three lines and the link stays visible.
            mBusinessDescriptionTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mBusinessDescriptionTextView.getLineCount() <= 3) {
                        mSeeMoreTextView.setVisibility(View.GONE);
                    } else {
                        mBusinessDescriptionTextView.setMaxLines(3);
                    }
                }
            });
        } else {
            mDescriptionCardView.setVisibility(View.GONE);
        }
        setupTakeAway();
        setupMenusRecycler();
        setupPictures();
        setupReviews();
        setupDetails();
        // The filler appears under the same business-plus-booking-data condition that also governs
        // the promotions group.
        if (mBusiness.isHasTablebooker() && mTableBookerRestaurant != null) {
            mBookATableContainerFiller.setVisibility(View.VISIBLE);
        } else {
            mBookATableContainerFiller.setVisibility(View.GONE);
        }
    }

    /**
     * A score is shown only when present: the text score when its string is non-empty, the star
     * count when non-zero. The separator is hidden only when neither score is shown and the rating
     * count is 0. For example, no scores but 4 ratings keeps it visible.
     */
    private void setupGaultAndMichelinScores() {
        boolean shouldHideSeparator = true;
        if (mBusiness.getGmScore() != null && !mBusiness.getGmScore().equals("")) {
            mGaultMillauScore.setText(mBusiness.getGmScore());
            shouldHideSeparator = false;
        } else {
            mGaultMillauScore.setVisibility(View.GONE);
            mGaultMillauInfo.setVisibility(View.GONE);
        }
        if (mBusiness.getMichelinStars() != 0) {
            mMichelinScore.setText(String.valueOf(mBusiness.getMichelinStars()));
            shouldHideSeparator = false;
        } else {
            mMichelinScore.setVisibility(View.GONE);
            mMichelinInfo.setVisibility(View.GONE);
        }
        if (shouldHideSeparator && mBusiness.getNrOfRatings() == 0) {
            mMichelinGaultMillauSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * This method only ever shows the take-away views, never hides them, so their starting
     * visibility comes from the layout.
     */
    private void setupTakeAway() {
        if (mBusiness.hasTakeAway()) {
            mTakeAwaySeparator.setVisibility(View.VISIBLE);
            mTakeAwayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one menu source. Booking menus win when both sources exist, and otherwise the
     * business's own titles are loaded when it says it should load them. Starting a load shows the
     * spinner, which the matching observer hides. With neither source, the whole menus card is
     * hidden.
     */
    private void setupMenusRecycler() {
        mMenusRecycler.setHasFixedSize(false);
        mMenusRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        if (mTableBookerRestaurant != null && mTableBookerRestaurant.isHasMenu()) {
            setMenusLoading(true);
            mTableBookerMenusViewModel.loadMenus(mTableBookerRestaurant.getTableBookerId());
        } else if (mBusiness != null && mBusiness.shouldLoadMenus()) {
            setMenusLoading(true);
            mRestoMenuTitlesViewModel.loadMenus(mBusiness.getBusinessId());
        } else {
            mMenusCardView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is created from the first response and kept afterwards. Later responses only
     * call notifyDataSetChanged on it, without handing over their new list.
     */
    private void setupMenus(MenuTitlesResponse menuTitlesResponse) {
        setMenusLoading(false);
        if (mRestoMenusAdapter == null) {
            mRestoMenusAdapter = new RestoMenusAdapter(menuTitlesResponse.getMenuTitles(), this);
            mMenusRecycler.setAdapter(mRestoMenusAdapter);
        } else {
            mRestoMenusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same first-response pattern as the menu-titles overload, but for the booking menus adapter.
     */
    private void setupMenus(ArrayList<TableBookerMenu> tableBookerMenus) {
        setMenusLoading(false);
        if (mTablebookerMenusAdapter == null) {
            mTablebookerMenusAdapter = new TablebookerMenusAdapter(tableBookerMenus, this);
            mMenusRecycler.setAdapter(mTablebookerMenusAdapter);
        } else {
            mTablebookerMenusAdapter.notifyDataSetChanged();
        }
    }

    private void setMenusLoading(boolean loading) {
        mMenusLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Hidden unless the business has pictures. The same hasPictures test decides whether the
     * photos tab exists, and the scroll listener checks this card's visibility.
     */
    private void setupPictures() {
        if (mBusiness != null && mBusiness.hasPictures()) {
            mPicturesRecycler.setHasFixedSize(true);
            mPicturesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            mPicturesCardView.setVisibility(View.VISIBLE);
            mPicturesRecycler.setAdapter(new PicturesAdapter(mBusiness.getPictures()));
        } else {
            mPicturesCardView.setVisibility(View.GONE);
        }
    }

    /**
     * With zero ratings, the reviews card and both rating counts are hidden and nothing is loaded.
     * Otherwise the latest review is requested. One rating uses the singular text and hides the
     * all-reviews button; more ratings fill the plural format with the count, so 12 ratings put 12
     * into the placeholder, and the button is shown.
     */
    private void setupReviews() {
        mReviewsGlobalRatingTextView.setText(mBusiness.getAvgRatingCombined());
        if (mBusiness.getNrOfRatings() == 0) {
            mReviewsCardView.setVisibility(View.GONE);
            mNumberOfReviewsTop.setVisibility(View.GONE);
            mNumberOfReviewsInfo.setVisibility(View.GONE);
        } else {
            setLoadingReviews(true);
            mReviewsViewModel.loadLastReview(mBusiness.getBusinessId());
            mNumberOfReviewsTop.setText(String.valueOf(mBusiness.getNrOfRatings()));
            if (mBusiness.getNrOfRatings() == 1) {
                mNumberOfReviewsTextView.setText(getResources().getString(R.string.business_details_number_of_reviews_placeholder_single));
                mReviewsButton.setVisibility(View.GONE);
            } else {
                mNumberOfReviewsTextView.setText(String.format(getResources().getString(R.string.business_details_number_of_reviews_placeholder_multiple), mBusiness.getNrOfRatings()));
                mReviewsButton.setVisibility(View.VISIBLE);
                mReviewsButton.setText(getResources().getString(R.string.business_details_reviews_cta));
            }
        }
    }

    /**
     * A null review leaves the author, rating and content views as they were. The rating is
     * narrowed to float for the rating bar.
     */
    private void setupLastReview(Review review) {
        if (review != null) {
            mReviewAuthorTextView.setText(review.getUserDescription());
            mReviewRatingBar.setRating((float) review.getAvgRatingOnFiveStars());
            mReviewContentTextView.setText(review.getContent());
        }
    }

    private void setLoadingReviews(boolean loading) {
        mReviewsLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The website row needs a non-empty URL in the booking data; otherwise the row and its label
     * are hidden.
     */
    private void setupDetails() {
        if (mTableBookerRestaurant != null && mTableBookerRestaurant.getUrl() != null && !mTableBookerRestaurant.getUrl().equals("")) {
            mWebsite.setText(mTableBookerRestaurant.getUrl());
        } else {
            mWebsite.setVisibility(View.GONE);
            mWebsiteLabel.setVisibility(View.GONE);
        }
        if (mBusiness.getBudgetPrice() != null) {
            // Builds two strings of euro signs: n highlighted and 3 minus n greyed. new char[n]
            // holds n NUL characters, and each becomes a euro sign. For example, n = 2 gives "€€"
            // highlighted and "€" greyed, and n = 0 gives "" and "€€€". The same text goes to both
            // the header and the details rows.
            int budgetAmountSelected = mBusiness.getNumberOfCurrencySignsToHighLight(mSortedBudgetIds);
            String selectedSigns = new String(new char[budgetAmountSelected]).replace("\0", "\u20AC");
            mBudgetSelected.setText(selectedSigns);
            mBudgetSelectedInDetails.setText(selectedSigns);
            String greyedOutSigns = new String(new char[3 - budgetAmountSelected]).replace("\0", "\u20AC");
            mBudgetGreyedOut.setText(greyedOutSigns);
            mBudgetGreyedOutInDetails.setText(greyedOutSigns);
        } else {
            // Without a budget price, the header budget group and all three details views are
            // hidden together.
            mBudgetGroup.setVisibility(View.GONE);
            mBudgetLabel.setVisibility(View.GONE);
            mBudgetSelectedInDetails.setVisibility(View.GONE);
            mBudgetGreyedOutInDetails.setVisibility(View.GONE);
        }
        // Opening hours are shown only for a non-empty booking schedule. The open or closed label
        // is green when open now and uses the primary colour when closed. The status is computed
        // once, when the view is built.
        if (mTableBookerRestaurant != null && mTableBookerRestaurant.getOpeningHours() != null && mTableBookerRestaurant.getOpeningHours().notEmpty()) {
            mOpeningHoursRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mOpeningHoursRecycler.setAdapter(new OpeningHoursAdapter(mTableBookerRestaurant.getOpeningHours()));
            if (mTableBookerRestaurant.getOpeningHours().isOpenNow()) {
                mOpeningHoursOpenOrClosed.setText(getResources().getString(R.string.business_details_open_now));
                if (getContext() != null) {
                    mOpeningHoursOpenOrClosed.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                }
            } else {
                mOpeningHoursOpenOrClosed.setText(getResources().getString(R.string.business_details_closed_now));
                if (getContext() != null) {
                    mOpeningHoursOpenOrClosed.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                }
            }
        } else {
            mOpeningHoursLabel.setVisibility(View.GONE);
            mOpeningHoursOpenOrClosed.setVisibility(View.GONE);
        }
        // Each id is converted to its decimal string and looked up, and ids missing from the map
        // are dropped. For example, ids 3 and 7 with only "3" in the map show just the label for
        // 3. The row stays visible even if no id matches.
        if (mBusiness.getAccommodationIds() != null && mBusiness.getAccommodationIds().size() > 0 && mAccommodationsIdValueMap != null) {
            ArrayList<String> accommodationsLabels = new ArrayList<>();
            for (int id : mBusiness.getAccommodationIds()) {
                if (mAccommodationsIdValueMap.containsKey(String.valueOf(id))) {
                    accommodationsLabels.add(mAccommodationsIdValueMap.get(String.valueOf(id)));
                }
            }
            mAccommodations.setText(StringUtils.getStringsSeparatedBySequence(accommodationsLabels, ", "));
        } else {
            mAccommodationsLabel.setVisibility(View.GONE);
            mAccommodations.setVisibility(View.GONE);
        }
        // Same lookup and joining as the accommodations row, using the payment options map.
        if (mBusiness.getPaymentTypeIds() != null && mBusiness.getPaymentTypeIds().size() > 0 && mPaymentOptionsIdValueMap != null) {
            ArrayList<String> paymentTypes = new ArrayList<>();
            for (int id : mBusiness.getPaymentTypeIds()) {
                if (mPaymentOptionsIdValueMap.containsKey(String.valueOf(id))) {
                    paymentTypes.add(mPaymentOptionsIdValueMap.get(String.valueOf(id)));
                }
            }
            mPaymentOptions.setText(StringUtils.getStringsSeparatedBySequence(paymentTypes, ", "));
        } else {
            mPaymentOptionsLabel.setVisibility(View.GONE);
            mPaymentOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id. Each case either checks the data it needs or relies on
     * setOnClickListeners having attached the listener only when that data exists.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the reviews button and the tappable rating count in the header open the full
            // reviews screen, with the business passed as an extra.
            case R.id.business_details_reviews_cta:
            case R.id.business_details_number_of_reviews_click:
                Intent intent = new Intent(getContext(), ReviewsActivity.class);
                intent.putExtra("extra_business", mBusiness);
                startActivity(intent);
                break;
            case R.id.business_details_description_see_more:
                // Switches between three lines and unlimited lines and swaps the arrow icon and
                // label to match. The flag is flipped afterwards, so it always records the state
                // now shown.
                if (mDescriptionExpanded) {
                    mBusinessDescriptionTextView.setMaxLines(3);
                    if (getContext() != null) {
                        mSeeMoreTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_red_arrow_down), null);
                        mSeeMoreTextView.setText(getResources().getString(R.string.business_details_description_see_more));
                    }
                } else {
                    mBusinessDescriptionTextView.setMaxLines(Integer.MAX_VALUE);
                    if (getContext() != null) {
                        mSeeMoreTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_red_arrow_up), null);
                        mSeeMoreTextView.setText(getResources().getString(R.string.business_details_description_see_less));
                    }
                }
                mDescriptionExpanded = !mDescriptionExpanded;
                break;
            case R.id.business_details_takeaway_button:
                if (getContext() != null) {
                    // When the business has the take-away module and booking data is present, the
                    // take-away page for that restaurant id opens in the user's stored language;
                    // otherwise an information dialog is shown.
                    if (mBusiness != null && mBusiness.isHasTakeAwayModule() && mTableBookerRestaurant != null) {
                        IntentUtils.openChromeCustomTab(getContext(), String.format("https://reservations.tablebooker.com/?restaurantId=%s&lang=%s&takeaway=true", mTableBookerRestaurant.getTableBookerId(), PreferencesHelper.getLanguage(getContext())));
                    } else {
                        AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.business_detail_take_away_more_info_message), getResources().getString(R.string.dialog_cta_ok));
                    }
                }
                break;
            case R.id.business_details_call_cta:
                // The phone number is checked again here, although the listener is attached only
                // when a phone is present.
                String phone = mBusiness != null && !StringUtils.isEmpty(mBusiness.getPhone()) ? mBusiness.getPhone() : null;
                IntentUtils.callPhone(getActivity(), phone);
                break;
            case R.id.business_details_route_cta:
                // Builds a geo URI whose query is "lat,lon"; for example, 50.85 and 4.35 give
                // "geo:0,0?q=50.85,4.35". The intent is started only if some installed app
                // resolves it, which avoids ActivityNotFoundException.
                String uri = "geo:0,0?q=" + mBusiness.getLat() + "," + mBusiness.getLon();
                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (getActivity() != null && mapsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapsIntent);
                }
                break;
            case R.id.business_details_add_to_list_cta:
                if (getContext() != null) {
                    // The dialog reports the chosen item index. A user who is not logged in is
                    // sent to login instead; otherwise each index maps to the list-type string
                    // sent to the service.
                    AlertDialogUtils.showAddOrRemoveFromListDialog(getContext(), mBusiness.getBusinessId(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (!MyRestoUserController.getInstance().isLoggedIn(getContext())) {
                                IntentUtils.showLogin(getContext(), false);
                            } else {
                                switch (which) {
                                    case INDEX_FAVORITE:
                                        addOrRemoveFromListWebservice("FAVORITE");
                                        break;
                                    case INDEX_BUCKET:
                                        addOrRemoveFromListWebservice("WISH_LIST");
                                        break;
                                    case INDEX_WENT:
                                        addOrRemoveFromListWebservice("BEEN_THERE");
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.business_details_email_cta:
                if (mTableBookerRestaurant != null) {
                    // Reached only when the booking data has an email, because only then is the
                    // listener attached.
                    IntentUtils.sendEmail(getActivity(), mTableBookerRestaurant.getEmail());
                }
                break;
            case R.id.business_details_details_website:
                // The URL is checked again for null, and the context for attachment, before the
                // page is opened.
                if (getContext() != null && mTableBookerRestaurant != null && mTableBookerRestaurant.getUrl() != null) {
                    IntentUtils.openChromeCustomTab(getContext(), mTableBookerRestaurant.getUrl());
                }
                break;
        }
    }

    /**
     * Must be called for a logged-in user with a non-null business, which onClick ensures. The
     * request adds the business when it is not yet on this list and removes it when it is, based
     * on the controller's cached state read now. On success the lists are refreshed, which calls
     * back onListsRefreshed to update the icon. A success dialog appears only for adds, and only
     * while the fragment is attached.
     */
    private void addOrRemoveFromListWebservice(String listType) {
        if (getContext() != null) {
            final boolean isAddedToList = MyRestoUserController.getInstance().hasAddedToListForBusinessWithListType(mBusiness.getBusinessId(), listType);
            Webservices.getInstance(getContext()).addOrRemoveFromList(!isAddedToList, MyRestoUserController.getInstance().getUser(getContext()).getEmail(), listType, mBusiness.getBusinessId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    MyRestoUserController.getInstance().refreshBusinessLists(getContext(), BusinessDetailFragment.this);

                    if (!isAddedToList && isAdded()) {
                        AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.business_details_add_to_list_success), getResources().getString(R.string.dialog_cta_ok));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error caused by a JSONException is handled like success, with the same
                    // refresh and add-only dialog, so a completed request whose body was not JSON
                    // still counts. Any other error shows a generic message, but only while
                    // attached.
                    if (error != null && error.getCause() instanceof JSONException) {
                        MyRestoUserController.getInstance().refreshBusinessLists(getContext(), BusinessDetailFragment.this);

                        if (!isAddedToList && isAdded()) {
                            AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.business_details_add_to_list_success), getResources().getString(R.string.dialog_cta_ok));
                        }
                    } else if (isAdded()) {
                        AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_unknown));
                    }
                }
            });
        }
    }

    /**
     * Called back by the user controller once refreshBusinessLists has finished.
     */
    @Override
    public void onListsRefreshed() {
        setAddToListIcon();
    }

    /**
     * Only the promotion action is handled. Position -1 passes the size check and is sent as a
     * null promotion; any other position must lie inside the list.
     */
    @Override
    public void onClickItem(String action, int position) {
        switch (action) {
            case "click_promotion_item":
                if (mListener != null && mPromotions != null && mPromotions.size() > position) {
                    mListener.onPromotionSelected(position == -1 ? null : mPromotions.get(position));
                }
                break;
        }
    }

    /**
     * Opens the booking menu screen with the business, the menu id and the menu name as extras.
     */
    @Override
    public void onClickMenusListItem(TableBookerMenu restoMenu) {
        Intent intent = new Intent(getContext(), TablebookerMenuActivity.class);
        intent.putExtra("extra_business", mBusiness);
        intent.putExtra("extra_menu_id", restoMenu.getId());
        intent.putExtra("extra_menu_name", restoMenu.getName());
        startActivity(intent);
    }

    /**
     * Fetches the menu detail when a title is tapped, then acts on the title's type. URL and CMS
     * content open the web view screen, as an address or as raw HTML, with the business name as
     * title and the menu title as subtitle. PDF content is opened by its URL.
     */
    @Override
    public void onClickMenusListItem(final MenuTitle menuTitle) {
        Webservices.getInstance(getContext()).loadBusinessMenuDetails(mBusiness.getBusinessId(), menuTitle.getMenuTypeId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A screen left before the answer opens and shows nothing.
                if (!isAdded()) return;
                try {
                    MenuResponse menuResponse = MenuResponse.parseMenuResponse(response);
                    // A null parse result does nothing, and no dialog is shown.
                    if (menuResponse != null) {
                        Intent intent;
                        switch (menuTitle.getType()) {
                            case URL:
                                intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("url_key", menuResponse.getContent());
                                intent.putExtra("title_key", mBusiness.getBusinessName());
                                intent.putExtra("subtitle_key", menuResponse.getTitle());
                                startActivity(intent);
                                break;
                            case PDF:
                                IntentUtils.startActionViewWithUrl(getContext(), menuResponse.getContent(), true);
                                break;
                            case CMS:
                                intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("html_code_key", menuResponse.getContent());
                                intent.putExtra("title_key", mBusiness.getBusinessName());
                                intent.putExtra("subtitle_key", menuResponse.getTitle());
                                startActivity(intent);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_unknown));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_unknown));
            }
        });
    }

    /**
     * The listener is told the fragment is loaded on every start. The app bar is expanded only on
     * the first start, and only while the scroll offset is still 0; mExpandToolbar then prevents
     * repeats.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onFragmentLoaded();
        }

        //open default (not collapsed) toolbar
        if (mScrollView.getScrollY() == 0 && mExpandToolbar) {
            if (getActivity() instanceof BusinessDetailActivity) {
                ((BusinessDetailActivity) getActivity()).getAppBarLayout().setExpanded(true);
            }
            mExpandToolbar = false;
        }
    }

    /**
     * The host context must implement OnFragmentInteraction, or attaching fails with a
     * RuntimeException. onDetach clears the reference, and every use checks it for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteraction) {
            mListener = (OnFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets the host reach the promotions adapter. It is null until setupPromotions runs, and stays
     * null when promotions are not shown.
     */
    public PromotionsAdapter getPromotionsAdapter() {
        return mPromotionsAdapter;
    }

    /**
     * Callbacks to the host: a load notice from each onStart, and the promotion picked in the
     * promotions list, which may be null.
     */
    public interface OnFragmentInteraction {
        void onFragmentLoaded();

        void onPromotionSelected(TableBookerPromotion selectedPromotion);
    }
}
