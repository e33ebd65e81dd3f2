/*
 * The pictures of a business for the detail screen's pager (with its page indicator): one page
 * per picture, showing the image at its URL.
 */
package net.ralleria.restolibrary.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.business.Picture;

import java.util.List;

/**
 * Builds one PictureFragment per picture, passing only the picture path.
 */
public class ViewPagerIndicatorFragmentAdapter extends FragmentPagerAdapter {

    private final List<Picture> pictures;

    /**
     * The list may be null, in which case the pager has no pages.
     */
    public ViewPagerIndicatorFragmentAdapter(FragmentManager fm, List<Picture> pictures) {
        super(fm);
        this.pictures = pictures;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet, so
        // the path is read once per page.
        return PictureFragment.newInstance(pictures.get(position).getPicturePath());
    }

    @Override
    public int getCount() {
        // A null picture list gives zero pages.
        return pictures == null ? 0 : pictures.size();
    }

    /** One page: the picture at the URL of its arguments. */
    public static class PictureFragment extends Fragment {

        /**
         * The key under which the URL travels in the fragment arguments.
         */
        private static final String KEY_URL = "url";

        /**
         * The URL goes in the arguments rather than a field, so it is still there when the system
         * recreates the fragment from its saved state.
         */
        public static PictureFragment newInstance(String url) {
            PictureFragment fragment = new PictureFragment();
            Bundle args = new Bundle();
            args.putString(KEY_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code, with no layout file, and cropped to fill the page.
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until the loader delivers the image.
            image.setImageResource(R.drawable.placeholder);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared loader must be initialised before use; this guard covers a pager shown
            // before any adapter has set it up.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
            }
            // Loads asynchronously with the loader's default options, with no caching options of
            // its own.
            imageLoader.displayImage(getArguments().getString(KEY_URL), image);
            return image;
        }
    }
}
