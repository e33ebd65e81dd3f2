/*
 * Menu-titles screen that keeps the library's creation logic and supplies a concrete Intent for
 * each navigation hook. Its hooks are shaped differently from those in the other two activities.
 * The search hooks take a second String pair, the reservation hook an Integer pair, and the review
 * and menu-viewer hooks take no flag. Every hook starts its target with plain startActivity; none
 * asks for a result.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class MenuTitlesActivity extends
		net.ralleria.restolibrary.activity.MenuTitlesActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void gotoRegistrationEdit(Integer flag) {
		Intent intent = new Intent(this, RegistrationEditActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoLogin(Integer flag) {
		Intent intent = new Intent(this, LoginActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	/**
	 * Returns to MainSearchActivity. Whenever a new instance is created, that activity runs its
	 * Play services check and push setup again in onCreate.
	 */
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

	@Override
	protected void gotoMenuTitles(String keySecond, Parcelable secondObject,
			String keyThird, Parcelable thirdObject, Integer flag) {
		// Targets this class itself. With no flag under the default launch mode, a second
		// menu-titles screen is stacked.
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

	/**
	 * The Integer fourthObject is Serializable, so it is stored through the Serializable overload
	 * without unboxing. A non-null keyFourth with a null value stores null rather than throwing.
	 * For example, a set key with value 3 adds an Integer 3 extra alongside the two Parcelables.
	 */
	@Override
	protected void gotoMakeReservation(String keySecond,
			Parcelable secondObject, String keyThird, Parcelable thirdObject,
			String keyFourth, Integer fourthObject) {
		Intent intent = new Intent(this, MakeReservationActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		if (keyFourth != null) {
			intent.putExtra(keyFourth, fourthObject);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoAroundMe(Integer flag) {
		// Only a flag can be passed; the target screen receives no extras from this hook.
		Intent intent = new Intent(this, AroundMeActivity.class);
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoSearchBusiness(String keySecond, String secondObject,
			String keyThird, String thirdObject, Integer flag) {
		Intent intent = new Intent(this, SearchBusinessActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}if (keyThird != null) {
			intent.putExtra(keyThird, thirdObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoMenuViewer(String keySecond, String secondObject) {
		Intent intent = new Intent(this, MenuViewerActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		startActivity(intent);

	}

	@Override
	protected void gotoCreateReview(String keySecond, Parcelable secondObject) {
		Intent intent = new Intent(this, CreateReviewActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoSearchBusinessResult(String keySecond, String secondObject, String keyThird, String thridObject, Integer flag) {
		Intent intent = new Intent(this, SearchBusinessResultsActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, secondObject);
		}if (keyThird != null) {
			intent.putExtra(keyThird, thridObject);
		}
		if (flag != null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}
}
