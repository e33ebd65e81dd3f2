/*
 * Pages through a list of picture strings, creating a full-screen image fragment for each
 * position.
 */
package be.syderel.restobe.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import be.syderel.restobe.ui.fragments.FullScreenImageFragment;

import java.util.ArrayList;

public class FullScreenPictureFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mPictures;

    public FullScreenPictureFragmentPagerAdapter(FragmentManager fm, ArrayList<String> pictures) {
        super(fm);

        mPictures = pictures;
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is created on demand for the position; the page count follows the current
        // size of the list.
        return FullScreenImageFragment.newInstance(mPictures.get(position));
    }

}
