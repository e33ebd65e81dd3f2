package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.Review;
import be.syderel.restobe.ui.adapters.ReviewsAdapter;
import be.syderel.restobe.viewmodels.PagedReviewsViewModel;
import be.syderel.restobe.viewmodels.PagedReviewsViewModelFactory;

public class ReviewsFragment extends BaseFragment {

    private static final String ARG_BUSINESS = "arg_business";

    private Business mBusiness;

    private PagedReviewsViewModel mPagedReviewsViewModel;

    private ReviewsAdapter mReviewsAdapter;

    // View references
    /**
     * RecyclerView for displaying the different reviews
     */
    private RecyclerView mReviewsRecycler;
    /**
     * SwipeRefreshLayout to refresh the reviews list
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rating bar for criterion 1
     */
    private AppCompatRatingBar mRatingBar1;
    /**
     * Rating bar for criterion 2
     */
    private AppCompatRatingBar mRatingBar2;
    /**
     * Rating bar for criterion 3
     */
    private AppCompatRatingBar mRatingBar3;
    /**
     * Number of reviews
     */
    private AppCompatTextView mNumberOfRatings;
    /**
     * Global score (combined avg of the 3 criteria)
     */
    private AppCompatTextView mGlobalRating;

    public ReviewsFragment() {
    }

    public static ReviewsFragment newInstance(Business business) {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BUSINESS, business);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBusiness = getArguments().getParcelable(ARG_BUSINESS);
        }

        // The ViewModel is only created when a business was passed in and the fragment is
        // attached; otherwise mPagedReviewsViewModel stays null and the refresh listener does
        // nothing.
        if (mBusiness != null && getActivity() != null) {
            PagedReviewsViewModelFactory pagedReviewsViewModelFactory =
                    new PagedReviewsViewModelFactory(getActivity().getApplication(),
                            mBusiness.getBusinessId());
            mPagedReviewsViewModel = ViewModelProviders.of(this, pagedReviewsViewModelFactory)
                    .get(PagedReviewsViewModel.class);
            // Observing with the fragment as owner ties delivery to the fragment lifecycle, so a
            // result may arrive before or after the views exist; setReviewsResult relies on the
            // views being set up by then.
            mPagedReviewsViewModel.getReviewList().observe(this, reviews -> setReviewsResult(reviews));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setAnalyticsScreen("Restaurant reviews");
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);

        setupViewReferences(view);
        setupReviewsRecycler();
        setupReviewsTopSummary();
        setupSwipeToRefresh();

        return view;
    }

    /**
     * Method used for getting all necessary view references on the screen
     *
     * @param view The view which contains all the hierarchy
     */
    private void setupViewReferences(View view) {
        mReviewsRecycler = view.findViewById(R.id.reviews_recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.reviews_swipe_refresh);
        mRatingBar1 = view.findViewById(R.id.reviews_rating_bar_1);
        mRatingBar2 = view.findViewById(R.id.reviews_rating_bar_2);
        mRatingBar3 = view.findViewById(R.id.reviews_rating_bar_3);
        mNumberOfRatings = view.findViewById(R.id.reviews_number_of_reviews);
        mGlobalRating = view.findViewById(R.id.reviews_score);
    }

    /**
     * Method used for setting up the RecyclerView containing all the reviews
     */
    private void setupReviewsRecycler() {
        mReviewsRecycler.setHasFixedSize(true);
        mReviewsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        if (mReviewsAdapter != null) {
            mReviewsRecycler.setAdapter(mReviewsAdapter);
        }
    }

    /**
     * Method used for setting up the top part of the screen containing the rating scores
     */
    private void setupReviewsTopSummary() {
        // mBusiness is read without a null check here, so this screen expects newInstance to have
        // been given a business.
        mGlobalRating.setText(mBusiness.getAvgRatingCombined());
        if (mBusiness.getAvgRating1() != null) {
            // The averages arrive as strings on a 0-10 scale and the bars show 0-5 stars, so the
            // value is halved: "7.4" becomes 3.7 stars. A missing average leaves the bar at its
            // default.
            mRatingBar1.setRating(Float.parseFloat(mBusiness.getAvgRating1()) / 2);
        }
        if (mBusiness.getAvgRating2() != null) {
            mRatingBar2.setRating(Float.parseFloat(mBusiness.getAvgRating2()) / 2);
        }
        if (mBusiness.getAvgRating3() != null) {
            mRatingBar3.setRating(Float.parseFloat(mBusiness.getAvgRating3()) / 2);
        }
        // A single review uses its own string; every other count, including zero, goes through the
        // plural format string.
        if (mBusiness.getNrOfRatings() == 1) {
            mNumberOfRatings.setText(getResources().getString
                    (R.string.business_details_number_of_reviews_placeholder_single));
        } else {
            mNumberOfRatings.setText(String.format(getResources().getString
                            (R.string.business_details_number_of_reviews_placeholder_multiple),
                    mBusiness.getNrOfRatings()));
        }
    }

    /**
     * Method used for setup the SwipeToRefresh to refresh the reviews list
     */
    private void setupSwipeToRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mPagedReviewsViewModel != null) {
                mPagedReviewsViewModel.refresh();
            }
        });
        // Loading starts true here until the first list arrives through the observer; a recreated
        // view that already has an adapter with results does not show it.
        setLoading(mReviewsAdapter == null);
    }

    /**
     * Method used for setting the result of the ViewModel
     *
     * @param reviews PagedList of the different Review to pass to the adapter
     */
    private void setReviewsResult(PagedList<Review> reviews) {
        setLoading(false);
        // The adapter is created lazily on the first result so it gets a valid context; later
        // results just submit a new list to the same adapter.
        if (mReviewsAdapter == null && getContext() != null) {
            mReviewsAdapter = new ReviewsAdapter(getContext());
            mReviewsRecycler.setAdapter(mReviewsAdapter);
        }
        mReviewsAdapter.submitList(reviews);
    }

    @Override
    void setLoading(boolean loading) {
        super.setLoading(loading);
        // setLoading can be reached from the base class before the view is inflated, so the
        // refresh layout may still be null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }
}
