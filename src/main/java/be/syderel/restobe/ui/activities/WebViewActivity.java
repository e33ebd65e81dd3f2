/*
 * Shows either a web page or an HTML string in a WebView under a toolbar whose title and subtitle
 * come from extras. The WebView is set up to fit wide pages, allow pinch zoom, run scripts with
 * DOM storage and accept third-party cookies before anything loads; when both a URL and HTML are
 * given, the URL wins.
 */
package be.syderel.restobe.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;

public class WebViewActivity extends BaseToolbarActivity {

    //region Constants
    public static final String URL_KEY = "url_key";
    public static final String HTML_CODE_KEY = "html_code_key";
    public static final String TITLE_KEY = "title_key";
    public static final String SUBTITLE_KEY = "subtitle_key";
    //endregion

    //region Vars
    private String mUrlToLoad;
    private String mHTMLCodeToShow;
    private String mTitle;
    private String mSubTitle;
    //endregion

    //region Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(URL_KEY)) {
                mUrlToLoad = getIntent().getStringExtra(URL_KEY);
            }
            if (getIntent().getExtras().containsKey(HTML_CODE_KEY)) {
                mHTMLCodeToShow = getIntent().getStringExtra(HTML_CODE_KEY);
            }
            if (getIntent().getExtras().containsKey(TITLE_KEY)) {
                mTitle = getIntent().getStringExtra(TITLE_KEY);
            }
            if (getIntent().getExtras().containsKey(SUBTITLE_KEY)) {
                mSubTitle = getIntent().getStringExtra(SUBTITLE_KEY);
            }
        }
        // Called even when the extras are missing, so null titles are passed on as they are.
        setupToolbarTitles(mTitle, mSubTitle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        }
        showBackArrow();
        loadDataInWebView();
    }
    //endregion

    //region Load Data
    private void loadDataInWebView() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        // Overview mode with a wide viewport lays the page out at its own width and zooms out so
        // it fits the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // DOM storage and JavaScript are turned on for pages that rely on scripts.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Compatibility mode lets an HTTPS page load some HTTP content, such as images, rather
        // than blocking all of it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // With neither a URL nor HTML the WebView stays blank.
        if (mUrlToLoad != null) {
            webView.loadUrl(mUrlToLoad);
        } else if (mHTMLCodeToShow != null) {
            // The HTML is passed as UTF-8 text, so it is not parsed as a URL-encoded data URL.
            webView.loadDataWithBaseURL(null, mHTMLCodeToShow, "text/html", "UTF-8", null);
        }
    }
    //endregion
}
