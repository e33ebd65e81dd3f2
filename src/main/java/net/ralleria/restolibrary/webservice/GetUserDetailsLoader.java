/*
 * Retrieves a user's details by issuing an HTTP GET to the stored path. The constructor maps its
 * try2 argument to listener and busActivity to ctx, both fields inherited from
 * AbstractGetDetailsLoader, and getStream returns the unread response body.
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

public class GetUserDetailsLoader extends AbstractGetDetailsLoader {
	static final String LOG_TAG = GetUserDetailsLoader.class.getSimpleName();

	/**
	 * The handler parameter is final, but the constructor only copies it into a field, so the
	 * modifier has no further effect.
	 */
	public GetUserDetailsLoader(final Handler handler, GetUserDetailsListener try2, Context busActivity,String path) {
		this.ctx = busActivity;
		this.handler = handler;
		this.listener = try2;
		this.path = path;
	}

	/**
	 * No status check is made, so callers receive error bodies as well as successful ones.
	 */
	InputStream getStream() throws IOException, Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget=new HttpGet(this.path);
		Log.d(LOG_TAG,"path: " + this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}

}
