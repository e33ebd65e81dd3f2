/*
 * Lists a business's menu titles and opens the chosen menu. The title list and the business arrive
 * as intent extras. Tapping a row remembers that title, fetches its content with GetMenu and shows
 * the spinner. onMenuReceveid then calls gotoMenuViewer in a way that depends on the title's type.
 */
package net.ralleria.restolibrary.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.adapter.MenuTitlesAdapter;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.MenuTitle;
import net.ralleria.restolibrary.model.MenuTitlesList;
import net.ralleria.restolibrary.model.RestoMenu;
import net.ralleria.restolibrary.webservice.AbstractGetMenu;
import net.ralleria.restolibrary.webservice.GetMenu;
import net.ralleria.restolibrary.webservice.helper.GetMenuURLBuilder;

public abstract class MenuTitlesActivity extends AbstractListActivity implements
		AbstractGetMenu.GetMenuListener {

	public static final String KEY_BUNDLE_DATA = "webData";
	public static final String KEY_BUNDLE_URL = "webUrl";
	private static final String LOG_TAG = MenuTitlesActivity.class.getSimpleName();
	/**
	 * Required: onCreate calls getList on it, so the launching intent must carry
	 * BUNDLE_KEY_MENU_TITLES_LIST.
	 */
	private MenuTitlesList menuTitleList;
	private Business businessItem;
	/**
	 * Title of the last tapped row, read by onMenuReceveid to choose how to display the content. A
	 * second tap before the response arrives replaces it.
	 */
	private MenuTitle menuTitle;
	
	/**
	 * Created on the main thread, so it is bound to that thread's Looper; it is passed to GetMenu.
	 */
	Handler handler= new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the layout of the activity
		setContentView(R.layout.activity_users_review);
		// The layout belongs to another screen; its text_write view is hidden because this screen
		// has no such action.
		View view = (View) findViewById(R.id.text_write);
		view.setVisibility(View.INVISIBLE);

		// Set back button in the action bar
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		menuTitleList= (MenuTitlesList)getIntent().getParcelableExtra(BusinessDetailActivity.BUNDLE_KEY_MENU_TITLES_LIST);

		businessItem= (Business)getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);


		Log.d(LOG_TAG, "menuTitleList" + menuTitleList);
	
		
		MenuTitlesAdapter adapter = new MenuTitlesAdapter(getApplicationContext(),menuTitleList.getList());

		// Show the list of menu titles
		setListAdapter(adapter);

	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		menuTitleList.getList().get(position).getMenuTypeId();
		
		// When a menu item is clicked, load the content of that menu
		
		menuTitle=menuTitleList.getList().get(position);
		
		// The request is keyed by the business id, the current app language and the title's
		// menuTypeId.
		String path = new GetMenuURLBuilder()
				.businessId(businessItem.getId())
				.lang(LanguageUtils.getLanguage())
				.menuTypeId(menuTitle.getMenuTypeId())
				.build(getApplicationContext());

		setSupportProgressBarIndeterminateVisibility(true);
		new GetMenu(handler, this, getApplicationContext(), path).start();
	

	}

	@Override
	public void onMenuReceveid(final RestoMenu menu) {
		Log.d(LOG_TAG, "content= " + menu.getContent());
		Log.d(LOG_TAG, "menuTitle.getType()= " + menuTitle.getType());
		
		runOnUiThread(new Runnable() {

			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				// Types are compared case-sensitively, except for "file". Any other type, and
				// pdf/file content without ".pdf", opens nothing but still hides the spinner.
				if(menuTitle.getType().equals("cms"))
				{
					// CMS content is passed as data rather than as an address.
					gotoMenuViewer(KEY_BUNDLE_DATA, menu.getContent());
					
				}
				else if((menuTitle.getType().equals("pdf"))||(menuTitle.getType().equalsIgnoreCase("file")))
				{
					if(menu.getContent().contains(".pdf"))
					{
						// Uri.encode percent-encodes the file address, escaping ':' and '/' as
						// well, so it stays a single query parameter of the viewer URL.
						String pdfUrl = "https://docs.google.com/viewer?url="+ Uri.encode(menu.getContent());

						gotoMenuViewer(KEY_BUNDLE_URL, pdfUrl);
					}
				
					
				}
				else if(menuTitle.getType().equals("url"))
				{
					gotoMenuViewer(KEY_BUNDLE_URL, menu.getContent());
				}
				
				
				
				
			}
		});

	
		
	}
	
}
