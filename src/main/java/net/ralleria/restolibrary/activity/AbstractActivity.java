/*
 * Base class for fragment-based screens that sets up the shared theme, window features and action
 * bar, then handles the shared options menu. Each menu item either acts directly, such as rate,
 * share, contact or logout, or calls an abstract goto method that a subclass implements, usually
 * passing FLAG_ACTIVITY_CLEAR_TOP. Login state is read from the static RestoApplication.user, so
 * every screen sees the same user. Logout changes that shared state, wipes the stored login
 * preferences and closes any active Facebook session.
 */
package net.ralleria.restolibrary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.Settings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.view.dialogs.WarningDialog;

public abstract class AbstractActivity extends SherlockFragmentActivity {
	
	public static final String LOG_TAG = AbstractActivity.class.getName();
	public static final String FRENCH = "FR";
	public static final String DUCTH = "NL";
	public static final String ENGLISH = "EN";
	public static final String MALE = "M";
	public static final String FEMALE = "F";
	/**
	 * Static and not final, so assigning it changes the theme of every screen created afterwards,
	 * because onCreate reads it each time.
	 */
	public static int THEME = R.style.Theme_Resto_be;
	protected static String IS_FAVOURITES = "is_favs";
	/**
	 * Keeps the menu from the latest onCreateOptionsMenu; it is null until the menu has been
	 * created.
	 */
	protected Menu menu_2;
	/**
	 * Only written through setCurrentActivity; within this class it is read only by the getter.
	 */
	private Activity mCurrentActivity = null;
 
