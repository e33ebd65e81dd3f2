package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import be.syderel.restobe.R;

/**
 * Onboarding panel showing a picture, a title and a body text.
 * It acts as a dumb component for presentation purposes.
 */
public class OnBoardingFragment extends BaseFragment {

    // Image, title and body passed to the fragment as arguments
    private static final String ARG_PICTURE = "picture";
    /**
     * Argument keys are only read within this class through newInstance and onCreate, so they must
     * match there.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_BODY = "body";

    /**
     * Drawable resource id for the panel image; it stays 0 when no arguments are set.
     */
    private int mPicture;
    private String mTitle;
    private String mBody;

    //<editor-fold desc="View references">
    private AppCompatImageView mPictureImageView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mBodyTextView;
    //</editor-fold>


    public OnBoardingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param picture Picture to display for the onboarding panel.
     * @param title Title for the onboarding panel.
     * @param body Description for the onboarding panel.
     * @return A new instance of fragment OnBoardingFragment.
     */
    public static OnBoardingFragment newInstance(int picture, String title, String body) {
        OnBoardingFragment fragment = new OnBoardingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PICTURE, picture);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BODY, body);
        fragment.setArguments(args);
        return fragment;
    }

    //<editor-fold desc="Lifecycle">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate so the values are available when onCreateView binds them, including
            // after recreation.
            mPicture = getArguments().getInt(ARG_PICTURE);
            mTitle = getArguments().getString(ARG_TITLE);
            mBody = getArguments().getString(ARG_BODY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        setupReferences(view);

        // With no arguments mPicture is 0, which is passed straight to setImageResource.
        mPictureImageView.setImageResource(mPicture);
        mTitleTextView.setText(mTitle);
        mBodyTextView.setText(mBody);

        return view;
    }

    private void setupReferences(View view) {
        mPictureImageView = view.findViewById(R.id.onboarding_screen_picture);
        mTitleTextView = view.findViewById(R.id.onboarding_screen_title);
        mBodyTextView = view.findViewById(R.id.onboarding_screen_body);
    }
    //</editor-fold>

}
