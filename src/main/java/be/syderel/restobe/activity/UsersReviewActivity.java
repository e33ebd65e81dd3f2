/*
 * Binds each navigation hook of the library's reviews screen to one of this app's activity
 * classes, the same way AroundMeActivity does for the map screen. Each override creates an
 * explicit Intent, adds an extra for each key only when that key is non-null, ORs in a non-null
 * flag, and calls startActivity; none of them waits for a result. The hook signatures differ from
 * the map screen's: making a reservation carries three extras, searching carries two Strings, and
 * the menu viewer takes no flags.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Maps the navigation hooks of the library reviews screen to this app's activities.
 */
public class UsersReviewActivity extends net.ralleria.restolibrary.activity.UsersReviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gotoRegistrationEdit(Integer flag) {
        Intent i = new Intent(this, RegistrationEditActivity.class);
        // A null flag leaves the intent's flags untouched. A value is ORed onto them, so several
        // flag bits can be combined in one Integer before the call.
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

    @Override
    protected void gotoBusinessDetail(String key, Parcelable parcelable) {
        Intent i = new Intent(this, BusinessDetailActivity.class);
        // The extra is added only when key is non-null, so a non-null parcelable paired with a
        // null key is silently not sent.
        if(key != null) {
            i.putExtra(key, parcelable);
        }
        startActivity(i);
    }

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
        // Opens this same reviews class again; the flags and the manifest launch mode decide
        // whether a new instance is stacked or an existing one is reused.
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
     * The first value is a Boolean. It matches the Serializable overload of putExtra without
     * unboxing, so a null value is stored rather than throwing.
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
     * Three independent extras arrive here: two parcelables and an Integer. Each is added only if
     * its own key is non-null, so any subset can reach the booking screen.
     */
    @Override
    protected void gotoMakeReservation(String key, Parcelable parcelable, String key2, Parcelable parcelable2, String key3, Integer parcelable3) {
        Intent intent=new Intent(this,MakeReservationActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        if(key2 != null) {
            intent.putExtra(key2, parcelable2);
        }
        if(key3 != null) {
            // The Integer goes through the Serializable overload for the same reason as the
            // Boolean in gotoLoginExtra, so a null value does not throw.
            intent.putExtra(key3, parcelable3);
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
    protected void gotoSearchBusiness(String key, String parcelable, String key2, String parcelable2, Integer flag) {
        // Both values are Strings. The second pair is independent of the first, so the target may
        // receive either one, both or neither.
        Intent intent=new Intent(this,SearchBusinessActivity.class);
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

    @Override
    protected void gotoMenuViewer(String key, String parcelable) {
        // This hook takes no flag, so the menu viewer always starts with the default flags.
        Intent intent = new Intent(this, MenuViewerActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoCreateReview(String key, Parcelable parcelable) {
        // Here the review screen receives a Parcelable, whereas the map screen's gotoCreateReview
        // passes a String, so the target must read whichever type arrives under that key.
        Intent intent = new Intent(this, CreateReviewActivity.class);
        if(key != null) {
            intent.putExtra(key, parcelable);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusinessResult(String key, String parcelable, String key2, String parcelable2, Integer flag) {
        // This has the same two-String shape as gotoSearchBusiness, but it opens
        // SearchBusinessResultsActivity instead.
        Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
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

}
