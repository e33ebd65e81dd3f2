/*
 * Shows the confirmation screen after a table booking. onCreate reads up to four optional extras:
 * the business, the TableBooker restaurant, the reservation response and the reservation time. It
 * sets the toolbar titles from the business, gives the home button a close icon and passes all
 * four values to BookATableConfirmationFragment. Any extra that is missing stays null and is
 * passed on as null.
 */
package be.syderel.restobe.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.dto.tablebooker.reservations.PostReservationResponse;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.BookATableConfirmationFragment;

public class BookATableConfirmationActivity extends BaseToolbarActivity {

    /**
     * Extra keys the launching code must use. The first three values are read as Parcelables and
     * the time as a String.
     */
    public static final String EXTRA_RESERVATION_RESPONSE_KEY = "reservation_response_key";
    public static final String EXTRA_BUSINESS_KEY = "business_key";
    public static final String EXTRA_TABLEBOOKER_RESTAURANT_KEY = "tablebooker_restaurant_key";
    public static final String EXTRA_RESERVATION_TIME_KEY = "reservation_time_key";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_atable_confirmation);

        Business business = null;
        TableBookerRestaurant tableBookerRestaurant = null;
        PostReservationResponse reservationResponse = null;
        String reservationTime = null;

        Intent intent = getIntent();

        // Without an intent or extras, all four values stay null and the fragment is still shown.
        if (intent != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_BUSINESS_KEY)) {
                business = getIntent().getParcelableExtra(EXTRA_BUSINESS_KEY);
            }

            if (getIntent().getExtras().containsKey(EXTRA_TABLEBOOKER_RESTAURANT_KEY)) {
                tableBookerRestaurant = getIntent().getParcelableExtra(EXTRA_TABLEBOOKER_RESTAURANT_KEY);
            }

            if (getIntent().getExtras().containsKey(EXTRA_RESERVATION_RESPONSE_KEY)) {
                reservationResponse = getIntent().getParcelableExtra(EXTRA_RESERVATION_RESPONSE_KEY);
            }

            if (getIntent().getExtras().containsKey(EXTRA_RESERVATION_TIME_KEY)) {
                reservationTime = getIntent().getStringExtra(EXTRA_RESERVATION_TIME_KEY);
            }
        }

        // Without a business, no titles are set here.
        if (business != null) {
            setupToolbarTitles(getResources().getString(R.string.book_a_table_title), business.getBusinessName());
        }

        showBackArrow();
        // The back arrow is enabled first and its drawable is then replaced, so the home button
        // shows a cross instead of an arrow.
        changeHomeIcon(R.drawable.ic_close);
        // A recreated activity keeps its restored fragment, so the notifications are not queued again.
        if (savedInstanceState == null) {
            showFragment(BookATableConfirmationFragment.newInstance(reservationResponse, business, tableBookerRestaurant, reservationTime));
        }
    }
}
