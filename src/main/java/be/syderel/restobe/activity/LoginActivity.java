/*
 * Supplies the navigation targets for the shared login screen by overriding the base class's goto
 * hooks with this app's activity classes. Each hook builds an explicit Intent, adds an extra only
 * when its key is non-null and adds flags only when a flag is given, then starts the target.
 * Order-by and filter screens are started for a result with request code 0; all other hooks start
 * their target without expecting a result.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginActivity extends net.ralleria.restolibrary.activity.LoginActivity {

    /**
     * Only delegates; all setup happens in the base class.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gotoRegistrationEdit(final Integer flag) {
        Intent intent = new Intent(this, RegistrationEditActivity.class);
        // A null flag leaves the intent with the default launch behavior; a non-null Integer is
        // unboxed and OR-ed into the existing flags.
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoLogin(final Integer flag) {
        // Inside this class, LoginActivity.class names this subclass rather than the base class,
        // so login navigation keeps using these overrides.
        Intent intent = new Intent(this, LoginActivity.class);
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoResultMap() {
        // This hook takes no flags or extras and always starts the map with a plain intent.
        Intent intent = new Intent(this, ResultsMapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void gotoMainSearch(final Integer flag) {
        Intent intent = new Intent(this, MainSearchActivity.class);
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoFavourite(final Integer flag) {
        Intent intent = new Intent(this, FavouritesActivity.class);
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoRegistrationNew(final Integer flag) {
        Intent intent = new Intent(this, RegistrationNewActivity.class);
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoReservation(final Integer flag) {
        Intent intent = new Intent(this, ReservationsActivity.class);
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessDetail(String extra, Parcelable object) {
        Intent intent = new Intent(this, BusinessDetailActivity.class);
        // Only the key is checked. A non-null key with a null object still stores a null extra.
        if (extra != null) {
            intent.putExtra(extra, object);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoMenuTitles(final String extra,
                                  final Parcelable object,
                                  final String extraString,
                                  final Parcelable objectString,
                                  final Integer flag) {
        Intent intent = new Intent(this, MenuTitlesActivity.class);
        // The two extras are each guarded by their own key, so either one can be left out on its
        // own.
        if (extra != null) {
            intent.putExtra(extra, object);
        }
        if (extraString != null) {
            intent.putExtra(extraString, objectString);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoUserReview(final String extraBusiness,
                                  final Parcelable objectBusiness,
                                  final String extraReview,
                                  final Parcelable objectReview,
                                  final Integer flag) {
        Intent intent = new Intent(this, UsersReviewActivity.class);
        if (extraBusiness != null) {
            intent.putExtra(extraBusiness, objectBusiness);
        }
        if (extraReview != null) {
            intent.putExtra(extraReview, objectReview);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessOnMap(final String extraBusiness,
                                     final Parcelable objectBusiness,
                                     final Integer flag) {
        Intent intent = new Intent(this, BusinessOnMapActivity.class);
        if (extraBusiness != null) {
            intent.putExtra(extraBusiness, objectBusiness);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoBusinessInfo(final String extra,
                                    final Parcelable object,
                                    final Integer flag) {
        Intent intent = new Intent(this, BusinessInfosActivity.class);
        if (extra != null) {
            intent.putExtra(extra, object);
        }

        if (flag != null) {
            intent.addFlags(flag);
        }

        startActivity(intent);
    }

    @Override
    protected void gotoPromotions(final String extra,
                                  final Parcelable object,
                                  final String extraString,
                                  final Parcelable objectString,
                                  final Integer flag) {
        Intent intent = new Intent(this, PromotionsActivity.class);
        if (extra != null) {
            intent.putExtra(extra, object);
        }
        if (extraString != null) {
            intent.putExtra(extraString, objectString);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoLoginExtra(final String extraString,
                                  final Boolean objectString,
                                  final String extraUri,
                                  final Parcelable objectUri,
                                  final Integer flag) {
        // This also restarts this subclass, with optional extras for a flag and a URI.
        Intent intent = new Intent(this, LoginActivity.class);
        if (extraString != null) {
            // A Boolean argument matches the Serializable overload of putExtra in Java's first,
            // no-unboxing resolution phase, so a null value is stored rather than throwing.
            intent.putExtra(extraString, objectString);
        }
        if (extraUri != null) {
            intent.putExtra(extraUri, objectUri);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoMakeReservation(final String extraBusiness,
                                       final Parcelable objectBusiness,
                                       final String extraFlag,
                                       final Parcelable objectFlag) {
        // This hook takes no flag parameter, so the reservation screen always opens with default
        // launch behavior.
        Intent intent = new Intent(this, MakeReservationActivity.class);
        if (extraBusiness != null) {
            intent.putExtra(extraBusiness, objectBusiness);
        }
        if (extraFlag != null) {
            intent.putExtra(extraFlag, objectFlag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoAroundMe(final Integer flag) {
        // Same pattern as the other flag-only hooks: optional flags, no extras.
        Intent intent = new Intent(this, AroundMeActivity.class);
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBusiness(final String extraString,
                                      final String objectString,
                                      final Integer flag) {
        Intent intent = new Intent(this, SearchBusinessActivity.class);
        // The value here is a String, so it uses the String overload of putExtra; FilterByActivity
        // and OrderByActivity differ in what they receive.
        if (extraString != null) {
            intent.putExtra(extraString, objectString);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoMenuViewer(final String extraString,
                                  final String objectString,
                                  final Integer flag) {
        Intent intent = new Intent(this, MenuViewerActivity.class);
        if (extraString != null) {
            intent.putExtra(extraString, objectString);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

    @Override
    protected void gotoOrderBy(final String extraOrder,
                               final String object,
                               final String extraOrderType,
                               final Boolean objectType) {
        // Started for a result with request code 0, like gotoFilterBy; the chosen order comes back
        // to this activity's result callback.
        Intent intent = new Intent(this, OrderByActivity.class);
        if (extraOrder != null) {
            intent.putExtra(extraOrder, object);
        }
        if (extraOrderType != null) {
            // Boolean again resolves to the Serializable overload, so a null objectType is
            // accepted.
            intent.putExtra(extraOrderType, objectType);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    protected void gotoCreateReview(final String extraString, final String extraId) {
        // The review screen receives only one optional String extra, holding the id passed in.
        Intent intent = new Intent(this, CreateReviewActivity.class);
        if (extraString != null) {
            intent.putExtra(extraString, extraId);
        }
        startActivity(intent);
    }

    /**
     * FilterByActivity looks in its intent for a map under the key "resultsMap" and fetches from
     * the server when none is there. On OK it replies with EXTRA_FILTER and EXTRA_FILTERCPT.
     */
    @Override
    protected void gotoFilterBy(final String extraFilter,
                                final Serializable resultMap) {
        Intent intent = new Intent(this, FilterByActivity.class);
        if (extraFilter != null) {
            intent.putExtra(extraFilter, resultMap);
        }
        // Request code 0 is shared with gotoOrderBy, so a result handler cannot tell the two apart
        // by code alone.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void gotoSearchBusinessResult(final String extraString,
                                            final String objectString,
                                            final Integer flag) {
        // Same key-guarded String extra and optional flags as gotoSearchBusiness, but it opens the
        // results list instead.
        Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
        if (extraString != null) {
            intent.putExtra(extraString, objectString);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        startActivity(intent);
    }

}
