/*
 * Fetches suggestion data with one HTTP GET per call to getStream. Unlike its sibling loaders, the
 * constructor stores the context in a field named context instead of ctx, along with the handler,
 * listener and path inherited from AbstractGetSuggestions.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetSuggestions extends AbstractGetSuggestions {
	static final String LOG_TAG = GetSuggestions.class.getSimpleName();

	public GetSuggestions(Handler handler, GetSuggestionsListener listener,
			Context context, String path) {
		this.context = context;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	/**
	 * A fresh client is created every time. The stream comes straight from the response entity and
	 * is left open.
	 */
	InputStream getStream() throws IOException, Exception {
		Log.d(LOG_TAG,"path := " + this.path);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}

}
