/*
 * Gives subclasses a shared loading indicator and screen-name analytics. setupBaseFragment must
 * find a view with id loading_indicator before setLoading has any effect; until then setLoading
 * silently does nothing.
 */
package be.syderel.restobe.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.FirebaseAnalyticsController;

public class BaseFragment extends Fragment {

    private ProgressBar mLoadingIndicator;

    void setupBaseFragment(View containerView) {
        this.mLoadingIndicator = containerView.findViewById(R.id.loading_indicator);
    }

    void setLoading(boolean showLoader) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        }
    }

    void setAnalyticsScreen(String screenName) {
        // A detached fragment has no activity for the analytics controller, so the screen is not
        // reported.
        if (getActivity() == null) {
            return;
        }

        FirebaseAnalyticsController.getInstance(getActivity()).setScreen(getActivity(), screenName);
    }
}
