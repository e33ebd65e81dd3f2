/*
 * Edits the user's profile: the user passed in the Intent fills an EditProfileFragment, and the
 * save button turns the fragment's fields into an update request. Those fields are combined with
 * the user saved in preferences, sent through Webservices.updateUser, and on success the parsed
 * reply goes to MyRestoUserController and, once the confirmation dialog is acknowledged, to
 * preferences before the screen closes. The fragment's callback onProfileModified enables saving
 * and makes back ask before discarding changes.
 */
package be.syderel.restobe.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.myresto.RegistrationUser;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.EditProfileFragment;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class EditProfileActivity extends BaseToolbarActivity implements EditProfileFragment.OnProfileModifiedListener {

    public static final String EXTRA_RESTO_USER_KEY = "resto_user_key";

    private AppCompatButton mSaveButton;

    private MyRestoUser mMyRestoUser;

    private EditProfileFragment mEditProfileFragment;

    /**
     * Set through onProfileModified; while true, back asks for confirmation before leaving.
     */
    private boolean modifiedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        modifiedUser = false;

        showBackArrow();
        setupToolbarTitle(getResources().getString(R.string.edit_profile_title));

        // Must run before setOnClickListeners, which uses the mSaveButton found here.
        setupViewReferences();

        setOnClickListeners();

        // Without the extra mMyRestoUser stays null and the fragment is still created with null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_RESTO_USER_KEY)) {
                mMyRestoUser = getIntent().getParcelableExtra(EXTRA_RESTO_USER_KEY);
            }
        }

        mEditProfileFragment = EditProfileFragment.newInstance(mMyRestoUser);
        showFragment(mEditProfileFragment);
    }

    @Override
    protected void setupViewReferences() {
        super.setupViewReferences();

        mSaveButton = findViewById(R.id.edit_profile_save_button);
    }

    private void setOnClickListeners() {
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result from getRestoUserFromFields makes the tap do nothing: no request
                // and no message.
                if (mEditProfileFragment != null) {
                    RegistrationUser user = mEditProfileFragment.getRestoUserFromFields();
                    if (user != null) {
                        // The object sent is built from the user saved in preferences combined,
                        // through setNotNullFieldsInRestoUser, with the form values.
                        MyRestoUser userToUpdate = user.setNotNullFieldsInRestoUser(PreferencesHelper.getRestoUser(EditProfileActivity.this));
                        // Hides the save button until either listener calls setLoading(false), so
                        // it cannot be tapped again during one request.
                        setLoading(true);
                        Webservices.getInstance(EditProfileActivity.this).updateUser(userToUpdate, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                setLoading(false);
                                if (response != null) {
                                    // The reply is parsed as a full MyRestoUser; a null response
                                    // or a null parse result shows the same error as a network
                                    // failure.
                                    final MyRestoUser myRestoUser = new Gson().fromJson(response.toString(), MyRestoUser.class);
                                    if (myRestoUser != null) {
                                        //Saves restoUser response after webservice call
                                        MyRestoUserController.getInstance().setUser(myRestoUser);
                                        // The controller is updated at once, but preferences only
                                        // when the dialog button is tapped, just before finishing.
                                        MyRestoUserController.getInstance().refreshBusinessLists(EditProfileActivity.this);
                                        //Override preferences user with the new one
                                        AlertDialogUtils.showDialogWithOneButton(EditProfileActivity.this,
                                                EditProfileActivity.this.getResources().getString(R.string.success_edit),
                                                EditProfileActivity.this.getResources().getString(R.string.dialog_cta_ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        PreferencesHelper.saveRestoUser(EditProfileActivity.this, myRestoUser);
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        AlertDialogUtils.showDialog(EditProfileActivity.this,
                                                EditProfileActivity.this.getResources().getString(R.string.error_edit));
                                    }
                                } else {
                                    AlertDialogUtils.showDialog(EditProfileActivity.this,
                                            EditProfileActivity.this.getResources().getString(R.string.error_edit));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Shows the save button again so the user can retry.
                                setLoading(false);
                                AlertDialogUtils.showDialog(EditProfileActivity.this,
                                        EditProfileActivity.this.getResources().getString(R.string.error_edit));
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void setLoading(boolean loading) {
        super.setLoading(loading);
        // Save is hidden rather than disabled while loading; the enabled state set by
        // onProfileModified is left as it was.
        mSaveButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProfileModified(boolean newValue) {
        modifiedUser = newValue;
        mSaveButton.setEnabled(newValue);
        // White text when enabled and whiteDisabled otherwise, so the label shows whether there is
        // anything to save.
        mSaveButton.setTextColor(ContextCompat.getColor(this, newValue ? android.R.color.white : R.color.whiteDisabled));
    }

    @Override
    public void onBackPressed() {
        // With changes pending, the normal back action runs only from the listener passed to the
        // confirmation dialog; otherwise back behaves as usual.
        if (modifiedUser) {
            AlertDialogUtils.showConfirmationDialog(EditProfileActivity.this,
                    getResources().getString(R.string.edit_profile_cancel_confirmation),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditProfileActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }
}
