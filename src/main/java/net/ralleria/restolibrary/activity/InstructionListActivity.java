/*
 * Shows every step of the Itineraire passed in the ITINERAIRE extra as one flat list, with the
 * action bar hidden and a close image that finishes the activity.
 */
package net.ralleria.restolibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.ItineraireAdapter;
import net.ralleria.restolibrary.model.itineraire.Itineraire;
import net.ralleria.restolibrary.model.itineraire.Leg;
import net.ralleria.restolibrary.model.itineraire.Route;
import net.ralleria.restolibrary.model.itineraire.Step;

public class InstructionListActivity extends SherlockActivity {
	
	public static final String ITINERAIRE = "ITINERAIRE";
	private Itineraire itineraire;

	private ListView instructionList;
	private ImageView close_btn;

	private ItineraireAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_get_all_instruction);
		getSupportActionBar().hide();
		
		Bundle in = getIntent().getExtras();
		if(in != null) {
			itineraire = (Itineraire) in.getSerializable(ITINERAIRE);
		}
		
		instructionList = (ListView) findViewById(R.id.instructionList);
		close_btn = (ImageView) findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The adapter gets the flattened steps of the itinerary read from the extras above, so
		// that read must come first.
		adapter = new ItineraireAdapter(this, getAllStepList());
		instructionList.setAdapter(adapter);
	}
	
	/**
	 * Keeps the original order: every step of a route's first leg, then its next leg, then the
	 * next route. E.g. one route with legs of 3 and 2 steps gives 5 steps.
	 */
	private List<Step> getAllStepList() {
		List<Step> stepList = new LinkedList<Step>();
		for(Route route : itineraire.getRoutes()) {
			for(Leg leg : route.getLegs()) {
				for(Step step : leg.getSteps()) {
					stepList.add(step);
				}
			}
		}
		return stepList;
	}

}
