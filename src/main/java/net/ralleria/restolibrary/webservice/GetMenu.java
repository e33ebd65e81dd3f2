/*
 * Provides AbstractGetMenu with the content stream of a GET to a prebuilt URL; the constructor
 * fills the inherited handler, listener, context and path fields.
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

public class GetMenu extends AbstractGetMenu {

	static final String LOG_TAG = GetMenu.class.getSimpleName();

	public GetMenu(Handler handler, GetMenuListener listener, Context ctx, String path) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	@Override
	InputStream getStream() throws IOException, Exception {
		// The URL is logged before the request, so it shows in the log even when execute throws.
		Log.d(LOG_TAG, "path := " + path);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(path);
		HttpResponse response = client.execute(request);
		return response.getEntity().getContent();
	}
}
