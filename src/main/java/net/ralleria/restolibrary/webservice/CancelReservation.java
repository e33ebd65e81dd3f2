/*
 * Gives AbstractCancelReservation the raw reply to a GET for a prebuilt URL, after the constructor
 * stores the handler, listener, context and URL in inherited fields.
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

public class CancelReservation extends AbstractCancelReservation {

	static final String LOG_TAG = CancelReservation.class.getSimpleName();

	public CancelReservation(Handler handler, LoggedListener listener, Context ctx, String path) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	@Override
	InputStream getStream() throws IOException, Exception {

		// A new client is made on each call, so no cookies or pooled connections carry over from
		// one request to the next.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(path);
		Log.d(LOG_TAG, "path: " + path);
		HttpResponse response = client.execute(request);
		// The content stream is returned unread, and no status check happens here.
		return response.getEntity().getContent();
	}
}
