/*
 * Retrieves promotion data as a raw byte stream. The constructor copies its four arguments into
 * fields inherited from AbstractGetPromotion, and getStream issues a plain HTTP GET against the
 * stored path and returns the entity content as it arrives.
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

public class GetPromotions extends AbstractGetPromotion {

	static final String LOG_TAG = GetPromotions.class.getSimpleName();

	public GetPromotions(Handler handler,GetPromotionsListener listener, Context ctx,
			String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	InputStream getStream() throws IOException, Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(this.path);
		// The path is logged after the request object is built but before it is sent, so it
		// appears in the log even when execute throws.
		Log.d(LOG_TAG,"path : " + this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}
}
