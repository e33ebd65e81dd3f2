/*
 * Shows the signed-in user's upcoming reservations in a pull-to-refresh list, or hands control
 * back to the host when there are none. The view model is fetched and observed in onCreate.
 * onCreateView then sets up the views and, for a logged-in user, asks the view model for
 * reservations by the stored email. Each response turns loading off and does one of two things: it
 * fills the adapter with reservations whose end time has not passed, or it calls
 * onEmptyReservations on the host. onAttach requires the host to implement
 * OnReservationsInteractionListener.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.tablebooker.reservations.MyReservationsResponse;
import be.syderel.restobe.dto.tablebooker.reservations.Reservation;
import be.syderel.restobe.ui.adapters.ReservationsAdapter;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.viewmodels.MyReservationsViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ReservationsFragment extends BaseFragment {

    public static final String TAG = "reservationsFragment";
    /**
     * Argument key. When true, a logged-out user is not sent to the login screen, though
     * onEmptyReservations is still called.
     */
    public static final String ARG_FORCE_NOT_SHOWING_LOGIN = "force_not_showing_login";

    private RecyclerView mReservationsRecycler;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MyReservationsViewModel mReservationsViewModel;
    private ReservationsAdapter mReservationAdapter;

    private boolean mForceNotShowingLogin;
    private OnReservationsInteractionListener mListener;

    public ReservationsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the arguments for this fragment. onCreate reads the flag only when the key is
     * present; otherwise it stays false.
     */
    public static Bundle getBundleForReservationFragmentArguments(boolean forceNotShowingLogin) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_FORCE_NOT_SHOWING_LOGIN, forceNotShowingLogin);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_FORCE_NOT_SHOWING_LOGIN)) {

            mForceNotShowingLogin = getArguments().getBoolean(ARG_FORCE_NOT_SHOWING_LOGIN);
        }

        if (getActivity() != null) {

            // Scoped to this fragment, so the same view model and its last response survive
            // configuration changes of this fragment.
            mReservationsViewModel = ViewModelProviders.of(this).get(MyReservationsViewModel.class);
            Observer<MyReservationsResponse> reservationsObserver = new Observer<MyReservationsResponse>() {
                @Override
                public void onChanged(MyReservationsResponse myReservationsResponse) {

                    setLoading(false);

                    // A null response or an empty list counts as no reservations. The check runs
                    // before ended reservations are filtered out, so a response whose reservations
                    // have all ended still goes to setupReservations and leaves the list empty.
                    if (myReservationsResponse != null && myReservationsResponse.getReservations().size() > 0) {

                        setupReservations(myReservationsResponse.getReservations());
                    } else {

                        // There are no next reservations
                        // Let the main activity know to move on to the next screen
                        mListener.onEmptyReservations();
                    }
                }
            };
            // The fragment is the lifecycle owner, so results are delivered only while it is
            // started and the observer is removed when it is destroyed.
            mReservationsViewModel.getMyReservations().observe(this, reservationsObserver);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set a custom screen for analytics
        setAnalyticsScreen("Reservations");
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_reservations, container, false);

        setupViewReferences(fragmentView);
        setupRecycler();
        setupSwipeToRefresh();

        // Logged-in state comes from the controller. A logged-out user causes no request at all.
        if (MyRestoUserController.getInstance().isLoggedIn(getContext())) {

            loadReservations();
        } else {

            // There are no next reservations
            // Let the main activity know to move on to the next screen to show the user the login
            mListener.onEmptyReservations();

            if (!mForceNotShowingLogin) {

                IntentUtils.showLogin(getContext(), false);
            }
        }

        return fragmentView;
    }

    private void setupViewReferences(View fragmentView) {

        mReservationsRecycler = fragmentView.findViewById(R.id.reservations_recycler);
        mSwipeRefreshLayout = fragmentView.findViewById(R.id.reservations_swipe_refresh);
    }

    private void setupRecycler() {

        mReservationsRecycler.setHasFixedSize(true);
        mReservationsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // On the first view the adapter is still null. setupReservations creates and attaches it
        // when the first non-empty response arrives.
        mReservationsRecycler.setAdapter(mReservationAdapter);
    }

    private void setupSwipeToRefresh() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadReservations();
            }
        });
    }

    private void loadReservations() {

        // Loading is switched on before the user check and switched off again when there is no
        // stored user, since no response will arrive.
        setLoading(true);

        MyRestoUser user = MyRestoUserController.getInstance().getUser(getContext());
        if (user != null) {

            // The result comes back through the observer registered in onCreate, which switches
            // loading off again.
            mReservationsViewModel.loadMyReservations(user.getEmail());
        } else {

            setLoading(false);
        }
    }

    private void setupReservations(ArrayList<Reservation> reservations) {

        // Example: with now at 20:00, a reservation whose date-to is 19:30 is removed and one
        // ending at 21:00 stays. One ending exactly now is kept, because before is strict.
        Date now = new Date();
        // Entries are removed from the list passed in through the iterator, so the loop does not
        // fail with a concurrent modification.
        Iterator<Reservation> iterator = reservations.iterator();
        while (iterator.hasNext()) {

            Reservation next = iterator.next();
            if (next.getDateTo().before(now)) {

                // Remove the reservation if its time has passed
                iterator.remove();
            }

        }
        // The first result creates the adapter; later results swap the data in and redraw every
        // row.
        if (mReservationAdapter == null) {

            mReservationAdapter = new ReservationsAdapter(reservations);
            mReservationsRecycler.setAdapter(mReservationAdapter);
        } else {

            mReservationAdapter.setReservations(reservations);
            mReservationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    void setLoading(boolean loading) {
        super.setLoading(loading);

        // The refresh view exists only after onCreateView has run, so earlier calls update only
        // the base loading state.
        if (mSwipeRefreshLayout != null) {

            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnReservationsInteractionListener) {
            mListener = (OnReservationsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnReservationsInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach so the fragment holds no reference to the activity
        // afterwards.
        mListener = null;
    }

    public interface OnReservationsInteractionListener {

        void onEmptyReservations();
    }
}
