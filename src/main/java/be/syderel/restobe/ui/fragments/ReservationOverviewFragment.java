package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.utils.StringUtils;

/**
 * Fragment that shows an overview of the reservation details with a field for a comment.
 */
public class ReservationOverviewFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Argument keys for the bundle built in newInstance and read back in onCreate; both sides must
     * use the same constants.
     */
    private static final String ARG_BUSINESS = "business";
    private static final String ARG_PEOPLE_RECAP = "people_recap";
    private static final String ARG_DATE_RECAP = "date_recap";
    private static final String ARG_TIME_RECAP = "time_recap";
    private static final String ARG_PROMOTION_RECAP = "promotion_recap";
    private static final String ARG_MY_RESTO_USER = "my_resto_user";
    private static final String ARG_RESERVATION_WARNING = "reservation_warning";

    /**
     * Required by onAttach, which throws otherwise; null after onDetach.
     */
    private OnFragmentInteraction mListener;
    private Business mBusiness;
    private String mPeopleRecap;
    private String mDateRecap;
    private String mTimeRecap;
    private String mPromotionRecap;
    private String mReservationWarning;
    private MyRestoUser mUser;

    private AppCompatTextView mBusinessName;
    private AppCompatTextView mPersonRecapTextView;
    private AppCompatTextView mDateRecapTextView;
    private AppCompatTextView mTimeRecapTextView;
    private AppCompatTextView mUserNameRecapTextView;
    private AppCompatTextView mUserEmailRecapTextView;
    private AppCompatTextView mUserPhoneRecapTextView;
    private AppCompatTextView mPromotionsRecapTextView;
    private AppCompatTextView mReservationWarningTextView;
    private AppCompatEditText mReservationCommentEditText;

    /**
     * The framework recreates fragments through this constructor, so all state has to come from
     * the arguments bundle.
     */
    public ReservationOverviewFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param business           Business.
     * @param peopleRecap        String of the people recap string.
     * @param dateRecap          String of the date recap string.
     * @param timeRecap          String of the time recap string.
     * @param promotionRecap     String of the promotion recap string.
     * @param user               MyRestoUser.
     * @param reservationWarning String of the reservation warning message.
     * @return Fragment instance.
     */
    public static ReservationOverviewFragment newInstance(Business business, String peopleRecap, String dateRecap, String timeRecap, String promotionRecap, MyRestoUser user, String reservationWarning)
    {
        // Values travel in the arguments bundle so they survive fragment recreation; every
        // argument may be null and setData hides the matching view in that case.
        ReservationOverviewFragment fragment = new ReservationOverviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BUSINESS, business);
        args.putString(ARG_PEOPLE_RECAP, peopleRecap);
        args.putString(ARG_DATE_RECAP, dateRecap);
        args.putString(ARG_TIME_RECAP, timeRecap);
        args.putString(ARG_PROMOTION_RECAP, promotionRecap);
        args.putParcelable(ARG_MY_RESTO_USER, user);
        args.putString(ARG_RESERVATION_WARNING, reservationWarning);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null and setData hides all recap views.
        if (getArguments() != null)
        {
            mBusiness = getArguments().getParcelable(ARG_BUSINESS);
            mPeopleRecap = getArguments().getString(ARG_PEOPLE_RECAP);
            mDateRecap = getArguments().getString(ARG_DATE_RECAP);
            mTimeRecap = getArguments().getString(ARG_TIME_RECAP);
            mPromotionRecap = getArguments().getString(ARG_PROMOTION_RECAP);
            mUser = getArguments().getParcelable(ARG_MY_RESTO_USER);
            mReservationWarning = getArguments().getString(ARG_RESERVATION_WARNING);
        }
    }

    /**
     * setData and setupCommentField need the view references, so setupViewReferences must run
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Register new Analytics screen
        setAnalyticsScreen("Reservation overview");
        View view = inflater.inflate(R.layout.fragment_business_reservation_comment, container, false);
        setupViewReferences(view);
        setClickListeners();
        setData();
        setupCommentField();
        return view;
    }

    /**
     * Get references from views in the inflated fragment.
     *
     * @param view container view.
     */
    private void setupViewReferences(View view)
    {
        mBusinessName = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_business_name);
        mPersonRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_number_of_persons_recap);
        mDateRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_date_recap);
        mTimeRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_time_recap);
        mUserNameRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_user_name_recap);
        mUserEmailRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_user_email_recap);
        mUserPhoneRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_user_phone_recap);
        mPromotionsRecapTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_promotion_recap);
        mReservationWarningTextView = (AppCompatTextView)view.findViewById(R.id.business_reservation_comment_reservation_warning_message);
        mReservationCommentEditText = (AppCompatEditText)view.findViewById(R.id.business_reservation_comment_remark_edit_text);
    }

    /**
     * Set click listeners.
     */
    private void setClickListeners()
    {
        // Only the people, date and time recaps are clickable; each one opens the same edit screen
        // through the listener.
        mPersonRecapTextView.setOnClickListener(this);
        mDateRecapTextView.setOnClickListener(this);
        mTimeRecapTextView.setOnClickListener(this);
    }

    /**
     * Fill all the text views with text.
     */
    private void setData()
    {
        //Fill in the businessname if present
        if (mBusiness != null)
        {
            mBusinessName.setText(mBusiness.getBusinessName());
        }
        else
        {
            mBusinessName.setVisibility(View.GONE);
        }

        //Fill in the people recap if present
        if (!StringUtils.isEmpty(mPeopleRecap))
        {
            mPersonRecapTextView.setText(mPeopleRecap);
        }
        else
        {
            mPersonRecapTextView.setVisibility(View.GONE);
        }

        //Fill in the date recap if present
        if (!StringUtils.isEmpty(mDateRecap))
        {
            mDateRecapTextView.setText(mDateRecap);
        }
        else
        {
            mDateRecapTextView.setVisibility(View.GONE);
        }

        //Fill in the time recap if present
        if (!StringUtils.isEmpty(mTimeRecap))
        {
            mTimeRecapTextView.setText(mTimeRecap);
        }
        else
        {
            mTimeRecapTextView.setVisibility(View.GONE);
        }

        //Fill in the user data if present
        if (mUser != null)
        {
            // The name is shown when either part is present; a missing part is left out, for
            // example a first name "Ann" with no last name gives "Ann".
            if(!StringUtils.isEmpty(mUser.getFirstName()) || !StringUtils.isEmpty(mUser.getLastName()))
            {
                String firstName = StringUtils.isEmpty(mUser.getFirstName()) ? "" : mUser.getFirstName();
                String lastName = StringUtils.isEmpty(mUser.getLastName()) ? "" : mUser.getLastName();
                mUserNameRecapTextView.setText(String.format("%s %s", firstName, lastName).trim());
            }
            // Unlike the null-user case, an empty email leaves the view visible with its layout
            // text rather than hiding it; the same goes for name and phone.
            if(!StringUtils.isEmpty(mUser.getEmail()))
            {
                mUserEmailRecapTextView.setText(mUser.getEmail());
            }
            if(!StringUtils.isEmpty(mUser.getPhone()))
            {
                mUserPhoneRecapTextView.setText(mUser.getPhone());
            }
        }
        else
        {
            mUserNameRecapTextView.setVisibility(View.GONE);
            mUserEmailRecapTextView.setVisibility(View.GONE);
            mUserPhoneRecapTextView.setVisibility(View.GONE);
        }

        //Fill in the promotions recap if present
        if (!StringUtils.isEmpty(mPromotionRecap))
        {
            mPromotionsRecapTextView.setText(mPromotionRecap);
        }
        else
        {
            mPromotionsRecapTextView.setVisibility(View.GONE);
        }

        //Set the message for the reservation warning if present
        if(!StringUtils.isEmpty(mReservationWarning))
        {
            mReservationWarningTextView.setText(mReservationWarning);
        }
        else
        {
            mReservationWarningTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the comment field to check for changes and notify the comment back up to this <code>Fragments</code> <code>Activity</code>
     */
    private void setupCommentField()
    {
        // Every edit pushes the whole current comment to the host, so the host always holds the
        // latest text without reading the field.
        mReservationCommentEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // A null text is forwarded as null rather than an empty string.
                String comment = mReservationCommentEditText.getText() != null ? mReservationCommentEditText.getText().toString() : null;
                // Called without a null check, unlike onClick; a text change while detached would
                // throw.
                mListener.onCommentFieldTextChanged(comment);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
        });
    }

    /**
     * All three recap views lead to the same action; other ids are ignored.
     */
    @Override
    public void onClick(View view)
    {
        showResult:
        switch(view.getId())
        {
            case R.id.business_reservation_comment_number_of_persons_recap:
            case R.id.business_reservation_comment_date_recap:
            case R.id.business_reservation_comment_time_recap:
                if(mListener != null)
                {
                    mListener.showEditReservation();
                }
                break showResult;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws if the host does not implement OnFragmentInteraction, so the listener is set for
        // the whole attached period.
        if (context instanceof OnFragmentInteraction)
        {
            mListener = (OnFragmentInteraction) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Interface for communication.
     */
    public interface OnFragmentInteraction
    {
        /**
         * Called when the people, date or time recap is tapped.
         */
        void showEditReservation();
        /**
         * Receives the full comment text after every edit, which may be null.
         */
        void onCommentFieldTextChanged(String commentText);
    }

}
