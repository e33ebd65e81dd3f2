/*
 * Reservation screen that keeps the library's reservation activity unchanged at creation and only
 * supplies concrete navigation targets. Each hook maps one library destination onto the matching
 * activity class in this package. It attaches up to two extras by key and an optional Intent flag,
 * then starts the Intent at once. The OrderBy, FilterBy and CreateReview hooks use
 * startActivityForResult with request code 0, so their replies come back to this activity.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Because it extends the library class of the same simple name, the superclass is fully qualified.
 * That is also why MakeReservationActivity below refers to this subclass.
 */
public class MakeReservationActivity extends
		net.ralleria.restolibrary.activity.MakeReservationActivity {

	/**
	 * Adds nothing to the superclass; all screen setup happens there.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void gotoRegistrationEdit(Integer flag) {
		Intent intent = new Intent(this, RegistrationEditActivity.class);
		// This guard is needed because addFlags takes an int: an unguarded null Integer would
		// throw NullPointerException when unboxed.
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	/**
	 * Both this and gotoLoginExtra open LoginActivity; this one carries only a flag, no extras.
	 */
	@Override
	protected void gotoLogin(Integer flag) {
		Intent intent = new Intent(this, LoginActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	/**
	 * Always a bare Intent: no flag or extra can be attached through this hook.
	 */
	@Override
	protected void gotoResultMap() {
		Intent intent = new Intent(this, ResultsMapActivity.class);
		startActivity(intent);
	}

	@Override
	protected void gotoMainSearch(Integer flag) {
		Intent intent = new Intent(this, MainSearchActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoFavourite(Integer flag) {
		Intent intent = new Intent(this, FavouritesActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoRegistrationNew(Integer flag) {
		Intent intent = new Intent(this, RegistrationNewActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoReservation(Integer flag) {
		Intent intent = new Intent(this, ReservationsActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoBusinessDetail(String keySecond, Parcelable secondObject) {
		Intent intent = new Intent(this, BusinessDetailActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		startActivity(intent);
	}

	/**
	 * Extras are applied second, then third. If a caller passes the same key twice, the third
	 * value replaces the second, because putExtra overwrites.
	 */
	@Override
	protected void gotoMenuTitles(String keySecond, Parcelable secondObject,
			String keyThird, Parcelable thirdObject, Integer flag) {
		Intent intent = new Intent(this, MenuTitlesActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoUserReview(String keySecond, Parcelable secondObject,
			String keyThird, Parcelable thirdObject, Integer flag) {
		Intent intent = new Intent(this, UsersReviewActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoBusinessOnMap(String keySecond, Parcelable secondObject,
			Integer flag) {
		Intent intent = new Intent(this, BusinessOnMapActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoBusinessInfo(String keySecond, Parcelable secondObject,
			Integer flag) {
		Intent intent = new Intent(this, BusinessInfosActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoPromotions(String keySecond, Parcelable secondObject,
			String keyThird, Parcelable thirdObject, Integer flag) {
		Intent intent = new Intent(this, PromotionsActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoLoginExtra(String keySecond, Boolean secondObject,
			String keyThird, Parcelable thirdObject, Integer flag) {
		Intent intent = new Intent(this, LoginActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}

		startActivity(intent);
	}

	@Override
	protected void gotoMakeReservation(String keySecond,
			Parcelable secondObject, String keyThird, Parcelable thirdObject) {
		// Targets this very class, and no flag can be passed. Under the default launch mode
		// another reservation screen is stacked on the current one.
		Intent intent = new Intent(this, MakeReservationActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoAroundMe(Integer flag) {
		Intent intent = new Intent(this, AroundMeActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoSearchBusiness(String keySecond, String secondObject,
			Integer flag) {
		// A single optional String extra plus an optional flag; leaving both null starts the
		// search screen with an empty Intent.
		Intent intent = new Intent(this, SearchBusinessActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoMenuViewer(String keySecond, String secondObject,
			Integer flag) {
		Intent intent = new Intent(this, MenuViewerActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);

	}

	@Override
	protected void gotoOrderBy(String keySecond, String valueSecond,
			String keyThird, Boolean valueThird) {
		Intent intent = new Intent(this, OrderByActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, valueSecond);
		}if (keyThird != null) {
			intent.putExtra(keyThird, valueThird);
		}
		// Request code 0 is also used by gotoCreateReview and gotoFilterBy in this class, so a
		// result handler sees the same code for all three.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void gotoCreateReview(String keySecond, String valueSecond) {
		Intent intent = new Intent(this, CreateReviewActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, valueSecond);
		}
		// Here, unlike in MainSearchActivity, review creation is started for a result, with
		// request code 0.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void gotoFilterBy(String keySecond, Serializable valueSecond) {
		// The Serializable value is stored as-is under the key, and the reply returns with request
		// code 0.
		Intent intent = new Intent(this, FilterByActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, valueSecond);
		}
		startActivityForResult(intent, 0);
	}

	@Override
	protected void gotoSearchBusinessResult(String keySecond, String secondObject, Integer flag) {
		// The results screen receives the String under keySecond only when that key is non-null.
		Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}


}
