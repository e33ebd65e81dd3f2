/*
 * Shows one month of a business's availability in a grid and reports the day the user picks to the
 * host activity. The business comes from the host's intent. On view creation, and after each
 * previous/next tap, a request runs for the span from the first bookable day of the shown month to
 * its last day. The request's result or error reaches the main handler, and calendarUpdater pushes
 * the list into CalendarAdapter. A counter makes sure only the newest request's answer is applied.
 * Tapping an enabled day builds a Calendar and passes it to the host's OnDateSelectedListener,
 * which onAttach requires.
 */
package net.ralleria.restolibrary.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.activity.SearchBusinessResultsActivity;
import net.ralleria.restolibrary.adapter.CalendarAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.business.BusinessAvailability;
import net.ralleria.restolibrary.view.utils.ExpandableHeightGridView;
import net.ralleria.restolibrary.webservice.AbstractGetAvailabilityPerServicePerDay;
import net.ralleria.restolibrary.webservice.Constants;
import net.ralleria.restolibrary.webservice.GetAvailabilityPerServicePerDay;
import net.ralleria.restolibrary.webservice.helper.GetAvailabilityPerServicePerDayUrlBuilder;

public class MakeReservation_calendar extends SherlockFragment implements AbstractGetAvailabilityPerServicePerDay.GetBusinessAvailabilityPerServicePerDayListener {
    View calendarView;
    public static final String TAG = MakeReservation_calendar.class.getName();

    /**
     * Set in onAttach from the host activity; used when a day is tapped.
     */
    OnDateSelectedListener mCallback;
    /**
     * Created in onViewCreated; calendarUpdater and isPromotion read it, so both need the view to
     * exist first.
     */
    public CalendarAdapter adapter;
    /**
     * Month being shown. It starts at the current date and time; the arrow buttons move it to day
     * 1 of the new month.
     */
    public Calendar month;
    private List<BusinessAvailability> businessAvailabilityList;
    private Business business;
    protected static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";

