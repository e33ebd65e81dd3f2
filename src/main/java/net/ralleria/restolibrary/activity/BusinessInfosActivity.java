/*
 * Shows a read-only details screen for the business passed in the launching intent: a general
 * block, a description, facilities and cuisines. Phone and closing days are filled in onCreate.
 * Budget and payment names come from two background parameter requests, whose results arrive in
 * onParametersReceveid and are appended to the same general text. That text is kept as an HTML
 * source string in generalSb and is reparsed in full on every change, so later lines add to
 * earlier ones. Request failures arrive on the handler and open an error dialog.
 */
package net.ralleria.restolibrary.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.fragments.BusinessFilterFragment2;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.SearchParameter;
import net.ralleria.restolibrary.model.business.Cuisine;
import net.ralleria.restolibrary.model.business.Facility;
import net.ralleria.restolibrary.model.business.PaymentTypeId;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.webservice.AbstractGetParameters;
import net.ralleria.restolibrary.webservice.GetParameters;
import net.ralleria.restolibrary.webservice.helper.GetParametersURLBuilder;

public abstract class BusinessInfosActivity extends AbstractActivity implements AbstractGetParameters.GetParametersListener
{

    private Business business;
    HashMap<String, List<SearchParameter>> resultsMap = new HashMap<String, List<SearchParameter>>();

    StringBuilder paymentTypeSb;

    /**
     * Holds markup such as "<b>" and "<br>" as plain characters, not spans. It is only read
     * through toString and Html.fromHtml.
     */
    SpannableStringBuilder generalSb;

    TextView generalTv;

    /**
     * Only MSG_ERROR from the parameter requests is handled, and it also stops the action bar
     * spinner. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                //service error
                case AbstractGetParameters.MSG_ERROR: {

                    ServiceErrorDialogFragment errorFrag = new ServiceErrorDialogFragment();
                    errorFrag.show(getSupportFragmentManager(), "Error message");
                    BusinessInfosActivity.this.setSupportProgressBarIndeterminateVisibility(false);

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_infos);


        /* Set actionbar title, navigation back*/
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        business = getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
        getSupportActionBar().setTitle(business.getName());

        generalSb = new SpannableStringBuilder();

        // Create a new bold span
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        generalTv = (TextView) findViewById(R.id.general);

        //Phonenumber
        if(!business.getPhone().equals("")){
            String businessPhone = business.getPhone();
            // Numbers starting with "+" or "00" are kept. A number starting with a single "0" has
            // that zero replaced by the country prefix resource, so "0612345678" becomes the
            // prefix followed by "612345678".
            if(!businessPhone.startsWith("+") && !businessPhone.startsWith("00")){
                if(businessPhone.startsWith("0")){
                    businessPhone = businessPhone.replaceFirst("0", getString(R.string.countryPrefix));
                }
            }

            generalSb.append("<b>" + getText(R.string.registration_phonenumber) + "</b>");
            generalSb.append(": ");
            generalSb.append(businessPhone);
            generalSb.append("<br>");
        }

        //Closing Day
        if(!business.getClosingDays().equals("")){
            generalSb.append("<b>" + getText(R.string.business_info_closingDay) + "</b>");
            generalSb.append(": ");
            generalSb.append(business.getClosingDays());
            generalSb.append("<br>");
        }

        // The budget and payment lines are appended later, in whichever order their callbacks run.
        generalTv.setText(Html.fromHtml(generalSb.toString()));

        //Budget



        if(!business.getBudgetId().equals("")){
            //Start fetch parameters
            getBudget();
        }


        //PaymentTypes
        if(business.getPaymentTypeIdList() != null && !business.getPaymentTypeIdList().isEmpty()){
            // Skipped for a null or empty id list, so no payment line appears in that case.
            getPaymentTypes();
        }



        if(business.getDescription().equalsIgnoreCase("")){
            findViewById(R.id.description_container).setVisibility(View.GONE);
            findViewById(R.id.description_shadow).setVisibility(View.GONE);
        }
        // Removes whole anchor elements, link text included, ignoring case: "Call <a
        // href=x>here</a> now" becomes "Call  now". Because "." does not match line breaks, an
        // anchor whose text spans lines stays.
        String s = business.getDescription().replaceAll("(?i)<a([^>]+)>(.+?)</a>", "");
        TextView descritpionTv = (TextView)findViewById(R.id.description);
        descritpionTv.setText(Html.fromHtml(s + "<br>"));

        StringBuilder facilitiesSb = new StringBuilder();

        //Text for facilitys

        for(Facility item :business.getFacilityList()){

            facilitiesSb.append(item.getFacility());
            facilitiesSb.append("<br>");
        }

