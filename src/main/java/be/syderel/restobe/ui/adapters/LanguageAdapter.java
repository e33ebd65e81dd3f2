/*
 * Lists the languages in BuildConfig.SUPPORTED_LANGUAGES, each named in its own language, with a
 * check mark next to the stored one. Tapping a row saves that code through PreferencesHelper and
 * sends "language_changed_broadcast", which BaseActivity subclasses receive to close or recreate
 * themselves.
 */
package be.syderel.restobe.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.BuildConfig;
import be.syderel.restobe.R;
import be.syderel.restobe.ui.viewholders.LanguageViewHolder;
import be.syderel.restobe.utils.PreferencesHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

    private String mCurrentLanguage;

    private List<String> mLanguages = Arrays.asList(BuildConfig.SUPPORTED_LANGUAGES);

    public LanguageAdapter(Context context) {
        // Upper-cased once here. The check mark compares this value with the raw codes using
        // equals, so it only matches codes written in upper case.
        mCurrentLanguage = PreferencesHelper.getLanguage(context).toUpperCase();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View languageListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_item, parent, false);
        return new LanguageViewHolder(languageListItem);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder languageViewHolder,  int position) {
        final String shortLanguage = mLanguages.get(languageViewHolder.getAdapterPosition());
        final Locale locale = new Locale(shortLanguage);
        // The same locale is both the subject and the display locale, so each language is written
        // in itself, e.g. French appears as "français".
        languageViewHolder.language.setText(locale.getDisplayLanguage(locale));

        if (shortLanguage.equals(mCurrentLanguage)) {
            languageViewHolder.language.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(languageViewHolder.itemView.getContext(), R.drawable.ic_check), null);
        } else {
            // Setting all four drawables on every bind also clears the check from a recycled row.
            languageViewHolder.language.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        languageViewHolder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is stored before the broadcast goes out, so anything reacting to it
                // finds the new value in the preferences.
                PreferencesHelper.setLanguage(languageViewHolder.itemView.getContext(), shortLanguage);
                Intent languageChangedIntent = new Intent("language_changed_broadcast");
                LocalBroadcastManager.getInstance(languageViewHolder.itemView.getContext()).sendBroadcast(languageChangedIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLanguages.size();
    }
}
