/*
 * Binds the overridable goto methods of the inherited promotions screen to this app's activity
 * classes, all resolved from this package. Each override builds an explicit Intent from this
 * screen to one target, adds each extra only when its key is non-null and the flags only when they
 * are non-null, then starts it. Every launch here uses startActivity, so no target sends a result
 * back to this screen.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class PromotionsActivity extends net.ralleria.restolibrary.activity.PromotionsActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Creation is left entirely to the inherited screen; this class only supplies navigation
        // targets.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void gotoRegistrationEdit(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, RegistrationEditActivity.class);
        // addFlags ORs bits onto the Intent's existing flags. A null value skips the call, which
        // has the same effect as passing 0.
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoLogin(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, LoginActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoMainSearch(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, MainSearchActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoFavourite(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, FavouritesActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoRegistrationNew(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, RegistrationNewActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoReservation(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, ReservationsActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessDetail(String extra1, Parcelable extra1Value)
    {
        Intent intent = new Intent(PromotionsActivity.this, BusinessDetailActivity.class);
        // The key guards the extra: a null key drops the value even when the value is non-null,
        // while a non-null key with a null value still stores an entry.
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        startActivity(intent);
    }

    @Override
    protected void gotoMenuTitles(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value, Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, MenuTitlesActivity.class);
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
        Intent intent = new Intent(PromotionsActivity.this, UsersReviewActivity.class);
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
        Intent intent = new Intent(PromotionsActivity.this, BusinessOnMapActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);

    }

    @Override
    protected void gotoBusinessInfo(String extra1, Parcelable extra1Value, Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, BusinessInfosActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);

    }

    @Override
    protected void gotoPromotions(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value, Integer flags)
    {
        // Targets this same class, so each call starts a further promotions screen carrying its
        // own pair of extras. Whether an existing instance is reused depends only on the flags
        // passed.
        Intent intent = new Intent(PromotionsActivity.this, PromotionsActivity.class);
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
        // Same target as gotoLogin, but it sends a Boolean as the first extra and a Parcelable as
        // the second.
        Intent intent = new Intent(PromotionsActivity.this, LoginActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoMakeReservation(String extra1, Parcelable extra1Value, String extra2, Parcelable extra2Value, String extra3, Integer extra3Value)
    {
        // Takes three independently guarded extras, the third being an Integer, so the reservation
        // screen may receive any subset of them.
        Intent intent = new Intent(PromotionsActivity.this, MakeReservationActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (extra3 != null)
            intent.putExtra(extra3, extra3Value);
        startActivity(intent);
    }

    @Override
    protected void gotoAroundMe(Integer flags)
    {
        Intent intent = new Intent(PromotionsActivity.this, AroundMeActivity.class);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusiness(String extra1, String extra1Value, String extra2, String extra2Value, Integer flags)
    {
        // The two String extras are guarded by their own keys; for example, a null extra1 with a
        // non-null extra2 sends only the second extra.
        Intent intent = new Intent(PromotionsActivity.this, SearchBusinessActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void gotoMenuViewer(String extra1, String extra1Value)
    {
        // Accepts no flags, so from this screen the menu viewer is started with at most one String
        // extra and no launch flags.
        Intent intent = new Intent(PromotionsActivity.this, MenuViewerActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        startActivity(intent);
    }

    @Override
    protected void gotoCreateReview(String extra1, Parcelable extra1Value)
    {
        // Here the review screen receives its extra as a Parcelable.
        Intent intent = new Intent(PromotionsActivity.this, CreateReviewActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusinessResult(String extra1, String extra1Value, String extra2, String extra2Value, Integer flags)
    {
        // Follows the same two-extra guard as gotoSearchBusiness, but targets the results screen.
        Intent intent = new Intent(PromotionsActivity.this, SearchBusinessResultsActivity.class);
        if (extra1 != null)
            intent.putExtra(extra1, extra1Value);
        if (extra2 != null)
            intent.putExtra(extra2, extra2Value);
        if (flags != null)
            intent.addFlags(flags);
        startActivity(intent);
    }

}
