/*
 * Downloads reservation data by a single HTTP GET. The constructor stores the handler, listener,
 * context and path in fields inherited from AbstractGetReservations, and getStream opens the
 * connection and passes back the response body stream unread and unclosed.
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

public class GetReservations extends AbstractGetReservations {
	
	static final String LOG_TAG = GetReservations.class.getSimpleName();

	public GetReservations(Handler handler,GetReservationsListener listener,Context ctx, String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}
	
	
	/**
	 * The path is logged first, so a malformed URL still shows in the debug log before HttpGet
	 * rejects it. No status code is checked; an error page is returned like any other body.
	 */
	InputStream getStream() throws IOException, Exception {
		Log.d(LOG_TAG,"path := " + this.path);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpGet httpget=new HttpGet(this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}

}