   public Activity getCurrentActivity(){
        return mCurrentActivity;
   }
   public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
   }

	protected Context ctx;
	
	protected GoogleAnalytics mGaInstance;
	protected Tracker mGaTracker;
	
	@Override
	protected void onResume() {
		super.onResume();
	
		// Sets the Facebook SDK application id again each time the screen resumes.
		Settings.setApplicationId("YOUR_FACEBOOK_APP_ID");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme and the two window features come before any content view, because Android
		// rejects feature requests once content has been added.
		setTheme(THEME);
     
        // Window feature ids, requested before any content is set
        requestWindowFeature(5L);
        requestWindowFeature(6);
        
        // Keeps the application context rather than the activity, so the reference is not tied to
        // this screen's lifecycle.
        ctx = this.getApplicationContext();
        
	    // With the home icon shown as up, tapping it reaches the android.R.id.home branch below,
	    // which finishes this activity.
	    getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    
	    menu_2 = menu;
	    
	    // Returning true makes the inflated menu visible.
	    return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Starts as true, so every recognised id reports the event as consumed; only unrecognised
		// ids take their result from the superclass.
		boolean isSelected = true;
		
	    if (id == android.R.id.home) {
	    	finish();
		}
		else if (id == R.id.menu_login) {
			// A non-null, logged-in user goes to profile editing; a null or logged-out user goes
			// to login instead.
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged())
				gotoRegistrationEdit(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			else 
				gotoLogin(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_search) {
			gotoMainSearch(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_favorites) {
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged())
				gotoFavourite(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			else{
				// The dialog's activity and message are set as static fields on its class before
				// showing, so they apply to whichever instance shows next.
				WarningDialog.MessageDialogFragment msgDialog = new WarningDialog.MessageDialogFragment();
				WarningDialog.MessageDialogFragment.activity = this;
				WarningDialog.MessageDialogFragment.msg = (String) this.getText(R.string.not_logged_warning);
				msgDialog.show(this.getSupportFragmentManager(), "notLoggued");
			}
		}
		else if (id == R.id.menu_logged_rate) {
			// Builds a store link from this app's package name. The intent starts only if at least
			// one installed activity can handle it, since startActivity would throw
			// ActivityNotFoundException otherwise. With no handler, nothing happens.
			Uri uri = Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName());
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW , uri);
			 if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
				    startActivity(rateAppIntent);
				}
		}
		else if (id == R.id.menu_logged_share) {
			// Shares plain text through a chooser; the HTML string resource is converted to styled
			// text first.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "DiningGuide");
			intent.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml((String) this.getText(R.string.share))); 
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "Share via"));
		}
		else if (id == R.id.menu_logged_reservation) {
			
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged())
				gotoReservation(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			else 
				gotoLogin(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_logged_deconnect) {
			// Logout runs only for a logged-in user; otherwise the item does nothing but still
			// returns true.
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged()){
				RestoApplication.user = null;
				
				SharedPreferences settings = this.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Stored credentials are overwritten with empty values rather than removed, and
				// commit writes them synchronously before navigation.
				editor.putString("login", "");
				editor.putString("password", "");
				editor.putBoolean("isFb", false);
			
				editor.commit();
				// Clears the Facebook token only when a session is active, avoiding a call on a
				// null session.
				if(Session.getActiveSession() != null)
					Session.getActiveSession().closeAndClearTokenInformation();
				
				gotoMainSearch(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		else if (id == R.id.menu_logged_contact) {
			// Contact needs a logged-in user; otherwise the user is sent to login. The
			// message/rfc822 type limits the chooser to apps that handle email.
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged()){
			Intent intent = new Intent(Intent.ACTION_SEND);
			String[] email = {(String) this.getText(R.string.contact_us_mail)};
			intent.putExtra(Intent.EXTRA_EMAIL, email);
				intent.putExtra(Intent.EXTRA_SUBJECT, (String) this.getText(R.string.contact_us_title));
			intent.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml((String) this.getText(R.string.contact_us))); 
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, "Share via"));
			}
			else{
				gotoLogin(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		else {	isSelected = super.onOptionsItemSelected(item);}
		
		return isSelected;
	}
	
	/**
	 * Public entry point that forwards to the protected abstract gotoBusinessDetail, so other code
	 * can start navigation without access to the subclass.
	 */
	public void callBusinessDetail(String fragmentKey, Parcelable business) {
		gotoBusinessDetail(fragmentKey, business);
	}
	
	
	public void callLogin() {
		// Passes null flags; how null is treated is up to each subclass's gotoLogin.
		gotoLogin(null);
		
	}
	
	/**
	 * The navigation contract that each concrete screen implements. The Integer flags parameters
	 * are boxed, so callers may pass null, as callLogin does.
	 */
	protected abstract void gotoLogin(Integer flags);
	
	protected abstract void gotoLoginExtra(String fragmentKey, Boolean asNewUser, String email, Parcelable business, Integer flags);
	
	protected abstract void gotoRegistrationNew(Integer flags);
	
	protected abstract void gotoRegistrationEdit(Integer flags);
	
	protected abstract void gotoFavourite(Integer flags);
	
	protected abstract void gotoReservation(Integer flags);

	protected abstract void gotoMainSearch(Integer flags);
	
  	protected abstract void gotoAroundMe(Integer flags);
  	
  	protected abstract void gotoBusinessOnMap(String fragmentKey, Parcelable business, Integer flags);
  	
  	protected abstract void gotoBusinessDetail(String fragmentKey, Parcelable business);
  	
  	protected abstract void gotoCreateReview(String fragmentKey, String businessId);
  	
  	protected abstract void gotoUserReview(String fragmentKey, Parcelable business, String businessId, Parcelable performedTime, Integer flags);
  	
	protected abstract void gotoMakeReservation(String fragmentKey, Parcelable business, String businessId, Parcelable performedTime);
  
  	protected abstract void gotoMenuTitles(String fragmentKey, Parcelable business, String businessId, Parcelable performedTime, Integer flags);
  	
  	protected abstract void gotoBusinessInfo(String fragmentKey, Parcelable business, Integer flags);

  	protected abstract void gotoPromotions(String fragmentKey, Parcelable business, String businessId, Parcelable performedTime, Integer flags);
  	
  	protected abstract void gotoMenuViewer(String menuTile, String menuUrl, Integer flags);
  	
  	protected abstract void gotoSearchBusiness(String fragmentKey, String cityName, Integer flags);
  	
  	protected abstract void gotoSearchBusinessResult(String fragmentKey, String cityName, Integer flags);
  	
	protected abstract void gotoFilterBy(String fragmentKey, Serializable filter); 
	
	protected abstract void gotoOrderBy(String fragmentKey, String type, String value, Boolean isDirectionUp); 
	
	protected abstract void gotoResultMap();
	
  	/**
  	 * Shows the service error title and message with an OK button.
  	 */
  	public static class ServiceErrorDialogFragment extends DialogFragment {
	    Boolean isLogged = false;

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
		String content = getString(R.string.service_error);
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(content)
			       .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
				   // The empty listener is enough, because an AlertDialog button dismisses the
				   // dialog by itself.
				   @Override
				   public void onClick(DialogInterface dialog, int id) {
										
					}
				});
			       
			       
		// Set other dialog properties
			       builder.setTitle(R.string.service_error_dialog_title);
			       
		// Create the AlertDialog object and return it
	    return builder.create();
	    }
	}
}
