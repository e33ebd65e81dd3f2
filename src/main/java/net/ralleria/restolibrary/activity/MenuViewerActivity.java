/*
 * Shows one menu of a business: the HTML of the "webData" extra, or the page at the "webUrl"
 * extra (keys from MenuTitlesActivity).
 */
package net.ralleria.restolibrary.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.ralleria.restolibrary.R;

public abstract class MenuViewerActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_viewer);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		String data = getIntent().getStringExtra(MenuTitlesActivity.KEY_BUNDLE_DATA);
		String url = getIntent().getStringExtra(MenuTitlesActivity.KEY_BUNDLE_URL);
		if (data != null) {
			webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		} else if (url != null) {
			webView.loadUrl(url);
		}
	}
}
