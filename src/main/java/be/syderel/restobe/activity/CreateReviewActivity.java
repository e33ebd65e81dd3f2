/*
 * Connects the library's review-writing screen to this app's own activity classes by overriding
 * its protected navigation hooks. Each hook builds an explicit Intent for one screen in this
 * package, adds up to two optional key/value extras and an optional flag mask, then starts that
 * screen. A null key drops its value, and a null flag leaves the intent's default flags. Two
 * hooks, order-by and filter-by, start their screen for a result with request code 0. Every other
 * hook starts its screen without waiting for a reply.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds no fields; everything apart from the navigation hooks below is inherited from the
 * superclass.
 */
public class CreateReviewActivity extends net.ralleria.restolibrary.activity.CreateReviewActivity{
    /**
     * Only delegates to the superclass and adds no setup of its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Pattern for all flag-only hooks: flag is a boxed Integer so a caller can pass null for "no
     * flags". The null check is required because addFlags takes an int, and unboxing null would
     * throw NullPointerException. A fresh Intent has no flags, so passing FLAG_ACTIVITY_CLEAR_TOP
     * leaves exactly that bit set.
     */
    @Override
    protected void gotoRegistrationEdit(Integer flag) {
        Intent i = new Intent(this, RegistrationEditActivity.class);
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoLogin(Integer flag) {
        Intent i = new Intent(this, LoginActivity.class);
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    /**
     * Takes neither flag nor extras, so the map screen opens with default flags and no extras.
     */
    @Override
    protected void gotoResultMap() {
        Intent intent = new Intent(this, ResultsMapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void gotoMainSearch(Integer flag) {
        Intent i = new Intent(this, MainSearchActivity.class);
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoFavourite(Integer flag) {
        Intent i = new Intent(this, FavouritesActivity.class);
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoRegistrationNew(Integer flag) {
        Intent i = new Intent(this, RegistrationNewActivity.class);
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoReservation(Integer flag) {
        Intent i = new Intent(this, ReservationsActivity.class);
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    /**
     * A null key skips the extra even when parcelable is non-null. A non-null key with a null
     * parcelable still writes the key, holding null. There is no flag parameter.
     */
    @Override
    protected void gotoBusinessDetail(String key, Parcelable parcelable) {
        Intent i = new Intent(this, BusinessDetailActivity.class);
        if(key != null) {
            i.putExtra(key, parcelable);
        }
        startActivity(i);
    }

    /**
     * The two key/value pairs are checked independently, so either, both or neither may be sent.
     * If key2 equals key, the second putExtra overwrites the first.
     */
    @Override
    protected void gotoMenuTitles(String key, Parcelable parcelable, String key2, Parcelable parcelable2, Integer flag) {
        Intent i = new Intent(this, MenuTitlesActivity.class);
        if(key != null) {
            i.putExtra(key, parcelable);
        }
        if(key2 != null) {
            i.putExtra(key2, parcelable2);
        }
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoUserReview(String key, Parcelable parcelable, String key2, Parcelable parcelable2, Integer flag) {
        Intent i = new Intent(this, UsersReviewActivity.class);
        if(key != null) {
            i.putExtra(key, parcelable);
        }
        if(key2 != null) {
            i.putExtra(key2, parcelable2);
        }
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoBusinessOnMap(String key, Parcelable parcelable, Integer flag) {
        Intent intent = new Intent(this, BusinessOnMapActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessInfo(String key, Parcelable parcelable, Integer flag) {
        Intent i = new Intent(this, BusinessInfosActivity.class);
        if(key != null) {
            i.putExtra(key, parcelable);
        }
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    @Override
    protected void gotoPromotions(String key, Parcelable parcelable, String key2, Parcelable parcelable2, Integer flag) {
        Intent i = new Intent(this, PromotionsActivity.class);
        if(key != null) {
            i.putExtra(key, parcelable);
        }
        if(key2 != null) {
            i.putExtra(key2, parcelable2);
        }
        if(flag != null) {
            i.addFlags(flag);
        }
        startActivity(i);
    }

    /**
     * The Boolean value resolves to putExtra(String, Serializable), because Boolean fits that
     * overload without unboxing. A null Boolean is therefore stored as null instead of throwing.
     */
    @Override
    protected void gotoLoginExtra(String key, Boolean parcelable, String key2, Parcelable parcelable2, Integer flag) {
        Intent intent=new Intent(this,LoginActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(key2 != null) {
            intent.putExtra(key2, parcelable2);
        }
        if(flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    /**
     * Same two-pair handling as the menu-titles hook, but with no flag parameter, so the
     * reservation screen always opens with default flags.
     */
    @Override
    protected void gotoMakeReservation(String key, Parcelable parcelable, String key2, Parcelable parcelable2) {
        Intent intent=new Intent(this,MakeReservationActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(key2 != null) {
            intent.putExtra(key2, parcelable2);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoAroundMe(Integer flag) {
        Intent intent=new Intent(this,AroundMeActivity.class);
        if(flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusiness(String key, String parcelable, Integer flag) {
        Intent intent=new Intent(this,SearchBusinessActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoMenuViewer(String key, String parcelable, Integer flag) {
        Intent intent = new Intent(this, MenuViewerActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    /**
     * Started for a result with request code 0, so the reply comes back to this activity. The
     * Boolean travels through the Serializable overload, as in gotoLoginExtra.
     */
    @Override
    protected void gotoOrderBy(String key, String parcelable, String key2, Boolean parcelable2) {
        Intent intent=new Intent(this,OrderByActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(key2 != null) {
            intent.putExtra(key2, parcelable2);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Targets this same class, so with no flags a new review screen is stacked on top of the
     * current one, carrying the String extra.
     */
    @Override
    protected void gotoCreateReview(String key, String parcelable) {
        Intent intent = new Intent(this, CreateReviewActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        startActivity(intent);
    }

    /**
     * Shares request code 0 with gotoOrderBy, so the request code alone does not tell the two
     * replies apart. The Serializable value is placed in the intent's extras bundle under key.
     */
    @Override
    protected void gotoFilterBy(String key, Serializable parcelable) {
        Intent intent = new Intent(this, FilterByActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Same single-String-plus-flag shape as gotoSearchBusiness, but it opens the results screen
     * instead of the search form.
     */
    @Override
    protected void gotoSearchBusinessResult(String key, String parcelable, Integer flag) {
        Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }
}
