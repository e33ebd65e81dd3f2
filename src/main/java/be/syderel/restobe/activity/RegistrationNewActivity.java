package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Same navigation bindings as RegistrationEditActivity, applied on top of the library's
 * new-registration screen. Extras are added only for non-null keys, and flags only when non-null.
 */
public class RegistrationNewActivity extends net.ralleria.restolibrary.activity.RegistrationNewActivity {
    /**
     * Only delegates; setup lives in the library superclass.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gotoRegistrationEdit(Integer flags) {
        // Targets this app's edit screen, not the library's class.
        Intent intent = new Intent(this, RegistrationEditActivity.class);
        if (flags != null) {
            // The null guard avoids a NullPointerException when the Integer is unboxed to int for
            // addFlags.
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoResultMap() {
        Intent intent = new Intent(this, ResultsMapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void gotoMainSearch(Integer flags) {
        Intent intent = new Intent(this, MainSearchActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override protected void gotoLogin(Integer flags) {
        Intent intent = new Intent(this, LoginActivity.class);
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
        // Starts another instance of this same screen. Whether an existing one is reused depends
        // on the flags passed.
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
        Intent i = new Intent(this, BusinessDetailActivity.class);
        // The extra is skipped only when the key is null. A null item is still stored under a
        // non-null key.
        if (name != null) {
            i.putExtra(name, item);
        }
        startActivity(i);
    }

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

    @Override
    protected void gotoLoginExtra(String BusinessName, Boolean boolExtraName, String menuName,
        Parcelable menuObject, Integer flags) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (BusinessName != null) {
            // The Boolean goes through the Serializable overload of putExtra, so the receiver must
            // read it back as a Serializable.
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
        // Neither extra depends on the other; each one is guarded only by its own key.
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

    @Override
    protected void gotoOrderBy(String orderKey, String orderObject, String orderAscKey,
        Boolean boolOrderObject) {
        Intent intent = new Intent(this, OrderByActivity.class);
        if (orderKey != null) {
            intent.putExtra(orderKey, orderObject);
        }
        if (orderAscKey != null) {
            // The boxed Boolean is stored as a Serializable, not as a primitive boolean extra.
            intent.putExtra(orderAscKey, boolOrderObject);
        }
        // Request code 0 is the same one gotoFilterBy uses, so results from both screens arrive
        // under code 0.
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
            // The list is passed as a Serializable, so it is serialized into the intent.
            intent.putExtra(extraKey, conditionListExtra);
        }
        // Shares request code 0 with gotoOrderBy.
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
