/*
 * Binds the overridable goto methods of the inherited menu viewer screen to this app's own
 * activity classes, which resolve from this package because none of them is imported. Every
 * override follows one shape: build an explicit Intent from this screen to one target class,
 * attach each extra only when its key is non-null and the launch flags only when they are
 * non-null, then start it. Only the order and filter choosers are started for a result, both with
 * request code 0; every other target is started with a plain startActivity.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class MenuViewerActivity extends net.ralleria.restolibrary.activity.MenuViewerActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gotoRegistrationEdit(Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, RegistrationEditActivity.class);
        // A null flags value skips the call, which has the same effect as passing 0, because
        // addFlags only ORs bits onto the flags the Intent already has.
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoLogin(Integer flags)
    {
        // Opens the same target as gotoLogin, but this variant sends no extras, so the login
        // screen receives only the flags.
        Intent intent = new Intent(MenuViewerActivity.this, LoginActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoResultMap()
    {
        // No flags or extras are attached, so the map screen receives neither from this call.
        Intent i = new Intent(MenuViewerActivity.this, ResultsMapActivity.class);
        startActivity(i);
    }

    @Override
    protected void gotoMainSearch(Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, MainSearchActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoFavourite(Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, FavouritesActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoRegistrationNew(Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, RegistrationNewActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoReservation(Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, ReservationsActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessDetail(String extra1, Parcelable extra1Value)
    {
        Intent intent = new Intent(MenuViewerActivity.this, BusinessDetailActivity.class);
        // The key guards the extra: a null key drops the value entirely, while a non-null key with
        // a null value still stores an entry, so the receiving screen must cope with a missing or
        // a null value.
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        startActivity(intent);
    }

    @Override
    protected void gotoMenuTitles(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value, Integer flags)
    {
        // Each extra is guarded separately, so a call may send only the first, only the second,
        // both or neither. Adding the flags last does not change the outcome, since addFlags only
        // ORs bits.
        Intent intent = new Intent(MenuViewerActivity.this, MenuTitlesActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoUserReview(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value, Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, UsersReviewActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessOnMap(String extra1, Parcelable extra1Value, Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, BusinessOnMapActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);

    }

    @Override
    protected void gotoBusinessInfo(String extra1, Parcelable extra1Value, Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, BusinessInfosActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);

    }

    @Override
    protected void gotoPromotions(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value, Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, PromotionsActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoLoginExtra(String extra1, Boolean extra1Value, String extra2, Parcelable extra2Value, Integer flags)
    {
        // Same target as gotoLogin, but the first extra carries a Boolean instead of a Parcelable.
        Intent intent = new Intent(MenuViewerActivity.this, LoginActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoMakeReservation(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value)
    {
        Intent intent = new Intent(MenuViewerActivity.this, MakeReservationActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        startActivity(intent);
    }

    @Override
    protected void gotoAroundMe(Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, AroundMeActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusiness(String extra1, String extra1Value, Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, SearchBusinessActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoMenuViewer(String extra1, String extra1Value, Integer flags)
    {
        // Targets this same class, so each call starts a further menu viewer instance. Whether an
        // existing instance is reused depends only on the flags the caller passes.
        Intent intent = new Intent(MenuViewerActivity.this, MenuViewerActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoOrderBy(String extra1, String extra1Value, String extra2, Boolean extra2Value)
    {
        // Plain this is the same object as MenuViewerActivity.this here, because the call is not
        // inside an inner class.
        Intent intent = new Intent(this, OrderByActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        // Started for a result with request code 0. When OK is pressed, OrderByActivity answers
        // with RESULT_OK and its extraResult and extraText extras; on Up it finishes without
        // setting a result. gotoFilterBy also uses code 0, so a result handler cannot tell the two
        // choosers apart by request code alone.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void gotoCreateReview(String extra1, String extra1Value)
    {
        Intent intent = new Intent(MenuViewerActivity.this, CreateReviewActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        startActivity(intent);
    }

    @Override
    protected void gotoFilterBy(String extra1, Serializable extra1Value)
    {
        Intent intent = new Intent(MenuViewerActivity.this, FilterByActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        // Also uses request code 0 (see gotoOrderBy). The value is sent as a Serializable, unlike
        // the Parcelable extras used by the other methods.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void gotoSearchBusinessResult(String extra1, String extra1Value, Integer flags)
    {
        Intent intent = new Intent(MenuViewerActivity.this, SearchBusinessResultsActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

}
