/*
 * Lets the user pick restaurant search filters and returns the choice to the caller. On create it
 * either reuses a map of parameter lists passed in the intent, or fetches seven parameter types
 * from the server on worker threads and adds the fixed Michelin star list locally. Results collect
 * in resultsMap through onParametersReceveid, and once all eight lists have arrived the content
 * adapter is built. The selector list switches which type the content list shows, and taps on
 * content rows toggle selections. The header image is shown only while nothing is selected, and
 * the OK action returns the map with a count of filtered types.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import be.syderel.restobe.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralleria.restolibrary.activity.AbstractActivity.ServiceErrorDialogFragment;
import net.ralleria.restolibrary.adapter.FilterContentAdapter;
import net.ralleria.restolibrary.adapter.FilterSelectorAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.fragments.BusinessFilterFragment2.SEARCHPARAMETERTYPE;
import net.ralleria.restolibrary.model.SearchParameter;
import net.ralleria.restolibrary.webservice.AbstractGetParameters;
import net.ralleria.restolibrary.webservice.GetParameters;
import net.ralleria.restolibrary.webservice.helper.GetParametersURLBuilder;

public class FilterByActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener,AbstractGetParameters.GetParametersListener
{

	/**
	 * Result extra key for the adapter's map of parameter lists; each SearchParameter carries its
	 * selected flag.
	 */
	public static final String EXTRA_FILTER = "extraFilter";
	/**
	 * Result extra key for how many parameter types have at least one selected entry.
	 */
	public static final String EXTRA_FILTERCPT = "extra_filterCpt";
	private ImageView imageHeader;
    private RelativeLayout layoutHeader;
    private ListView listSelector;
    private ListView listContent;

    private FilterSelectorAdapter filterSelectorAdapter;
    private FilterContentAdapter filterContentAdapter;
    

    /**
     * Keyed by SEARCHPARAMETERTYPE.toString(). It is filled either from the launching intent or by
     * the fetch callbacks, then handed whole to FilterContentAdapter.
     */
    HashMap<String, ArrayList<SearchParameter>> resultsMap = new HashMap<String,ArrayList<SearchParameter>>();
    
    /**
     * Number of parameter lists received so far. The content adapter is built only when this
     * reaches 8, and nothing in this class resets it.
     */
    private int count = 0;

    
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; this one enables the action bar
		// spinner shown while fetching.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
		setContentView(R.layout.activity_filterby);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		imageHeader = (ImageView)findViewById(R.id.image_check);
		layoutHeader = (RelativeLayout)findViewById(R.id.layout_header);
		listSelector = (ListView)findViewById(R.id.list_selector);
	    listContent = (ListView)findViewById(R.id.list_content);
	    
	    listContent.setOnItemClickListener(contentItemListener);
	    
	    filterSelectorAdapter = new FilterSelectorAdapter(this);
		listSelector.setAdapter(filterSelectorAdapter);
		listSelector.setOnItemClickListener(this);
		
		
		//Si le map n'existe pas les donnees doivent etre recuperees
		if(getIntent().getSerializableExtra("resultsMap") == null)
		{
			// filterContentAdapter stays null until every list has arrived, so the header, menu
			// and selector handlers check for null in the meantime.
			getData();
			this.setSupportProgressBarIndeterminateVisibility(true);
		}
		//L'objet map existe deja
		else
		{
			// The cast is unchecked; the extra must hold the same map shape, keyed by type name,
			// that the fetch path builds.
			resultsMap = (HashMap<String, ArrayList<SearchParameter>>) getIntent().getSerializableExtra("resultsMap");
			
			// Opens on the CUISINE list, which matches selector position 0.
			filterContentAdapter = new FilterContentAdapter(FilterByActivity.this, resultsMap,SEARCHPARAMETERTYPE.CUISINE.toString());
			listContent.setAdapter(filterContentAdapter);
			
			 //Si un de ses parametres a ete selectionne on doit cacher l'image de l'en-tete
		    if(!filterContentAdapter.isSelectionEmpty())
		    {
		    	imageHeader.setVisibility(View.INVISIBLE);
		    }
		}
		
		//Clic sur l'en-tete : on vide la selection
        layoutHeader.setOnClickListener(new View.OnClickListener()
    	{
    		
 			@Override
 			public void onClick(View view)
 			{
 				// The header can be tapped before the data arrives, when there is no adapter to
 				// clear yet.
 				if (filterContentAdapter != null)
 				{
 					filterContentAdapter.clearSelection();
 				}
 				
 				imageHeader.setVisibility(View.VISIBLE);
 			}
 			
    	});
		
	}

	/**
	 * Builds one request URL per server-side type, each with the current language and business
	 * type "1". It starts a GetParameters thread for each URL; replies come back through
	 * onParametersReceveid and errors through handler.
	 */
	private void getData() 
	{
		String kitchenPath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.CUISINE).build(getApplicationContext());
		
		String pricePath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.BUDGET).build(getApplicationContext());
		
		String atmospherePath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.ATMOSPHERE).build(getApplicationContext());
		
		String regionPath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.REGION).build(getApplicationContext());
		
		String accomodationPath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.ACCOMODATION).build(getApplicationContext());
		
		String paiementsPath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.PAYMENT).build(getApplicationContext());
		
		String neighbourhoodPath = new GetParametersURLBuilder()
		.lang(LanguageUtils.getLanguage())
		.businessType("1")
		.dataType(SEARCHPARAMETERTYPE.NEIGHBOURHOOD).build(getApplicationContext());
		
		// The seven requests run at the same time, so their callbacks can arrive in any order;
		// only the total in count decides when the list is built.
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, kitchenPath, SEARCHPARAMETERTYPE.CUISINE).start();
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, pricePath,SEARCHPARAMETERTYPE.BUDGET).start();
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, atmospherePath, SEARCHPARAMETERTYPE.ATMOSPHERE).start();
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, regionPath, SEARCHPARAMETERTYPE.REGION).start();
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, accomodationPath, SEARCHPARAMETERTYPE.ACCOMODATION).start();
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, paiementsPath, SEARCHPARAMETERTYPE.PAYMENT).start();
		new GetParameters(handler, FilterByActivity.this, FilterByActivity.this, neighbourhoodPath, SEARCHPARAMETERTYPE.NEIGHBOURHOOD).start();
		
		 //Etoiles Michelin : valeurs fixes, ajoutees sans appel au serveur
	    List<SearchParameter> michelinParams = new ArrayList<SearchParameter>();
	    michelinParams.add(new SearchParameter().setId("1").setName("1 "+getString(R.string.search_filter_stars_oneStar)));
	    michelinParams.add(new SearchParameter().setId("2").setName("2 "+getString(R.string.search_filter_stars_stars)));
	    michelinParams.add(new SearchParameter().setId("3").setName("3 "+getString(R.string.search_filter_stars_stars)));
	    
	    // The Michelin list is stored here and again inside onParametersReceveid. That call is
	    // what adds it to count: it makes count 1 synchronously, and the seventh server reply then
	    // brings it to 8.
	    resultsMap.put(SEARCHPARAMETERTYPE.MICHELIN.toString(), (ArrayList<SearchParameter>) michelinParams);
	    onParametersReceveid(michelinParams, SEARCHPARAMETERTYPE.MICHELIN);
	   
	}

	/**
	 * Set only on listContent, which gets rows only once filterContentAdapter is assigned, so the
	 * adapter is present when a row is tapped.
	 */
	private AdapterView.OnItemClickListener contentItemListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
		{
			
			filterContentAdapter.toggleSelection(position);
			
			// The header image works as a "no filter" marker: visible exactly when the toggle left
			// no selection.
			if(filterContentAdapter.isSelectionEmpty())
			{
				imageHeader.setVisibility(View.VISIBLE);
			}
		    else
		    {
		    	imageHeader.setVisibility(View.INVISIBLE);
		    }
			
		}
		
	};
	
	/**
	 * Stores each arriving list under its type name and counts arrivals. The eighth arrival
	 * triggers the adapter build.
	 */
	@Override
	public synchronized void onParametersReceveid(List<SearchParameter> reviewsList, SEARCHPARAMETERTYPE dataType) 
	{
			
			resultsMap.put(dataType.toString(),(ArrayList<SearchParameter>) reviewsList);
			
			
			count++;
			
			//Les 7 types du serveur et les etoiles Michelin sont arrives
			if(count == 8)
			{
				// The build is posted with runOnUiThread so the views are touched on the UI
				// thread, whichever thread delivers the callback.
				runOnUiThread(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						// The adapter is created from the complete map, so every type is present
						// when the selector switches filters.
						filterContentAdapter = new FilterContentAdapter(FilterByActivity.this, resultsMap, SEARCHPARAMETERTYPE.CUISINE.toString());
						listContent.setAdapter(filterContentAdapter);
						
						//Si un de ses parametres a ete selectionne on doit cacher l'image de l'en-tete
					    if(!filterContentAdapter.isSelectionEmpty())
					    {
					    	imageHeader.setVisibility(View.INVISIBLE);
					    }
					    
					    setSupportProgressBarIndeterminateVisibility(false);
					}
				});
				
			}
			
			
	}

	/**
	 * Receives messages from the GetParameters threads. Only what 201 is handled: it shows the
	 * service error dialog and stops the spinner. Other codes are ignored.
	 */
	private Handler handler= new Handler() 
	{
		
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case AbstractGetParameters.MSG_ERROR :
				{
					ServiceErrorDialogFragment errorFrag = new ServiceErrorDialogFragment();
					errorFrag.show(getSupportFragmentManager(), "Error message");
					setSupportProgressBarIndeterminateVisibility(false);
					
					
				}
				break;
			}
			
		}
	};
		

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// onPrepareOptionsMenu runs before each display of the menu, so the menu is cleared first
		// to keep the OK item from being added again.
		menu.clear();
		
		// The Menu.FIRST id is what onOptionsItemSelected matches to treat this item as OK.
		menu.add(0, Menu.FIRST, 0, android.R.string.ok)
			.setIcon(R.drawable.ic_action_icon_validate)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
			case Menu.FIRST:
				
			    // If the data never arrived, the activity finishes without setting a result, so
			    // the caller receives Android's default canceled result.
			    if (filterContentAdapter != null)
			    {
					int filterOn = 0;
				    // Copying values() into a list gives index access. The loop bound reads the
				    // size of the same map, so both walk the same lists.
				    ArrayList<ArrayList<SearchParameter>> list = new ArrayList<ArrayList<SearchParameter>>( filterContentAdapter.getResultsMap().values() );

				    //Compte les types ayant au moins un parametre selectionne
				    for (int i = 0; i < filterContentAdapter.getResultsMap().values().size(); i++)
					{
				    	 // The break stops at the first selected entry, so each type is counted at
				    	 // most once. For example, CUISINE with two selections and BUDGET with one
				    	 // give filterOn = 2.
				    	 for (SearchParameter parameter : list.get(i)) 
				    	 {
				    		  if(parameter.getSelected())
				    		  {
				    			  filterOn++;
				    			  break;
				    		  }
				    		  
				    	  }
				    	  
					}
				    
				    Intent intent = new Intent();
				    intent.putExtra(EXTRA_FILTER, filterContentAdapter.getResultsMap());
				    intent.putExtra(EXTRA_FILTERCPT, filterOn);
				    setResult(RESULT_OK,intent);
			    }
				this.finish();
				break;
			// The Up button closes without setting a result.
			case android.R.id.home :
				this.finish();
				break;
		}
		
		return true;
	}

	/**
	 * Handles clicks on the selector list: it highlights the row and points the content adapter at
	 * the matching parameter type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		FilterSelectorAdapter adapter = (FilterSelectorAdapter)parent.getAdapter();
		
		adapter.selectItem(position);
		
		if (filterContentAdapter != null)
		{

			// Rows map to types by position. A position outside 0 to 6 leaves the adapter's
			// current filter as it was.
			switch (position) 
			{
				case 0:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.CUISINE.toString());
					break;
				case 1:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.MICHELIN.toString());
					break;
				case 2:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.BUDGET.toString());
					break;
				case 3:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.PAYMENT.toString());
					break;	
				case 4:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.ACCOMODATION.toString());
					break;	
				case 5:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.REGION.toString());
					break;	
				case 6:
					filterContentAdapter.setCurrentFilter(SEARCHPARAMETERTYPE.NEIGHBOURHOOD.toString());
					break;	
				
			}
			// The header state is checked again after the filter switch, so it shows the adapter's
			// selection state as it stands after the switch.
			if(!filterContentAdapter.isSelectionEmpty())
			{
				imageHeader.setVisibility(View.INVISIBLE);
			}
		    else
		    {
		    	imageHeader.setVisibility(View.VISIBLE);
		    }
			

		}
	}



}
