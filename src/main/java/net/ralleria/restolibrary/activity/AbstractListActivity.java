/*
 * Base class for list-based screens that applies the shared theme and window features and keeps
 * the options menu in step with login state. Each time the menu is created or prepared, the
 * group_loggedIn group is shown only while RestoApplication.user is non-null and logged in.
 * Selected items either act directly, such as rate, share, contact or logout, or call abstract
 * goto methods that a subclass implements, mostly with FLAG_ACTIVITY_CLEAR_TOP. Unlike
 * AbstractActivity, logout here runs without checking login state and does not touch a Facebook
 * session.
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

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public abstract class AbstractListActivity extends SherlockListActivity {
	
	static final String LOG_TAG = AbstractListActivity.class.getSimpleName();
	public static final String FRENCH = "FR";
	public static final String DUCTH = "NL";
	public static final String ENGLISH = "EN";
	public static int THEME = R.style.Theme_Resto_be;
	/**
	 * Set to true whenever the login item is chosen, whatever the outcome; the shown code never
	 * resets it.
	 */
	boolean isLogged = false;

	private Activity mCurrentActivity = null;
	protected GoogleAnalytics mGaInstance;
	protected Tracker mGaTracker;
 
	@Override
	protected void onResume() {
		super.onResume();
	
		// Sets the Facebook SDK application id again each time the screen resumes.
		Settings.setApplicationId("YOUR_FACEBOOK_APP_ID");
	}
	
   public Activity getCurrentActivity(){
        return mCurrentActivity;
   }
   public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
   }
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme and window features are applied before any content view, because feature
		// requests fail once content exists.
		setTheme(THEME);
		// Window feature ids, requested before any content is set
		requestWindowFeature(5L);
		requestWindowFeature(6);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    
	    // Applies group visibility right after inflating, so the first display already matches the
	    // login state.
	    showLoggedInMenu(menu);
	    return true;
	}
	
	private void showLoggedInMenu(Menu menu) {
		// The group is shown only when a user object exists and reports being logged in; a null
		// user hides it.
		if(RestoApplication.user != null && RestoApplication.user.getIsLogged())
			menu.setGroupVisible(R.id.group_loggedIn, true);
		else
			menu.setGroupVisible(R.id.group_loggedIn, false);

	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	    
	    // Runs again before the menu is redisplayed, so a login or logout since creation shows up
	    // without recreating the menu.
	    showLoggedInMenu(menu);
	    return super.onPrepareOptionsMenu(menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Defaults to true, so handled ids report the event as consumed and only unknown ids defer
		// to the superclass.
		boolean isSelected = true;
	    if (id == android.R.id.home) {
	    	finish();
		}
		else if (id == R.id.menu_login) {
			isLogged = true;
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged())
				gotoRegistrationEdit(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			else 
				gotoLogin(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_logged_reservation) {
			// Unlike the login and favourites branches, this branch goes to reservations without
			// testing the user.
			gotoReservation(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_search) {
			gotoMainSearch(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_logged_rate) {
			Uri uri = Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName());
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW , uri);
			 // Starts the store intent only when at least one activity resolves it; otherwise the
			 // tap does nothing.
			 if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
				    startActivity(rateAppIntent);
				}
		}
		else if (id == R.id.menu_logged_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "DiningGuide");
			intent.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml((String) this.getText(R.string.share))); 
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "Share via"));
		}
		else if (id == R.id.menu_logged_deconnect) {
			// Clears the shared user and overwrites the stored credentials with empty values.
			// commit writes them synchronously before returning to the main search.
			RestoApplication.user = null;
			SharedPreferences settings = this.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("login", "");
			editor.putString("password", "");
			editor.putBoolean("isFb", false);
			
			editor.commit();
			gotoMainSearch(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_favorites) {
			// With no logged-in user, nothing happens and the item still counts as handled.
			if(RestoApplication.user != null && RestoApplication.user.getIsLogged())
				gotoFavourite(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if (id == R.id.menu_logged_contact) {
			// Sends an email-type intent through a chooser with the contact address, subject and
			// HTML-converted body, without checking login state.
			Intent intent = new Intent(Intent.ACTION_SEND);
			String[] email = {(String) this.getText(R.string.contact_us_mail)};
			intent.putExtra(Intent.EXTRA_EMAIL, email);
				intent.putExtra(Intent.EXTRA_SUBJECT, (String) this.getText(R.string.contact_us_title));
			intent.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml((String) this.getText(R.string.contact_us))); 
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, "Share via"));
		}
		else {	isSelected = super.onOptionsItemSelected(item);}
		
		return isSelected;
	}
	
	/**
	 * This screen family's navigation contract. Several signatures differ from AbstractActivity's,
	 * for example gotoCreateReview takes a business id and time and gotoMenuViewer takes no flags,
	 * so subclasses implement this set specifically.
	 */
	protected abstract void gotoLogin(Integer flags);
	
	protected abstract void gotoLoginExtra(String fragmentKey, Boolean isNewUser, String email, Parcelable business, Integer flags);
	
	protected abstract void gotoRegistrationNew(Integer flags);
	
	protected abstract void gotoRegistrationEdit(Integer flags);
	
	protected abstract void gotoFavourite(Integer flags);
	
	protected abstract void gotoReservation(Integer flags);

	protected abstract void gotoMainSearch(Integer flags);
	
  	protected abstract void gotoAroundMe(Integer flags);
  	
  	protected abstract void gotoBusinessOnMap(String fragmentKey, Parcelable business, Integer flags);
  	
  	protected abstract void gotoBusinessDetail(String fragmentKey, Parcelable business);
  	
  	protected abstract void gotoCreateReview(String businessId, Parcelable performedTime);
  	
  	protected abstract void gotoUserReview(String businessId, Parcelable business, String fragmentKey, Parcelable performedTime, Integer flags);
  	
	protected abstract void gotoMakeReservation(String businessId, Parcelable business, String fragmentKey, Parcelable performedTime, String isNew, Integer flags);
  
  	protected abstract void gotoMenuTitles(String fragmentKey, Parcelable business, String businessId, Parcelable performedTime, Integer flags);
  	
  	protected abstract void gotoBusinessInfo(String fragmentKey, Parcelable business, Integer flags);

  	protected abstract void gotoPromotions(String fragmentKey, Parcelable business, String businessId, Parcelable performedTime, Integer flags);
  	
  	protected abstract void gotoMenuViewer(String menuTile, String menuUrl);
  	
  	protected abstract void gotoSearchBusiness(String fragmentKey, String isNew, String cityName, String areaName, Integer flags);
  	
  	protected abstract void gotoSearchBusinessResult(String fragmentKey, String isNew, String cityName, String areaName, Integer flags);
	
  	/**
  	 * Shows the login title and content with an OK button whose empty listener relies on
  	 * AlertDialog dismissing itself on press.
  	 */
  	public static class LoggedResponseDialogFragment extends DialogFragment {
	    Boolean isLogged = false;

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	String content = (String) this.getText(R.string.login_dialog_content);
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(content)
			       .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int id) {
										
					}
				});
			       
			       
		// Set other dialog properties
			       builder.setTitle(R.string.login_dialog_title);
			       
		// Create the AlertDialog object and return it
	    return builder.create();
	    }
	}
}