        // An empty facility list leaves the builder empty and hides the card and its shadow. The
        // description and cuisine cards follow the same rule.
        if(facilitiesSb.toString().equalsIgnoreCase("")){
            findViewById(R.id.facilites_container).setVisibility(View.GONE);
            findViewById(R.id.facilities_shadow).setVisibility(View.GONE);
        }

        TextView facilitiesTv = (TextView)findViewById(R.id.facilities);
        facilitiesTv.setText(Html.fromHtml(facilitiesSb.toString()));

        int kitchenCount = 0;
        StringBuilder kitchenTypeSb = new StringBuilder();
        //Text for kitchen types

        for(Cuisine item :business.getCuisinesList()){

            kitchenTypeSb.append(item.getCuisine());

            // Adds the separator after every cuisine except the last, so A, B, C gives "A, B, C".
            if(kitchenCount<business.getCuisinesList().size()-1){
                kitchenTypeSb.append(", ");
            }
            kitchenCount ++;
        }

        if(kitchenTypeSb.toString().equalsIgnoreCase("")){
            findViewById(R.id.kitchenType_container).setVisibility(View.GONE);
            findViewById(R.id.kitchenType_shadow).setVisibility(View.GONE);
        }
        // Appended after the emptiness test so that it cannot keep an empty list's card visible.
        kitchenTypeSb.append("\n");
        TextView kitchenTypeTv = (TextView)findViewById(R.id.kitchenType);
        kitchenTypeTv.setText(Html.fromHtml(kitchenTypeSb.toString()));


        FontsWrapper.setRegularTf(getApplicationContext(), new TextView[]{generalTv, descritpionTv,kitchenTypeTv,facilitiesTv}, getResources().getColor(R.color.textDarkGrey));
    }

    /**
     * Fetches all budget parameters for business type "1" in the current language. The business's
     * own budget is picked out by id when the list comes back.
     */
    private void getBudget()
    {
        GetParametersURLBuilder busUrlBuilder = new GetParametersURLBuilder();
        String pricePath = busUrlBuilder
                .lang(LanguageUtils.getLanguage())
                .businessType("1")
                .dataType(BusinessFilterFragment2.SEARCHPARAMETERTYPE.BUDGET)
                .build(getApplicationContext());

        GetParameters priceGetParameters = new GetParameters(handler, this, getApplicationContext(), pricePath, BusinessFilterFragment2.SEARCHPARAMETERTYPE.BUDGET);
        priceGetParameters.start();
    }


    private void getPaymentTypes()
    {
        GetParametersURLBuilder busUrlBuilder = new GetParametersURLBuilder();
        String paymentPath = busUrlBuilder
                .lang(LanguageUtils.getLanguage())
                .businessType("1")
                .dataType(BusinessFilterFragment2.SEARCHPARAMETERTYPE.PAYMENT)
                .build(getApplicationContext());


        GetParameters paymentGetParamteres = new GetParameters(handler, this, getApplicationContext(), paymentPath, BusinessFilterFragment2.SEARCHPARAMETERTYPE.PAYMENT);
        paymentGetParamteres.start();
    }

    /**
     * Both request types report here. The work is posted to the UI thread because it appends to
     * generalSb and updates generalTv, which must happen on that thread.
     */
    @Override
    public void onParametersReceveid(final List<SearchParameter> searchParametersList, final BusinessFilterFragment2.SEARCHPARAMETERTYPE key)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


        switch (key)
        {
            case PAYMENT:

                generalSb.append("<b>"+ getText(R.string.business_info_payment)+"</b>");
                generalSb.append(": ");

                // Matches are separated by ", ". With no match the label appears with nothing after it.
                for(SearchParameter searchParameter: searchParametersList)
                {
                    for(PaymentTypeId paymentType : business.getPaymentTypeIdList())
                    {
                        // Names follow the order of searchParametersList, not the business's list.
                        // Parameters [1, 2, 3] with business ids [3, 1] give the names of 1 then
                        // 3. A business id listed twice is appended twice.
                        if(paymentType.getId().equals(searchParameter.getId())){
                            generalSb.append(searchParameter.getName());
                            generalSb.append(", ");
                        }
                    }
                }
                // With no match the text ends in ": ", so nothing is removed.
                if (generalSb.toString().endsWith(", ")) generalSb.delete(generalSb.length() - 2, generalSb.length());

                generalSb.append("<br>");


                generalTv.setText(Html.fromHtml(generalSb.toString()));

                break;
            case BUDGET:

                generalSb.append("<b>"+ getText(R.string.business_info_budget)+"</b>");
                generalSb.append(": ");
                // Every parameter whose id equals the budget id is appended, with no separator
                // between them.
                for(SearchParameter searchParameter: searchParametersList)
                {
                    if(searchParameter.getId().equals(business.getBudgetId())){
                        generalSb.append(searchParameter.getName());
                    }
                }

                generalSb.append("<br>");

                generalTv.setText(Html.fromHtml(generalSb.toString()));

                break;

        }


                }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
