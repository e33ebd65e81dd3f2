/*
 * Shows a single list of languages, whose rows and behaviour come entirely from LanguageAdapter,
 * and sends an analytics screen name when its view is created.
 */
package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.adapters.LanguageAdapter;

public class LanguagePickerFragment extends BaseFragment {

    public LanguagePickerFragment() {
    }

    public static LanguagePickerFragment newInstance() {
        return new LanguagePickerFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setAnalyticsScreen("Language");
        View languagePickerView = inflater.inflate(R.layout.fragment_language_picker, container, false);
        setupRecycler(languagePickerView);
        return languagePickerView;
    }

    private void setupRecycler(View view) {
        RecyclerView languageRecycler = view.findViewById(R.id.language_picker_recycler);
        languageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The recycler's own size does not depend on its contents, so item changes need not
        // trigger a full layout of it.
        languageRecycler.setHasFixedSize(true);
        // The adapter gets the fragment's context, which is only non-null while the fragment is
        // attached.
        LanguageAdapter languageAdapter = new LanguageAdapter(getContext());
        languageRecycler.setAdapter(languageAdapter);
    }
}
