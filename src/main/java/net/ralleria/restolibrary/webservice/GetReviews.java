package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads review data over HTTP. The constructor records the handler, listener, context and path on
 * fields inherited from AbstractGetReviews, and getStream runs one GET request to that path and
 * returns the body as an InputStream.
 */
public class GetReviews extends AbstractGetReviews {
	
	static final String LOG_TAG = GetReviews.class.getSimpleName();

	public GetReviews(Handler handler,GetReviewsListener listener,Context ctx, String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}
	
	
	/**
	 * Each call opens its own client, logs the path, and hands back whatever body the server
	 * sends. The status code is not examined.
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