    /**
     * Empty means no promotion. Otherwise it adds a promotionId to the request, shows
     * promotionTitle when refreshCalendar sets the title, and turns on the adapter's promotion
     * flag.
     */
    private String promotionId = "";
    private String promotionTitle = "";
    /**
     * Incremented for each availability request; callbacks compare it with the id they captured to
     * drop stale answers.
     */
    private int availabilityRequestId;

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
    
    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }
    
    public List<BusinessAvailability> getBusinessAvailabilityList() {
        return businessAvailabilityList;
    }

    /**
     * Container Activity must implement this interface
     */
    public interface OnDateSelectedListener {

        void onDateSelected(Calendar date);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment;
     * calendarUpdater touches views, so that must be the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // error message: show an empty availability list
            case 2011:
                businessAvailabilityList = new ArrayList<BusinessAvailability>();
                Log.d(TAG, "ERROR");
                handler.post(calendarUpdater);
                break;
            }
        }
    };

    /**
     * Does nothing while the fragment is detached. Otherwise it hides the spinner turned on by
     * getAvailibityForThisMonth and hands the latest list, or the empty list from an error, to the
     * adapter before redrawing.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // stop main progress bar
            if (getActivity() != null) {
                ((SherlockFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                adapter.setBusinessAvailabilityList(businessAvailabilityList);
                adapter.refreshDays();
                adapter.setIsPromotion(!promotionId.equals(""));
                adapter.notifyDataSetChanged();
                
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

    }
    
    /**
     * Reflects the flag set by the most recent calendarUpdater run, not promotionId directly.
     */
    public boolean isPromotion() {
        return adapter.getIsPromotion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The intent must carry this business, since every availability request reads its id.
        business = getActivity().getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
        View view = inflater.inflate(R.layout.fragment_reservation_calendar, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle arg1) {
        calendarView = view;
        month = Calendar.getInstance();
        adapter = new CalendarAdapter(getActivity(), month);

        ExpandableHeightGridView gridview = (ExpandableHeightGridView) calendarView.findViewById(R.id.gridview);
        gridview.setExpanded(true);

        gridview.setAdapter(adapter);
        TextView title = (TextView) calendarView.findViewById(R.id.calendarTitle);
        // Month name and year in the app's language, from LanguageUtils.
        DateFormat formater = new SimpleDateFormat("MMMM yyyy", LanguageUtils.getLocale());

        title.setText(formater.format(month.getTime()));

        // get in background availability for this month
        getAvailibityForThisMonth();

        TextView previous = (TextView) calendarView.findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // MONTH is zero-based, so in January (0) the calendar goes to December (11) of the
                // previous year, day 1.
                if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
                } else {

                    // Day 1 of the month before, as when wrapping the year.
                    month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) - 1, 1);

                }

                refreshCalendar();
            }
        });

        // Setting day 1 together with the month matters because month starts at today. From day
        // 31, setting only the month to one with fewer days would let the lenient Calendar roll
        // into the month after.
        TextView next = (TextView) calendarView.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // In December (11) the calendar goes to January (0) of the next year, day 1;
                // otherwise it moves to day 1 of the following month.
                if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
                } else {
                    month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
                }
                refreshCalendar();

            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                TextView date = (TextView) v.findViewById(R.id.date);

                // Empty cells are skipped before the tag is read, thanks to short-circuit
                // evaluation. Only cells tagged Boolean true count as selectable; a null tag here
                // would fail when unboxed.
                if (date instanceof TextView && !date.getText().equals("") && (Boolean) v.getTag()) {

                    Intent intent = new Intent();
                    String day = date.getText().toString();
                    // Pads to two digits for the toast, e.g. "7" becomes "07"; Integer.valueOf
                    // still reads it as 7.
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    // Year, month and day are copied from the shown calendar; time of day is now.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, month.get(Calendar.YEAR));
                    cal.set(Calendar.MONTH, month.get(Calendar.MONTH));
                    cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
                    Toast.makeText(getActivity().getApplicationContext(), android.text.format.DateFormat.format("yyyy-MM", month) + "-" + day, Toast.LENGTH_LONG).show();

                    mCallback.onDateSelected(cal);

                }

            }
        });

        super.onViewCreated(calendarView, arg1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that container activity implement the callback interface
        try {
            // Rethrown with the activity's name so the required interface is clear from the crash
            // message.
            mCallback = (OnDateSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDateSelectedListener");
        }

    }

    /**
     * Needs onViewCreated to have run, since it reads calendarView, and it starts a new request on
     * every call.
     */
    public void refreshCalendar() {
        TextView title = (TextView) calendarView.findViewById(R.id.calendarTitle);
        if (!promotionId.equals("")) {
            title.setText(promotionTitle);
        } else {
            DateFormat formater = new SimpleDateFormat("MMMM yyyy", LanguageUtils.getLocale());
            title.setText(formater.format(month.getTime()));
        }

        // get in background availability for this month
        getAvailibityForThisMonth();
    }

    public void getAvailibityForThisMonth() {
        Calendar fromDateCal = Calendar.getInstance();
        String fromDate = "";
        // For the current month the range starts today so past days are not requested; other
        // months start from month's date, which the arrows set to the 1st.
        if (month.get(Calendar.YEAR) == fromDateCal.get(Calendar.YEAR) && month.get(Calendar.MONTH) == fromDateCal.get(Calendar.MONTH)) {
            // current month
            fromDate = Constants.DATE_FORMAT.format(fromDateCal.getTime());
        } else {
            fromDate = Constants.DATE_FORMAT.format(month.getTime());

        }

        // Begins at now and gets the shown month, year and last day. Calendar fields are only
        // recomputed at getTime, so the final day stands: a leap-year February gives 29.
        Calendar toDateCal = Calendar.getInstance();
        toDateCal.set(Calendar.MONTH, month.get(Calendar.MONTH));
        toDateCal.set(Calendar.YEAR, month.get(Calendar.YEAR));
        toDateCal.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        String toDate = Constants.DATE_FORMAT.format(toDateCal.getTime());
        GetAvailabilityPerServicePerDayUrlBuilder url;
        if (promotionId.equals("")){
            url = new GetAvailabilityPerServicePerDayUrlBuilder().businessId(business.getId()).fromDate(fromDate).toDate(toDate);
        } else {
            url = new GetAvailabilityPerServicePerDayUrlBuilder().businessId(business.getId()).fromDate(fromDate).toDate(toDate).promotionId(promotionId);
        }
        String path = url.build(getActivity());
        // Example: two quick taps on next start requests 1 and 2. If request 1 answers last, its
        // id no longer equals 2, so its result is dropped.
        final int requestId = ++availabilityRequestId;
        // Filters error messages the same way before passing them to the main handler.
        Handler requestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (requestId == availabilityRequestId) {
                    handler.handleMessage(msg);
                }
            }
        };
        ((SherlockFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        new GetAvailabilityPerServicePerDay(requestHandler, new AbstractGetAvailabilityPerServicePerDay.GetBusinessAvailabilityPerServicePerDayListener() {
            @Override
            public void onAvailabilityPerServicePerDayResult(final List<BusinessAvailability> list) {
                // The id check runs inside the posted Runnable, so a request started after this
                // post but before it runs still makes this answer stale.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId == availabilityRequestId) {
                            MakeReservation_calendar.this.onAvailabilityPerServicePerDayResult(list);
                        }
                    }
                });
            }
        }, getActivity().getApplicationContext(), path).start();

    }

    /**
     * The "date" extra must be three dash-separated integers. The middle one goes straight into
     * Calendar's zero-based MONTH, so 3 selects April. The grid is not refreshed here.
     */
    public void onNewIntent(Intent intent) {
        String date = intent.getStringExtra("date");
        String[] dateArr = date.split("-");
        month.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
    }

    @Override
    public void onAvailabilityPerServicePerDayResult(List<BusinessAvailability> businessAvailabilityList) {
        Log.d(TAG, "onAvailabilityPerServicePerDayResult");
        // Reached from the id-checked wrapper in getAvailibityForThisMonth; the redraw is posted
        // to the handler's thread.
        this.businessAvailabilityList = businessAvailabilityList;
        handler.post(calendarUpdater);

    }

}
