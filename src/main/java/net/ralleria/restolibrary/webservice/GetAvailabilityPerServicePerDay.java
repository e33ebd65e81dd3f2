/*
 * Supplies AbstractGetAvailabilityPerServicePerDay with the reply stream of a GET to the given
 * URL. Unlike the ForDay loader, its constructor stores no id.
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

public class GetAvailabilityPerServicePerDay extends AbstractGetAvailabilityPerServicePerDay {

	static final String LOG_TAG = GetAvailabilityPerServicePerDay.class.getSimpleName();

	public GetAvailabilityPerServicePerDay(Handler handler, GetBusinessAvailabilityPerServicePerDayListener listener, Context ctx, String path) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	@Override
	InputStream getStream() throws IOException, Exception {
	
		// A fresh client is created for each call, so nothing is shared between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(path);
		Log.d(LOG_TAG, "path : "+ path);
		HttpResponse response = client.execute(request);
		// Failures in execute propagate out of getStream as IOException, which the method declares
		// for its caller.
		return response.getEntity().getContent();
	}

}
