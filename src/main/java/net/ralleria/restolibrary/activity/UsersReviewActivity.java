/*
 * Shows the reviews of one business, passed as a ReviewList in the intent, under the business's
 * name. An action-bar item opens the screen for writing a review for that business. Both the
 * review list and the business must be in the intent as parcelable extras, since onCreate uses
 * them at once.
 */
package net.ralleria.restolibrary.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.UsersReviewAdapter;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.ReviewList;

public abstract class UsersReviewActivity extends AbstractListActivity {
    protected static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";
    private static final String LOG_TAG = UsersReviewActivity.class.getSimpleName();
    /**
     * Id of the add-review menu item, matched in onOptionsItemSelected.
     */
    private final int ADD_REVIEW_ID = 101;
    private ReviewList reviewList;
    private Business business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_review);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both extras are read with BusinessDetailActivity's keys, so that activity's intents
        // match.
        reviewList = getIntent().getParcelableExtra(BusinessDetailActivity.BUNDLE_KEY_REVIEWS_LIST);
        business = getIntent().getParcelableExtra(BusinessDetailActivity.BUNDLE_KEY_BUSINESS);
        getSupportActionBar().setTitle(business.getName());

        UsersReviewAdapter adapter = new UsersReviewAdapter(getApplicationContext(),
                reviewList.getList());
        setListAdapter(adapter);

        // The "write" prompt shows only when there are no reviews.
        if (adapter.getCount() != 0) {
            findViewById(R.id.text_write).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, ADD_REVIEW_ID, 1, "Review")
                .setIcon(R.drawable.ic_contextual_icon_add_review)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case ADD_REVIEW_ID:
                // The business travels under the same key this screen received it with.
                Log.d(LOG_TAG, "Got create review click: " + item + " ,id= " + business.getId()) ;
                gotoCreateReview(BusinessDetailActivity.BUNDLE_KEY_BUSINESS, business);
                result = true;
                break;
            default:
                // Any other item, such as the home button, goes to the base class.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
