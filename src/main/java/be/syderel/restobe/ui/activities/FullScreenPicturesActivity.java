/*
 * Shows a list of picture strings, passed in through the launching intent, as full-screen pages in
 * a swipeable pager that opens at a chosen index. onCreate reads both extras, gives the toolbar
 * the accent colour and a close icon, and builds the pager only when at least one picture arrived.
 * The pager's page-change listener then keeps the toolbar subtitle in step with the page on
 * screen.
 */
package be.syderel.restobe.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.adapters.FullScreenPictureFragmentPagerAdapter;

import java.util.ArrayList;

public class FullScreenPicturesActivity extends BaseToolbarActivity {
    /**
     * Callers fill the intent with these keys: the list as a string array list, the index as an
     * int.
     */
    public static final String EXTRA_PICTURES_KEY = "extra_pictures";
    public static final String EXTRA_PICTURE_INDEX_KEY = "extra_picture_index";

    private ArrayList<String> mPictures;
    /**
     * Stays 0 when the intent carries no index, so the pager opens on the first picture.
     */
    private int mSelectedPictureIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnalyticsScreen("Restaurant photos");
        setContentView(R.layout.activity_full_screen_pictures);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_PICTURES_KEY)) {
                mPictures = getIntent().getStringArrayListExtra(EXTRA_PICTURES_KEY);
            }
            if (getIntent().getExtras().containsKey(EXTRA_PICTURE_INDEX_KEY)) {
                mSelectedPictureIndex = getIntent().getIntExtra(EXTRA_PICTURE_INDEX_KEY, 0);
            }
        }

        setupToolbarTitle(getResources().getString(R.string.business_details_pictures_title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        }
        showBackArrow();
        changeHomeIcon(R.drawable.ic_close);

        // With a null or empty list no adapter is set and the toolbar shows only the title.
        if (mPictures != null && mPictures.size() > 0) {
            // The subtitle starts at the first page: five pictures fill the placeholder with 1 and
            // 5.
            setupToolbarTitles(getResources().getString(R.string.business_details_pictures_title), String.format(getResources().getString(R.string.full_screen_images_subtitle_placeholder), 1, mPictures.size()));
            setupPicturesViewPager();
        }
    }

    private void setupPicturesViewPager() {
        ViewPager picturesViewPager = findViewById(R.id.pictures_viewpager);
        picturesViewPager.setAdapter(new FullScreenPictureFragmentPagerAdapter(getSupportFragmentManager(), mPictures));
        picturesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the 0-based page into the 1-based position the user sees, so page 2 of 5
                // reads as 3 and 5.
                setupToolbarTitles(getResources().getString(R.string.business_details_pictures_title), String.format(getResources().getString(R.string.full_screen_images_subtitle_placeholder), position + 1, mPictures.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is attached, so moving to a non-zero index fires onPageSelected
        // and replaces the initial subtitle: index 3 of 5 shows 4 and 5.
        picturesViewPager.setCurrentItem(mSelectedPictureIndex);
    }
}
