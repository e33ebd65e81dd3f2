/*
 * Routes the library's business-detail screen to this app's own activity classes. Each goto method
 * builds an explicit Intent from this activity to one target screen, attaches optional extras and
 * launch flags, and starts it. The methods marked @Override replace hooks declared in the library
 * superclass. An extra is added only when its key is non-null, and flags are added only when the
 * Integer is non-null. All methods but gotoOrderBy and gotoFilterBy use startActivity; those two
 * use startActivityForResult, so a result comes back to this activity.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The superclass is written fully qualified because this class reuses its simple name. Every other
 * unqualified activity name below, such as LoginActivity, has no import, so it resolves to this
 * package.
 */
public class BusinessDetailActivity extends net.ralleria.restolibrary.activity.BusinessDetailActivity {

    /**
     * Only forwards savedInstanceState to the superclass, so all screen setup is inherited
     * unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // GO TO Registration Edit CLASS
    protected void gotoRegistrationEdit(final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, RegistrationEditActivity.class);
        // The Integer is checked first because addFlags takes an int, and auto-unboxing a null
        // Integer would throw NullPointerException. Passing null therefore means launching with no
        // added flags.
        if (intentFlag != null) {
            // addFlags ORs the value into the intent's flags, and a new Intent starts with none,
            // so the result is exactly the value passed. For example, FLAG_ACTIVITY_CLEAR_TOP |
            // FLAG_ACTIVITY_SINGLE_TOP passed as one Integer sets both bits.
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Login CLASS
    protected void gotoLogin(final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, LoginActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO MenuViewer CLASS
    protected void gotoMenuViewer(final String nameReceiver, final String pdfName , final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, MenuViewerActivity.class);
        // A null key drops pdfName even when it is set. A non-null key with a null pdfName still
        // stores an entry whose value is null.
        if (nameReceiver != null) {
            // The String argument selects the String overload of putExtra, so the receiver reads
            // it back with getStringExtra under the same key.
            intent.putExtra(nameReceiver, pdfName);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO ResultMapActivity CLASS
    @Override
    protected void gotoResultMap() {
        // Unlike the other routes, this one takes neither extras nor flags, so ResultsMapActivity
        // always starts from a bare intent.
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, ResultsMapActivity.class);
        startActivity(intent);
    }

    // GO TO MainSearch CLASS
    @Override
    protected void gotoMainSearch(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, MainSearchActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Favourite CLASS
    @Override
    protected void gotoFavourite(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, FavouritesActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO NewRegistration CLASS
    @Override
    protected void gotoRegistrationNew(final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, RegistrationNewActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Reservations CLASS
    @Override
    protected void gotoReservation(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, ReservationsActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO BusinessDetail CLASS
    @Override
    protected void gotoBusinessDetail(final String nameReceiver, final Parcelable parcelableMember) {
        Intent intent;
        // Targets this same class, the app subclass rather than the library one, so the newly
        // started screen gets these goto overrides too.
        intent = new Intent(BusinessDetailActivity.this, BusinessDetailActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        startActivity(intent);
    }

    // GO TO MenuTitles CLASS
    @Override
    protected void gotoMenuTitles(final String nameReceiver, final Parcelable parcelableMember , final String menuTitleProduct, final Parcelable menuTitleArrayList ,final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, MenuTitlesActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        // The two extras are keyed independently. If menuTitleProduct equals nameReceiver, this
        // second putExtra overwrites the first, and only menuTitleArrayList reaches the target.
        if (menuTitleProduct != null) {
            intent.putExtra(menuTitleProduct, menuTitleArrayList);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO UserReview CLASS
    @Override
    protected void gotoUserReview(final String nameReceiver, final Parcelable parcelableMember, final String reviewProduct, final Parcelable review, final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, UsersReviewActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        if (reviewProduct != null) {
            intent.putExtra(reviewProduct, review);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO BusinessOnMap CLASS
    @Override
    protected void gotoBusinessOnMap(final String nameReceiver, final Parcelable parcelableMember, final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, BusinessOnMapActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO BusinessInfos CLASS
    @Override
    protected void gotoBusinessInfo(final String nameReceiver, final Parcelable parcelableMember, final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, BusinessInfosActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Promotions CLASS
    @Override
    protected void gotoPromotions(final String nameReceiver, final Parcelable parcelableMember, final String promotionProduct, final Parcelable promotion,final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, PromotionsActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        if (promotionProduct != null) {
            intent.putExtra(promotionProduct, promotion);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Login CLASS
    @Override
    protected void gotoLoginExtra(final String nameReceiver, final Boolean myReservation, final String firstProductName, final Parcelable firstProduct, final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, LoginActivity.class);
        if (nameReceiver != null) {
            // Boolean is an object, so Java resolves this call to putExtra(String, Serializable)
            // without unboxing. A null myReservation is therefore stored as null instead of
            // throwing.
            intent.putExtra(nameReceiver, myReservation);
        }
        if (firstProductName != null) {
            intent.putExtra(firstProductName, firstProduct);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Make Reservation CLASS
    @Override
    protected void gotoMakeReservation(final String nameReceiver, final Parcelable reservation, final String firstProductName, final Parcelable member) {
        // There is no flag parameter, so MakeReservationActivity is always started with no flags
        // added. Each Parcelable goes under its own key only when that key is non-null.
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, MakeReservationActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, reservation);
        }
        if (firstProductName != null) {
            intent.putExtra(firstProductName, member);
        }
        startActivity(intent);
    }

    // GO TO AroundMe CLASS
    @Override
    protected void gotoAroundMe(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, AroundMeActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusiness(final String nameReceiver, final String valuePassed, final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, SearchBusinessActivity.class);
        if (nameReceiver != null) {
            // With a null key, SearchBusinessActivity receives an intent carrying no extras at
            // all, whatever valuePassed holds.
            intent.putExtra(nameReceiver, valuePassed);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusinessResult(final String nameReceiver, final String valuePassed, final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, SearchBusinessResultsActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, valuePassed);
        }
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoCreateReview(final String nameReceiver, final String valuePassed) {
        Intent intent;
        // There is no flag parameter here either, so CreateReviewActivity is always launched with
        // no flags added.
        intent = new Intent(BusinessDetailActivity.this, CreateReviewActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, valuePassed);
        }
        startActivity(intent);
    }

    protected void gotoOrderBy(final String nameReceiver, final String valuePassed, final String businessReceiver, final Boolean businessPassed) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, OrderByActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, valuePassed);
        }
        if (businessReceiver != null) {
            // As in gotoLoginExtra, the Boolean goes through the Serializable overload, so a null
            // businessPassed is stored rather than unboxed.
            intent.putExtra(businessReceiver, businessPassed);
        }
        // The intent is launched for a result with request code 0, so OrderByActivity's reply
        // arrives in this activity's onActivityResult with that code.
        startActivityForResult(intent, 0);
    }

    protected void gotoFilterBy(final String nameReceiver, final Serializable valuePassed) {
        Intent intent;
        intent = new Intent(BusinessDetailActivity.this, FilterByActivity.class);
        if (nameReceiver != null) {
            // The Serializable is stored under nameReceiver, and the receiver gets it back with
            // getSerializableExtra using the same key.
            intent.putExtra(nameReceiver, valuePassed);
        }
        // This uses the same request code 0 as gotoOrderBy, so the code by itself does not tell
        // onActivityResult which of the two screens replied.
        startActivityForResult(intent, 0);
    }
}
