/*
 * Supplies the onboarding pager with one content page per screen data item, followed by a login
 * page unless login is hidden. Fragments created in getItem are stored at their page index in a
 * list that getShownFragments hands out.
 */
package be.syderel.restobe.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import be.syderel.restobe.dto.OnBoardingScreenData;
import be.syderel.restobe.ui.fragments.OnBoardingFragment;
import be.syderel.restobe.ui.fragments.OnBoardingLoginFragment;

import java.util.ArrayList;

public class OnBoardingPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<OnBoardingScreenData> mOnBoardingScreens;
    private boolean mHideLogin;
    private boolean mShowContinueWithoutProfile;

    /**
     * Filled by getItem and indexed by page position; entries for pages not yet requested may hold
     * null.
     */
    private ArrayList<Fragment> mFragmentsToShow;

    public OnBoardingPagerAdapter(@NonNull FragmentManager fm, ArrayList<OnBoardingScreenData> onBoardingScreens, boolean hideLogin, boolean showContinueWithoutProfile) {
        super(fm);
        this.mOnBoardingScreens = onBoardingScreens;
        this.mHideLogin = hideLogin;
        this.mShowContinueWithoutProfile = showContinueWithoutProfile;
        this.mFragmentsToShow = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int i) {
        // Pads with nulls until the list holds i entries, so add(i, ...) gets a valid index;
        // asking for page 2 first leaves entries 0 and 1 null.
        while (mFragmentsToShow.size() < i) {
            mFragmentsToShow.add(null);
        }
        if (i < mOnBoardingScreens.size()) {
            OnBoardingScreenData item = mOnBoardingScreens.get(i);
            // Inserts at index i; pages requested out of order leave null placeholders for
            // pages not yet created, and a repeated request shifts later
            // entries.
            mFragmentsToShow.add(i, OnBoardingFragment.newInstance(item.getPicture(), item.getTitle(), item.getBody()));
        } else if (!mHideLogin) {
            mFragmentsToShow.add(i, OnBoardingLoginFragment.newInstance(mShowContinueWithoutProfile));
        }
        return mFragmentsToShow.get(i);
    }

    @Override
    public int getCount() {
        // Three screens with login shown give four pages, and page 3 is the login page.
        return mOnBoardingScreens.size() + (!mHideLogin ? 1 : 0);
    }

    public ArrayList<Fragment> getShownFragments() {

        // Returns the adapter's own list, not a copy.
        return mFragmentsToShow;
    }
}
