/*
 * Builds one full-screen page from a picture URL. newInstance stores the URL in the arguments,
 * onCreate reads it back, and onCreateView inflates the layout and hands the URL to Glide to load
 * into the image view.
 */
package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import be.syderel.restobe.R;

import com.bumptech.glide.Glide;

/**
 * One picture of a business shown full screen, a page of FullScreenPicturesActivity's pager.
 */
public class FullScreenImageFragment extends BaseFragment {

    private static final String ARG_PICTURE_URL = "picture_url";

    private String mPictureUrl;

    /**
     * The framework recreates fragments through this constructor and then restores their
     * arguments, which is why the URL travels in the arguments.
     */
    public FullScreenImageFragment() {
        // Required empty public constructor
    }

    public static FullScreenImageFragment newInstance(String pictureUrl) {
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PICTURE_URL, pictureUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPictureUrl = getArguments().getString(ARG_PICTURE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen_image, container, false);
        AppCompatImageView imageView = view.findViewById(R.id.full_screen_image);
        // Glide.with(this) ties the load to the fragment's lifecycle, so it stops when the page is
        // destroyed.
        Glide.with(this).load(mPictureUrl).into(imageView);
        return view;
    }
}
