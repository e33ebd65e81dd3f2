package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Binds the reservations screen's library hooks to this app's activities. Some hook signatures
 * here differ from the registration screens: gotoMakeReservation takes a third extra,
 * gotoSearchBusiness and gotoSearchBusinessResult take two string extras, and gotoMenuViewer takes
 * no flags.
 */
public class ReservationsActivity extends net.ralleria.restolibrary.activity.ReservationsActivity {
    /**
     * Only delegates to the library superclass.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gotoRegistrationEdit(Integer flags) {
        Intent intent = new Intent(this, RegistrationEditActivity.class);
        // addFlags needs an int, so a null Integer must be skipped rather than unboxed.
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

    @Override
    protected void gotoMainSearch(Integer flags) {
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
        // Opens another instance of this same screen. Any reuse depends on the flags passed.
        Intent intent = new Intent(this, ReservationsActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessDetail(String name, Parcelable item) {
        Intent i = new Intent(this, BusinessDetailActivity.class);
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
            // The Boolean is stored through the Serializable overload of putExtra, keyed by
            // BusinessName.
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

    /**
     * Carries three independent extras; each is added only when its own key is non-null.
     */
    @Override
    protected void gotoMakeReservation(String one, Parcelable objectOne, String two,
        Parcelable objectTwo, String extraKeyThree, Integer objectThree) {
        Intent intent = new Intent(this, MakeReservationActivity.class);
        if (one != null) {
            intent.putExtra(one, objectOne);
        }
        if (two != null) {
            intent.putExtra(two, objectTwo);
        }
        if (extraKeyThree != null) {
            // A boxed Integer matches the Serializable overload rather than the int one, so the
            // receiver must read it as a Serializable.
            intent.putExtra(extraKeyThree, objectThree);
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
     * Title and type are separate string extras, so either can be sent alone by passing a null key
     * for the other.
     */
    @Override
    protected void gotoSearchBusiness(String titleExtraKey, String titleExtraObject,
        String typeExtraKey, String typeExtraObject, Integer flags) {
        Intent i = new Intent(this, SearchBusinessActivity.class);
        if (titleExtraKey != null) {
            i.putExtra(titleExtraKey, titleExtraObject);
        }
        if (typeExtraKey != null) {
            i.putExtra(typeExtraKey, typeExtraObject);
        }
        if (flags != null) {
            i.addFlags(flags);
        }
        startActivity(i);
    }

    /**
     * Takes no flags, so the viewer always opens with default launch behaviour.
     */
    @Override
    protected void gotoMenuViewer(String name, String menuId) {
        Intent i = new Intent(this, MenuViewerActivity.class);
        if (name != null) {
            i.putExtra(name, menuId);
        }
        startActivity(i);
    }

    @Override
    protected void gotoCreateReview(String nameExtra, Parcelable objectExtra) {
        // Here the review extra is a Parcelable, whereas the registration screens pass a String.
        Intent i = new Intent(this, CreateReviewActivity.class);
        if (nameExtra != null) {
            i.putExtra(nameExtra, objectExtra);
        }
        startActivity(i);
    }

    /**
     * Mirrors gotoSearchBusiness but targets the results screen, with the same two-key rule.
     */
    @Override
    protected void gotoSearchBusinessResult(String titleExtraKey, String titleExtraObject,
        String typeExtraKey, String typeExtraObject, Integer flags) {
        Intent i = new Intent(this, SearchBusinessResultsActivity.class);
        if (titleExtraKey != null) {
            i.putExtra(titleExtraKey, titleExtraObject);
        }
        if (typeExtraKey != null) {
            i.putExtra(typeExtraKey, typeExtraObject);
        }
        if (flags != null) {
            i.addFlags(flags);
        }
        startActivity(i);
    }
}
