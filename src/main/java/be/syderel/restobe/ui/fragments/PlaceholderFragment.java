/*
 * Shows a full-screen empty state: an icon, a title, a body and an optional call-to-action button,
 * chosen by an int placeholder type. getInstance and getBundleForFragmentCreation build the
 * arguments, onCreate reads them, and onCreateView fills the views through a switch on the type.
 * Pressing the button passes the same type back to the host activity, which may implement
 * OnPlaceHolderInteractionListener but is not required to. Building the view also hides the soft
 * keyboard.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.utils.KeyboardUtil;

/*
 * This fragment is used whenever we want to inform a user that he has no content yet.
 *
 * Activities that contain this fragment may implement the
 * {@link OnPlaceHolderInteractionListener} interface
 * to handle any required interactions, i.e: Actions
 */
public class PlaceholderFragment extends BaseFragment {

    public static final String TAG = "PlaceholderFragment";

    //Placeholder types
    public static final int PLACEHOLDER_LOCATION_PERMISSION = 0;
    public static final int PLACEHOLDER_NO_RESERVATIONS = 1;
    public static final int PLACEHOLDER_NO_SEARCH_RESULTS = 2;
    public static final int PLACEHOLDER_NO_BUSINESS_SAVED = 3;
    public static final int PLACEHOLDER_NO_CONNECTIVITY = 4;
    public static final int PLACEHOLDER_NO_SEARCH_RESULTS_IN_AREA = 5;

    //Fragment parameters
    public static final String ARG_PLACEHOLDER_TYPE = "placeholder_type";
    /**
     * When true, the button is removed and no click listener is set.
     */
    public static final String ARG_PLACEHOLDER_HIDE_CTA = "placeholder_hide_cta";

    // Placeholder data
    private int mPlaceholderType;

    //CTA flag
    private boolean mHideCTA;

    /**
     * Callback mechanism for the calling activity
     */
    private OnPlaceHolderInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * arguments, naming the type of placeholder we want to display.
     *
     * @param placeholderType the type of placeholder to display.
     * @return A new instance of fragment PlaceholderFragment.
     */
    public static PlaceholderFragment getInstance(int placeholderType) {
        // The one-argument form always shows the call-to-action button.
        return getInstance(placeholderType, false);
    }
    public static PlaceholderFragment getInstance(int placeholderType, boolean hideCta) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(getBundleForFragmentCreation(placeholderType, hideCta));
        return fragment;
    }
    /**
     * Public, so a caller can build the same argument Bundle without creating the fragment here.
     */
    public static Bundle getBundleForFragmentCreation(int placeholderType, boolean hideCta) {
        Bundle args = new Bundle();
        args.putInt(ARG_PLACEHOLDER_TYPE, placeholderType);
        args.putBoolean(ARG_PLACEHOLDER_HIDE_CTA, hideCta);
        return args;
    }

    //<editor-fold desc="Lifecycle">
    public PlaceholderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt falls back to 0 when the key is missing, and 0 is
            // PLACEHOLDER_LOCATION_PERMISSION, so a fragment with no type in its arguments shows
            // the location-permission content.
            mPlaceholderType = getArguments().getInt(ARG_PLACEHOLDER_TYPE);
            mHideCTA = getArguments().getBoolean(ARG_PLACEHOLDER_HIDE_CTA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placeholder, container, false);

        AppCompatImageView placeholderImage = view.findViewById(R.id.placeholder_image);
        AppCompatTextView placeholderTitle = view.findViewById(R.id.placeholder_title);
        AppCompatTextView placeholderBody = view.findViewById(R.id.placeholder_body);
        AppCompatButton placeholderButton = view.findViewById(R.id.placeholder_cta_button);

        // There is no default branch, so an unknown type leaves the image and texts exactly as the
        // layout defines them.
        switch (mPlaceholderType) {
            case PLACEHOLDER_NO_RESERVATIONS:
                placeholderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_reservations_white));
                placeholderTitle.setText(R.string.no_reservations_placeholder_title);
                placeholderBody.setText(R.string.no_reservations_placeholder_body);
                placeholderButton.setText(R.string.no_reservations_placeholder_cta);
                break;
            case PLACEHOLDER_LOCATION_PERMISSION:
                placeholderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_navigation_white));
                placeholderTitle.setText(R.string.location_permission_title);
                placeholderBody.setText(R.string.location_permission_body);
                placeholderButton.setText(R.string.location_permission_button);
                break;
            case PLACEHOLDER_NO_SEARCH_RESULTS:
                placeholderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_white));
                placeholderTitle.setText(R.string.business_map_list_no_results_title);
                placeholderBody.setText(R.string.business_map_list_no_results_body);
                placeholderButton.setText(R.string.business_map_list_no_results_cta);
                break;
            // This case and PLACEHOLDER_NO_CONNECTIVITY set no button text, so the button keeps
            // the layout's text unless it is hidden.
            case PLACEHOLDER_NO_BUSINESS_SAVED:
                placeholderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_reservations_white));
                placeholderTitle.setText(R.string.placeholder_no_restaurants_title);
                placeholderBody.setText(R.string.placeholder_no_restaurants_body);
                break;
            case PLACEHOLDER_NO_CONNECTIVITY:
                placeholderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_internet));
                placeholderTitle.setText(R.string.placeholder_no_connection_title);
                placeholderBody.setText(R.string.placeholder_no_connection_body);
                break;
            // Same image and texts as PLACEHOLDER_NO_SEARCH_RESULTS; only the button label
            // differs.
            case PLACEHOLDER_NO_SEARCH_RESULTS_IN_AREA:
                placeholderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_white));
                placeholderTitle.setText(R.string.business_map_list_no_results_title);
                placeholderBody.setText(R.string.business_map_list_no_results_body);
                placeholderButton.setText(R.string.business_map_list_no_results_in_area_cta);
                break;
        }
        if(mHideCTA){
            placeholderButton.setVisibility(View.GONE);
        } else {
            placeholderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The type is passed back so one host handler can tell placeholders apart,
                        // for example 4 for PLACEHOLDER_NO_CONNECTIVITY.
                        mListener.onCTAPressed(mPlaceholderType);
                    }
                }
            });
        }

        // The null check on getActivity avoids calling getCurrentFocus when there is no host
        // activity.
        KeyboardUtil.hideKeyboard(getActivity(), getActivity() == null? null : getActivity().getCurrentFocus());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the other fragments, a host without this interface is accepted; the button then
        // does nothing when pressed.
        if (context instanceof OnPlaceHolderInteractionListener) {
            mListener = (OnPlaceHolderInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes later button presses do nothing through the null check in
        // the click handler.
        mListener = null;
    }
    //</editor-fold>

    /**
     * Callback for activities to implement to handle any required interactions with this fragment.
     */
    public interface OnPlaceHolderInteractionListener {
        /**
         * Receives the placeholder type the fragment was created with, one of the PLACEHOLDER_
         * constants.
         */
        void onCTAPressed(int placeholderType);
    }
}
