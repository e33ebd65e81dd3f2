/*
 * Collects a review of a business (quality, service and atmosphere ratings plus a title and text)
 * and sends it to the review web service. onCreate reads the Business from the launching intent
 * and wires rating listeners that keep three integer scores current, while onResume asks a user
 * who is not logged in to log in or leave. The publish click checks both text fields, builds
 * name-value pairs and starts a CreateReview request. A failure reaches the handler and a success
 * arrives through onReviewCreated, and both end in ReviewResponseDialogFragment, whose OK button
 * finishes the activity.
 */
package net.ralleria.restolibrary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.webservice.AbstractCreateReview;
import net.ralleria.restolibrary.webservice.CreateReview;
import net.ralleria.restolibrary.webservice.helper.CreateReviewURLBuilder;

import org.apache.http.NameValuePair;

public abstract class CreateReviewActivity extends AbstractActivity implements View.OnClickListener, 
AbstractCreateReview.CreateReviewListener{

	/**
	 * Business being reviewed, read from the intent extra in onCreate; its id is sent with the
	 * review.
	 */
	protected Business business;

	private RatingBar ratingAtmo;

	private RatingBar ratingQuality;

	private RatingBar ratingService;

	private Button publishBt;
	
	private TextView textRatingAtmo;

	private TextView textRatingQuality;

	private TextView textRatingService;
	
	private EditText titleEt;
	
	private EditText content;

	/**
	 * Bundle key under which the handler passes error text to ReviewResponseDialogFragment;
	 * arguments carrying it mark the dialog as a failure.
	 */
	protected static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";

	/**
	 * Scores use a 0-10 scale, double the star rating; they start at 5, so a bar the user never
	 * touches still sends 5.
	 */
	private int qualityValue = 5;

	private int serviceValue = 5;

	private int atmoValue = 5;

	/**
	 * Reset to true on each publish click and cleared by each empty field, so one click's failure
	 * does not carry into the next.
	 */
	protected Boolean isValid = true;

	protected String title = "";

	protected String comment = "";
	
	private int sortingSpinnerCount = 3;

	private int sortingSpinnerInitializedCount = 0;

	/**
	 * Receives messages from the CreateReview request; only the error code is handled, and other
	 * codes are ignored.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// review creation failed
			case AbstractCreateReview.MSG_ERROR_WITH_MESSAGE:
				Bundle bundle = new Bundle();
				// The dialog shows the fixed content-error resource string, not text carried in
				// the message.
				String errorMsg = (String) getText(R.string.create_review_content_error);
				bundle.putString(BUNDLE_ERROR_MSG_KEY, errorMsg);
				DialogFragment newFragment = new ReviewResponseDialogFragment();
				newFragment.setArguments(bundle);
				newFragment.show(getSupportFragmentManager(), "Logged status");
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A null user and a user who is not logged in are treated alike; the check runs on every
		// resume, so it fires again when the user comes back from the login screen still logged
		// out.
		if (RestoApplication.user == null || !RestoApplication.user.getIsLogged()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage((String) getText(R.string.not_logged_warning))
					.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							gotoLogin(null);
						}
					}).setNegativeButton(R.string.general_nok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining to log in closes the screen, since a review is only
							// offered to a logged-in user.
							finish();
						}
					}).setTitle(R.string.login_dialog_title).show();
		}
	}

	/**
	 * Maps a 0-10 score to a quality word: 0-3, 4-5, 6-7, 8-9 and 10 each get their own string,
	 * and values outside 0-10 give an empty string.
	 */
	private String getLabelFromValue(int value) {
		String label = "";

		switch (value) {
		case 0:
		case 1:
		case 2:
		case 3:
			label = getResources().getString(R.string.mauvais);
			break;
		case 4:
		case 5:
			label = getResources().getString(R.string.moyen);
			break;
		case 6:
		case 7:
			label = getResources().getString(R.string.bon);
			break;
		case 8:
		case 9:
			label = getResources().getString(R.string.tres_bon);
			break;
		case 10:
			label = getResources().getString(R.string.excellent);
			break;

		default:
			break;
		}
		return label;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_review);

		business = getIntent().getParcelableExtra(BusinessDetailActivity.BUNDLE_KEY_BUSINESS);
		ratingQuality = (RatingBar) findViewById(R.id.ratingBarQuality);

		ratingService = (RatingBar) findViewById(R.id.ratingBarService);

		ratingAtmo = (RatingBar) findViewById(R.id.ratingBarAtmo);
		
		titleEt = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.comment);

		/** ratingbar setup: star rating is doubled to a 0-10 scale */
		ratingQuality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				// Half-star steps become whole numbers, e.g. 3.5 stars gives 7 and 5 stars gives
				// 10.
				qualityValue = (int) (rating * 2);
			}
		});
		ratingService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				serviceValue = (int) (rating * 2);			
			}
		});
		ratingAtmo.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				atmoValue = (int) (rating * 2);		
			}
		});

		publishBt = (Button) findViewById(R.id.publishBt);

		publishBt.setOnClickListener(this);


	}

	@Override
	public void onStart() {

		super.onStart();
	}



	@Override
	public void onClick(View v) {
		// The progress indicator is switched on before validation and switched off again when a
		// field is empty and nothing is sent.
		setSupportProgressBarIndeterminateVisibility(true);  

		isValid = true;		
		if (titleEt.getText().toString().length() == 0){
			titleEt.setError(getText(R.string.create_review_title_error));
			isValid = false;
		}
		if (content.getText().toString().length() == 0){
			content.setError(getText(R.string.create_review_comment_error));
			isValid = false;
		}
		
		// With both fields filled, the parameters are language, business id, the three scores as
		// strings, title and text; the handler receives failures and this activity is the success
		// listener.
		if (isValid == true){
			List<NameValuePair> nameValuePairs = new CreateReviewURLBuilder()
			.lang(LanguageUtils.getLanguage())
			.businessId(business.getId())
			.rating1(String.valueOf(qualityValue))
			.rating2(String.valueOf(serviceValue))
			.rating3(String.valueOf(atmoValue))
			.title(String.valueOf(titleEt.getText()))
			.content(String.valueOf(content.getText()))
			.build(getApplicationContext());

			new CreateReview(handler, this, getApplicationContext(), nameValuePairs).start();
		} else {
			// Nothing is sent, so the indicator switched on above is switched off again while the
			// field errors stay visible.
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}


	/**
	 * One dialog serves both outcomes: arguments with the error key mean failure, no arguments
	 * mean success.
	 */
	public static class ReviewResponseDialogFragment extends DialogFragment {


		Boolean isSuccess = false;

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle errorMessageBundle = getArguments();
			String errorMessage = "";
			// Only the handler's error path sets arguments; onReviewCreated passes none, so null
			// arguments select the success text.
			if (errorMessageBundle != null) {
				errorMessage = errorMessageBundle.getString(BUNDLE_ERROR_MSG_KEY);
			} else {
				isSuccess=true;
			}

			String content = errorMessage;
			if (!isSuccess) {
				content = (String) errorMessage;
			} else {
				content = (String) getText(R.string.create_review_content_succes);
			}

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(content)
					.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// OK closes the hosting activity in both cases, so the user leaves the
							// review screen whether or not the review was published.
							getActivity().finish();
						}
					}).setTitle(R.string.create_review_dialog_title);

			// Create the AlertDialog object and return it
			return builder.create();
		}

	}

	@Override
	public void onReviewCreated() {
		// Posting to the UI thread lets this callback arrive from the request's thread while the
		// dialog is still shown on the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogFragment newFragment = new ReviewResponseDialogFragment();
				newFragment.show(getSupportFragmentManager(), "Review status");	
			}
		});	
	}

}
