package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Binds the library's navigation hooks to this app's activity subclasses, so each screen the
 * library opens is the app's own version of it. Every hook starts the target the same way: an
 * extra is added only when its key is non-null, and flags only when non-null.
 */
public class RegistrationEditActivity extends net.ralleria.restolibrary.activity.RegistrationEditActivity {
    /**
     * Only delegates to the library; all screen setup happens in the superclass.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens a new instance of this same screen. With null flags, the platform's default launch
     * behaviour applies.
     */
    @Override protected void gotoRegistrationEdit(Integer flags) {
        Intent intent = new Intent(this, RegistrationEditActivity.class);
        // The check is needed because addFlags takes a primitive int, and unboxing a null Integer
        // would throw NullPointerException.
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoLogin(Integer flags) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    /**
     * Takes no flags or extras, so this screen always opens with default launch behaviour.
     */
    @Override protected void gotoResultMap() {
        Intent intent = new Intent(this, ResultsMapActivity.class);
        startActivity(intent);
    }

    @Override protected void gotoMainSearch(Integer flags) {
        Intent intent = new Intent(this, MainSearchActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override protected void gotoFavourite(Integer flags) {
        Intent intent = new Intent(this, FavouritesActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoRegistrationNew(Integer flags) {
        Intent intent = new Intent(this, RegistrationNewActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoReservation(Integer flags) {
        Intent intent = new Intent(this, ReservationsActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessDetail(String name, Parcelable item) {
        // A null key skips the extra entirely. A non-null key with a null item still stores an
        // entry, holding null.
        Intent i = new Intent(this, BusinessDetailActivity.class);
        if (name != null) {
            i.putExtra(name, item);
        }
        startActivity(i);
    }

    /**
     * Each key/value pair is checked on its own key, so either extra can be sent without the
     * other.
     */
    @Override
    protected void gotoMenuTitles(String name, Parcelable item, String name2, Parcelable item2,
        Integer flags) {
        Intent intent = new Intent(this, MenuTitlesActivity.class);
        if (name != null) {
            intent.putExtra(name, item);
        }
        if (name2 != null) {
            intent.putExtra(name2, item2);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoUserReview(String name, Parcelable item, String name2, Parcelable item2,
        Integer flags) {
        Intent intent = new Intent(this, UsersReviewActivity.class);
        if (name != null) {
            intent.putExtra(name, item);
        }
        if (name2 != null) {
            intent.putExtra(name2, item2);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessOnMap(String name, Parcelable item, Integer flags) {
        Intent intent = new Intent(this, BusinessOnMapActivity.class);
        if (name != null) {
            intent.putExtra(name, item);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessInfo(String name, Parcelable item, Integer flags) {
        Intent intent = new Intent(this, BusinessInfosActivity.class);
        if (name != null) {
            intent.putExtra(name, item);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoPromotions(String promotionsExtraName, Parcelable promotions,
        String restNameExtraName, Parcelable restName, Integer flags) {
        Intent intent = new Intent(this, PromotionsActivity.class);
        if (promotionsExtraName != null) {
            intent.putExtra(promotionsExtraName, promotions);
        }
        if (restNameExtraName != null) {
            intent.putExtra(restNameExtraName, restName);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    /**
     * The Boolean argument is stored under the key held in BusinessName, not under a fixed name.
     */
    @Override
    protected void gotoLoginExtra(String BusinessName, Boolean boolExtraName, String menuName,
        Parcelable menuObject, Integer flags) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (BusinessName != null) {
            // A boxed Boolean matches the Serializable overload of putExtra rather than the
            // boolean one, so the receiver sees a Serializable value.
            intent.putExtra(BusinessName, boolExtraName);
        }
        if (menuName != null) {
            intent.putExtra(menuName, menuObject);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoMakeReservation(String one, Parcelable objectOne, String two,
        Parcelable objectTwo) {
        Intent intent = new Intent(this, MakeReservationActivity.class);
        if (one != null) {
            intent.putExtra(one, objectOne);
        }
        if (two != null) {
            intent.putExtra(two, objectTwo);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoAroundMe(Integer flags) {
        Intent i = new Intent(this, AroundMeActivity.class);
        if (flags != null) {
            i.addFlags(flags);
        }
        startActivity(i);
    }

    /**
     * The String extra goes in as a String, keyed by extraKey.
     */
    @Override
    protected void gotoSearchBusiness(String extraKey, String extraObject, Integer flags) {
        Intent i = new Intent(this, SearchBusinessActivity.class);
        if (extraKey != null) {
            i.putExtra(extraKey, extraObject);
        }
        if (flags != null) {
            i.addFlags(flags);
        }
        startActivity(i);
    }

    @Override
    protected void gotoMenuViewer(String name, String menuId, Integer flags) {
        Intent intent = new Intent(this, MenuViewerActivity.class);
        if (name != null) {
            intent.putExtra(name, menuId);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    /**
     * Both values ride on one intent, and the screen is opened for a result.
     */
    @Override
    protected void gotoOrderBy(String orderKey, String orderObject, String orderAscKey,
        Boolean boolOrderObject) {
        Intent intent = new Intent(this, OrderByActivity.class);
        if (orderKey != null) {
            intent.putExtra(orderKey, orderObject);
        }
        if (orderAscKey != null) {
            // The boxed Boolean is stored through the Serializable overload.
            intent.putExtra(orderAscKey, boolOrderObject);
        }
        // Request code 0 is also used by gotoFilterBy, so onActivityResult cannot tell the two
        // screens apart by request code alone.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void gotoCreateReview(String busName, String busId) {
        Intent intent = new Intent(this, CreateReviewActivity.class);
        if (busName != null) {
            intent.putExtra(busName, busId);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoFilterBy(String extraKey, Serializable conditionListExtra) {
        Intent intent = new Intent(this, FilterByActivity.class);
        if (extraKey != null) {
            intent.putExtra(extraKey, conditionListExtra);
        }
        // Shares request code 0 with gotoOrderBy. Any result handling must tell the two apart by
        // the returned data, not by the code.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void gotoSearchBusinessResult(String extraKey, String extraObject, Integer flags) {
        Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
        if (extraKey != null) {
            intent.putExtra(extraKey, extraObject);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }
}
