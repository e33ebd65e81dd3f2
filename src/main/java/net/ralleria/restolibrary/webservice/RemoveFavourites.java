/*
 * Removes a user favourite by calling the service path with an HTTP GET. The constructor stores
 * the handler, listener, context and path in fields inherited from AbstractRemoveFavourite, and
 * getStream returns the server's reply as an open stream.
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

public class RemoveFavourites extends AbstractRemoveFavourite {

	static final String LOG_TAG = RemoveFavourites.class.getSimpleName();

	public RemoveFavourites(Handler handler,
			RemoveUserFavouriteListener listener, Context ctx, String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	/**
	 * The request carries everything in the URL itself, with no body. The method builds a new
	 * client for each call and does not check the response status.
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
