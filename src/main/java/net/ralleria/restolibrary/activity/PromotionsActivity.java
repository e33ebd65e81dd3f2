/*
 * Shows a business's promotions, taken from intent extras, and leads into a reservation. Tapping a
 * row calls gotoMakeReservation with the promotion list, the business and the row position as the
 * promotion id. The reservation button opens MakeReservationActivity directly with the same extras
 * and a promotion id of 0.
 */
package net.ralleria.restolibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.PromotionAdapter;
import net.ralleria.restolibrary.model.PromotionList;

public abstract class PromotionsActivity extends AbstractListActivity implements AdapterView.OnItemClickListener {

    protected static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";
    public static final String BUNDLE_PROMO_ID = "promoId";
    private static final String LOG_TAG = PromotionsActivity.class.getSimpleName();

    private PromotionList promotionList;
    /**
     * Kept as a plain Parcelable and forwarded unchanged to the reservation screen; its concrete
     * type is not needed here.
     */
    private Parcelable business;
    private Button buttonReservation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout of the activity
        setContentView(R.layout.activity_promotions);

        // Set back button in the action bar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buttonReservation = (Button) findViewById(R.id.reservationBt);

        // Must be present: getList is called on it below, so a missing extra fails in onCreate.
        promotionList = (PromotionList) getIntent().getParcelableExtra(BusinessDetailActivity.BUNDLE_KEY_PROMOTION_LIST);
        business = (Parcelable) getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);


        Log.d(LOG_TAG, "promotionList" + promotionList);

        PromotionAdapter adapter = new PromotionAdapter(getApplicationContext(), promotionList.getList());

        // Create a list for all the promotions
        setListAdapter(adapter);

        // when an item of the list is clicked, go to the reservation with the id of the promotion
        getListView().setOnItemClickListener(this);

        buttonReservation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PromotionsActivity.this, MakeReservationActivity.class);
                intent.putExtra(BusinessDetailActivity.BUNDLE_KEY_PROMOTION_LIST, promotionList);
                intent.putExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, business);
                // 0 is also the position of the first row, so the reservation screen receives the
                // same id from this button as from a tap on the first promotion.
                intent.putExtra(BUNDLE_PROMO_ID, 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The promotion id is the list position, so it only has meaning against the promotionList
        // sent alongside it.
        gotoMakeReservation(BusinessDetailActivity.BUNDLE_KEY_PROMOTION_LIST, promotionList, SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, business, BUNDLE_PROMO_ID, position);
    }

    private void launchReservationProcess() {
        Toast.makeText(this, " on business click -> ", Toast.LENGTH_SHORT).show();


    }

}
