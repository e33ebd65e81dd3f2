/*
 * Runs the app's main search screen on top of a shared library activity. On creation it first
 * checks Google Play services and, if they are available, registers the device for GCM push
 * messages, then hands off to the library's onCreate. The rest of the class fills in the library's
 * navigation hooks, one per destination, and each builds an explicit Intent aimed at this
 * package's own subclass of that screen. The hooks share one pattern: a null key skips its extra,
 * a null flag skips addFlags, and the Intent is started at once. Only the OrderBy and FilterBy
 * screens are started for a result.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import be.syderel.restobe.application.RestoApplication;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.Serializable;

/**
 * The library superclass has the same simple name, so it is written fully qualified here. The
 * unqualified activity names below resolve to classes in this package.
 */
public class MainSearchActivity extends net.ralleria.restolibrary.activity.MainSearchActivity {

	/**
	 * Log tag for the Play services check only; the push setup logs under its own "Push" tag.
	 */
	private static final String TAG = "Resto.be";
	/**
	 * Request code handed to the Play services error dialog, so the resolution activity's reply
	 * can be matched when it returns to this activity.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle arg0) {
		// Push setup runs only when the check returns true, and both happen before super.onCreate.
		// In the unsupported case finish() has already been called when the library's onCreate
		// runs.
		if (checkPlayServices()) {
			setupPushNotification();
		}
		super.onCreate(arg0);
	}

	private void setupPushNotification() {
		// checkDevice and checkManifest run before any registration call. In the GCM helper
		// library they throw when the device or manifest lacks GCM support, and nothing here
		// catches that, so the exception leaves onCreate.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Both branches call register with the same sender value from RestoApplication, so a
		// registration request goes out on every creation. The stored id only decides whether the
		// debug line is logged.
		if (regId.equals("")) {
			GCMRegistrar.register(this, RestoApplication.GCMSender);
		} else {
			GCMRegistrar.register(this, RestoApplication.GCMSender);
			Log.d("Push", "Push already registered");
		}
	}

	private boolean checkPlayServices() {
		// SUCCESS returns true. A user-recoverable code shows the platform dialog that lets the
		// user fix it. Any other code logs and finishes the activity. Both failure paths return
		// false, so push setup is skipped.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * A non-null flag is unboxed and OR-ed into the Intent's flags. For example, passing
	 * Intent.FLAG_ACTIVITY_CLEAR_TOP adds just that bit to the defaults.
	 */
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
		startActivityForResult(intent, 0);
	}

	@Override
	protected void gotoCreateReview(String keySecond, String valueSecond) {
		Intent intent = new Intent(this, CreateReviewActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, valueSecond);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoFilterBy(String keySecond, Serializable valueSecond) {
		Intent intent = new Intent(this, FilterByActivity.class);
		if (keySecond != null) {
			intent.putExtra(keySecond, valueSecond);
		}
		startActivityForResult(intent, 0);
	}

	@Override
	protected void gotoSearchBusinessResult(String keySecond, String secondObject, Integer flag) {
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
