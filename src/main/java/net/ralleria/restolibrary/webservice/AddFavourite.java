/*
 * Supplies AbstractAddFavourite with the raw reply to a GET request for a ready-made URL; the
 * constructor fills the inherited fields.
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

public class AddFavourite extends AbstractAddFavourite {

	static final String LOG_TAG = AddFavourite.class.getSimpleName();

	public AddFavourite(Handler handler, SetUserFavouriteListener listener, Context ctx, String path) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	@Override
	InputStream getStream() throws IOException, Exception {
		Log.d(LOG_TAG, "path := " + path);
		DefaultHttpClient client = new DefaultHttpClient();
		// path is used as the whole request URI, query string included, and an unparsable value
		// makes the HttpGet constructor throw IllegalArgumentException.
		HttpGet request = new HttpGet(path);
		HttpResponse response = client.execute(request);
		// The entity's stream is returned unread, whatever the status code.
		return response.getEntity().getContent();
	}

}
