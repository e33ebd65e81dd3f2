/*
 * Connects the library's business-info screen to this app's activity classes. Each goto method
 * creates an explicit Intent aimed at one screen, puts in each optional extra whose key is
 * non-null, ORs in launch flags when the Integer is non-null, and starts the target. The methods
 * annotated @Override replace navigation hooks declared in the library superclass. Of all the
 * methods, only gotoOrderBy and gotoFilterBy expect a reply; they launch with
 * startActivityForResult and request code 0.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The superclass needs its full package name because this class has the same simple name. The
 * target classes named below are unimported, so they come from this package.
 */
public class BusinessInfosActivity extends net.ralleria.restolibrary.activity.BusinessInfosActivity {

    /**
     * Adds nothing beyond calling the superclass, which keeps the inherited screen setup intact.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // GO TO Registration Edit CLASS
    protected void gotoRegistrationEdit(final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, RegistrationEditActivity.class);
        // The null test guards the implicit unboxing in addFlags(int); without it, a null Integer
        // would throw NullPointerException instead of meaning no flags.
        if (intentFlag != null) {
            // The Intent was just created with no flags, so after this OR its flags equal
            // intentFlag. For example, FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK given as
            // one Integer sets both.
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Login CLASS
    protected void gotoLogin(final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, LoginActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO MenuViewer CLASS
    protected void gotoMenuViewer(final String nameReceiver, final String pdfName , final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, MenuViewerActivity.class);
        // pdfName is only attached when a key is supplied. If the key is non-null but pdfName is
        // null, the key is still present and maps to null.
        if (nameReceiver != null) {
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
        // This route carries no extras and accepts no flags, so ResultsMapActivity always starts
        // from a bare intent.
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, ResultsMapActivity.class);
        startActivity(intent);
    }

    // GO TO MainSearch CLASS
    @Override
    protected void gotoMainSearch(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, MainSearchActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Favourite CLASS
    @Override
    protected void gotoFavourite(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, FavouritesActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO NewRegistration CLASS
    @Override
    protected void gotoRegistrationNew(final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, RegistrationNewActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO Reservations CLASS
    @Override
    protected void gotoReservation(final Integer intentFlag) {
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, ReservationsActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    // GO TO BusinessDetail CLASS
    @Override
    protected void gotoBusinessDetail(final String nameReceiver, final Parcelable parcelableMember) {
        Intent intent;
        // Targets the app's BusinessDetailActivity subclass in this package, not the library
        // class, so that screen's routes also lead back into this app.
        intent = new Intent(BusinessInfosActivity.this, BusinessDetailActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        startActivity(intent);
    }

    // GO TO MenuTitles CLASS
    @Override
    protected void gotoMenuTitles(final String nameReceiver, final Parcelable parcelableMember , final String menuTitleProduct, final Parcelable menuTitleArrayList ,final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, MenuTitlesActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        if (menuTitleProduct != null) {
            // This extra and the one under nameReceiver share one extras map. A repeated key makes
            // this later call overwrite the member Parcelable.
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
        intent = new Intent(BusinessInfosActivity.this, UsersReviewActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, parcelableMember);
        }
        // review is attached only when reviewProduct is non-null, independently of whether the
        // member Parcelable was attached above.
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
        intent = new Intent(BusinessInfosActivity.this, BusinessOnMapActivity.class);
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
        // Targets this very class, so the new screen is another instance of this subclass, with
        // the member Parcelable under nameReceiver.
        intent = new Intent(BusinessInfosActivity.this, BusinessInfosActivity.class);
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
        intent = new Intent(BusinessInfosActivity.this, PromotionsActivity.class);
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
        intent = new Intent(BusinessInfosActivity.this, LoginActivity.class);
        if (nameReceiver != null) {
            // myReservation is a Boolean object, so the call binds to putExtra(String,
            // Serializable) with no unboxing. A null value is stored as null rather than throwing.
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
        // No flags can be given here, so MakeReservationActivity is started with none added. The
        // reservation and member Parcelables are each keyed separately.
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, MakeReservationActivity.class);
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
        intent = new Intent(BusinessInfosActivity.this, AroundMeActivity.class);
        if (intentFlag != null) {
            intent.addFlags(intentFlag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusiness(final String nameReceiver, final String valuePassed, final Integer intentFlag){
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, SearchBusinessActivity.class);
        // A String value takes the String overload, read back with getStringExtra. A null key
        // leaves the intent without this extra.
        if (nameReceiver != null) {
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
        intent = new Intent(BusinessInfosActivity.this, SearchBusinessResultsActivity.class);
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
        // CreateReviewActivity gets at most one String extra and never any added flags, since
        // there is no flag parameter.
        intent = new Intent(BusinessInfosActivity.this, CreateReviewActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, valuePassed);
        }
        startActivity(intent);
    }

    protected void gotoOrderBy(final String nameReceiver, final String valuePassed, final String businessReceiver, final Boolean businessPassed) {
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, OrderByActivity.class);
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, valuePassed);
        }
        // The Boolean is added as a Serializable, like myReservation in gotoLoginExtra, so null
        // passes through without an exception.
        if (businessReceiver != null) {
            intent.putExtra(businessReceiver, businessPassed);
        }
        // Request code 0 makes OrderByActivity's reply come back to this activity's
        // onActivityResult carrying that code.
        startActivityForResult(intent, 0);
    }

    protected void gotoFilterBy(final String nameReceiver, final Serializable valuePassed) {
        Intent intent;
        intent = new Intent(BusinessInfosActivity.this, FilterByActivity.class);
        // The value is stored as a Serializable and is readable with getSerializableExtra under
        // nameReceiver.
        if (nameReceiver != null) {
            intent.putExtra(nameReceiver, valuePassed);
        }
        // The request code is 0 here as in gotoOrderBy, so a reply cannot be told apart from an
        // OrderByActivity reply by the code alone.
        startActivityForResult(intent, 0);
    }
}
