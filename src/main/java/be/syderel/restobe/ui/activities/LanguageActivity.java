/*
 * Settings screen for choosing the app language, with a back arrow and the language section title,
 * hosting a newly created language picker fragment.
 */
package be.syderel.restobe.ui.activities;

import android.os.Bundle;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.LanguagePickerFragment;

public class LanguageActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        showBackArrow();
        setupToolbarTitle(getResources().getString(R.string.settings_language_section_title));
        showFragment(LanguagePickerFragment.newInstance());
    }
}
